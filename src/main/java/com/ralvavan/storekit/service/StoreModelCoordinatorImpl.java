/*
 * Serves store models from a cache kept per model and language, and per model for the list of its
 * languages, and asks the backend to fill it. Each public method builds its key with storeModelKey
 * or listKey, so a get, a has and a request for the same model all use the same string. The two
 * answer adapters turn the list handed to onAnswer into the listener's single-model or list
 * callback.
 */
package com.ralvavan.storekit.service;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.service.KioskKitService;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.listener.StoreModelCoordinatorListener;
import com.ralvavan.storekit.service.interfaces.StoreModelCoordinatorInterface;

import java.util.List;
import java.util.Locale;

/**
 * The store models from the backend: GET /storemodels/{key}?locale={language} (the backend gives
 * the key's first language for one it lacks) and GET /storemodels/{key}/locales. The models are
 * kept in memory with their elements, so withStoreElements asks for nothing more.
 */
public class StoreModelCoordinatorImpl extends KioskKitService implements StoreModelCoordinatorInterface {

    public StoreModelCoordinatorImpl(Context context) {
        super(context);
    }

    /**
     * Cache key of one model in one language; only the language is kept, so fr_FR and fr_CA both
     * map to "storemodels/home/fr" for the key "home".
     */
    private static String storeModelKey(String storeModelKey, Locale locale) {
        return "storemodels/" + storeModelKey + "/" + locale.getLanguage();
    }

    /**
     * Cache key of a model's language list, e.g. "storemodels/home/locales"; it shares the
     * "storemodels/{key}/" prefix with the per-language entries.
     */
    private static String listKey(String storeModelKey) {
        return "storemodels/" + storeModelKey + "/locales";
    }

    private static Answer<StoreModel> storeModelAnswer(final StoreModelCoordinatorListener listener) {
        return new Answer<StoreModel>() {
            @Override
            public void onAnswer(List<StoreModel> storeModels, int outputFlags, ConnectionError error) {
                // Only the first model is passed on; a null or empty list gives null, and the
                // error is passed on unchanged.
                listener.onStoreModelRetrieved(storeModels != null && !storeModels.isEmpty() ? storeModels.get(0) : null, error);
            }
        };
    }

    private static Answer<StoreModel> listAnswer(final StoreModelCoordinatorListener listener) {
        return new Answer<StoreModel>() {
            @Override
            public void onAnswer(List<StoreModel> storeModels, int outputFlags, ConnectionError error) {
                // The list is forwarded as it is, null included.
                listener.onStoreModelListRetrieved(storeModels, error);
            }
        };
    }

    @Override
    public void getStoreModelWithKeyAndLocale(String storeModelKey, Locale locale, boolean withStoreElements, StoreModelCoordinatorListener listener) {
        // withStoreElements is not read here; the cache key alone picks the entry.
        answerFromCache(storeModelKey(storeModelKey, locale), storeModelAnswer(listener));
    }

    @Override
    public boolean hasStoreModelWithKeyAlreadyBeenRequested(String storeModelKey, Locale locale) {
        return hasBeenRequested(storeModelKey(storeModelKey, locale));
    }

    @Override
    public void requestStoreModelWithKeyAndLocale(String storeModelKey, Locale locale, StoreModelCoordinatorListener listener) {
        // The cache key and the backend's locale query parameter are built separately but both
        // come from locale.getLanguage(); they must stay in step, or get and has would miss what
        // this request stored.
        request(storeModelKey(storeModelKey, locale), get(StoreModel.class, "/storemodels/" + storeModelKey, "locale", locale.getLanguage()), storeModelAnswer(listener));
    }

    @Override
    public boolean hasLocalizedStoreModelListAlreadyBeenRequested(String storeModelKey) {
        return hasBeenRequested(listKey(storeModelKey));
    }

    @Override
    public void getLocalizedStoreModelList(String storeModelKey, boolean withStoreElements, StoreModelCoordinatorListener listener) {
        answerFromCache(listKey(storeModelKey), listAnswer(listener));
    }

    @Override
    public void requestLocalizedStoreModelList(String storeModelKey, StoreModelCoordinatorListener listener) {
        request(listKey(storeModelKey), get(StoreModel.class, "/storemodels/" + storeModelKey + "/locales"), listAnswer(listener));
    }
}

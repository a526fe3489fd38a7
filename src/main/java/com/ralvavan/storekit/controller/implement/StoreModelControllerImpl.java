/*
 * Loads a store model, and the list of locales a store model key is available in, through the
 * store model coordinator. The last store model key is remembered in shared preferences for calls
 * that pass no key. loadStoreModel starts with a local read. When the key has not yet been
 * requested, it asks the server with the same callback, so the caller can get a cached answer and
 * then a fresh one, told apart by the fromCache flag. loadStoreModelList requests the locale list
 * once and reads it locally afterwards. On a connection or session error it retries once locally
 * before reporting onError. Locale strings such as "fr-CA" become Locale objects.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.controller.interfaces.StoreModelControllerInterface;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.listener.StoreModelCoordinatorListener;
import com.ralvavan.storekit.service.interfaces.StoreModelCoordinatorInterface;
import com.ralvavan.utils.Internet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreModelControllerImpl implements StoreModelControllerInterface {

    /**
     * Used for shared preferences and the connectivity check.
     */
    private Context _context;
    private StoreModelCoordinatorInterface _storeModelCoordinator;

    public StoreModelControllerImpl(Context context) {
        this._context = context;
        // Taken from the application singleton, which must already be initialised.
        _storeModelCoordinator = StoreKitApplication.getInstance().getStoreModelCoordinator();
    }

    @Override
    public void loadStoreModel(@Nullable String storeModelKey, @Nullable StoreModelListener listener) {
        // Uses the device's default locale.
        loadStoreModel(storeModelKey, Locale.getDefault(), listener);
    }


    @Override
    public void loadStoreModel(final String storeModelKey, final Locale storeModelLocale, final StoreModelListener listener) {

        // An empty key falls back to the last saved key, or "" if none was saved.
        final String key;
        if (!TextUtils.isEmpty(storeModelKey)) {
            key = storeModelKey;
        } else {
            key = StoreKitSharedPreferences.getStringPref(_context, "store_model_shared_preferences_key", "");
        }

        StoreModelCoordinatorListener internalListener = new StoreModelCoordinatorListener() {

            // True only for the first callback, because it is cleared after every callback, even
            // when there is no listener.
            private boolean _fromCache = true;

            @Override
            public void onStoreModelRetrieved(StoreModel storeModel, ConnectionError error) {

                // Only when the caller gave no key, the retrieved model's key is saved, so later
                // calls without a key reuse it.
                if (TextUtils.isEmpty(storeModelKey) && storeModel != null) {
                    StoreKitSharedPreferences.setStringPref(_context, "store_model_shared_preferences_key", storeModel.getKey());
                }

                if (listener != null) {

                    // Errors are passed straight on, flagged by _fromCache, and no server request
                    // follows.
                    if (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                        listener.storeModelLoaded(storeModel, _fromCache, error);
                    } else {
                        final boolean alreadyRequested = _storeModelCoordinator.hasStoreModelWithKeyAlreadyBeenRequested(key, storeModelLocale);
                        // A null model from a local read that has not yet been requested is not
                        // reported; the caller waits for the server answer.
                        if (storeModel != null || alreadyRequested) {
                            listener.storeModelLoaded(storeModel, _fromCache, error);
                        }

                        if (!alreadyRequested) {
                            // Passing this same instance means the server reply arrives with
                            // _fromCache already false.
                            _storeModelCoordinator.requestStoreModelWithKeyAndLocale(key, storeModelLocale, this);
                        }
                    }
                }

                _fromCache = false;
            }

            @Override
            public void onStoreModelPersisted(StoreModel storeModel, ConnectionError error) {

            }

            @Override
            public void onStoreModelListRetrieved(List<StoreModel> storeModelList, ConnectionError error) {
            }

            @Override
            public void onStoreModelListPersisted(List<StoreModel> storeModelList, ConnectionError error) {
            }
        };


        // Starts with the coordinator's get call. A server request happens only from the callback
        // above.
        _storeModelCoordinator.getStoreModelWithKeyAndLocale(key, storeModelLocale, true, internalListener);
    }

    @Override
    public void loadStoreModelList(final String storeModelKey, final LocalizationListener listener) {
        final String prefSMKey;
        if (TextUtils.isEmpty(storeModelKey)) {
            prefSMKey = StoreKitSharedPreferences.getStringPref(_context, "store_model_shared_preferences_key", "");
        } else {
            prefSMKey = storeModelKey;
        }

        StoreModelCoordinatorListener internalListener = new StoreModelCoordinatorListener() {

            // Cleared after the first local fallback or the first success, so the fallback below
            // happens at most once. A later connection error goes to onError.
            private boolean _needToBeNotified = true;

            @Override
            public void onStoreModelRetrieved(StoreModel storeModel, ConnectionError error) {
            }

            @Override
            public void onStoreModelPersisted(StoreModel storeModel, ConnectionError error) {

            }

            @Override
            public void onStoreModelListRetrieved(List<StoreModel> storeModelList, ConnectionError error) {

                if (listener != null) {
                    if (error != null && error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                        boolean isConnexionError = false;

                        if (error == null && !Internet.checkInternetConnection(_context)) {
                            isConnexionError = true;
                        }

                        isConnexionError |= (error != null && error.getType() == ConnectionError.ConnectionErrorType.NoConnectionError);
                        isConnexionError |= (error != null && error.getType() == ConnectionError.ConnectionErrorType.NoSessionError);

                        // On a connection or session error, fall back once to the local list
                        if (isConnexionError && _needToBeNotified == true) {
                            final boolean inCache = _storeModelCoordinator.hasLocalizedStoreModelListAlreadyBeenRequested(storeModelKey);

                            // Cleared before the local read, so an error from that read goes to
                            // onError instead of falling back again.
                            _needToBeNotified = false;
                            if (inCache) {
                                _storeModelCoordinator.getLocalizedStoreModelList(prefSMKey, false, this);
                            } else {
                                _storeModelCoordinator.getLocalizedStoreModelList(prefSMKey, false, this);
                            }
                        } else {
                            // Other errors, or a second connection or session error, end the load
                            // with onError and no locale list.
                            listener.onError(error);
                        }

                    } else {
                        // A successful list also disables any later fallback.
                        _needToBeNotified = false;
                        List<Locale> localeList = new ArrayList<Locale>();
                        if (storeModelList != null) {
                            for (StoreModel storeModel : storeModelList) {
                                if (storeModel != null) {
                                    // For example, "fr-CA" splits into "fr" and "CA" and gives
                                    // Locale("fr", "CA"), while "en" gives Locale("en"). Parts
                                    // after the second are ignored.
                                    final String[] locale = storeModel.getLocal().split("-");
                                    if (locale.length == 1) {
                                        localeList.add(new Locale(locale[0]));
                                    } else {
                                        localeList.add(new Locale(locale[0], locale[1]));
                                    }
                                }
                            }
                        }
                        // The error passed here is null or of type NoError, since real errors took
                        // the branch above.
                        listener.storeModelListWithKeyLoaded(localeList, error);
                    }
                }
            }

            @Override
            public void onStoreModelListPersisted(List<StoreModel> storeModelList, ConnectionError error) {
            }
        };

        // A list not yet requested is asked for. Otherwise it is read locally.
        final boolean inCache = _storeModelCoordinator.hasLocalizedStoreModelListAlreadyBeenRequested(prefSMKey);
        if (!inCache) {

            // Both branches use internalListener, so the result, or a fallback, comes back through
            // onStoreModelListRetrieved.
            _storeModelCoordinator.requestLocalizedStoreModelList(prefSMKey, internalListener);
        } else {
            _storeModelCoordinator.getLocalizedStoreModelList(prefSMKey, false, internalListener);
        }
    }
}

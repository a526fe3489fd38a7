/*
 * Tests for the store model controller against the test backend: loading a model by key and
 * locale, and listing the locales that exist for a key. Each request answers asynchronously
 * through the Answers listener, which appends to lists that the tests poll with
 * BackendRule.waitUntil. The second test shows that a null or empty key falls back to the key
 * stored in the shared preferences.
 */
package com.ralvavan.storekit.controller.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.controller.interfaces.StoreModelControllerInterface;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class StoreModelControllerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    {
        // Instance initializers run in textual order, so the test application is joined before the
        // field below takes its controller from the factory.
        StoreKitTestApplication.join();
    }

    private final StoreModelControllerInterface _controller = StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreModelController();

    /**
     * Records the store models ("key/language") and the locale lists told, and their errors.
     */
    private static class Answers implements StoreModelControllerInterface.StoreModelListener, StoreModelControllerInterface.LocalizationListener {

        final List<String> models = new ArrayList<>();
        final List<List<Locale>> locales = new ArrayList<>();
        final List<ConnectionError.ConnectionErrorType> errors = new ArrayList<>();

        @Override
        public void storeModelLoaded(StoreModel storeModel, boolean fromCache, ConnectionError error) {
            // A null model is still recorded, as a null entry, so the count used in the wait
            // conditions grows on every answer.
            models.add(storeModel != null ? storeModel.getKey() + "/" + storeModel.getLocal() : null);
            // The error is dereferenced on every callback. The controller must therefore pass an
            // error object even on success, and its type is what the assertions inspect.
            errors.add(error.getType());
        }

        @Override
        public void storeModelListWithKeyLoaded(List<Locale> localeList, ConnectionError error) {
            locales.add(localeList);
            errors.add(error.getType());
        }

        @Override
        public void onError(ConnectionError error) {
            errors.add(error.getType());
        }
    }

    @Test
    public void aStoreModelByKeyInAnotherLocaleAndItsLocales() {
        Answers answers = new Answers();
        _controller.loadStoreModel("home", answers);
        _controller.loadStoreModel("home", Locale.FRENCH, answers);
        _controller.loadStoreModelList("home", answers);
        // The three requests run concurrently, so the test waits for two model answers and one
        // locale list.
        BackendRule.waitUntil(() -> answers.models.size() == 2 && answers.locales.size() == 1);
        // The answers are compared as sets because the two model loads may finish in either order.
        assertEquals(new TreeSet<>(Arrays.asList("home/en", "home/fr")), new TreeSet<>(answers.models));
        // Locales of the "home" key, English first and then French.
        assertEquals(Arrays.asList(new Locale("en"), new Locale("fr")), answers.locales.get(0));
        assertFalse(answers.errors.contains(ConnectionError.ConnectionErrorType.BadParameterError));
    }

    @Test
    public void withoutAKeyTheOneLastShownIsLoaded() {
        // This preference holds the key of the model last shown. A null key passed to the
        // controller reads it.
        StoreKitSharedPreferences.setStringPref(StoreKitApplication.getInstance(), "store_model_shared_preferences_key", "magazines");
        Answers answers = new Answers();
        _controller.loadStoreModel(null, answers);
        // An empty key also falls back to the stored key, so the locale list is the one for
        // "magazines".
        _controller.loadStoreModelList("", answers);
        // Each callback appends exactly one error type, so two entries mean that both requests
        // have answered.
        BackendRule.waitUntil(() -> answers.errors.size() == 2);
        assertEquals(Arrays.asList("magazines/en"), answers.models);
        assertEquals(Arrays.asList(Arrays.asList(new Locale("en"))), answers.locales);
    }
}

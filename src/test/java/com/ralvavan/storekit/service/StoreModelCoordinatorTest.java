/*
 * Tests the store-model coordinator against the content backend that BackendRule starts for each
 * test, for the "home" key in a French locale. The get call with its flag set to true answers null
 * before any request, and it does not count as a request. Network requests then fill the Answers
 * listener, whose lists grow in callback order and are polled with BackendRule.waitUntil. After
 * the server is stopped, the same get call still answers the French page, so it reads what the
 * earlier request stored.
 */
package com.ralvavan.storekit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.entity.StoreModel;
import com.ralvavan.storekit.entity.enums.StoreElementType;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementPagerInterface;
import com.ralvavan.storekit.entity.interfaces.StoreElementVideoBannerInterface;
import com.ralvavan.storekit.listener.StoreModelCoordinatorListener;
import com.ralvavan.storekit.service.interfaces.StoreModelCoordinatorInterface;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StoreModelCoordinatorTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * coordinator, created from the Robolectric application.
     */
    private final StoreModelCoordinatorInterface _coordinator = new StoreModelCoordinatorImpl(RuntimeEnvironment.getApplication());

    /**
     * Records the answers of the coordinator, in order.
     */
    private static class Answers implements StoreModelCoordinatorListener {

        final List<StoreModel> models = new ArrayList<>();
        /**
         * Unlike models, errors is written by both retrieval callbacks, so its entries interleave
         * single-model and list answers in arrival order.
         */
        final List<List<StoreModel>> lists = new ArrayList<>();
        final List<ConnectionError.ConnectionErrorType> errors = new ArrayList<>();

        @Override
        public void onStoreModelRetrieved(StoreModel storeModel, ConnectionError error) {
            models.add(storeModel);
            // This calls getType() on the error, so the coordinator has to pass a non-null error
            // even on success; a null would throw inside the callback.
            errors.add(error.getType());
        }

        /**
         * Persist callbacks are ignored because the test only checks retrieval.
         */
        @Override
        public void onStoreModelPersisted(StoreModel storeModel, ConnectionError error) {
        }

        @Override
        public void onStoreModelListRetrieved(List<StoreModel> storeModelList, ConnectionError error) {
            lists.add(storeModelList);
            errors.add(error.getType());
        }

        @Override
        public void onStoreModelListPersisted(List<StoreModel> storeModelList, ConnectionError error) {
        }
    }

    @Test
    public void aStoreModelByKeyInAnotherLocaleThenFromTheCacheAndTheListOfItsLocales() {
        Locale french = new Locale("fr", "FR");
        Answers answers = new Answers();
        // Nothing has been fetched yet, so this call answers with a null model.
        _coordinator.getStoreModelWithKeyAndLocale("home", french, true, answers);
        BackendRule.waitUntil(() -> answers.models.size() == 1);
        assertNull(answers.models.get(0));
        assertFalse(_coordinator.hasStoreModelWithKeyAlreadyBeenRequested("home", french));

        // Three requests are in flight at once and their callbacks may arrive in any order. That
        // is why the wait below needs all three counts.
        _coordinator.requestStoreModelWithKeyAndLocale("home", french, answers);
        _coordinator.requestLocalizedStoreModelList("home", answers);
        // A separate listener keeps the unknown key's answer out of answers.models, so index 1
        // there can only be the French page.
        Answers unknown = new Answers();
        _coordinator.requestStoreModelWithKeyAndLocale("nothing", Locale.ENGLISH, unknown);
        BackendRule.waitUntil(() -> answers.models.size() == 2 && answers.lists.size() == 1 && unknown.models.size() == 1);
        // Index 1, because index 0 holds the null from the first get call.
        StoreModel home = answers.models.get(1);
        assertEquals("fr", home.getLocal());
        assertEquals("Accueil", home.getDisplayName());
        List<StoreElementInterface> elements = home.getStoreElementsInterface();
        assertTrue(elements.get(0) instanceof StoreElementPagerInterface);
        assertEquals("home-top", elements.get(0).getReference());
        assertEquals(Arrays.asList("com.ralvavan.kiosk.dailyplanet.month", "com.ralvavan.kiosk.dailyplanet.year"), elements.get(3).getReferences());
        assertEquals(StoreElementType.HTML_WEB, elements.get(4).getType());
        // The element at index 4 is an HTML web element and does not implement the video-banner
        // interface, while the one at index 6 does.
        assertFalse(elements.get(4) instanceof StoreElementVideoBannerInterface);
        assertTrue(((StoreElementVideoBannerInterface) elements.get(6)).isAutoPlay());
        // A hidden element is still part of the element list; it only carries the flag.
        assertTrue(elements.get(elements.size() - 1).isHidden());
        List<String> locales = new ArrayList<>();
        for (StoreModel storeModel : answers.lists.get(0)) {
            locales.add(storeModel.getLocal());
        }
        // The localized list for "home" answers one model per locale, with English before French.
        assertEquals(Arrays.asList("en", "fr"), locales);
        assertNull(unknown.models.get(0));
        // An unknown key gives a null model and the BadParameterError type, not an exception.
        assertEquals(ConnectionError.ConnectionErrorType.BadParameterError, unknown.errors.get(0));

        assertTrue(_coordinator.hasStoreModelWithKeyAlreadyBeenRequested("home", french));
        backend.stop();
        // With no server, only stored data can answer. Locale("fr") has no country, yet it finds
        // the page stored by the fr_FR request.
        _coordinator.getStoreModelWithKeyAndLocale("home", new Locale("fr"), true, answers);
        BackendRule.waitUntil(() -> answers.models.size() == 3);
        assertEquals("Accueil", answers.models.get(2).getDisplayName());
    }
}

/*
 * Drives the list controller for title and category list elements against the test backend and
 * records what its listeners report. Each element is built from JSON with a type, render List and
 * a reference, and then its container and its items are requested, with and without a maximum.
 * Loads keeps the last answer per load name and counts a load as finished once an answer with a
 * non-null error arrives. Each test waits until every named load has finished before comparing
 * ids.
 */
package com.ralvavan.storekit.controller.implement;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.controller.interfaces.StoreKitListControllerInterface;
import com.ralvavan.storekit.entity.StoreElement;
import com.ralvavan.storekit.entity.interfaces.StoreElementInterface;
import com.ralvavan.testutil.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list element's container and items, loaded through the title and category generic detail
 * controllers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class DefaultStoreElementListControllerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    {
        // Initializer blocks and field initializers run in textual order, so the application is
        // joined before the controller field reads the factory.
        StoreKitTestApplication.join();
    }

    private final StoreKitListControllerInterface<StoreElementInterface, Object, Pair<Object, List>> _controller =
            StoreKitApplication.getInstance().getStoreKitControllerFactory().getStoreKitSEListController();

    /**
     * Records, by load name, the container and the "container id: item ids" told last, and
     * which loads were answered with an error other than null (from the backend, or the cached
     * answer of a category's issues). A cached answer read before another load's request ended
     * can come without its container; it is left aside.
     */
    private static class Loads {

        final Map<String, String> last = new HashMap<>();
        final Set<String> done = new HashSet<>();

        /**
         * Each listener reports under the given name, and a container is recorded by its id.
         */
        StoreKitListControllerInterface.StoreKitSEListContainerControllerListener<StoreElementInterface, Object> container(final String name) {
            return (element, container, error) -> answer(name, String.valueOf(id(container)), error);
        }

        /**
         * The pair holds the container and its item list, recorded as the container id followed by
         * the item ids in the order given, e.g. daily-planet: [dp-2024-05-27, dp-2024-05-20].
         */
        StoreKitListControllerInterface.StoreKitSEListControllerListener<StoreElementInterface, Pair<Object, List>> items(final String name) {
            return (element, items, error) -> {
                List<String> ids = new ArrayList<>();
                for (Object item : items.second) {
                    ids.add(id(item));
                }
                answer(name, id(items.first) + ": " + ids, error);
            };
        }

        /**
         * A value starting with null means the answer came without its container, so it is
         * dropped. A non-null error must be of type NoError and marks the load finished; done is a
         * set, so repeated answers for one name count once.
         */
        private void answer(String name, String value, ConnectionError error) {
            if (value.startsWith("null")) {
                return;
            }
            last.put(name, value);
            if (error != null) {
                assertEquals(ConnectionError.ConnectionErrorType.NoError, error.getType());
                done.add(name);
            }
        }

        /**
         * Issue and Title are tested first; any other non-null item is cast to Category, and a
         * null item gives null.
         */
        private static String id(Object item) {
            return item instanceof Issue ? ((Issue) item).getId() : item instanceof Title ? ((Title) item).getId() : item != null ? ((Category) item).getId() : null;
        }
    }

    private static StoreElementInterface element(String type, String reference) throws Exception {
        return new StoreElement(new JSONObject().put("type", type).put("render", "List").put("reference", reference));
    }

    @Test
    public void aTitleGivesItselfAndItsNewestIssuesWithAndWithoutAMaximum() throws Exception {
        Loads loads = new Loads();
        StoreElementInterface title = element("TITLE", "daily-planet");
        _controller.loadDataContainer(title, loads.container("container"));
        _controller.loadData(title, 2, loads.items("two"));
        _controller.loadData(title, loads.items("all"));
        // Three names were used, so three finished loads means every load answered.
        BackendRule.waitUntil(() -> loads.done.size() == 3);
        assertEquals("daily-planet", loads.last.get("container"));
        assertEquals("daily-planet: [dp-2024-05-27, dp-2024-05-20]", loads.last.get("two"));
        assertEquals("daily-planet: [dp-2024-05-27, dp-2024-05-20, dp-2024-05-13, dp-2024-05-06, dp-2024-04-29]", loads.last.get("all"));
    }

    @Test
    public void aCategoryGivesItselfAndItsIssuesOrWithoutIssuesItsSubcategories() throws Exception {
        Loads loads = new Loads();
        StoreElementInterface sport = element("CATEGORY", "sport");
        _controller.loadDataContainer(sport, loads.container("container"));
        _controller.loadData(sport, 3, loads.items("three"));
        _controller.loadData(sport, loads.items("all"));
        // sport-motor has no issues, so its items are its subcategories.
        _controller.loadData(element("CATEGORY", "sport-motor"), loads.items("subcategories"));
        BackendRule.waitUntil(() -> loads.done.size() == 4);
        assertEquals("sport", loads.last.get("container"));
        assertEquals("sport: [sw-2024-05-25, sw-2024-05-18, sw-2024-05-11]", loads.last.get("three"));
        assertEquals("sport: [sw-2024-05-25, sw-2024-05-18, sw-2024-05-11, sw-2024-05-04]", loads.last.get("all"));
        assertEquals("sport-motor: [sport-motor-rally]", loads.last.get("subcategories"));
    }
}

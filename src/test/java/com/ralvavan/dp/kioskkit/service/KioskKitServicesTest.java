/*
 * Exercises the kiosk kit services against the backend that BackendRule serves for each test, all
 * reached through one service factory built on the Robolectric application. Each request gets a
 * recorder (Answers, CategoryAnswers or a lambda) that keeps every callback it receives. Answers
 * arrive asynchronously, so each test polls BackendRule.waitUntil until the expected number of
 * callbacks is in before asserting. Known titles and issues answer twice, first from what was kept
 * locally and then from the backend. Categories and featured items that have been requested once
 * keep answering after backend.stop().
 */
package com.ralvavan.dp.kioskkit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.FeaturedItemInfo;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.model.Category;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.category.listener.CategoryServiceListener;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk.Answers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KioskKitServicesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * One factory per test instance; the second title request relies on what the first one kept
     * being visible through this same factory.
     */
    private final KioskKitServiceFactoryInterface _services = new KioskKitServiceFactoryImpl(RuntimeEnvironment.getApplication());

    @Test
    public void aTitleComesFromTheCacheFirstThenFromTheBackend() {
        // The first callback comes from what was kept locally, which is nothing yet (asserted
        // null); the second carries the backend's title.
        Answers<Title> first = new Answers<>();
        _services.getTitleService().retrieveTitleByBundleID("daily-planet", 259, first);
        BackendRule.waitUntil(() -> first.size() == 2);
        // Each callback records its flags in order, so this checks both the local answer and the
        // backend answer, in that order.
        assertEquals(Arrays.asList(0x10001, 2), first.flags);
        assertNull(first.lists.get(0));
        assertEquals("The Daily Planet", first.lists.get(1).get(0).getName());

        // The same request again now finds the title that the first request kept, so its first
        // answer is no longer null.
        Answers<Title> second = new Answers<>();
        _services.getTitleService().retrieveTitleByBundleID("daily-planet", 259, second);
        BackendRule.waitUntil(() -> second.size() == 2);
        assertEquals(Arrays.asList(0x10001, 2), second.flags);
        assertEquals("daily-planet", second.lists.get(0).get(0).getId());

        Answers<Title> unknown = new Answers<>();
        // An unknown bundle id answers only once, with an error, so waiting for two callbacks here
        // would never end.
        _services.getTitleService().retrieveTitleByBundleID("nothing", 2, unknown);
        BackendRule.waitUntil(() -> unknown.size() == 1);
        assertEquals(ConnectionError.ConnectionErrorType.BadParameterError, unknown.errors.get(0));
    }

    @Test
    public void issuesOfATitleByIdAndByTerm() {
        Answers<Issue> ofTitle = new Answers<>();
        // All three requests are started before one combined wait, so they run alongside each
        // other, and the wait returns only once every one has both of its answers.
        _services.getIssueService().retrieveIssuesForTitleId("daily-planet", 259, 3, 1, ofTitle);
        Answers<Issue> byId = new Answers<>();
        _services.getIssueService().retrieveIssueById("dp-2024-05-20", 259, byId);
        Answers<Issue> byTerm = new Answers<>();
        _services.getIssueService().retrieveIssuesWithTerm("SPORT", 259, byTerm);
        BackendRule.waitUntil(() -> ofTitle.size() == 2 && byId.size() == 2 && byTerm.size() == 2);

        // lastIds reads the last answer, which is the backend's, and the expected ids are newest
        // first.
        assertEquals(Arrays.asList("dp-2024-05-20", "dp-2024-05-13", "dp-2024-05-06"), ofTitle.lastIds(Issue::getId));
        // Index 1 is the backend answer; the local answer at index 0 may still be empty.
        Issue soldOut = byId.lists.get(1).get(0);
        assertTrue(soldOut.isSoldOut());
        assertFalse(soldOut.isAcquired());
        assertEquals("The Daily Planet", soldOut.getTitle().getName());
        assertEquals(SourceInfo.SourceType.CONTENT, soldOut.getSources().get(0).getType());
        // The expected URL is built from the rule's base URL, so content sources must point at the
        // server this test started.
        assertEquals(backend.getBaseUrl() + "/files/dp-2024-05-20.pdf", soldOut.getSources().get(0).getUrl());
        assertEquals(Arrays.asList("sw-2024-05-25", "sw-2024-05-18", "sw-2024-05-11", "sw-2024-05-04"), byTerm.lastIds(Issue::getId));
        assertEquals(Arrays.asList(0x10001, 2), byTerm.flags);
    }

    /**
     * Records the answers of the category service.
     */
    private static class CategoryAnswers implements CategoryServiceListener {

        /**
         * Holds one entry per callback whichever method fires, in arrival order; errors are
         * ignored, so a failed call still shows up as an entry.
         */
        final List<List<Category>> lists = new ArrayList<>();

        @Override
        public void onRequestCategoriesGot(List<Category> categories, ConnectionError error) {
            lists.add(categories);
        }

        @Override
        public void onRequestCategoryByIdGot(Category category, ConnectionError error) {
            // Wrapping the single category lets all three callbacks share one list type; a null
            // category becomes a one-element list holding null.
            lists.add(Arrays.asList(category));
        }

        @Override
        public void onRequestSubcategoriesGot(List<Category> categories, ConnectionError error) {
            lists.add(categories);
        }
    }

    @Test
    public void categoriesSubcategoriesAndFeaturedItemsAreCachedOnceRequested() {
        CategoryAnswers menu = new CategoryAnswers();
        // A get made before any request answers once, with an empty list (asserted below), and
        // does not fill the menu.
        _services.getCategoryService().getCategoriesForNavigationMenu(menu);
        BackendRule.waitUntil(() -> menu.lists.size() == 1);
        // The explicit request fetches from the backend and adds the second entry, which holds the
        // three top-level categories.
        _services.getCategoryService().requestCategoriesForNavigationMenu(menu);
        CategoryAnswers subcategories = new CategoryAnswers();
        _services.getCategoryService().requestSubcategoriesForCategoryId("news", subcategories);
        List<List<FeaturedItem>> featured = new ArrayList<>();
        _services.getFeaturedItemService().requestFeaturedItemsWithKey("home-top", (items, error) -> featured.add(items));
        // Waits for all three callbacks together, since the subcategory and featured-item requests
        // were started without waiting.
        BackendRule.waitUntil(() -> menu.lists.size() == 2 && subcategories.lists.size() == 1 && featured.size() == 1);
        assertTrue(menu.lists.get(0).isEmpty());
        assertEquals(Arrays.asList("news", "sport", "tech"), ids(menu.lists.get(1)));
        assertEquals(Arrays.asList("news-world", "news-economy"), ids(subcategories.lists.get(0)));
        assertEquals("news", subcategories.lists.get(0).get(0).getCategoryParent().getId());
        assertEquals(FeaturedItemInfo.FeaturedItemLinkType.issue, featured.get(0).get(0).getLinkType());

        // After the requests above, both services report the navigation menu and the "home-top"
        // key as already requested.
        assertTrue(_services.getCategoryService().hasCategoriesForNavigationMenuAlreadyBeenRequested());
        assertTrue(_services.getFeaturedItemService().hasFeaturedItemsAlreadyBeenRequested("home-top"));
        // With the backend stopped, the answers that follow can only come from what the services
        // kept.
        backend.stop();
        _services.getCategoryService().getCategoriesForNavigationMenu(menu);
        _services.getCategoryService().getSubcategoriesForCategoryId("news", subcategories);
        _services.getFeaturedItemService().getFeaturedItemsWithKey("home-top", (items, error) -> featured.add(items));
        BackendRule.waitUntil(() -> menu.lists.size() == 3 && subcategories.lists.size() == 2 && featured.size() == 2);
        assertEquals(Arrays.asList("news", "sport", "tech"), ids(menu.lists.get(2)));
        assertEquals(Arrays.asList("news-world", "news-economy"), ids(subcategories.lists.get(1)));
        // The kept featured items for "home-top" number six, although only the first item's link
        // type was checked earlier.
        assertEquals(6, featured.get(1).size());
    }

    /**
     * Keeps the ids in list order, so the assertions that use this helper also check the order of
     * the categories.
     */
    private static List<String> ids(List<Category> categories) {
        List<String> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }
}

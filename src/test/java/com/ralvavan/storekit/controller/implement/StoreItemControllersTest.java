/*
 * Loads single store items through StoreKit's controllers against the test backend: an issue, its
 * title and the issues of that title, the featured items of a pager element, and the issues a
 * spotlight shows for an issue id and for a category. Results arrive asynchronously through
 * listeners that fill lists, and the tests wait on those lists before checking ids.
 */
package com.ralvavan.storekit.controller.implement;

import static org.junit.Assert.assertEquals;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.FeaturedItem;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;
import com.ralvavan.storekit.controller.interfaces.StoreKitIssueGenericDetailControllerInterface;
import com.ralvavan.storekit.entity.StoreElementPager;
import com.ralvavan.storekit.listener.StoreKitIssueGenericDetailControllerListener;
import com.ralvavan.testutil.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * What one store item shows: an issue with the issues of its title, the featured items of a
 * carousel, the issue of a spotlight card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class StoreItemControllersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    {
        // Runs before the factory field below, since initializers run in textual order, so the
        // factory is set when it is read.
        StoreKitTestApplication.join();
    }

    private final StoreKitControllerFactoryInterface _factory = StoreKitApplication.getInstance().getStoreKitControllerFactory();

    private static List<String> ids(List<IssueKiosk> issues) {
        List<String> ids = new ArrayList<>();
        for (IssueKiosk issue : issues) {
            ids.add(issue.getId());
        }
        return ids;
    }

    @Test
    public void anIssueItsTitleAndTheIssuesOfItsTitle() {
        StoreKitIssueGenericDetailControllerInterface controller = _factory.getStoreKitIssueGenericDetailController();
        List<IssueKiosk> issues = new ArrayList<>();
        List<List<IssueKiosk>> similarIssues = new ArrayList<>();
        // Only answers with a non-null error object are collected.
        StoreKitIssueGenericDetailControllerListener listener = new StoreKitIssueGenericDetailControllerListener() {
            @Override
            public void issueLoaded(IssueKiosk issueKiosk, ConnectionError error) {
                if (error != null) {
                    issues.add(issueKiosk);
                }
            }

            @Override
            public void similarIssuesLoaded(List<IssueKiosk> issueKiosks, ConnectionError error) {
                if (error != null) {
                    similarIssues.add(issueKiosks);
                }
            }
        };
        controller.loadIssue("sw-2024-05-18", listener);
        BackendRule.waitUntil(() -> !issues.isEmpty());
        // Similar issues and the title need the loaded IssueKiosk, so they are requested only
        // after the issue has arrived.
        controller.loadSimilarIssues(issues.get(0), listener);
        List<Title> titles = new ArrayList<>();
        controller.getTitle(issues.get(0).getTitleBundleId(), (title, flags) -> titles.add(title));
        // The title callback is expected twice, and the second call carries the named title.
        BackendRule.waitUntil(() -> !similarIssues.isEmpty() && titles.size() == 2);
        assertEquals("sw-2024-05-18", issues.get(0).getId());
        // The similar issues include the requested issue itself, newest first.
        assertEquals(Arrays.asList("sw-2024-05-25", "sw-2024-05-18", "sw-2024-05-11", "sw-2024-05-04"), ids(similarIssues.get(0)));
        assertEquals("Sport Weekly", titles.get(1).getName());
    }

    @Test
    public void aCarouselGetsItsFeaturedItemsOnceAndASpotlightItsIssue() throws Exception {
        List<List<FeaturedItem>> featured = new ArrayList<>();
        _factory.getStoreElementFeaturedItemController().loadFeaturedItems(
                new StoreElementPager(new JSONObject().put("type", "FEATURED_ITEM").put("render", "Pager").put("reference", "home-top")),
                (featuredItems, error) -> featured.add(featuredItems));
        List<String> spotlights = new ArrayList<>();
        StoreElementSpotlightControllerImpl spotlight = new StoreElementSpotlightControllerImpl();
        spotlight.getIssueKiosk("sw-2024-05-25", issueKiosk -> spotlights.add(issueKiosk.getId()));
        spotlight.getFirstIssueKioskFromCategory("tech", issueKiosk -> spotlights.add(issueKiosk.getId()));
        BackendRule.waitUntil(() -> !featured.isEmpty() && spotlights.size() == 2);
        // Waiting until the service marks home-top as requested gives a second featured answer
        // time to arrive before the count of one is checked.
        BackendRule.waitUntil(() -> StoreKitApplication.getInstance().getKioskKitServiceFactory().getFeaturedItemService().hasFeaturedItemsAlreadyBeenRequested("home-top"));
        assertEquals(1, featured.size());
        List<String> featuredIds = new ArrayList<>();
        for (FeaturedItem item : featured.get(0)) {
            featuredIds.add(item.getId());
        }
        assertEquals(Arrays.asList("fi-new-issue", "fi-sport", "fi-tech", "fi-promo", "fi-trailer", "fi-welcome"), featuredIds);
        // Compared as sets because the two spotlight answers may arrive in either order; the first
        // issue of the tech category is tm-2024-05.
        assertEquals(new TreeSet<>(Arrays.asList("sw-2024-05-25", "tm-2024-05")), new TreeSet<>(spotlights));
    }
}

/*
 * Tests SubscriptionViewUtil.displaySubscription and what it shows. Given a title id on a phone,
 * it starts NewSubscriptionActivity. Robolectric only records that start, so the test builds the
 * activity from the recorded intent. Given product ids on an sw600dp configuration, it adds a
 * SubscriptionBottomSheet fragment under a tag. In both cases the offers helper reads the list's
 * rows as "interval price" strings, shortest interval first. One more test sorts Products directly
 * with SubscriptionComparator, and the last opens an issue's page and follows its subscription
 * view to the title's offers.
 */
package com.ralvavan.storekit.view.detailview.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.view.R;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionComparator;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionComparatorType;
import com.ralvavan.storekit.view.detailview.subscription.utils.SubscriptionViewUtil;
import com.ralvavan.testutil.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The subscription offers: their screen on a phone, their bottom sheet on a tablet, their order,
 * subscribing, and the subscription view of an issue's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class SubscriptionOffersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    {
        // An instance initializer, so join runs every time JUnit constructs the test, before the
        // rule and the test body.
        StoreKitTestApplication.join();
    }

    /**
     * "interval price" of each offer, once the list shows count of them.
     */
    private static List<String> offers(RecyclerView list, int count) {
        // getChildCount counts only laid-out rows, so count must fit on screen. The wait also
        // needs the first row's price view before any row is read.
        BackendRule.waitUntil(() -> list.getChildCount() == count && list.getChildAt(0).findViewById(R.id.sk_subscription_price) != null);
        List<String> offers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            // Interval and price are joined with one space, giving entries such as "7 days 1.49
            // €".
            offers.add(((TextView) row.findViewById(R.id.sk_subscription_interval)).getText() + " " + ((TextView) row.findViewById(R.id.sk_subscription_price)).getText());
        }
        return offers;
    }

    @Test
    public void onAPhoneTheOffersOfATitleOpenShortestFirstAndSubscribingEndsUnpaid() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SubscriptionViewUtil.getInstance().displaySubscription(activity, "daily-planet");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSubscriptionActivity.class.getName(), intent.getComponent().getClassName());

        NewSubscriptionActivity screen = Robolectric.buildActivity(NewSubscriptionActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_view);
        // Four offers for the title, ordered by interval from 7 days up to the two yearly ones.
        assertEquals(Arrays.asList("7 days 1.49 €", "1 month 4.99 €", "1 year 49.99 €", "1 year 89.99 €"), offers(list, 4));

        // Subscribing cannot complete here, so the first row ends with a failure toast and its
        // button reads Subscribe again.
        list.getChildAt(0).findViewById(R.id.sk_subscription_button).performClick();
        BackendRule.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The subscription did not go through.", ShadowToast.getTextOfLatestToast());
        assertEquals("Subscribe", ((TextView) list.getChildAt(0).findViewById(R.id.sk_issue_textview)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheOffersOfProductsOpenInABottomSheet() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SubscriptionViewUtil.getInstance().displaySubscription(activity,
                new ArrayList<>(Arrays.asList("com.ralvavan.kiosk.dailyplanet.year", "com.ralvavan.kiosk.dailyplanet.month")));
        // The sheet is found through its fragment tag. A null here would mean the phone path was
        // taken instead.
        SubscriptionBottomSheet sheet = (SubscriptionBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("bottomsheet_subscription");
        assertNotNull(sheet);
        assertEquals(Arrays.asList("1 month 4.99 €", "1 year 49.99 €"), offers((RecyclerView) sheet.getView().findViewById(R.id.list_view), 2));
    }

    @Test
    public void everyIntervalTakesItsPlaceWhateverItsFirstPlace() throws Exception {
        List<Product> products = new ArrayList<>();
        for (String interval : Arrays.asList("1 season", "6 months", "7 days", "1 year", "3 months", "2 months", "1 month")) {
            // Each Product is built from JSON with kind "Subscription", and its interval string
            // doubles as its id.
            products.add(new Product(new JSONObject().put("id", interval).put("kind", "Subscription").put("subscriptionInterval", interval)));
        }
        Collections.sort(products, new SubscriptionComparator(StoreKitApplication.getInstance(), SubscriptionComparatorType.INTERVAL));
        List<String> intervals = new ArrayList<>();
        for (Product product : products) {
            intervals.add(product.getSubscriptionInterval());
        }
        // The input starts with "1 season" and ends with "1 month". After sorting, days come
        // before months and months before the year, and "1 season" ends up last.
        assertEquals(Arrays.asList("7 days", "1 month", "2 months", "3 months", "6 months", "1 year", "1 season"), intervals);
    }

    @Test
    public void theIssuePageShowsTheNonSubscriberStateAndOpensTheTitlesOffers() {
        Intent issue = new Intent().putExtra("EXTRA_ITEM_ID", "dp-2024-05-27").putExtra("EXTRA_ITEM_CLASS", Issue.class);
        Activity activity = Robolectric.buildActivity(StoreKitDetailActivity.class, issue).setup().get();
        // The subscription view is only shown once the page data arrives, so the wait needs it
        // both present and VISIBLE.
        BackendRule.waitUntil(() -> activity.findViewById(R.id.sk_issue_subscription) != null
                && activity.findViewById(R.id.sk_issue_subscription).getVisibility() == View.VISIBLE);
        assertEquals("Subscribe and get every new issue automatically.", ((TextView) activity.findViewById(R.id.subscription_automatic_text)).getText().toString());
        assertEquals("Subscribe", ((TextView) activity.findViewById(R.id.subscribe_to_text)).getText().toString());
        // For a non-subscriber the check mark is INVISIBLE, not GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.subscribe_to_check).getVisibility());

        activity.findViewById(R.id.sk_issue_subscription).performClick();
        Intent offers = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSubscriptionActivity.class.getName(), offers.getComponent().getClassName());
        // The offers screen receives the issue's title id under SUBSCRIPTION_TITLE_ID_KEY.
        assertEquals("daily-planet", offers.getStringExtra(SubscriptionViewUtil.SUBSCRIPTION_TITLE_ID_KEY));
    }
}

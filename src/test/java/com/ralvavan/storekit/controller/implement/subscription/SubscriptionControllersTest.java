/*
 * Tests for the subscription offers of a title and for subscribing while purchases come back
 * unpaid. The products reach a listener registered directly on the process-wide
 * SubscriptionController and also a second listener registered through
 * StoreKitSubscriptionViewController for one title. The test then subscribes and expects the
 * purchase to fail with a "cancel" message key. It also checks the text shown after a
 * subscription, both with and without a linked account. Finally, three checkers are asked
 * asynchronously whether the user is subscribed, and each is expected to answer not subscribed.
 */
package com.ralvavan.storekit.controller.implement.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.controller.R;
import com.ralvavan.storekit.controller.implement.StoreKitSubscriptionViewController;
import com.ralvavan.storekit.controller.listener.SubscriptionViewListener;
import com.ralvavan.storekit.controller.listener.subscription.CheckSubscriptionListener;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The subscription offers of a title, as the subscription view controller and the subscription
 * controller (one per process) give them, while the app store stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class SubscriptionControllersTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The Kiosk is kept so the test can link an account partway through.
     */
    private final Kiosk _kiosk = StoreKitTestApplication.join();
    private final StoreKitApplication _application = StoreKitApplication.getInstance();

    /**
     * Records what a subscription view is told.
     */
    private static class View implements SubscriptionViewListener {

        /**
         * These fields stay null until the first answer, which is why the wait condition tests
         * products against null.
         */
        Title title;
        List<Product> products;
        final List<Boolean> displayed = new ArrayList<>();
        final List<String> failures = new ArrayList<>();

        @Override
        public void titleSubscriptionsOnGot(String titleId, Title gotTitle, List<Product> subscriptions, ConnectionError error) {
            title = gotTitle;
            products = subscriptions;
        }

        @Override
        public void displaySubscriptionView(boolean display, String subscriptionId) {
            displayed.add(display);
        }

        @Override
        public void isAlreadySubscribedToTitle(String titleId, Product subscriptionAssociated, boolean isAlreadySubscribedToTitle) {
            // A report of an existing subscription would contradict the unpaid state, so it fails
            // the test.
            throw new AssertionError("Subscribed to " + titleId);
        }

        @Override
        public void onPurchaseFailed(String requestId, String messageKey, ConnectionError error) {
            failures.add(messageKey);
        }

        @Override
        public void onPurchaseCompleted(String requestId, String productRef, List<String> issuesFiltered) {
            // A completed purchase cannot happen while purchases are unpaid, so it fails the test.
            throw new AssertionError("Bought " + productRef);
        }
    }

    @Test
    public void productsByIntervalNoSubscriptionWhileUnpaidSubscribingFailsAndTheMessageAfter() {
        SubscriptionController controller = SubscriptionController.getInstance(_application);
        View subscriptions = new View();
        // This listener receives everything the shared controller broadcasts. The second view
        // below hears only about the one title it asks for.
        controller.addViewListener(subscriptions);
        View view = new View();
        new StoreKitSubscriptionViewController(_application).listenToSubscriptions("daily-planet", view);
        // Both paths answer asynchronously, so the test waits for the product list and for the
        // first display decision.
        BackendRule.waitUntil(() -> subscriptions.products != null && !view.displayed.isEmpty());
        List<String> productIds = new ArrayList<>();
        for (Product product : subscriptions.products) {
            productIds.add(product.getId());
        }
        // The offers run from the shortest interval to the longest, with the offer covering all
        // titles last.
        assertEquals(Arrays.asList("daily-planet-7d", "daily-planet-1m", "daily-planet-1y", "all-titles-1y"), productIds);
        // Priced offers: the view shows the subscription offer.
        assertEquals(Arrays.asList(true), view.displayed);

        // Subscribes to the first offer, using the title from the same answer, and reports back to
        // the recording view.
        controller.subscribeToProduct(subscriptions.products.get(0), subscriptions.title, subscriptions);
        BackendRule.waitUntil(() -> !subscriptions.failures.isEmpty());
        // A failed purchase reports the message key "cancel".
        assertEquals(Arrays.asList("cancel"), subscriptions.failures);
        // Hidden while the app store is asked, shown again after.
        assertEquals(Arrays.asList(false, true), subscriptions.displayed);

        // The market id is a static global, so setting it here from the public market config
        // changes what the message below names for the rest of the process.
        ConnectionGlobals.MARKET_TYPE_ID = ConnectionGlobals.getMarketID(_application.getString(R.string.afdptek_public_market_cfg));
        String restoreHint = _application.getString(R.string.afdpkw_subscription_purchased_info_restore);
        assertTrue(controller.messageToDisplayAfterASubscription().contains("Google Play account"));
        // Without a linked account, the message ends with the restore hint after a blank line.
        assertTrue(controller.messageToDisplayAfterASubscription().endsWith("\n\n" + restoreHint));

        _kiosk.link("reader@example.com", "secret");
        // Once an account is linked, the restore hint is no longer part of the message.
        assertFalse(controller.messageToDisplayAfterASubscription().contains(restoreHint));
        List<String> checks = new ArrayList<>();
        CheckSubscriptionListener checked = new CheckSubscriptionListener() {
            @Override
            public void callback(List<String> titleIds, boolean subscribed) {
                // A null titleIds tells a product check apart from a title check, which gives the
                // two labels that the wait condition looks for.
                checks.add((titleIds != null ? "titles" : "products") + " subscribed: " + subscribed);
            }

            @Override
            public void error(String message) {
                checks.add(message);
            }
        };
        // Asked before the user's subscriptions are known
        new SESubscriptionControllerImpl(_application).isAlreadySubscribed(subscriptions.products, checked);
        new SESubscriptionControllerImpl(_application).isSubscribedToTitles(Arrays.asList("daily-planet", "tech-monthly"), true, checked);
        // The highlight controller answers with two flags: whether the title has an offer, and
        // whether the user is subscribed to it.
        new SKSubscriptionHighlightControllerImpl().isSubscribed("daily-planet", (hasSubscription, isSubscribed) ->
                checks.add("offered: " + hasSubscription + ", subscribed: " + isSubscribed));
        // The three answers arrive asynchronously and in any order, so the test waits for each
        // label to be present rather than for a sequence.
        BackendRule.waitUntil(() -> checks.contains("titles subscribed: false") && checks.contains("products subscribed: false")
                && checks.contains("offered: true, subscribed: false"));
    }
}

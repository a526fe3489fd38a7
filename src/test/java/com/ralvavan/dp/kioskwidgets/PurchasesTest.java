/*
 * Checks purchasing flows whose payment step never completes: buying an issue fails, a restore
 * finds nothing, and subscribing fails. The Kiosk helper supplies managers and presentations; a
 * linked account lists titles with purchases and a title's products, while every subscribe call
 * reports FAILED to both the presentation's listener and the call's own listener. Each test waits
 * on its recorders with BackendRule.waitUntil.
 */
package com.ralvavan.dp.kioskwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.presentation.restore.RestorePresentationInterface;
import com.ralvavan.dp.kioskwidgets.presentation.subscription.SubscriptionPresentationInterface;
import com.ralvavan.testutil.BackendRule;
import com.ralvavan.testutil.Kiosk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app store's billing stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application _application = RuntimeEnvironment.getApplication();
    private final Kiosk _kiosk = new Kiosk(_application);

    @Test
    public void buyingAnIssueFailsAndARestoreFindsNothing() {
        IssueKiosk issue = _kiosk.issue("tm-2024-05");
        List<ConnectionError> failures = new ArrayList<>();
        // The listener fails the test by throwing if a purchase is ever completed; a failure is
        // only recorded.
        _kiosk.managers.getIssueManager().buy(Robolectric.buildActivity(Activity.class).get(), issue, SourceInfo.SourceType.CONTENT,
                SourceInfo.SourceFormatType.AVEPDF, new KioskKitPurchaseListener() {
                    @Override
                    public void onPurchaseFailed(String requestId, ConnectionError error, boolean messageAlreadyShown) {
                        failures.add(error);
                    }

                    @Override
                    public void onPurchaseCompleted(String requestId, String productId) {
                        throw new AssertionError("Bought " + productId);
                    }
                });
        BackendRule.waitUntil(() -> !failures.isEmpty());
        assertEquals(ConnectionError.ConnectionErrorType.BadParameterError, failures.get(0).getType());
        // The failed purchase leaves the issue not acquired, even when it is fetched again through
        // the helper.
        assertFalse(_kiosk.issue("tm-2024-05").isAcquired());

        RestorePresentationInterface restore = _kiosk.presentations.getRestorePresentation();
        List<String> events = new ArrayList<>();
        RestorePresentationInterface.RestoreConsumer consumer = new RestorePresentationInterface.RestoreConsumer() {
            @Override
            public void onNotifyRestoreOccurred() {
                events.add("restore occurred");
            }

            @Override
            public String getUniqueConsumerID() {
                return "store";
            }
        };
        // The consumer is checked once before and once after the restore; the events asserted
        // below show it was not called either time.
        restore.beNotifiedFromPreviousRestoration(consumer);
        // The restore listener reports the error type by name, giving "NoError" when the restore
        // finds nothing.
        restore.addListener(error -> events.add(error.getType().name()));
        restore.restorePurchases();
        BackendRule.waitUntil(() -> !events.isEmpty());
        restore.beNotifiedFromPreviousRestoration(consumer);
        assertEquals(Arrays.asList("NoError"), events);
    }

    @Test
    public void titlesWithPurchasesProductsOfATitleAndNoSubscriptionWhileUnpaid() {
        _kiosk.link("reader@example.com", "secret");
        Kiosk.Answers<Title> titles = new Kiosk.Answers<>();
        _kiosk.managers.getTitleManager().retrieveTitlesWithPurchases(2, -1, -1, titles);
        Kiosk.Answers<Product> subscriptions = new Kiosk.Answers<>();
        // With false only the title's subscriptions come back; with true the single issue's
        // product is added after them.
        _kiosk.managers.getSubscriptionManager().retrieveSubscriptionsByTitleID("tech-monthly", false, 2, subscriptions);
        Kiosk.Answers<Product> products = new Kiosk.Answers<>();
        _kiosk.managers.getSubscriptionManager().retrieveSubscriptionsByTitleID("tech-monthly", true, 2, products);
        BackendRule.waitUntil(() -> titles.size() == 1 && subscriptions.size() == 1 && products.size() == 1);
        assertEquals(Arrays.asList("daily-planet", "tech-monthly"), titles.lastIds(Title::getId));
        assertEquals(Arrays.asList("tech-monthly-6m", "all-titles-1y"), subscriptions.lastIds(Product::getId));
        assertEquals(Arrays.asList("tech-monthly-6m", "all-titles-1y", "tech-monthly-2024-05"), products.lastIds(Product::getId));

        SubscriptionPresentationInterface presentation = _kiosk.presentations.getSubscriptionPresentation();
        List<PurchaseCallbackType> heard = new ArrayList<>();
        List<Product> subscribed = new ArrayList<>();
        // Each subscribe reaches both this general listener and its own listener, so two calls
        // give four FAILED callbacks.
        presentation.addListener((product, titleId, type) -> heard.add(type));
        presentation.subscribe("com.ralvavan.kiosk.techmonthly.halfyear", (product, titleId, type) -> {
            subscribed.add(product);
            heard.add(type);
        });
        // An id that matches no product still reports FAILED, with a null product (asserted
        // below).
        presentation.subscribe("com.ralvavan.kiosk.unknown", (product, titleId, type) -> {
            subscribed.add(product);
            heard.add(type);
        });
        BackendRule.waitUntil(() -> heard.size() == 4);
        assertEquals(Arrays.asList(PurchaseCallbackType.FAILED, PurchaseCallbackType.FAILED, PurchaseCallbackType.FAILED, PurchaseCallbackType.FAILED), heard);
        assertTrue(subscribed.contains(subscriptions.lists.get(0).get(0)));
        assertTrue(subscribed.contains(null));

        Kiosk.Answers<Product> userSubscriptions = new Kiosk.Answers<>();
        // With no paid subscription, the user's list from the backend and the controller's
        // subscribed products are both empty.
        _kiosk.managers.getSubscriptionManager().retrieveAllUserSubscriptions(2, userSubscriptions);
        BackendRule.waitUntil(() -> userSubscriptions.size() == 1);
        assertTrue(userSubscriptions.lists.get(0).isEmpty());
        assertTrue(KioskKitController.getInstance(_application).getAllSubscribedProducts().isEmpty());
    }
}

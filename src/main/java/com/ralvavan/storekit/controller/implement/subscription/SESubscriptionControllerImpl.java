/*
 * Answers subscription questions for the user by asking the shared kiosk subscription manager and
 * turning its callbacks into simpler listener calls. Two checks fetch all of the user's
 * subscriptions: one tests title IDs and the other tests specific products. A third method looks
 * up subscriptions by SKU. Each failure becomes one localized error string through
 * sendErrorMessage, which needs the Context given at construction. Every callback does nothing
 * when the listener passed in is null.
 */
package com.ralvavan.storekit.controller.implement.subscription;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.R;
import com.ralvavan.storekit.controller.interfaces.subscription.SESubscriptionControllerInterface;
import com.ralvavan.storekit.controller.listener.subscription.CheckSubscriptionListener;
import com.ralvavan.storekit.controller.listener.subscription.SubscriptionErrorListener;
import com.ralvavan.storekit.controller.listener.subscription.SubscriptionsListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SESubscriptionControllerImpl implements SESubscriptionControllerInterface {

    private SubscriptionManagerInterface _subscriptionManager;
    private Context _context;

    public SESubscriptionControllerImpl(Context context) {
        _context = context;
        _subscriptionManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getSubscriptionManager();
    }

    @Override
    public void isSubscribedToTitles(final List<String> titleIDs, final boolean oneAtLeast, final CheckSubscriptionListener listener) {
        _subscriptionManager.retrieveAllUserSubscriptions(259, new CallbackByIDs<Product>() {
            @Override
            public void callback(@Nullable List<Product> subscriptionList, int flag, @NonNull List<String> ids, @NonNull ConnectionError error) {

                if (listener != null) {
                    // A null list counts as an error even when the error type is NoError, and the
                    // error text then comes from that type.
                    if (subscriptionList == null || error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                        sendErrorMessage(listener, error);
                    } else {

                        boolean hasSubscribedToTitles = false;

                        // The title IDs of every subscription are merged into one set, so each
                        // lookup below is a single contains call and IDs shared by several
                        // subscriptions count once.
                        Set<String> userSubscriptionTitleIDs = new HashSet<>();

                        for (Product subscription : subscriptionList) {
                            userSubscriptionTitleIDs.addAll(subscription.getTitleIDs());
                        }

                        // With oneAtLeast the loop stops at the first title found, an any-match.
                        // Otherwise it stops at the first title missing, an all-match. Example:
                        // the user covers {A} and the request is [A, B]; oneAtLeast gives true at
                        // A, while all-match gives false at B. An empty titleIDs list leaves the
                        // result false in both modes.
                        for (String titleID : titleIDs) {
                            if (oneAtLeast) {
                                hasSubscribedToTitles = userSubscriptionTitleIDs.contains(titleID);
                                if (hasSubscribedToTitles) {
                                    break;
                                }
                            } else {
                                hasSubscribedToTitles = userSubscriptionTitleIDs.contains(titleID);
                                if (!hasSubscribedToTitles) {
                                    break;
                                }
                            }
                        }

                        // The requested title list is passed back unchanged together with the
                        // result.
                        listener.callback(titleIDs, hasSubscribedToTitles);

                    }
                }

            }
        });
    }

    @Override
    public void retrieveSubscriptionsBySku(List<String> skuList, final SubscriptionsListener listener) {
        _subscriptionManager.retrieveSubscriptionsBySku(skuList, 259, new CallbackByIDs<Product>() {
            @Override
            public void callback(@Nullable List<Product> products, int outputFlag, @NonNull List<String> ids, @NonNull ConnectionError error) {
                if (listener != null) {
                    // Unlike the two checks, a null product list with NoError is not treated as an
                    // error here and reaches the listener as null.
                    if (error.getType() != ConnectionError.ConnectionErrorType.NoError) {
                        sendErrorMessage(listener, error);
                    } else {
                        // The first argument is an empty string on every successful answer.
                        listener.callback("", products);
                    }
                }
            }
        });
    }

    @Override
    public void isAlreadySubscribed(final List<Product> specificSubscriptions, final CheckSubscriptionListener listener) {
        _subscriptionManager.retrieveAllUserSubscriptions(259, new CallbackByIDs<Product>() {
            @Override
            public void callback(@Nullable List<Product> subscriptionList, int flag, @NonNull List<String> ids, @NonNull ConnectionError error) {
                if (listener != null) {
                    // A null list counts as an error even when the error type is NoError, as in
                    // the title check.
                    if (subscriptionList != null && error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                        // A copy is filtered so the caller's list stays untouched. retainAll
                        // relies on Product.equals, so a match is exactly as strict as that
                        // method. Example: asking about [P1, P2] when the user holds [P2, P3]
                        // leaves [P2], so the result is true.
                        List<Product> currentSubs = new ArrayList<>(specificSubscriptions);
                        currentSubs.retainAll(subscriptionList);
                        boolean hasSpecificSubscription = !currentSubs.isEmpty();

                        // This check has no title list, so null is passed where
                        // isSubscribedToTitles passes its title IDs.
                        listener.callback(null, hasSpecificSubscription);
                    } else {
                        sendErrorMessage(listener, error);
                    }
                }

            }
        });
    }

    /**
     * Builds the text "error label : connection error text", reading the label from the app
     * resources through the stored Context.
     */
    private void sendErrorMessage(SubscriptionErrorListener listener, ConnectionError error) {
        listener.error(_context.getResources().getString(R.string.error) + " : " + error.getType().getConnectionError());
    }
}

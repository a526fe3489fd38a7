/*
 * Decides whether a title should be highlighted as subscribable, in two stages that both go
 * through the shared subscription manager. First it asks whether the user already holds a
 * subscription for the title, and if so it reports (true, true) at once. Otherwise it fetches the
 * title's subscriptions and keeps only those whose SKU has a non-empty price, then reports whether
 * any remain along with the user's status. Answers flagged 0x10000 only update the stored flags,
 * so a success seen early is still reported by the final answer.
 */
package com.ralvavan.storekit.controller.implement.subscription;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.interfaces.subscription.SKSubscriptionHighlightControllerInterface;

import java.util.ArrayList;
import java.util.List;

public class SKSubscriptionHighlightControllerImpl implements SKSubscriptionHighlightControllerInterface {

    private SubscriptionManagerInterface _subscriptionManager;

    public SKSubscriptionHighlightControllerImpl() {
        _subscriptionManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getSubscriptionManager();

    }

    @Override
    public void isSubscribed(final String titleId, final Listener listener) {
        _subscriptionManager.retrieveUserSubscriptionsByTitleID(titleId, 259, new CallbackByIDs<Product>() {

            // Kept on the callback object, so a positive result from an earlier answer to the same
            // request is not lost when a later answer comes back empty.
            private boolean _isSubscribed = false;

            @Override
            public void callback(@Nullable List<Product> products, int outputFlag, @NonNull List<String> ids,
                                 @NonNull ConnectionError error) {
                if (listener != null) {
                    if (products != null && !products.isEmpty()
                            && error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                        // Once set to true the flag never goes back to false for this request.
                        _isSubscribed = true;
                    }

                    // 0x10000 is set on the synchronous (cached) answer; only the final answer is reported
                    if ((outputFlag & 0x10000) == 0) {
                        if (_isSubscribed) {
                            listener.onSubscriptionStatusGot(true, true);
                        } else {
                            // The second lookup starts only after the final first-stage answer and
                            // only when the user is not subscribed, so _isSubscribed is false
                            // inside it.
                            _subscriptionManager.retrieveSubscriptionsByTitleID(titleId, false, 259,
                                    new CallbackByIDs<Product>() {
                                        private boolean _hasSubscription = false;

                                        @Override
                                        public void callback(@Nullable List<Product> products, int innerOutputFlag, @NonNull List<String> ids,
                                                             @NonNull ConnectionError connectionError) {

                                            List<Product> subsList = new ArrayList<>();

                                            if (products != null) {
                                                for (Product subscription : products) {
                                                    // Products with no SKU or an empty price are
                                                    // skipped, so entries without a price do not count
                                                    // as an offer.
                                                    if (subscription.getSku() == null || TextUtils.isEmpty(subscription.getSku().getPrice())) {
                                                        continue;
                                                    }
                                                    subsList.add(subscription);
                                                }
                                            }

                                            if (!subsList.isEmpty()
                                                    && connectionError.getType() == ConnectionError.ConnectionErrorType.NoError) {
                                                _hasSubscription = true;
                                            }

                                            if ((innerOutputFlag & 0x10000) == 0) {
                                                // Reports whether a priced subscription exists, and
                                                // the second value is the user's status from the
                                                // first stage.
                                                listener.onSubscriptionStatusGot(_hasSubscription, _isSubscribed);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }
}

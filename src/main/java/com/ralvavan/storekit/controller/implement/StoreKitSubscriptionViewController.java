/*
 * Narrows subscription events from the shared SubscriptionController to a single title and a
 * single view listener. listenToSubscriptions sets the title and asks for its products;
 * isAlreadySubscribedToTitle must be called after it, since that call and every callback compare
 * against the stored title id. finish unregisters this object from the controller.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.text.TextUtils;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.storekit.controller.implement.subscription.SubscriptionController;
import com.ralvavan.storekit.controller.listener.SubscriptionViewListener;

import java.util.List;

public class StoreKitSubscriptionViewController implements SubscriptionViewListener {
    private static final String SUBSCRIPTION_VIEW_CONTROLLER_DEBUG_TAG = "SubViewController_Debug";

    private SubscriptionViewListener _viewListener;
    private SubscriptionController _subscriptionController;
    private String _titleId;

    public StoreKitSubscriptionViewController(Context context) {
        _subscriptionController = SubscriptionController.getInstance(context);
    }

    public void listenToSubscriptions(String titleId, SubscriptionViewListener listener) {
        // Only the first non-null listener given is kept; later calls can change the title but not
        // the listener.
        if (_viewListener == null) {
            _viewListener = listener;
        }

        // Products are requested again only when no title is stored or the title changes, so
        // repeating the same id sends no new request.
        if (TextUtils.isEmpty(_titleId) || !titleId.equals(_titleId)) {
            _titleId = titleId;

            initSubscription();
        }
    }

    private void initSubscription() {
        _subscriptionController.retrieveProductsForTitle(_titleId, this);
    }

    public void isAlreadySubscribedToTitle() {
        _subscriptionController.isAlreadySubscribedToTitle(_titleId, this);
    }

    public void finish() {
        _subscriptionController.removeListener(this);
    }

    @Override
    public void titleSubscriptionsOnGot(String titleId, Title title, List<Product> subscriptions, ConnectionError error) {
        // Results for another title, with an empty title id, or with an error type other than
        // NoError are dropped.
        if (!TextUtils.isEmpty(titleId) && error.getType() == ConnectionError.ConnectionErrorType.NoError && _titleId.equals(titleId)) {
            if (_viewListener != null) {
                if (subscriptions != null && subscriptions.size() > 0) {
                    boolean hasPrice = false;
                    // The view is shown when at least one product has a non-empty price: prices ""
                    // then "4.99" stop the loop at the second product with true, while all-empty
                    // prices or no products give false.
                    for(Product subscription : subscriptions) {
                        if (!TextUtils.isEmpty(subscription.getPrice())) {
                            hasPrice = true;
                            break;
                        }
                    }
                    _viewListener.displaySubscriptionView(hasPrice, "");
                } else {
                    _viewListener.displaySubscriptionView(false, "");
                }
            }
        }
    }

    @Override
    public void displaySubscriptionView(boolean display, String subscriptionId) {
        //No implementation
    }

    @Override
    public void isAlreadySubscribedToTitle(String titleId, final Product subscriptionAssociated, boolean isAlreadySubscribedToTitle) {
        if (_titleId.equals(titleId) && _viewListener != null) {
            _viewListener.isAlreadySubscribedToTitle(titleId, subscriptionAssociated, isAlreadySubscribedToTitle);
        }
    }

    @Override
    public void onPurchaseFailed(String requestId, String messageKey, ConnectionError error) {
        //No implementation
    }

    @Override
    public void onPurchaseCompleted(String requestId, String productRef, List<String> issuesFiltered) {
        // Purchase success is forwarded for any title, unlike the other callbacks, while purchase
        // failures are not forwarded at all.
        _viewListener.onPurchaseCompleted(requestId, productRef, issuesFiltered);
    }
}

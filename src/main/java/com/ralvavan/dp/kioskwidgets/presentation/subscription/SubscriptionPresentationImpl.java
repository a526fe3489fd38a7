/*
 * Runs a subscription purchase through KioskKitController and maps how it ended to a
 * PurchaseCallbackType. That outcome goes to the call's own listener and to the added ones. A
 * completed purchase clears the caches of the three managers, which must be set first, re-requests
 * the user's subscriptions for the title and raises a counter. Consumers compare that counter with
 * their stored value. The sku overload looks the product up through the subscription manager, then
 * takes the same path.
 */
package com.ralvavan.dp.kioskwidgets.presentation.subscription;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.listener.subscription.PurchaseCallbackType;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscriptionPresentationImpl implements SubscriptionPresentationInterface {

    private final Context _context;
    private IssueManagerInterface _issueManager;
    private TitleManagerInterface _titleManager;
    private SubscriptionManagerInterface _subscriptionManager;
    private final List<SubscriptionPresentationListener> _listeners = new CopyOnWriteArrayList<>();
    /** Subscriptions bought so far, and how many of them each consumer knows of. */
    private int _subscriptionsCount;
    private final Map<String, Integer> _consumersCounts = new HashMap<>();

    public SubscriptionPresentationImpl(Context context) {
        _context = context;
    }

    @Override
    public void setIssueManager(IssueManagerInterface issueManager) {
        _issueManager = issueManager;
    }

    @Override
    public void setTitleManager(TitleManagerInterface titleManager) {
        _titleManager = titleManager;
    }

    @Override
    public void setSubscriptionManager(SubscriptionManagerInterface subscriptionManager) {
        _subscriptionManager = subscriptionManager;
    }

    @Override
    public void subscribe(final Product product, final String titleId, final SubscriptionPresentationListener listener) {
        final KioskKitController kioskKitController = KioskKitController.getInstance(_context);
        kioskKitController.subscribeForProduct(product, titleId, new KioskKitPurchaseListener() {
            @Override
            public void onPurchaseFailed(String requestId, ConnectionError error, boolean messageAlreadyShown) {
                // Only two error types get their own outcome: an existing subscription and a user
                // cancel. Every other error becomes FAILED, whether or not its message was already
                // shown.
                switch (error.getType()) {
                    case SubscriptionAlreadyBoughtError:
                        tell(listener, product, titleId, PurchaseCallbackType.ALREADY_BOUGHT);
                        break;
                    case UserCancelNoError:
                        tell(listener, product, titleId, PurchaseCallbackType.CANCELED);
                        break;
                    default:
                        tell(listener, product, titleId, PurchaseCallbackType.FAILED);
                }
            }

            @Override
            public void onPurchaseCompleted(String requestId, String productId) {
                _issueManager.invalidateCaches();
                _titleManager.invalidateCaches();
                _subscriptionManager.invalidateCaches();
                kioskKitController.requestUserSubscriptionsForTitleId(titleId);
                // The count is raised before any listener is told. A consumer that asks from
                // inside onSubscribe therefore already finds this purchase counted.
                _subscriptionsCount++;
                tell(listener, product, titleId, PurchaseCallbackType.SUCCESS);
            }
        });
    }

    @Override
    public void subscribe(String sku, final SubscriptionPresentationListener listener) {
        _subscriptionManager.retrieveSubscriptionsBySku(Collections.singletonList(sku), 2, new CallbackByIDs<Product>() {
            @Override
            public void callback(@Nullable List<Product> products, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error) {
                // When the lookup yields no product, FAILED is reported with a null product and
                // title, and nothing is bought. The error passed in is not read.
                if (products == null || products.isEmpty()) {
                    tell(listener, null, null, PurchaseCallbackType.FAILED);
                } else {
                    Product product = products.get(0);
                    // The first product returned is bought for its first title id, or for a null
                    // title when it lists none.
                    subscribe(product, product.getTitleIDs().isEmpty() ? null : product.getTitleIDs().get(0), listener);
                }
            }
        });
    }

    /**
     * The call's own listener is told first, then every added listener except that same object, so
     * a listener that is both passed and added hears the outcome once. For example, with A passed
     * and A and B added, the order is A, then B.
     */
    private void tell(SubscriptionPresentationListener listener, Product product, String titleId, PurchaseCallbackType type) {
        if (listener != null) {
            listener.onSubscribe(product, titleId, type);
        }
        for (SubscriptionPresentationListener added : _listeners) {
            if (added != listener) {
                added.onSubscribe(product, titleId, type);
            }
        }
    }

    @Override
    public void addListener(SubscriptionPresentationListener listener) {
        if (listener != null && !_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SubscriptionPresentationListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public void beNotifiedFromPreviousSubscription(SubscriptionConsumer consumer) {
        // put stores the current count and returns the previous one, so each call checks and
        // resets. A consumer first seen at 0 is only stored; after two purchases it gets 0 < 2 and
        // is told once, and asking again finds 2 equal to 2.
        Integer known = _consumersCounts.put(consumer.getUniqueConsumerID(), _subscriptionsCount);
        if (known != null && known < _subscriptionsCount) {
            consumer.onNotifySubscriptionOccurred();
        }
    }
}

/*
 * Runs a purchase restore through InAppManager. When the store returns product ids, it clears the
 * caches of the three managers, asks the kiosk controller for the user's subscriptions with no
 * title id, and raises a counter. Listeners are told of every answer, whatever it held. Consumers
 * compare the counter with the value last stored for their id. The managers must be set before a
 * restore answers with purchases.
 */
package com.ralvavan.dp.kioskwidgets.presentation.restore;

import android.content.Context;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.store.inapp.InAppManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestorePresentationImpl implements RestorePresentationInterface {

    private final Context _context;
    private IssueManagerInterface _issueManager;
    private TitleManagerInterface _titleManager;
    private SubscriptionManagerInterface _subscriptionManager;
    private final List<RestorePresentationListener> _listeners = new CopyOnWriteArrayList<>();
    /** Restores that found purchases so far, and how many of them each consumer knows of. */
    private int _restorationsCount;
    private final Map<String, Integer> _consumersCounts = new HashMap<>();

    public RestorePresentationImpl(Context context) {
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
    public void restorePurchases() {
        InAppManager.restorePurchases(new InAppManager.RestoreListener() {
            @Override
            public void onPurchasesRestored(List<String> productIds, ConnectionError error) {
                // With an empty list the caches and the count stay as they are, but the listeners
                // are still told below, with whatever error the store gave.
                if (!productIds.isEmpty()) {
                    _issueManager.invalidateCaches();
                    _titleManager.invalidateCaches();
                    _subscriptionManager.invalidateCaches();
                    KioskKitController.getInstance(_context).requestUserSubscriptionsForTitleId(null);
                    _restorationsCount++;
                }
                for (RestorePresentationListener listener : _listeners) {
                    listener.onPurchasesRestored(error);
                }
            }
        });
    }

    @Override
    public void addListener(RestorePresentationListener listener) {
        // Null and duplicate listeners are skipped, so each added listener hears of a restore
        // once.
        if (listener != null && !_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RestorePresentationListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public void beNotifiedFromPreviousRestoration(RestoreConsumer consumer) {
        // put stores the current count and returns the one stored at the consumer's last call, so
        // each call both checks and resets. For example, a consumer stored at 1, with the count
        // now 3, gets known 1 < 3 and is told once; asking again compares 3 with 3 and tells
        // nothing.
        Integer known = _consumersCounts.put(consumer.getUniqueConsumerID(), _restorationsCount);
        if (known != null && known < _restorationsCount) {
            consumer.onNotifyRestoreOccurred();
        }
    }
}

package com.ralvavan.dp.kioskwidgets.presentation.restore;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskwidgets.manager.issue.interfaces.IssueManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;

/**
 * Restoring the purchases the user made in the app store, e.g. on another device.
 */
public interface RestorePresentationInterface {

    /**
     * Told, on the main thread, that a restore has ended (NoError when the store answered).
     */
    interface RestorePresentationListener {
        void onPurchasesRestored(ConnectionError error);
    }

    /**
     * A screen that wants to know whether a restore found purchases since it last asked.
     */
    interface RestoreConsumer {
        void onNotifyRestoreOccurred();

        String getUniqueConsumerID();
    }

    void setIssueManager(IssueManagerInterface issueManager);

    void setTitleManager(TitleManagerInterface titleManager);

    void setSubscriptionManager(SubscriptionManagerInterface subscriptionManager);

    /**
     * Asks the app store for the user's purchases; when it finds some, what the kiosk kept of the
     * issues, titles and products is forgotten. The listeners are told once it has answered.
     */
    void restorePurchases();

    void addListener(RestorePresentationListener listener);

    void removeListener(RestorePresentationListener listener);

    /**
     * Tells the consumer if a restore found purchases since it last asked; the first time it
     * asks, it is only remembered.
     */
    void beNotifiedFromPreviousRestoration(RestoreConsumer consumer);
}

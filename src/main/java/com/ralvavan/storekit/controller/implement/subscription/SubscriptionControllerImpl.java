/*
 * Connects the subscription and title managers to the controller's listeners. Each public method
 * starts one asynchronous manager request and passes it a new anonymous CallbackByIDs, which turns
 * the reply into a listener result or an error string. All five callbacks follow the same rules
 * through the private helpers. NoConnectionError and NoSessionError replies keep the list stored
 * earlier, other replies replace it, and NoError sends it on. Any other error type becomes a
 * message built from a string resource, and replies whose tag has bit 0x10000 set reach no
 * listener.
 */
package com.ralvavan.storekit.controller.implement.subscription;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskwidgets.manager.subscription.interfaces.SubscriptionManagerInterface;
import com.ralvavan.dp.kioskwidgets.manager.title.TitleManagerInterface;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.R;
import com.ralvavan.storekit.controller.interfaces.subscription.SubscriptionControllerInterface;
import com.ralvavan.storekit.controller.listener.subscription.SubscriptionErrorListener;
import com.ralvavan.storekit.controller.listener.subscription.SubscriptionsListener;
import com.ralvavan.storekit.controller.listener.subscription.TitlesSubscriptionListener;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionControllerImpl implements SubscriptionControllerInterface {

    /**
     * Used only to read the error string resource in sendErrorMessage.
     */
    private Context _context;

    private SubscriptionManagerInterface _subscriptionManager;
    private TitleManagerInterface _titleManager;

    /**
     * Both managers come from the application-wide factory, so StoreKitApplication.getInstance()
     * must already return a set-up instance when this controller is built. The manager fields are
     * assigned only here.
     */
    public SubscriptionControllerImpl(Context context) {
        _context = context;

        _subscriptionManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getSubscriptionManager();
        _titleManager = StoreKitApplication.getInstance().getKioskKitManagerFactory().getTitleManager();
    }

    @Override
    public void retrieveProductsFromTitleID(final String titleID, final SubscriptionsListener listener) {
        // The same constant 259 is passed to every manager request in this class. A new callback
        // object is made per call, so its _lastResult belongs to this request alone.
        _subscriptionManager.retrieveSubscriptionsByTitleID(titleID, false, 259, new CallbackByIDs<Product>() {

            // Lives as long as this callback object. After a NoConnectionError or NoSessionError
            // reply, the listener gets whatever an earlier reply on this object stored, or null if
            // none came yet.
            private List<Product> _lastResult;

            @Override
            public void callback(@Nullable List<Product> result, int tag, @NonNull List<String> requestIds, @NonNull ConnectionError error) {
                // Connection and session errors leave the stored list untouched. Any other reply,
                // even one carrying another error type, replaces it, and a null result becomes an
                // empty list, so a NoError reply always sends a non-null list.
                if (!isConnectionError(error)) {
                    _lastResult = result != null ? result : new ArrayList<Product>();
                }

                // results carrying the 0x10000 output flag are not forwarded
                if (listener != null && (0x10000 & tag) == 0) {
                    // Example: a NoError reply with tag 3 sends the new list, while the same reply
                    // with tag 0x10003 is already dropped above. A reply with any other error type
                    // goes to sendErrorMessage instead.
                    if (canSendLastResult(error)) {
                        listener.callback(titleID, _lastResult);
                    } else {
                        sendErrorMessage(listener, error);
                    }
                }
            }
        });
    }

    @Override
    public void retrieveUserProductsFromTitleID(final String titleID, final SubscriptionsListener listener) {
        // Same flow as retrieveProductsFromTitleID, but for the user's own subscriptions. This
        // manager call takes no boolean argument.
        _subscriptionManager.retrieveUserSubscriptionsByTitleID(titleID, 259, new CallbackByIDs<Product>() {

            private List<Product> _lastResult;

            @Override
            public void callback(@Nullable List<Product> result, int tag, @NonNull List<String> requestIds, @NonNull ConnectionError error) {
                if (!isConnectionError(error)) {
                    _lastResult = result != null ? result : new ArrayList<Product>();
                }

                if (listener != null && (0x10000 & tag) == 0) {
                    if (canSendLastResult(error)) {
                        listener.callback(titleID, _lastResult);
                    } else {
                        sendErrorMessage(listener, error);
                    }
                }
            }
        });
    }

    @Override
    public void retrieveAllUserSubscriptions(final SubscriptionsListener listener) {
        _subscriptionManager.retrieveAllUserSubscriptions(259, new CallbackByIDs<Product>() {

            private List<Product> _lastResult;

            @Override
            public void callback(@Nullable List<Product> result, int tag, @NonNull List<String> requestIds, @NonNull ConnectionError error) {
                if (!isConnectionError(error)) {
                    _lastResult = result != null ? result : new ArrayList<Product>();
                }

                if (listener != null && (0x10000 & tag) == 0) {
                    if (canSendLastResult(error)) {
                        // No single title applies to this request, so the listener gets an empty
                        // title ID.
                        listener.callback("", _lastResult);
                    } else {
                        sendErrorMessage(listener, error);
                    }
                }
            }
        });
    }

    @Override
    public void retrieveSubscriptionsBySku(List<String> subscriptionSkuList, final SubscriptionsListener listener) {
        _subscriptionManager.retrieveSubscriptionsBySku(subscriptionSkuList, 259, new CallbackByIDs<Product>() {

            private List<Product> _lastResult;

            @Override
            public void callback(@Nullable List<Product> result, int tag, @NonNull List<String> requestIds, @NonNull ConnectionError error) {
                if (!isConnectionError(error)) {
                    _lastResult = result != null ? result : new ArrayList<Product>();
                }

                if (listener != null && (0x10000 & tag) == 0) {
                    if (canSendLastResult(error)) {
                        // As with the all-subscriptions request, the listener gets an empty title
                        // ID because the request was by SKU.
                        listener.callback("", _lastResult);
                    } else {
                        sendErrorMessage(listener, error);
                    }
                }
            }
        });
    }

    @Override
    public void retrieveTitlesByIDs(final List<String> titleIDs, final TitlesSubscriptionListener listener) {
        _titleManager.retrieveTitlesByBundleIDs(titleIDs, false, -1, -1, 259, new CallbackByIDs<Title>() {

            private List<Title> _lastResult;

            @Override
            public void callback(@Nullable List<Title> result, int tag, @NonNull List<String> requestIds, @NonNull ConnectionError error) {
                if (!isConnectionError(error)) {
                    // Unlike the product callbacks, a null title list is stored as is, so the
                    // listener can receive null even after a NoError reply.
                    _lastResult = result;
                }

                if (listener != null && (0x10000 & tag) == 0) {
                    if (canSendLastResult(error)) {
                        // The requested IDs are passed back beside the titles, so the listener
                        // sees what was asked for.
                        listener.callback(_lastResult, titleIDs);
                    } else {
                        sendErrorMessage(listener, error);
                    }
                }
            }
        });
    }

    /**
     * Both listener types used in this class are passed here, so both satisfy
     * SubscriptionErrorListener. The message is the R.string.error text, then " : ", then the
     * error type's getConnectionError() value.
     */
    private void sendErrorMessage(SubscriptionErrorListener listener, ConnectionError error) {
        listener.error(_context.getResources().getString(R.string.error) + " : "
                + error.getType().getConnectionError());
    }

    /**
     * True for NoConnectionError, NoSessionError and NoError, so a missing connection or session
     * still delivers the last stored list rather than an error message.
     */
    private boolean canSendLastResult(ConnectionError error) {
        return isConnectionError(error) || error.getType() == ConnectionError.ConnectionErrorType.NoError;
    }

    /**
     * Groups the two error types that keep the previous result instead of replacing it.
     */
    private boolean isConnectionError(ConnectionError error) {
        return error.getType() == ConnectionError.ConnectionErrorType.NoConnectionError ||
                error.getType() == ConnectionError.ConnectionErrorType.NoSessionError;
    }
}

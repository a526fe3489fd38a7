package com.ralvavan.dp.kioskkit;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.UserData;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.kioskkit.listener.KioskKitPurchaseListener;
import com.ralvavan.dp.kioskkit.listener.KioskKitSubscriptionsListener;
import com.ralvavan.dp.kioskkit.listener.OnKioskKitInitializedListener;
import com.ralvavan.dp.kioskkit.listener.callbacks.CallbackByIDs;
import com.ralvavan.dp.kioskkit.model.Product;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryInterface;
import com.ralvavan.store.inapp.InAppManager;
import com.ralvavan.utils.SafeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The entry point of KioskKit: its initialization, the account the device is linked with, and the
 * user's subscriptions. It reads the kiosk's data through the services of the last service
 * factory made (KioskKitServiceFactoryImpl registers itself here).
 */
public class KioskKitController {

    /**
     * True when an issue may be made of several parts (sources), each downloaded on its own.
     */
    public static boolean MULTI_PART_ACCESS = false;

    private static Handler _uiHandler;
    private static KioskKitController _instance;

    private final Context _context;
    private boolean _initialized;
    private KioskKitServiceFactoryInterface _serviceFactory;
    private final List<Product> _subscribedProducts = new CopyOnWriteArrayList<>();
    private final List<KioskKitSubscriptionsListener> _subscriptionsListeners = new CopyOnWriteArrayList<>();

    private KioskKitController(Context context) {
        _context = context;
    }

    /**
     * One instance per application (so a single one on a device).
     */
    public static synchronized KioskKitController getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (_instance == null || _instance._context != applicationContext) {
            _instance = new KioskKitController(applicationContext);
        }
        return _instance;
    }

    /**
     * Makes the main-thread handler that KioskKit gives its answers with. The application calls it
     * at start; the first answer makes it otherwise.
     */
    public static synchronized void initHandler() {
        if (_uiHandler == null) {
            _uiHandler = SafeHandler.getInstance().createUIHandler();
        }
    }

    /**
     * Runs the task on the main thread, after what it is running now.
     */
    public static void runOnUiThread(Runnable task) {
        initHandler();
        _uiHandler.post(task);
    }

    public void setKioskKitServiceFactory(KioskKitServiceFactoryInterface serviceFactory) {
        _serviceFactory = serviceFactory;
    }

    /**
     * The last service factory made, null before.
     */
    public KioskKitServiceFactoryInterface getKioskKitServiceFactory() {
        return _serviceFactory;
    }

    public boolean isKioskKitControllerInitialized() {
        return _initialized;
    }

    /**
     * Initializes KioskKit, reading the linked account back from the device, then tells the
     * listener on the main thread.
     */
    public void isInitialized(final OnKioskKitInitializedListener listener) {
        final ConnectionHelper connectionHelper = ConnectionHelper.getInstance(_context);
        connectionHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                connectionHelper.getUserData();
                _initialized = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onKioskKitInitialized(true);
                    }
                });
            }
        });
    }

    /**
     * The account the device is linked with; its fields are null when there is none.
     */
    public UserData getUserData() {
        return ConnectionHelper.getInstance(_context).getUserData();
    }

    public boolean isLinked() {
        return getUserData().getCryptedUserId() != null;
    }

    /**
     * The e-mail of the linked account, null when none is linked.
     */
    public String getLinkedLogin() {
        return getUserData().getEmail();
    }

    /**
     * The name of the app store the app is sold in, "" when unknown.
     */
    public String getInAppStoreDisplayName() {
        switch (ConnectionGlobals.MARKET_TYPE_ID) {
            case ConnectionGlobals.MARKET_GOOGLE_PLAY:
                return "Google Play";
            case ConnectionGlobals.MARKET_AMAZON:
                return "Amazon Appstore";
            default:
                return "";
        }
    }

    /**
     * Buys a subscription product in the app store (InAppManager). The listener is told on the main
     * thread, with the product's id as the second argument of onPurchaseCompleted; a product the
     * store does not sell fails.
     */
    public void subscribeForProduct(final Product product, String titleId, final KioskKitPurchaseListener listener) {
        if (product.getSku() == null || product.getSku().getProductId().isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseFailed(product.getId(), new ConnectionError(ConnectionError.ConnectionErrorType.BadParameterError, "No app store sells " + product.getId()), false);
                }
            });
            return;
        }
        InAppManager.purchase(product.getSku().getProductId(), true, new InAppManager.PurchaseListener() {
            @Override
            public void onPurchaseFinished(String productId, ConnectionError error) {
                if (error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                    listener.onPurchaseCompleted(productId, product.getId());
                } else {
                    listener.onPurchaseFailed(productId, error, false);
                }
            }
        });
    }

    /**
     * The user's subscription products, as last asked by requestUserSubscriptionsForTitleId.
     */
    public List<Product> getAllSubscribedProducts() {
        return new ArrayList<>(_subscribedProducts);
    }

    /**
     * Asks the backend which products of the title (of every title when null) the linked user
     * subscribes to. The subscriptions listeners are told once it has answered, on the main
     * thread.
     */
    public void requestUserSubscriptionsForTitleId(@Nullable final String titleId) {
        if (_serviceFactory == null) {
            return;
        }
        _serviceFactory.getSubscriptionService().retrieveUserSubscriptions(titleId, 2, new CallbackByIDs<Product>() {
            @Override
            public void callback(@Nullable List<Product> products, int outputFlags, @NonNull List<String> ids, @NonNull ConnectionError error) {
                if (error.getType() == ConnectionError.ConnectionErrorType.NoError) {
                    for (Product subscribed : _subscribedProducts) {
                        if (titleId == null || subscribed.getTitleIDs().contains(titleId)) {
                            _subscribedProducts.remove(subscribed);
                        }
                    }
                    _subscribedProducts.addAll(products);
                }
                for (KioskKitSubscriptionsListener listener : _subscriptionsListeners) {
                    listener.onSubscriptionsUpdated();
                }
            }
        });
    }

    public void addKioskKitSubscriptionsListener(KioskKitSubscriptionsListener listener) {
        if (listener != null && !_subscriptionsListeners.contains(listener)) {
            _subscriptionsListeners.add(listener);
        }
    }

    public void removekioskKitSubscriptionsListener(KioskKitSubscriptionsListener listener) {
        _subscriptionsListeners.remove(listener);
    }

    /**
     * The products sold for the title. It waits for the backend when they are not in the cache,
     * or always when useCache is false, so it must run off the main thread. Empty when the backend
     * cannot tell.
     */
    public List<Product> getProductsFromTitle(String titleId, boolean useCache) {
        try {
            return _serviceFactory != null ? _serviceFactory.getSubscriptionService().getProductsForTitle(titleId, useCache) : new ArrayList<Product>();
        } catch (ConnectionError e) {
            return new ArrayList<>();
        }
    }

    /**
     * The titles the product is for, from the cache or else from the backend, so it must run off
     * the main thread. Empty when the backend cannot tell.
     */
    public List<Title> getTitleFromProduct(Product product) {
        try {
            return _serviceFactory != null ? _serviceFactory.getTitleService().getTitlesWithIds(product.getTitleIDs()) : new ArrayList<Title>();
        } catch (ConnectionError e) {
            return new ArrayList<>();
        }
    }
}

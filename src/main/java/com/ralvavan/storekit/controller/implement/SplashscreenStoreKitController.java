/*
 * Starts the kiosk kit on the splash screen and reports to a listener, at most once, whether it
 * came up. When the KioskKitController is not yet initialized, the constructor builds the service,
 * manager, presentation and controller factories, wires them together and registers them in
 * StoreKitApplication. It then stores the configuration file in shared preferences and asks the
 * controller to report back through onKioskKitInitialized. That callback arms a 34-second
 * network-error timer and starts ConnectionHelper; onConnectionEtablished cancels the timer and
 * reports success or failure, with two boolean flags deciding which of the two reaches the
 * listener. If the controller is already initialized, the constructor starts nothing, and the
 * listener hears nothing unless initializeConnection is called.
 */
package com.ralvavan.storekit.controller.implement;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.dp.connection.listener.OnConnectionEstablishedListener;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskkit.listener.OnKioskKitInitializedListener;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryImpl;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryInterface;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryImpl;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryInterface;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactoryImpl;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactoryInterface;
import com.ralvavan.framework.utils.AQXMLUtils;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryImpl;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.storekit.service.StoreModelCoordinatorImpl;
import com.ralvavan.storekit.service.interfaces.StoreModelCoordinatorInterface;
import com.ralvavan.utils.SafeHandler;
import com.ralvavan.utils.StringUtils;

import java.util.Map;

public class SplashscreenStoreKitController implements OnKioskKitInitializedListener, OnConnectionEstablishedListener
{
    /**
     * Set by whichever of the timer or the connection result reports first; both check it so the
     * listener gets only one outcome.
     */
    protected boolean _kkConnectionStatusDispatched;
    /**
     * Set once any connection result arrives, so a timer that fires afterwards stays silent.
     */
    protected boolean _onConnectionEstablishedCallback;
    protected Context _context;
    protected KioskKitController _kkController;
    protected StoreKitControllerInitializedListener _initializedListener;

    protected Handler _uiHandler;

    protected Runnable _networkErrorRunnable;

    public SplashscreenStoreKitController(Context context, StoreKitControllerInitializedListener initializedListener)
    {
        _kkConnectionStatusDispatched = false;
        _onConnectionEstablishedCallback = false;

        // Posts the timeout runnable; removeCallbacks on this same handler in
        // stopNetworkErrorRunnable cancels it.
        _uiHandler = SafeHandler.getInstance().createUIHandler();

        // The application context is kept because it is handed to factories and singletons
        // registered in StoreKitApplication, which outlive the calling screen.
        _context = context.getApplicationContext();
        _initializedListener = initializedListener;

        _kkController = KioskKitController.getInstance(_context);

        if (_kkController.isKioskKitControllerInitialized() == false)
        {
            initializeServices();
            initializeConnection();
        }
    }

    protected void initializeServices()
    {
        // Order matters: managers take their services from this factory, and the presentations
        // below take their managers, so each factory must exist before the next is wired.
        KioskKitServiceFactoryInterface kioskKitServiceFactory = new KioskKitServiceFactoryImpl(_context);
        StoreKitApplication.getInstance().setKioskKitServiceFactory(kioskKitServiceFactory);

        KioskKitManagerFactoryInterface kioskKitManagerFactory = new KioskKitManagerFactoryImpl(_context);
        kioskKitManagerFactory.getIssueManager().setIssueService(kioskKitServiceFactory.getIssueService());
        kioskKitManagerFactory.getCategoryManager().setCategoryService(kioskKitServiceFactory.getCategoryService());
        kioskKitManagerFactory.getTitleManager().setTitleService(kioskKitServiceFactory.getTitleService());
        StoreKitApplication.getInstance().setKioskKitManagerFactory(kioskKitManagerFactory);

        StoreModelCoordinatorInterface storeModelCoordinator = new StoreModelCoordinatorImpl(_context);
        StoreKitApplication.getInstance().setStoreModelCoordinator(storeModelCoordinator);

        KioskKitPresentationFactoryInterface kioskKitPresentationFactory = new KioskKitPresentationFactoryImpl(_context);
        kioskKitPresentationFactory.getSubscriptionPresentation().setIssueManager(kioskKitManagerFactory.getIssueManager());
        kioskKitPresentationFactory.getSubscriptionPresentation().setTitleManager(kioskKitManagerFactory.getTitleManager());
        kioskKitPresentationFactory.getSubscriptionPresentation().setSubscriptionManager(kioskKitManagerFactory.getSubscriptionManager());
        kioskKitPresentationFactory.getRestorePresentation().setIssueManager(kioskKitManagerFactory.getIssueManager());
        kioskKitPresentationFactory.getRestorePresentation().setTitleManager(kioskKitManagerFactory.getTitleManager());
        kioskKitPresentationFactory.getRestorePresentation().setSubscriptionManager(kioskKitManagerFactory.getSubscriptionManager());
        StoreKitApplication.getInstance().setKioskKitPresentationFactory(kioskKitPresentationFactory);

        // Goes through the overridable getStoreKitControllerFactoryInterface, so a subclass can
        // register a different controller factory.
        StoreKitApplication.getInstance().setStoreKitControllerFactory(getStoreKitControllerFactoryInterface());

        setStoreKitConfigPreferences(_context);
    }

    public void initializeConnection()
    {
        if (_kkController == null)
        {
            _kkController = KioskKitController.getInstance(_context);
        }
        // Passes this object as the listener that receives onKioskKitInitialized.
        _kkController.isInitialized(this);
    }

    public StoreKitControllerFactoryInterface getStoreKitControllerFactoryInterface()
    {
        return new StoreKitControllerFactoryImpl(_context);
    }

    @Override
    public void onKioskKitInitialized(boolean isInitialized)
    {
        // The isInitialized argument is not read; the timer and the connection start either way.
        _networkErrorRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (!_onConnectionEstablishedCallback && _initializedListener != null && !_kkConnectionStatusDispatched)
                {
                    _kkConnectionStatusDispatched = true;
                    _initializedListener.storeKitControllerNetworkErrorOnInitialization();
                }
            }
        };
        // Reports a network error if no connection callback arrives in time
        _uiHandler.postDelayed(_networkErrorRunnable, 34000L);

        ConnectionHelper.getInstance(_context).connect(this);
    }

    @Override
    public void onConnectionEtablished(ConnectionError error)
    {
        // The timer is removed before the flags change, so a pending timeout does not report after
        // a result has been handled.
        stopNetworkErrorRunnable();

        _onConnectionEstablishedCallback = true;

        if (_initializedListener != null && !_kkConnectionStatusDispatched)
        {
            _kkConnectionStatusDispatched = true;
            // error must not be null, since its type is read without a check. NoError means
            // success; any other type goes to storeKitControllerNotInitialized.
            if (ConnectionError.ConnectionErrorType.NoError.equals(error.getType()))
            {
                _initializedListener.storeKitControllerInitialized();
            }
            else
            {
                _initializedListener.storeKitControllerNotInitialized(error);
            }
        }
    }

    protected void stopNetworkErrorRunnable()
    {
        if (_uiHandler != null && _networkErrorRunnable != null)
        {
            _uiHandler.removeCallbacks(_networkErrorRunnable);
            _networkErrorRunnable = null;
        }
    }

    protected void setStoreKitConfigPreferences(Context context)
    {
        // Each entry's value is typed by test order: boolean, then integer, then float, then the
        // string handler. A value that passes both the integer and float tests is stored as an int
        // because the integer test comes first, and "true" is stored through Boolean.valueOf as a
        // boolean.
        Map<String, String> defaultConfig = AQXMLUtils.getMapFromResource(context, StoreKitApplication.getInstance().getStoreKitConfigurationFile());
        for (String key : defaultConfig.keySet())
        {
            String value = defaultConfig.get(key);
            if (StringUtils.isBoolean(value))
            {
                StoreKitSharedPreferences.setBooleanPref(context, key, Boolean.valueOf(value));
            }
            else if (StringUtils.isInteger(value))
            {
                StoreKitSharedPreferences.setIntPref(context, key, Integer.valueOf(value));
            }
            else if (StringUtils.isFloat(value))
            {
                StoreKitSharedPreferences.setFloatPref(context, key, Float.valueOf(value));
            }
            else
            {
                setStoreKitConfigPreferencesWithString(context, key, value);
            }
        }
    }

    protected void setStoreKitConfigPreferencesWithString(Context context, String key, String value)
    {
        // Alignment words map to Gravity constants case-insensitively and are stored as int prefs,
        // so "Center" becomes Gravity.CENTER_HORIZONTAL, not Gravity.CENTER, and readers must
        // fetch such keys as ints.
        if ("left".equalsIgnoreCase(value))
        {
            StoreKitSharedPreferences.setIntPref(context, key, Gravity.LEFT);
        }
        else if ("right".equalsIgnoreCase(value))
        {
            StoreKitSharedPreferences.setIntPref(context, key, Gravity.RIGHT);
        }
        else if ("center".equalsIgnoreCase(value))
        {
            StoreKitSharedPreferences.setIntPref(context, key, Gravity.CENTER_HORIZONTAL);
        }
        else
        {
            StoreKitSharedPreferences.setStringPref(context, key, value);
        }
    }
}

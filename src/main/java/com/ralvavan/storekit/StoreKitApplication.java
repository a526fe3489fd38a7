package com.ralvavan.storekit;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.kioskkit.service.KioskKitServiceFactoryInterface;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryInterface;
import com.ralvavan.dp.kioskwidgets.presentation.KioskKitPresentationFactoryInterface;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryInterface;
import com.ralvavan.storekit.controller.StoreKitDeepLinkHandlerInterface;
import com.ralvavan.storekit.controller.interfaces.detailview.StoreKitIntentFactoryInterface;
import com.ralvavan.storekit.service.interfaces.StoreModelCoordinatorInterface;
import com.ralvavan.storekit.theme.KioskThemeImpl;
import com.ralvavan.storekit.theme.KioskThemeInterface;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;
import com.ralvavan.storekit.view.R;

/**
 * Application base of a StoreKit app. It holds what the store screens and controllers read from
 * it: the KioskKit service, manager and presentation factories and the store model coordinator
 * (set by the splash, SplashscreenStoreKitController), the controller, intent and fragment
 * factories, the deep-link handler and the theme.
 */
public abstract class StoreKitApplication extends Application {

    protected static StoreKitApplication sInstance;

    protected StoreKitIntentFactoryInterface _intentFactory;
    protected StoreKitControllerFactoryInterface _storeKitControllerFactory;

    private KioskKitServiceFactoryInterface _kioskKitServiceFactory;
    private KioskKitManagerFactoryInterface _kioskKitManagerFactory;
    private KioskKitPresentationFactoryInterface _kioskKitPresentationFactory;
    private StoreModelCoordinatorInterface _storeModelCoordinator;
    private StoreKitDeepLinkHandlerInterface _deepLinkHandler;
    private StoreKitFragmentFactoryImpl _fragmentFactory;
    private KioskThemeInterface _kioskTheme;

    public static StoreKitApplication getInstance() {
        return sInstance;
    }

    /**
     * Points the kiosk at the content backend of the setting R.string.kiosk_server_base_url, then
     * lets the app initialize itself.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ConnectionGlobals.SERVER_BASE_URL = getString(R.string.kiosk_server_base_url);
        _kioskTheme = new KioskThemeImpl(this);
        initializeApplication();
    }

    protected abstract void initializeApplication();

    public KioskKitServiceFactoryInterface getKioskKitServiceFactory() {
        return _kioskKitServiceFactory;
    }

    public void setKioskKitServiceFactory(KioskKitServiceFactoryInterface kioskKitServiceFactory) {
        _kioskKitServiceFactory = kioskKitServiceFactory;
    }

    public KioskKitManagerFactoryInterface getKioskKitManagerFactory() {
        return _kioskKitManagerFactory;
    }

    public void setKioskKitManagerFactory(KioskKitManagerFactoryInterface kioskKitManagerFactory) {
        _kioskKitManagerFactory = kioskKitManagerFactory;
    }

    public KioskKitPresentationFactoryInterface getKioskKitPresentationFactory() {
        return _kioskKitPresentationFactory;
    }

    public void setKioskKitPresentationFactory(KioskKitPresentationFactoryInterface kioskKitPresentationFactory) {
        _kioskKitPresentationFactory = kioskKitPresentationFactory;
    }

    public StoreModelCoordinatorInterface getStoreModelCoordinator() {
        return _storeModelCoordinator;
    }

    public void setStoreModelCoordinator(StoreModelCoordinatorInterface storeModelCoordinator) {
        _storeModelCoordinator = storeModelCoordinator;
    }

    public StoreKitControllerFactoryInterface getStoreKitControllerFactory() {
        return _storeKitControllerFactory;
    }

    public void setStoreKitControllerFactory(StoreKitControllerFactoryInterface storeKitControllerFactory) {
        _storeKitControllerFactory = storeKitControllerFactory;
    }

    public StoreKitIntentFactoryInterface getIntentFactory() {
        return _intentFactory;
    }

    public void setIntentFactory(StoreKitIntentFactoryInterface intentFactory) {
        _intentFactory = intentFactory;
    }

    public StoreKitFragmentFactoryImpl getFragmentFactory() {
        return _fragmentFactory;
    }

    public void setFragmentFactory(StoreKitFragmentFactoryImpl fragmentFactory) {
        _fragmentFactory = fragmentFactory;
    }

    public StoreKitDeepLinkHandlerInterface getDeepLinkHandler() {
        return _deepLinkHandler;
    }

    public void setDeepLinkHandler(StoreKitDeepLinkHandlerInterface deepLinkHandler) {
        _deepLinkHandler = deepLinkHandler;
    }

    public KioskThemeInterface getKioskTheme() {
        return _kioskTheme;
    }

    /**
     * The XML resource of StoreKit's default settings, copied into its preferences at start.
     */
    public int getStoreKitConfigurationFile() {
        return R.xml.storekit_config;
    }

    /**
     * The base of the links that share an issue (the backend's "issueURL" sharing link, known once
     * connected); StoreKitViewUtil adds the package name and the issue id.
     */
    public String getIssueSocialSharingUrl() {
        return ConnectionHelper.getInstance(this).getApplicationSocialSharingUrls().get("issueURL");
    }

    /**
     * Shown in banners and covers until their image has loaded.
     */
    public Drawable getBannerPlaceHolderView(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.banner_placeholder);
    }

    public Drawable getBannerPlaceHolderView() {
        return getBannerPlaceHolderView(this);
    }
}

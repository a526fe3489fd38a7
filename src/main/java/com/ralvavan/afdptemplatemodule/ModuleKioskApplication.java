/*
 * Base Application for a kiosk-style app: at startup it sets static configuration across the
 * kiosk, connection, in-app, pixel, image, download and push libraries, and it holds the kiosk
 * controller factory used by the module. The initializeApplication override first sets the
 * multi-part flag and handler, the purchase mode, the market and licence list, and the pixel
 * cache. It then calls initializeConstants, initializeZaveDownloadManager and initializePush in
 * that order. Subclasses change directories, notification resources, the activity opened from a
 * push and download parameters by overriding the protected hooks. Most of what it writes lands in
 * static fields of other classes, so it affects the whole process.
 */
package com.ralvavan.afdptemplatemodule;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ralvavan.afdptemplatemodule.factory.KioskControllerFactoryInterface;
import com.ralvavan.afdptemplatemodule.splashscreen.ModuleSplashscreenActivity;
import com.ralvavan.afdptemplatemodule.utils.KioskParams;
import com.ralvavan.afdptemplatemodule.utils.deeplink.ModuleIntentFactoryInterface;
import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.dp.kioskwidgets.kiosk.KioskConstants;
import com.ralvavan.dp.kioskwidgets.manager.KioskKitManagerFactoryInterface;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.push.PushController;
import com.ralvavan.dp.kioskwidgets.push.PushReceiver;
import com.ralvavan.dp.kioskwidgets.push.TaskInfoPushFactory;
import com.ralvavan.framework.utils.view.Pixels;
import com.ralvavan.store.inapp.InAppManager;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.tasks.TaskInfo;
import com.ralvavan.tasks.TasksManagerNotifView;
import com.ralvavan.utils.greendroid.ImageLoader;
import com.ralvavan.utils.zave.ZaveDownloadManager;

/**
 * Declared abstract, so a concrete subclass is what actually runs; getInstance casts the shared
 * sInstance to this type.
 */
public abstract class ModuleKioskApplication extends StoreKitApplication {

    /**
     * Package-visible; assigned at most once through setKioskControllerFactory and cleared in
     * onTerminate.
     */
    KioskControllerFactoryInterface _kioskControllerFactory;
    private String[] _orderedCategoriesIdsTab;

    public String[] getOrderedCategoriesIdsTab() {
        return _orderedCategoriesIdsTab;
    }

    public void setOrderedCategoriesIdsTab(String[] orderedCategoriesIdsTab) {
        _orderedCategoriesIdsTab = orderedCategoriesIdsTab;
    }

    public KioskControllerFactoryInterface getKioskControllerFactory() {
        return _kioskControllerFactory;
    }


    /**
     * Only the first assignment made while the field is null takes effect. A later call keeps the
     * existing factory and builds an exception only to print its stack trace, so the caller gets
     * no exception. Passing null first leaves the field open for a later call.
     */
    public void setKioskControllerFactory(KioskControllerFactoryInterface kioskControllerFactory) {
        if (_kioskControllerFactory == null)
            _kioskControllerFactory = kioskControllerFactory;
        else {
            new RuntimeException("Kiosk Controller's factory " + _kioskControllerFactory.getClass() + " should be instantiated only once. Think about the right time to instantiate this factory.").printStackTrace();
        }
    }

    /**
     * After the superclass stores the manager factory, its issue manager receives a fresh push
     * task-info factory; the null check skips this when no manager factory is held.
     */
    @Override
    public void setKioskKitManagerFactory(KioskKitManagerFactoryInterface kioskKitManagerFactory) {
        super.setKioskKitManagerFactory(kioskKitManagerFactory);
        if (getKioskKitManagerFactory() != null)
            getKioskKitManagerFactory().getIssueManager().setTaskInfoFactory(getPushInfoFactory());
    }


    /**
     * Narrows the inherited field with a cast, so a stored intent factory of another type throws
     * ClassCastException here.
     */
    @Override
    public ModuleIntentFactoryInterface getIntentFactory() {
        return (ModuleIntentFactoryInterface) _intentFactory;
    }

    /**
     * Same narrowing cast for the store kit controller factory, which ModuleSKControllerFactory
     * satisfies.
     */
    @Override
    public ModuleSKControllerFactoryInterface getStoreKitControllerFactory() {
        return (ModuleSKControllerFactoryInterface) _storeKitControllerFactory;
    }

    public static ModuleKioskApplication getInstance() {
        return (ModuleKioskApplication) sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The licence list is cleared before the four identifiers are added, so running this again
     * does not duplicate entries. The directory constants are set before the download manager and
     * push setup run.
     */
    @Override
    protected void initializeApplication() {
        // Could be commented if doesn't use a multi-part access
        KioskKitController.MULTI_PART_ACCESS = true;
        KioskKitController.initHandler();

        InAppManager.INAPP_IS_CONSUMABLE = KioskParams.isPurchaseConsumable(this);

        // The market type id is resolved from a string resource through getMarketID and stored
        // globally.
        ConnectionGlobals.MARKET_TYPE_ID = ConnectionGlobals.getMarketID(getResources().getString(R.string.afdptek_public_market_cfg));
        ConnectionGlobals.APPLICATION_LICENCE_TYPE.clear();
        ConnectionGlobals.APPLICATION_LICENCE_TYPE.add("com.ralvavan.appfactory.googleplay.nextgenkiosk");
        ConnectionGlobals.APPLICATION_LICENCE_TYPE.add("com.ralvavan.appfactory.amazon.nextgenkiosk");
        ConnectionGlobals.APPLICATION_LICENCE_TYPE.add("com.ralvavan.appfactory.apps.kiosklight");
        ConnectionGlobals.APPLICATION_LICENCE_TYPE.add("com.ralvavan.appfactory.apps.kiosknextgen");

        Pixels.initCache(getResources().getDisplayMetrics());

        initializeConstants();
        initializeZaveDownloadManager();
        initializePush();
    }

    protected void initializeConstants() {
        // The image loader's cache path is read from COVERS_DIR only after both init calls, so it
        // picks up whatever they set.
        KioskConstants.initPathDir(this);
        KioskConstants.initCoversDir(this);


        ImageLoader.CACHE_SDCARD_DIR_PATH = KioskConstants.COVERS_DIR;


    }

    /**
     * Registers push with the sender id from resources, then fills the static notification
     * settings PushReceiver reads; each value comes from an overridable hook.
     */
    protected void initializePush() {

        PushController.getInstance(getApplicationContext()).initialize(getResources().getString(R.string.google_cloud_messaging_id));

        PushReceiver.NOTIFICATION_APP_NAME = getNotificationAppName();
        PushReceiver.NOTIFICATION_ICON = getNotificationDrawableResourceId();
        PushReceiver.NOTIFICATION_ICON_SMALL = getSmallNotificationDrawableResourceId();

        defineNoticationActivityLauncher();
        PushReceiver.sTaskInfoFactory = getPushInfoFactory();

        PushReceiver.sDownloadParams = getPushReceiverDownloadParams();
    }

    /**
     * Sets the activity class to open when a push notification is tapped.
     */
    protected void defineNoticationActivityLauncher() {
        PushReceiver.NOTIFICATION_ACTIVITY_LAUNCHER_CLASS = ModuleSplashscreenActivity.class;
    }

    /**
     * Each call returns a new factory whose getTaskInfo ignores the issue and context and yields
     * an empty TaskInfo; the push receiver and the issue manager each get their own instance.
     */
    public TaskInfoPushFactory getPushInfoFactory() {
        return new TaskInfoPushFactory() {
            @Override
            public TaskInfo getTaskInfo(IssueKiosk issue, Context context) {
                return new TaskInfo();
            }
        };
    }

    /**
     * Push-triggered downloads default to CONTENT sources in the AVEPDF format.
     */
    protected PushReceiver.PushReceiverDownloadParams getPushReceiverDownloadParams() {
        return new PushReceiver.PushReceiverDownloadParams(SourceInfo.SourceType.CONTENT, SourceInfo.SourceFormatType.AVEPDF);
    }

    protected int getSmallNotificationDrawableResourceId() {
        return R.drawable.ic_notification_small;
    }

    protected int getNotificationDrawableResourceId() {
        return R.drawable.ic_notification;
    }

    protected String getNotificationAppName() {
        return getString(R.string.afsmt_app_name);
    }

    protected void initializeZaveDownloadManager() {
        // The path builder is called later with an issue id and maps it to a file path through
        // KioskConstants, using the application context rather than the context passed in.
        ZaveDownloadManager.getInstance(getApplicationContext()).setZaveDestinationPathBuilder(new ZaveDownloadManager.ZaveDestinationPathBuilder() {
            @Override
            public String buildPathFromId(Context context, String id) {
                return KioskConstants.buildIssueFilePath(ModuleKioskApplication.this.getApplicationContext(), id);
            }
        });

        // Download progress notifications use the system download icon and fixed title strings.
        ZaveDownloadManager.getInstance(this).setTasksManagerNotifView(new TasksManagerNotifView(this, android.R.drawable.stat_sys_download, "title", "notifTitle...", null));
    }

    @Override
    public void onTerminate() {
        // Dropping the reference also lets setKioskControllerFactory accept a new factory.
        super.onTerminate();
        _kioskControllerFactory = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs right after the base context is attached and before onCreate, so
        // classes in secondary dex files can load during startup.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

package com.ralvavan.afdptemplatenextgen;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.utils.deeplink.ModuleDeepLinkHandler;
import com.ralvavan.afdptemplatenextgen.activities.NextGenSplashscreenActivity;
import com.ralvavan.afdptemplatenextgen.factory.NextGenFragmentFactory;
import com.ralvavan.afdptemplatenextgen.factory.NextGenIntentFactory;
import com.ralvavan.afdptemplatenextgen.factory.NextGenKioskControllerFactory;
import com.ralvavan.afdptemplatenextgen.factory.NextGenKioskControllerFactoryInterface;
import com.ralvavan.dp.kioskwidgets.push.PushReceiver;

/**
 * The app: the module's kiosk application with the NextGen screens (intent and fragment factories)
 * and controllers (NextGenKioskControllerFactory), which it sets before any screen starts.
 */
public class NextGenApplication extends ModuleKioskApplication
{
    public static NextGenApplication getInstance()
    {
        return (NextGenApplication) sInstance;
    }

    /**
     * The factory set in initializeApplication; the splash's later one is refused.
     */
    @Override
    public NextGenKioskControllerFactoryInterface getKioskControllerFactory()
    {
        return (NextGenKioskControllerFactoryInterface) super.getKioskControllerFactory();
    }

    @Override
    protected void initializeApplication()
    {
        super.initializeApplication();
        if (!Fresco.hasBeenInitialized())
        {
            Fresco.initialize(this);
        }
        setKioskControllerFactory(new NextGenKioskControllerFactory(this));
        setIntentFactory(new NextGenIntentFactory());
        setFragmentFactory(new NextGenFragmentFactory());
        setDeepLinkHandler(new ModuleDeepLinkHandler());
    }

    /**
     * A push is opened by the app's start, which opens the detail.
     */
    @Override
    protected void defineNoticationActivityLauncher()
    {
        PushReceiver.NOTIFICATION_ACTIVITY_LAUNCHER_CLASS = NextGenSplashscreenActivity.class;
    }
}

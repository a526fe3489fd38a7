package com.ralvavan.afdptemplatenextgen;

import com.ralvavan.afdptemplatemodule.splashscreen.controller.SplashScreenModuleController;
import com.ralvavan.analyticsmanagerlibrary.RecordingAnalyticsDispatcher;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which takes Test<ApplicationClassName> in place of the manifest's
 * NextGenApplication: it does what Android does and Robolectric doesn't before the application
 * starts (a folder of native libraries, which Fresco's SoLoader needs), and starts each test as a
 * new process does (Robolectric keeps the classes, and so their statics, from one test to the next).
 */
public class TestNextGenApplication extends NextGenApplication
{
    @Override
    public void onCreate()
    {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getPath();
        try
        {
            Field catInitialized = SplashScreenModuleController.class.getDeclaredField("_sCatInitialized");
            catInitialized.setAccessible(true);
            catInitialized.setBoolean(null, false);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        RecordingAnalyticsDispatcher.RECORDED.clear();
        super.onCreate();
    }
}

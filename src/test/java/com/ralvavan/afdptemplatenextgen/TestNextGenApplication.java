package com.ralvavan.afdptemplatenextgen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralvavan.afdptemplatemodule.splashscreen.controller.SplashScreenModuleController;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.afdptemplatenextgen.activities.NextGenSplashscreenActivity;
import com.ralvavan.analyticsmanagerlibrary.RecordingAnalyticsDispatcher;
import com.ralvavan.testutil.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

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

    /**
     * Starts the app as Android does for the intent (the launcher's, a link's, a push's): the
     * activity that the manifest gives for it, the splash, which joins the kiosk to the backend;
     * its sign-in form (the launcher's start) is skipped as a user skips it; returns what the
     * splash opened once it closed.
     */
    public static Intent launch(Intent intent)
    {
        String start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        if (!NextGenSplashscreenActivity.class.getName().equals(start))
        {
            throw new AssertionError("The manifest starts " + start);
        }
        NextGenSplashscreenActivity splash = Robolectric.buildActivity(NextGenSplashscreenActivity.class, intent).setup().get();
        boolean[] skipped = {false};
        BackendRule.waitUntil(() ->
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A link's or a push's splash has no views
            View skip = splash.findViewById(R.id.skipTextView);
            if (!skipped[0] && skip != null && skip.getVisibility() == View.VISIBLE)
            {
                skipped[0] = skip.performClick();
            }
            return splash.isFinishing();
        });
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Initializes the kiosk as the splash does (SplashScreenModuleController: the factories, the
     * connection, the categories), waiting until it is done.
     */
    public static void initializeKiosk()
    {
        final boolean[] initialized = {false};
        new SplashScreenModuleController(getInstance(), new StoreKitControllerInitializedListener()
        {
            @Override
            public void storeKitControllerInitialized()
            {
                initialized[0] = true;
            }

            @Override
            public void storeKitControllerNotInitialized(ConnectionError error)
            {
            }

            @Override
            public void storeKitControllerNetworkErrorOnInitialization()
            {
            }
        });
        BackendRule.waitUntil(() -> initialized[0]);
    }
}

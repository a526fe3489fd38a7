/*
 * Runs the splash screen with Robolectric against the BackendRule backend, against a socket that
 * never answers, and with no backend at all. idleFor moves the main looper's clock by a given time
 * and runs what falls due, and nextStarted gives the class name of the next activity the splash
 * started, or null. The tests check the saved category order, the forced login form and its skip
 * link, the minimum delay before the home opens, the network error dialog, and opening the home
 * once linked.
 */
package com.ralvavan.afdptemplatemodule.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavan.afdptemplatemodule.ModuleKioskApplication;
import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.afdptemplatemodule.activities.HomeKioskActivity;
import com.ralvavan.afdptemplatemodule.webview.WebViewActivity;
import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleSplashscreenActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static void idleFor(long millis) {
        // Runs every main-looper task that falls due within the given time, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String nextStarted(ModuleSplashscreenActivity splash) {
        // Robolectric hands each started intent out once, so a second call sees the next one, or
        // null when none is left.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent != null ? intent.getComponent().getClassName() : null;
    }

    @Test
    public void theSplashConnectsSavesTheCategoryOrderShowsTheAccountFormAndSkipOpensTheHomeAfterTheMinimumDelay() {
        // Taken before the activity is built so that the delay is measured from its start.
        long started = SystemClock.uptimeMillis();
        ModuleSplashscreenActivity splash = Robolectric.buildActivity(ModuleSplashscreenActivity.class).setup().get();
        // The category order is loaded asynchronously; this waits until the application holds it.
        BackendRule.waitUntil(() -> ModuleKioskApplication.getInstance().getOrderedCategoriesIdsTab() != null);
        assertEquals(Arrays.asList("news", "sport", "tech"), Arrays.asList(ModuleKioskApplication.getInstance().getOrderedCategoriesIdsTab()));
        List<String> saved = new ArrayList<>();
        // The saved list comes back through a callback that fills saved, hence the wait until it
        // is not empty.
        ModuleKioskApplication.getInstance().getKioskControllerFactory().getSharePreferenceController().getCategoryMenuIdList(saved::addAll);
        BackendRule.waitUntil(() -> !saved.isEmpty());
        assertEquals(Arrays.asList("news", "sport", "tech"), saved);
        // The app forces the login (app_is_login_forced) and lets it be skipped
        BackendRule.waitUntil(() -> splash.findViewById(R.id.forceLoginLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loginView).getVisibility());
        splash.findViewById(R.id.skipTextView).performClick();

        // splashscreen_minimum_delay from the start
        idleFor(started + 1999 - SystemClock.uptimeMillis());
        // Idling to started + 1999 leaves the clock one millisecond short of 2000 ms from the
        // start, and the home has not been opened yet; the next 100 ms pass that mark and it
        // opens.
        assertNull(nextStarted(splash));
        idleFor(100);
        assertEquals(HomeKioskActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
        // The home opened after a skip, with no account linked.
        assertFalse(KioskKitController.getInstance(splash).isLinked());
    }

    @Test
    public void aBackendThatNeverAnswersShowsTheNetworkErrorAndTheSplashStays() throws Exception {
        // Bound to a free loopback port with a backlog of 1; it never accepts or writes, so the
        // kiosk's request gets no answer. The try block closes it at the end.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ConnectionGlobals.SERVER_BASE_URL = "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort();
            ModuleSplashscreenActivity splash = Robolectric.buildActivity(ModuleSplashscreenActivity.class).setup().get();
            // Each poll idles a second so that the request's timeout and the error dialog posted
            // to the main thread can fall due.
            BackendRule.waitUntil(() -> {
                idleFor(1000);
                return ShadowDialog.getLatestDialog() != null;
            });
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("The kiosk could not connect. Check your network and try again.",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // After the error the splash opens nothing.
            assertNull(nextStarted(splash));
        }
    }

    @Test
    public void withoutTheBackendTheKioskStartsOffline() {
        // The backend is stopped before the splash starts, so the first request already fails.
        backend.stop();
        ModuleSplashscreenActivity splash = Robolectric.buildActivity(ModuleSplashscreenActivity.class).setup().get();
        // The login form still comes up, which shows that the kiosk goes on offline.
        BackendRule.waitUntil(() -> {
            idleFor(100);
            return splash.findViewById(R.id.forceLoginLayout).getVisibility() == View.VISIBLE;
        });
        splash.findViewById(R.id.skipTextView).performClick();
        idleFor(2000);
        assertEquals(HomeKioskActivity.class.getName(), nextStarted(splash));
        // Offline start shows no error dialog, unlike the silent backend.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedLoginShowsTheAccountFormAndOpensTheHomeOnceLinked() {
        ModuleSplashscreenActivity splash = Robolectric.buildActivity(ModuleSplashscreenActivity.class).setup().get();
        BackendRule.waitUntil(() -> splash.findViewById(R.id.forceLoginLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.skipTextView).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loginView).getVisibility());

        splash.findViewById(R.id.moreInformationTextView).performClick();
        Intent moreInformation = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), moreInformation.getComponent().getClassName());
        // The extra is read by its plain key here; the other tests use WebViewActivity.ARG_URL.
        assertEquals("https://www.example.com/legal", moreInformation.getStringExtra("ARG_URL"));

        // Not linked: the splash stays
        idleFor(5000);
        assertNull(nextStarted(splash));
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.loginValidateTextView).performClick();
        // With both fields empty the login is refused with a toast and no request.
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast());

        ((EditText) splash.findViewById(R.id.loginEmailEditText)).setText("reader@example.com");
        ((EditText) splash.findViewById(R.id.loginPasswordEditText)).setText("secret");
        splash.findViewById(R.id.loginValidateTextView).performClick();
        // Linking ends asynchronously; after it, the home opens only once the looper runs, so the
        // next wait idles 100 ms per poll until the splash finishes.
        BackendRule.waitUntil(() -> KioskKitController.getInstance(splash).isLinked());
        BackendRule.waitUntil(() -> {
            idleFor(100);
            return splash.isFinishing();
        });
        assertEquals(HomeKioskActivity.class.getName(), nextStarted(splash));
    }
}

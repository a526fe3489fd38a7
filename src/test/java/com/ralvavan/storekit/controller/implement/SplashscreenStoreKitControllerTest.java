/*
 * Runs the splash controller against the test backend, against a stopped backend and against a
 * socket that never answers, and logs every call to its initialization listener. The splash does
 * its own wiring of the kiosk factories and StoreKit controllers, so these tests do not join.
 * After the first report each test keeps advancing the main looper's clock to show that no second
 * report follows.
 */
package com.ralvavan.storekit.controller.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.storekit.StoreKitApplication;
import com.ralvavan.storekit.StoreKitTestApplication;
import com.ralvavan.storekit.controller.StoreKitControllerFactoryImpl;
import com.ralvavan.storekit.controller.StoreKitSharedPreferences;
import com.ralvavan.storekit.listener.StoreKitControllerInitializedListener;
import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoreKitTestApplication.class)
public class SplashscreenStoreKitControllerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final StoreKitApplication _application = StoreKitApplication.getInstance();
    /**
     * Each listener outcome is logged as a string: initialized, the error type's name, or network
     * error.
     */
    private final List<String> _told = new ArrayList<>();
    private final StoreKitControllerInitializedListener _listener = new StoreKitControllerInitializedListener() {
        @Override
        public void storeKitControllerInitialized() {
            _told.add("initialized");
        }

        @Override
        public void storeKitControllerNotInitialized(ConnectionError error) {
            _told.add(error.getType().name());
        }

        @Override
        public void storeKitControllerNetworkErrorOnInitialization() {
            _told.add("network error");
        }
    };

    /**
     * Advances the main looper's clock, running every task due within that time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theSplashWiresTheKioskCopiesTheSettingsConnectsAndSaysSoOnce() {
        new SplashscreenStoreKitController(_application, _listener);
        BackendRule.waitUntil(() -> !_told.isEmpty());
        // Forty more seconds take the clock past any delayed report, such as the 34-second network
        // timeout, so a duplicate would show in the log.
        idleFor(40);
        assertEquals(Arrays.asList("initialized"), _told);
        assertNotNull(_application.getKioskKitServiceFactory().getTitleService());
        assertNotNull(_application.getKioskKitManagerFactory().getIssueManager());
        assertNotNull(_application.getKioskKitPresentationFactory().getSubscriptionPresentation());
        assertNotNull(_application.getStoreModelCoordinator());
        assertTrue(_application.getStoreKitControllerFactory() instanceof StoreKitControllerFactoryImpl);
        // The splash saves home as the store model key in StoreKit's shared preferences.
        assertEquals("home", StoreKitSharedPreferences.getStringPref(_application, "store_model_shared_preferences_key", null));
        // Connected: the backend's settings are read.
        assertEquals(backend.getBaseUrl() + "/share", _application.getIssueSocialSharingUrl());
    }

    @Test
    public void withoutTheBackendTheSplashSaysNotInitializedOnce() {
        // With the backend stopped, the connection fails with NoConnectionError rather than a
        // network error.
        backend.stop();
        new SplashscreenStoreKitController(_application, _listener);
        BackendRule.waitUntil(() -> !_told.isEmpty());
        idleFor(40);
        assertEquals(Arrays.asList("NoConnectionError"), _told);
    }

    @Test
    public void aBackendThatNeverAnswersGivesANetworkErrorAfter34SecondsAndNothingMore() throws Exception {
        List<ConnectionError> connections = new ArrayList<>();
        // A loopback server socket on a free port with a backlog of one accepts the connection but
        // never replies, so only the timeout can end the request.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ConnectionGlobals.SERVER_BASE_URL = "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort();
            new SplashscreenStoreKitController(_application, _listener) {
                @Override
                public void onConnectionEtablished(ConnectionError errors) {
                    connections.add(errors);
                    super.onConnectionEtablished(errors);
                }
            };
            // Each poll moves the clock one second, so the timeout falls due while waiting.
            BackendRule.waitUntil(() -> {
                idleFor(1);
                return !_told.isEmpty();
            });
        }
        // Closing the silent backend ends the connection, which now tells nothing.
        BackendRule.waitUntil(() -> !connections.isEmpty());
        assertEquals(Arrays.asList("network error"), _told);
    }
}

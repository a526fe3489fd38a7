package com.ralvavan.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvavan.dp.connection.ConnectionGlobals;
import com.ralvavan.stubs.backend.ContentBackendServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Runs the content backend's replacement for each test: it starts on a free loopback port before
 * the test, with ConnectionGlobals.SERVER_BASE_URL pointed at it, and stops after.
 * Use: {@code @Rule public final BackendRule backend = new BackendRule();}
 */
public class BackendRule extends ExternalResource {

    private ContentBackendServer _server;

    @Override
    protected void before() throws Throwable {
        _server = ContentBackendServer.start(0);
        ConnectionGlobals.SERVER_BASE_URL = _server.getBaseUrl();
    }

    @Override
    protected void after() {
        stop();
    }

    public String getBaseUrl() {
        return _server.getBaseUrl();
    }

    /**
     * Stops the server now, e.g. to see what happens when nothing listens.
     */
    public void stop() {
        if (_server != null) {
            _server.stop();
            _server = null;
        }
    }

    /**
     * Runs what is posted to the (paused) main looper until the condition holds, as the answers
     * of the network threads arrive; fails after 10 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for a condition");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}

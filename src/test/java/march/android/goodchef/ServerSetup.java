package march.android.goodchef;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * Starts stubs/server once and points the app at it through the goodchef.api.host property,
 * which GCApi.IP reads when it is first loaded.
 */
public final class ServerSetup {
    private static StubServer server;

    private ServerSetup() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("goodchef.api.host", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}

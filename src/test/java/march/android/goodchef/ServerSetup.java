package march.android.goodchef;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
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
        }
        // Set on every call: a test class that runs in another sandbox (another graphics mode) starts
        // its own server and sets the property too, before this sandbox's app classes read it.
        System.setProperty("goodchef.api.host", server.baseUrl());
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

    /** The last text view under the view that reads the label (in a dialog its button, not a title of the same words), or null. */
    static View find(View view, String label) {
        View hit = view instanceof TextView && label.equals(((TextView) view).getText().toString()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    hit = found;
                }
            }
        }
        return hit;
    }

    /** Every text under the view, hidden ones included. */
    static List<String> allTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

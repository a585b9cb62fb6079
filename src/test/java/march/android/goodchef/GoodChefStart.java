/*
 * Runs the app from EntryActivity under Robolectric with native graphics, printing what it finds
 * rather than asserting anything. For each screen, settle drains the main looper, show lays out
 * and draws the decor view and lists its shown texts, and waitForNextActivity polls the shadow
 * application for the next started intent. startedFrom then builds that activity. A chain ends
 * when no screen starts within 8 seconds, or after 8 screens.
 */
package march.android.goodchef;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import march.android.goodchef.activity.EntryActivity;

/**
 * The program's start (README): stubs/server, then the launcher activity under Robolectric.
 * Opens it twice (a first open, then a later one) and follows the screens the app opens by
 * itself; prints each screen's class and visible texts and saves a PNG of each under
 * target/screens/. Run: mvn -q test -Dtest=GoodChefStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodChefStart {

    @Test
    public void start() throws Exception {
        System.out.println("stubs/server at " + ServerSetup.start().baseUrl());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The first open, then a later one: each goes as far as the app goes without a tap.
        for (int open = 1; open <= 2; open++) {
            System.out.println("-- open " + open);
            Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
            // Caps each chain at 8 screens, so screens that keep starting one another cannot loop
            // forever; a null activity ends the chain early.
            for (int n = 1; activity != null && n <= 8; n++) {
                settle();
                // Names such as 2-3-<simple class name>.png carry the open and the step, so the
                // two opens never overwrite each other's files.
                show(activity, new File(dir, open + "-" + n + "-" + activity.getClass().getSimpleName() + ".png"));
                Intent next = waitForNextActivity();
                activity = next == null ? null : startedFrom(next);
            }
        }
    }

    private static Activity startedFrom(Intent intent) throws Exception {
        // Loads the class named by the intent's component; asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the intent hands the new screen the extras its starter put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent waitForNextActivity() throws Exception {
        // Uses a real-time deadline. Each empty poll runs settle, which sleeps about 500 ms, so
        // roughly 16 polls fit in 8 seconds.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Robolectric's getNextStartedActivity removes the intent it returns, so each started
            // screen is followed once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle();
        }
        return null;
    }

    private static void settle() throws Exception {
        // Each of the 10 rounds advances the main looper's clock by 100 ms and sleeps 50 ms of
        // real time. Background threads such as network replies can then post work that the next
        // round runs.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out by hand at a fixed 720x1280, so drawing into the same-sized bitmap
        // has a size to use.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + " " + texts);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks ancestors, so a whole hidden branch is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

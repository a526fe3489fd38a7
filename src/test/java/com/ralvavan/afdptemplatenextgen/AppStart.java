/*
 * Runs the app headlessly and reports the screen it ends on. main hands the optional link to the
 * single test through a system property and turns the JUnit result into an exit code. The test
 * opens each screen that gets started, one after another, and keeps only the newest as the current
 * screen. After each short step of the looper, it checks whether anything new was started or
 * whether the visible texts changed. The last screen's texts are then printed, and its view tree
 * is laid out and drawn at a fixed 480 by 800 size.
 */
package com.ralvavan.afdptemplatenextgen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavan.testutil.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on its host, Robolectric (no test): with the content backend's replacement
 * running, it opens what Android opens for the launcher, or for the deep link given as the first
 * argument, follows the screens that open, lets the main looper run until the screen settles,
 * prints the texts on screen and draws it into target/screen.png. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
    /**
     * A relative path, resolved against the working directory. The target folder must already
     * exist, or the FileOutputStream below throws.
     */
    private static final String PNG = "target/screen.png";

    @Rule
    public final BackendRule backend = new BackendRule();

    public static void main(String[] args)
    {
        // JUnitCore creates the test instance itself, so this property is the only way the
        // argument reaches start. An empty value selects the launcher intent there.
        System.setProperty("app.start.uri", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit code is 0 only when every test passed. Failure traces are printed to stderr
        // before exiting.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception
    {
        String uri = System.getProperty("app.start.uri", "");
        Intent intent = uri.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Activity activity = null;
        List<String> texts = new ArrayList<>();
        // The clock starts now, so the loop always runs at least one pass.
        long settledSince = System.currentTimeMillis();
        // Settled: nothing opened and the texts unchanged for two seconds
        while (System.currentTimeMillis() - settledSince < 2000)
        {
            if (intent != null)
            {
                // The intent is resolved through the manifest, and the resulting class is loaded
                // by name. This lets a bare deep link open whatever activity claims it.
                ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
                System.out.println("> " + info.name + (intent.getData() != null ? " " + intent.getData() : ""));
                activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                // Each newly opened screen restarts the two-second window, so a chain of redirects
                // is followed to its end.
                settledSince = System.currentTimeMillis();
            }
            // idleFor advances the main looper's clock by 100 ms and runs the tasks due in that
            // time. The real sleep that follows gives background threads time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // This takes the oldest started intent not yet consumed. When nothing new was started
            // it is null, and the next pass builds nothing.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            List<String> now = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), now);
            // List equality compares both order and content, so a reordering also counts as a
            // change and restarts the clock.
            if (!now.equals(texts))
            {
                texts = now;
                settledSince = System.currentTimeMillis();
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts)
        {
            System.out.println(text);
        }
        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480 by 800 whatever its content wants. The layout
        // that follows places it at the origin, matching the bitmap's size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(PNG))
        {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + PNG);
    }

    /**
     * Walks the tree depth-first, parent before children, so texts come out in view-tree order. A
     * hidden or off-window view is skipped together with its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts)
    {
        // On screen: shown and within the window
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
        {
            return;
        }
        // Texts made only of whitespace are skipped. Texts that are kept are added untrimmed.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Walks the real start-up chain and writes a PNG of each screen. It accepts the prompt by clicking
 * the matching text, and builds each next activity from the intent the previous one started. It
 * idles the looper with a moving clock until the launcher gives up on the server and starts
 * MainActivity. next() throws when no activity or the wrong activity was started, so a broken
 * hand-off stops the run at that step.
 */
package com.cyvalio.tupisxjf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalio.tupisxjf.activty.LauncherActivity;
import com.cyvalio.tupisxjf.activty.StartActivity;
import com.cyvalio.tupisxjf.entity.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user would, with no server: StartActivity, the privacy prompt (accepted),
 * the launcher, MainActivity. Saves a screenshot of each screen under target/screens/.
 * Run with: mvn -B test -Dtest=StartApp (left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Points the API at a local address where nothing is expected to answer, so the launcher
        // takes its failure path without any network.
        ApiConfig.baseUrl = "http://127.0.0.1:9/";
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        save(prompt.getWindow().getDecorView(), "1-privacy-prompt");
        click(prompt.getWindow().getDecorView(), "同意");

        Activity launcher = next(start, LauncherActivity.class);
        save(launcher.getWindow().getDecorView(), "2-launcher");
        // the ad configuration request fails three times, then the launcher goes on after 500 ms
        for (int i = 0; i < 500 && shadowOf(launcher).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        Activity main = next(launcher, MainActivity.class);
        save(main.getWindow().getDecorView(), "3-main");
        System.out.println("Reached " + main.getClass().getSimpleName() + "; screenshots in target/screens/");
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares the started component's class name, so a start of any other screen fails here.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + expected.getSimpleName());
        }
        // Passes the intent on so the next activity sees the extras it was started with.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Returns whether a click was performed. It stops at the first TextView, in depth-first order,
     * whose whole text equals text; buttons count, since Button extends TextView.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void save(View decor, String name) throws Exception {
        // Idles first so pending layout and posted work have run before drawing. The decor must
        // already have a size, because createBitmap rejects a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; the path is relative to the test run's working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 does not matter for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

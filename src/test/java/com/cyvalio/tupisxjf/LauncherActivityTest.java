/*
 * Tests LauncherActivity against a MockWebServer through ServerTest: its start-up request, its
 * retries when the server fails, the slide captcha the server can turn on, and the hand-off to
 * MainActivity. Requests answer on other threads, so each test polls with waitFor, which moves the
 * main looper's clock by STEP each round so the launcher's delays expire. Touches go straight to
 * the SeekBar, and VerifyView is asked when the piece lines up with the gap.
 */
package com.cyvalio.tupisxjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cyvalio.tupisxjf.activty.LauncherActivity;
import com.cyvalio.tupisxjf.view.VerifyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest extends ServerTest {
    /** Each round of waiting moves the looper's clock on, past the launcher's retry and start delays. */
    private static final Duration STEP = Duration.ofMillis(100);

    @Test
    public void failingServerIsAskedThreeTimesThenMainOpens() throws Exception {
        // Four 500 answers are queued, but the count below expects only three requests: after the
        // third failure the launcher stops asking and opens MainActivity.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setResponseCode(500));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, STEP);

        assertEquals(3, server.getRequestCount());
        // The captcha container stays hidden when no configuration arrived.
        assertEquals(View.GONE, launcher.findViewById(R.id.cons).getVisibility());
        assertMainStarted(launcher);
    }

    @Test
    public void captchaFromServerResetsOnWrongSlideAndOpensMainWhenMatched() throws Exception {
        // A response with showCaptcha set to "1" makes the captcha container visible. recordNumber
        // is the text that is later shown in tvRecordNumber.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"status\":1,\"showCaptcha\":\"1\","
                + "\"adAppId\":\"5001\",\"splashCodeId\":\"887\",\"isShowSplashAd\":1,\"recordNumber\":\"ICP 1\"}"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View cons = launcher.findViewById(R.id.cons);
        waitFor(() -> cons.getVisibility() == View.VISIBLE, STEP);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/queryAdIdByPackage", request.getPath());
        // The body is compared exactly, so any change to the parameter name or to the package
        // suffix breaks this test.
        assertEquals("packageName=com.cyvalio.tupisxjf.huawei", request.getBody().readUtf8());

        SeekBar seekBar = launcher.findViewById(R.id.seekBar1);
        VerifyView verifyView = launcher.findViewById(R.id.verifyView1);
        // a slide to a tenth of the way never reaches the gap, which lies past 30% of the picture
        slide(seekBar, seekBar.getWidth() / 10, null);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        // A failed slide shows the failure toast, snaps the thumb back to 0 and keeps the captcha
        // up. A second of idling then confirms that no delayed start follows.
        assertEquals(0, seekBar.getProgress());
        assertEquals(View.VISIBLE, cons.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(launcher).peekNextStartedActivity());

        // Passing verifyView makes slide() stop as soon as the piece fits, instead of running to
        // the full width.
        slide(seekBar, seekBar.getWidth(), verifyView);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cons.getVisibility());
        // Success hides the captcha and fills in the record number from the response before
        // MainActivity starts.
        assertEquals("ICP 1", ((android.widget.TextView) launcher.findViewById(R.id.tvRecordNumber)).getText().toString());
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, STEP);
        assertMainStarted(launcher);
    }

    /** Drags the thumb from the left towards x, letting go at x or, with verifyView, where the piece fits. */
    private static void slide(SeekBar seekBar, int x, VerifyView verifyView) {
        // Every event shares one down time, and each ACTION_MOVE advances the thumb by one pixel.
        long down = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, y, 0));
        int at = 0;
        // isMatched(0.02d) is polled after every step. With null the loop runs until at reaches x;
        // for example, a 1000 px bar slid a tenth of the way sends 100 moves.
        while (at < x && (verifyView == null || !verifyView.isMatched(0.02d))) {
            at++;
            seekBar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, at, y, 0));
        }
        seekBar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, at, y, 0));
    }

    private static void assertMainStarted(LauncherActivity launcher) {
        // Consumes the next started intent, so a second call would see the one after it. The
        // finishing check shows the launcher closes itself.
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}

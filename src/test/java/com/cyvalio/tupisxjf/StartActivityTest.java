/*
 * Tests StartActivity's privacy prompt on first start. Its two link spans open PrivacyActivity
 * with different type extras, and declining finishes without being remembered. Accepting opens
 * LauncherActivity and is remembered, so later starts skip the prompt. Links are tapped as real
 * touches on the message TextView, which is located by its ClickableSpans. Buttons are found by
 * their exact visible text through the same recursive search.
 */
package com.cyvalio.tupisxjf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalio.tupisxjf.activty.LauncherActivity;
import com.cyvalio.tupisxjf.activty.PrivacyActivity;
import com.cyvalio.tupisxjf.activty.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

// Native graphics: only real text layout maps a touch back to the character under it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void firstStartPromptsWithLinksAndDecliningCloses() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // No activity starts while the prompt is up.
        assertNull(shadowOf(start).getNextStartedActivity());

        tapLink(prompt, "《用户协议》");
        // The agreement link passes type 1 and the policy link passes type 0; the prompt stays
        // open after either one.
        assertPrivacyPage(shadowOf(start).getNextStartedActivity(), 1);
        tapLink(prompt, "《隐私政策》");
        assertPrivacyPage(shadowOf(start).getNextStartedActivity(), 0);
        assertTrue(prompt.isShowing());

        // The match is on the exact whole text, so "不同意" is told apart from "同意", whose characters
        // it contains.
        find(prompt.getWindow().getDecorView(), "不同意").performClick();
        assertTrue(start.isFinishing());
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());

        // declining is not remembered: the next start asks again
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptingOpensTheLauncherAndIsRemembered() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The exact-text match picks the accept button even though the decline label contains the
        // same characters.
        find(prompt.getWindow().getDecorView(), "同意").performClick();
        assertTrue(start.isFinishing());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The second start shows no new dialog: the latest dialog is still the first prompt, and
        // the activity goes straight to the launcher.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertPrivacyPage(Intent intent, int type) {
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail against both 0 and 1.
        assertEquals(type, intent.getIntExtra("type", -1));
    }

    /** Touches the message down and up where label stands, as a finger does. */
    private static void tapLink(Dialog dialog, String label) {
        // With null, find returns the message whose text holds ClickableSpans.
        TextView message = find(dialog.getWindow().getDecorView(), null);
        // Aims at the label's middle character. For example, a six-character label starting at
        // offset 10 gives offset 13.
        int at = message.getText().toString().indexOf(label) + label.length() / 2;
        Layout layout = message.getLayout();
        int line = layout.getLineForOffset(at);
        float x = message.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at);
        // Turns the offset into view coordinates: the layout's horizontal position plus the left
        // padding, and the vertical middle of that line plus the top padding.
        float y = message.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events carry time 0 and are recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            message.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idles the main looper so that anything the click posted has run before the caller checks
        // started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The TextView showing text, or with null the one whose text has links. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // A TextView whose text is not Spanned never counts as having links.
            boolean links = t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), ClickableSpan.class).length > 0;
            // With null the search selects by links; otherwise it selects by exact text.
            if (text == null ? links : text.contentEquals(t)) return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

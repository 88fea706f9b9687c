/*
 * Drives the 我的 tab fragment, the settings screen and the feedback screen under Robolectric by
 * tapping views. Each test then reads the activities those taps start, the dialogs and toasts they
 * show, and the stored settings they change. Every tap goes through tap, which idles the main
 * looper so posted work has run before an assertion. Dialog rows are reached by their visible text
 * through find and tapInDialog rather than by id. Each mineTab call replaces host, so next only
 * sees activities started from the most recently built tab.
 */
package com.cyvalio.tupisxjf.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.activty.AboutActivity;
import com.cyvalio.tupisxjf.activty.FeedbackActivity;
import com.cyvalio.tupisxjf.activty.PrivacyActivity;
import com.cyvalio.tupisxjf.activty.RecycleBinActivity;
import com.cyvalio.tupisxjf.activty.SettingsActivity;
import com.cyvalio.tupisxjf.ad.AdPreferences;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.export.ExportDialog;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import com.dorvovik.measure.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The 我的 tab, the settings screen and feedback, started and tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Activity that the latest mineTab call added the fragment to; next reads started activities
     * from it.
     */
    private AppCompatActivity host;

    /**
     * setup takes the new host through create, start and resume, and commitNow adds the fragment
     * at once, so its view exists when this returns.
     */
    private View mineTab() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingFragment fragment = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** Taps view, then lets the main looper run (it also re-enables ButterKnife's debounced clicks). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing text inside the latest dialog (the clickable view holding it). */
    private static void tapInDialog(String text) {
        // The matched view is usually a TextView inside a clickable row, so the loop climbs
        // parents until it reaches one that takes clicks; the text must be present in the latest
        // dialog.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
    }

    /**
     * Depth-first search that returns the first TextView (EditText included) whose text equals the
     * given string, or null when nothing matches; contentEquals compares content, so styled text
     * matches too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next started
     * activity in order, and taps must be read back in the same order they were made.
     */
    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        View tab = mineTab();
        tap(tab.findViewById(R.id.feedback));
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        tap(tab.findViewById(R.id.policy));
        // -1 stands for a missing extra; the policy row passes type 1 and the privacy row below
        // passes type 0.
        assertEquals(1, next().getIntExtra("type", -1));
        tap(tab.findViewById(R.id.layoutPrivacy));
        Intent privacy = next();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(0, privacy.getIntExtra("type", -1));
        tap(tab.findViewById(R.id.layoutSettings));
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        tap(tab.findViewById(R.id.layoutRecycleBin));
        assertEquals(RecycleBinActivity.class.getName(), next().getComponent().getClassName());
        tap(tab.findViewById(R.id.layoutAbout));
        Intent about = next();
        // The intent from the about row is used to build that screen, so the version it shows can
        // be checked.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("V1.2", ((TextView) aboutScreen.findViewById(R.id.version)).getText().toString());
        // the user-notice row is only for the vivo, xiaomi and baidu channels; this build is huawei
        assertEquals(View.GONE, tab.findViewById(R.id.qib_user_notice).getVisibility());
    }

    @Test
    public void tappingTheRecommendRowFlipsAndKeepsTheSwitch() {
        View tab = mineTab();
        Switch sw = tab.findViewById(R.id.swNotice);
        assertTrue(sw.isChecked());
        tap(tab.findViewById(R.id.qib_user_notice));
        assertFalse(AdPreferences.isPersonalizedRecommendEnabled());
        assertEquals("个性化推荐已关闭", ShadowToast.getTextOfLatestToast());
        // A new host and fragment must read the switch state back from the stored preference,
        // which proves the change outlived the first fragment.
        assertFalse(((Switch) mineTab().findViewById(R.id.swNotice)).isChecked());
    }

    @Test
    public void settingsAreSavedAtOnceAndUsedByTheStoreAndExport() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.jpg");
        // 2048 bytes in the cache folder give the cache row 2048 / 1024 = 2.0 KB, and this same
        // file must be gone after clearing.
        Files.write(cached.toPath(), new byte[2048]);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView unit = settings.findViewById(R.id.tvDefaultUnit);
        TextView name = settings.findViewById(R.id.tvDefaultName);
        TextView cache = settings.findViewById(R.id.tvCacheSize);
        assertEquals("cm", unit.getText().toString());
        assertEquals("未命名项目 N", name.getText().toString());
        assertEquals("2.0 KB", cache.getText().toString());

        // Picking mm in the choice dialog updates both the stored setting and the row text, with
        // no separate save step.
        tap(settings.findViewById(R.id.groupDefaultUnit));
        tapInDialog("mm");
        assertEquals("mm", AppSettings.INSTANCE.getDefaultUnit(settings));
        assertEquals("mm", unit.getText().toString());

        tap(settings.findViewById(R.id.groupDefaultName));
        // The input is found as the first view with empty text, which relies on the EditText being
        // empty and coming before any other empty TextView in the tree.
        EditText input = (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        // The surrounding spaces are trimmed before the name is shown and stored, and the store
        // then uses it as its default project name.
        input.setText(" 客厅 ");
        tapInDialog("确定");
        assertEquals("客厅", name.getText().toString());
        assertEquals("客厅", MarkProjectStore.INSTANCE.defaultProjectName(settings));

        // With the watermark turned off here, the export sheet's own watermark switch must start
        // unchecked; cancel dismisses the sheet afterwards.
        tap(settings.findViewById(R.id.swWatermark));
        assertFalse(AppSettings.INSTANCE.isExportWatermark(settings));
        ExportDialog.INSTANCE.show(settings, name, "客厅", Collections.singletonList(new MarkImage()));
        View sheet = shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView();
        assertFalse(((Switch) sheet.findViewById(R.id.swWatermark)).isChecked());
        tap(sheet.findViewById(R.id.btnCancelExport));

        // Clearing only happens after the 清理 confirm, which deletes the file and resets the size
        // row to 0 B.
        tap(settings.findViewById(R.id.groupClearCache));
        tapInDialog("清理");
        assertFalse(cached.exists());
        assertEquals("0 B", cache.getText().toString());

        tap(settings.findViewById(R.id.groupPrivacy));
        assertEquals(0, shadowOf(settings).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void feedbackClearsTheFieldAndCloses() {
        // Submitting clears the text, finishes the activity and shows a dialog holding 提交成功, which
        // must still be showing after the finish.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        content.setText("希望支持更多单位");
        tap(feedback.findViewById(R.id.btnSubmit));
        assertEquals("", content.getText().toString());
        assertTrue(feedback.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功") != null);
    }
}

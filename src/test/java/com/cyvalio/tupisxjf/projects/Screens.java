package com.cyvalio.tupisxjf.projects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;


/** What the tests of issue 5 share: images written to disk, fragment hosts, taps in dialogs. */
final class Screens {
    private Screens() {
    }

    static File image(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap bmp = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static ActivityController<AppCompatActivity> host(Fragment fragment) {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picture in iv once Glide's threads have handed it over, or null after two seconds. */
    static Drawable loaded(ImageView iv) throws InterruptedException {
        for (int i = 0; i < 100 && iv.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return iv.getDrawable();
    }

    /** Lays v out on a 1080x1920 screen, so that a list makes its rows. */
    static <T extends View> T laidOut(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        return v;
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    /** Taps the entry labelled text in the dialog shown last. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = find(dialog.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    /** Replaces the text of the field in the dialog shown last. */
    static void typeInDialog(String text) {
        ((android.widget.EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null)).setText(text);
    }

    /** The shown TextView with this text, or with null the first EditText. */
    static View find(View v, String text) {
        if (text == null && v instanceof android.widget.EditText) return v;
        if (v instanceof TextView && text != null && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Picks these files in the picker screen that the caller started, and hands back its result. */
    static void pick(Activity activity, File... files) {
        app.ui.PickerScreen.pickAll(activity, files);
    }
}

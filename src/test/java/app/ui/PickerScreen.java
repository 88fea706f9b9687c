/*
 * Test driver for PickerActivity. It installs a fake MediaStore provider that serves a static list
 * of paths and launches the activity through Robolectric. It lays out the list so that row holders
 * exist, then taps rows and finds the done button by its label. The library list is static and
 * shared by every caller, so library() must run before open(). pickAll chains these steps for a
 * screen that starts the picker for a result, and passes the picker's answer back to that screen.
 */
package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Drives the picker screen as a user does, over a media library that the test fills. */
public final class PickerScreen {
    /**
     * Shared by the provider and library(). Its order becomes the cursor's row order, and so the
     * adapter positions.
     */
    private static final List<String> library = new ArrayList<>();

    /** The device's media library: the test's files, in the order given. */
    public static class FakeMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Takes column names from the caller's projection but fills each row by position with
            // six values, so a projection of any other length makes addRow throw.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < library.size(); i++) {
                // The values are path, file name, 40, 30, 3000 - i and 100. For example, the third
                // path gets 2998, so later entries carry smaller values in that column.
                c.addRow(new Object[] {library.get(i), new File(library.get(i)).getName(), 40, 30, 3000L - i, 100L});
            }
            // Selection, arguments and sort order are ignored, so every query returns the whole
            // library in insertion order.
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private PickerScreen() {
    }

    public static void library(String... paths) {
        library.clear();
        library.addAll(java.util.Arrays.asList(paths));
        // Registers the provider under the MediaStore authority so the picker's queries reach it.
        // The list is cleared first so that paths from an earlier test do not carry over.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public static PickerActivity open(Intent intent) {
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class, intent).setup().get();
        // Idles the main looper so that anything posted during setup has run before the test looks
        // at rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static View row(PickerActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Measures and lays out at a fixed 1080 by 1920 so the RecyclerView creates holders.
        // Without a layout, findViewHolderForAdapterPosition returns null and reading itemView
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Ticks the grid rows at these positions, in this order. */
    public static void pick(PickerActivity activity, int... positions) {
        // Clicks checkBoxArea, the grid cell's target. PhotoAdapter rows use checkArea, which the
        // one-column test clicks itself.
        for (int p : positions) row(activity, p).findViewById(R.id.checkBoxArea).performClick();
    }

    public static void done(PickerActivity activity) {
        // Searches the whole window for a button with exactly this text; if none matches,
        // findButton returns null and performClick throws.
        findButton(activity.getWindow().getDecorView(), "完成").performClick();
    }

    /** Picks every file in the library through the picker the caller started, and hands the result back. */
    public static void pickAll(android.app.Activity caller, File... files) {
        String[] paths = new String[files.length];
        int[] positions = new int[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
            // Position i stands for files[i], because library() keeps the given order.
            positions[i] = i;
        }
        library(paths);
        // Reuses the intent the caller started for a result, so the config extras reach the picker
        // unchanged.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        PickerActivity picker = open(started);
        pick(picker, positions);
        done(picker);
        // Feeds the picker's result code and intent back to the caller, then idles so the caller's
        // result handling has run before returning.
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button findButton(View v, String text) {
        // Depth-first search, in which the first match in child order wins.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}

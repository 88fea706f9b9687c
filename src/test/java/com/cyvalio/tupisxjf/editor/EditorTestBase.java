/*
 * Shared fixture for the editor tests. Before each test it writes the striped PNG into the cache
 * folder and saves a MarkImage row for it in a new project. open() then builds EditActivity for
 * that row and stores the activity and its mark view in fields the subclasses use. The touch
 * helpers take image coordinates and map them through markView.matrix, so tests state positions in
 * the picture's own pixels whatever transform the view applies. tool(), answer() and click() run
 * the main looper after clicking, so dialogs and popups exist before the next step.
 */
package com.cyvalio.tupisxjf.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.editor.tool.ToolItem;
import com.cyvalio.tupisxjf.editor.tool.Tools;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.entity.MarkProject;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Opens the editor on a 400x300 image of red and blue 4 px stripes, and drives it by touch. */
abstract class EditorTestBase {
    /**
     * These fields are set by makeImage() before each test; activity and markView stay null until
     * open() is called.
     */
    Context ctx;
    File imageFile;
    MarkImage image;
    EditActivity activity;
    MarkView markView;

    @Before
    public void makeImage() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        int[] px = new int[400 * 300];
        // i % 400 is the column, and dividing by 4 gives the stripe number, even for red and odd
        // for blue. For example, i=405 is column 5, stripe 1, blue.
        for (int i = 0; i < px.length; i++) px[i] = (i % 400) / 4 % 2 == 0 ? 0xFFFF0000 : 0xFF0000FF;
        Bitmap bmp = Bitmap.createBitmap(px, 400, 300, Bitmap.Config.ARGB_8888);
        imageFile = new File(ctx.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The row is saved under a freshly created project's pid with the iid "img1", and open()
        // passes these same ids to the activity.
        MarkProject project = MarkProjectStore.INSTANCE.createProject(ctx, "p");
        image = new MarkImage();
        image.setPid(project.getPid());
        image.setIid("img1");
        image.setSourcePath(imageFile.getAbsolutePath());
        image.save();
    }

    EditActivity open(String path) {
        // setup() takes the activity through creation to resume. Running the looper afterwards
        // flushes whatever it posted before the mark view is looked up.
        activity = Robolectric.buildActivity(EditActivity.class,
                EditActivity.Companion.newIntent(ctx, path, image.getPid(), image.getIid())).setup().get();
        idle();
        markView = activity.findViewById(R.id.markView);
        return activity;
    }

    EditActivity open() {
        EditActivity a = open(imageFile.getAbsolutePath());
        // A zero-sized view would make the mapped touch points meaningless, so every normal open
        // is checked here.
        assertTrue(markView.getWidth() > 0 && markView.getHeight() > 0);
        return a;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tool(String name) {
        List<ToolItem> items = Tools.INSTANCE.getItems();
        for (int i = 0; i < items.size(); i++) {
            // The click goes to the same adapter position as the item's index in Tools.items,
            // which relies on the tool list showing the items in that order. An unknown name fails
            // with an AssertionError carrying the name.
            if (items.get(i).getName().equals(name)) {
                RecyclerView rv = activity.findViewById(R.id.rvTools);
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Touches the mark view at a point given in image coordinates. */
    void touch(int action, float x, float y) {
        float[] p = {x, y};
        markView.matrix.mapPoints(p);
        // Down time, event time and meta state are all 0, and the event is recycled once the view
        // has handled it.
        MotionEvent e = MotionEvent.obtain(0, 0, action, p[0], p[1], 0);
        markView.dispatchTouchEvent(e);
        e.recycle();
    }

    void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // A drag sends a single ACTION_MOVE at the midpoint, so the view sees exactly one
        // intermediate point.
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    void tap(float x, float y) {
        // A tap sends down and up at the same point with no move in between.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Types into the latest dialog's text field and confirms it. */
    void answer(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText(text);
        // The confirm label is found by its text, then the search climbs to the first clickable
        // ancestor, since the text view itself may not take clicks.
        View ok = find(root, TextView.class, "确定");
        while (!ok.isClickable()) ok = (View) ok.getParent();
        ok.performClick();
        idle();
    }

    void click(View root, String text) {
        find(root, TextView.class, text).performClick();
        idle();
    }

    static View find(View v, Class<?> type, String text) {
        // The search is depth-first in child order and returns the first match, or null when there
        // is none. A null text matches any view of the type. A non-null text is matched as a
        // prefix and casts the view to TextView, so the type must then be TextView or a subclass.
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().startsWith(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void assertBox(com.cyvalio.tupisxjf.editor.mark.Mark m, float l, float t, float r, float b) {
        RectF box = m.bbox();
        // The box edges are compared in left, top, right, bottom order with a tolerance of 0.01.
        assertArrayEquals(new float[]{l, t, r, b}, new float[]{box.left, box.top, box.right, box.bottom}, 0.01f);
    }

    static PointF center(com.cyvalio.tupisxjf.editor.mark.Mark m) {
        return new PointF(m.bbox().centerX(), m.bbox().centerY());
    }
}

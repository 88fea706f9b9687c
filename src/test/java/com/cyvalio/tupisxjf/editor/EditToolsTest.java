/*
 * Robolectric tests for the editor's measuring and image tools, built on EditorTestBase's touch
 * helpers. They cover scale calibration from two taps plus a typed or chosen length, distance and
 * angle labels, the magnifier, mosaic and mosaic brush, stickers, and the adjust and rotate
 * settings kept through a save. Pixel checks go through row(), which draws the whole mark view
 * into a bitmap and samples it at image points mapped through markView.matrix. This is the same
 * mapping the touches use, so a pixel check and a touch at the same image coordinates land on the
 * same spot.
 */
package com.cyvalio.tupisxjf.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.editor.mark.AngleMark;
import com.cyvalio.tupisxjf.editor.mark.DimensionMark;
import com.cyvalio.tupisxjf.editor.mark.Mark;
import com.cyvalio.tupisxjf.editor.mark.MosaicBrushMark;
import com.cyvalio.tupisxjf.editor.mark.MosaicMark;
import com.cyvalio.tupisxjf.editor.mark.StickerMark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1000dp-h800dp")
public class EditToolsTest extends EditorTestBase {

    /**
     * The two taps mark the calibration span on image row 100, so calibrate(100, 300) spans 200
     * px. The decor view returned is that of the dialog opened afterwards, where the length is
     * entered or a unit or reference is chosen.
     */
    private View calibrate(float x1, float x2) {
        activity.findViewById(R.id.btnCalibrate).performClick();
        tap(x1, 100);
        tap(x2, 100);
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    @Test
    public void calibrating200pxAs10cmMakesA100pxDistance5cm() {
        open();
        calibrate(100, 300);
        // Entering 10 with the default unit makes 200 px equal 10 cm, or 20 px per cm, so the 100
        // px measured next reads 5 cm.
        answer("10");
        tool("测距");
        // The drag is done by hand rather than with drag() so the magnifier can be checked
        // mid-move: it follows the finger to image x 150 and hides on ACTION_UP.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 150, 200);
        MagnifierView magnifier = markView.magnifier;
        assertEquals(View.VISIBLE, magnifier.getVisibility());
        assertEquals(150f, magnifier.getImgX(), 0.01f);
        touch(MotionEvent.ACTION_UP, 200, 200);
        assertEquals(View.GONE, magnifier.getVisibility());
        assertEquals("5 cm", ((DimensionMark) markView.marksList().get(0)).getLabel());
        // before calibrating the label is in px
        activity.finish();
        // Nothing was saved, so the reopened editor has no scale. A 100.5 px span then reads "100
        // px", with no fraction in the label.
        open();
        tool("测距");
        drag(100, 200, 200.5f, 200);
        assertEquals("100 px", ((DimensionMark) markView.marksList().get(0)).getLabel());
    }

    @Test
    public void aUnitChipChangesTheUnitAndThePreview() {
        open();
        View dialog = calibrate(100, 300);
        CalibratePreviewView preview = (CalibratePreviewView) find(dialog, CalibratePreviewView.class, null);
        // The unit chip is clicked before answering, so 200 px over 10 mm gives 20 px per mm.
        click(dialog, "mm");
        answer("10");
        assertTrue(preview.getValueText().endsWith(" mm"));
        assertEquals("mm", markView.scale.getUnit());
        assertEquals(20f, markView.scale.getPxPerUnit(), 0.01f);
    }

    @Test
    public void aReferenceObjectSetsTheScaleFromItsSize() {
        open();
        // The reference-object path opens a second dialog, and picking the object there sets the
        // scale with no typing. 200 px at 8 px per mm means the chosen object counts as 25 mm.
        click(calibrate(100, 300), "参考物");
        click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "一元硬币");
        assertEquals("mm", markView.scale.getUnit());
        assertEquals(8f, markView.scale.getPxPerUnit(), 0.01f);
    }

    @Test
    public void anAngleOfThreePointsShowsItsDegrees() {
        open();
        tool("角度");
        // The first tap is the vertex. From (100,150), one ray runs straight right and the other
        // to (200,50) rises at 45 degrees, hence "45.0°". Taken at (200,150) as the vertex, the
        // angle would be 90.
        tap(100, 150);
        tap(200, 150);
        tap(200, 50);
        assertEquals("45.0°", ((AngleMark) markView.marksList().get(0)).getLabel());
        // rays at 170 and -170 degrees: the arc spans the 20 degrees on the left, not the right
        int[] before = row(235);
        tap(300, 200);
        tap(201.5f, 217.4f);
        tap(201.5f, 182.6f);
        assertEquals("20.0°", ((AngleMark) markView.marksList().get(1)).getLabel());
        assertEquals(before[300], row(235)[300]);
    }

    /** The view's pixels along image row y, at image x 0 to 399. */
    private int[] row(float y) {
        // The bitmap is the view's own size, so mapped points land inside it. Adding 0.5 samples
        // each image pixel at its centre before the mapped coordinates are truncated to ints.
        Bitmap b = Bitmap.createBitmap(markView.getWidth(), markView.getHeight(), Bitmap.Config.ARGB_8888);
        markView.draw(new Canvas(b));
        int[] px = new int[400];
        for (int x = 0; x < 400; x++) {
            float[] p = {x + 0.5f, y};
            markView.matrix.mapPoints(p);
            px[x] = b.getPixel((int) p[0], (int) p[1]);
        }
        return px;
    }

    @Test
    public void mosaicChangesThePixelsUnderIt() {
        open();
        tool("马赛克");
        // Row 42 crosses the 4 px red and blue stripes, so blurring them into blocks changes many
        // pixels. More than 40 of the 200 under the mosaic must differ, while x from 210 on must
        // stay identical. The band from 200 to 209 is left unchecked.
        int[] before = row(42);
        drag(0, 0, 200, 200);
        assertTrue(markView.marksList().get(0) instanceof MosaicMark);
        int[] after = row(42);
        int changed = 0;
        for (int x = 0; x < 200; x++) if (before[x] != after[x]) changed++;
        assertTrue(changed > 40);
        for (int x = 210; x < 400; x++) assertEquals(before[x], after[x]);
        // The two sub-panel options, chosen by their labels, turn the next drag into a
        // MosaicBrushMark with a grain of 40.
        click(activity.findViewById(R.id.subPanel), "涂抹");
        click(activity.findViewById(R.id.subPanel), "粗");
        drag(250, 50, 350, 250);
        MosaicBrushMark brush = (MosaicBrushMark) markView.marksList().get(1);
        assertEquals(40, brush.getGrain());
    }

    /**
     * scrollToPosition only takes effect at layout, so the popup's list is measured and laid out
     * by hand at 1000x64. Without this, findViewHolderForAdapterPosition could return null for the
     * wanted position.
     */
    private void pickSticker(int position) {
        tool("贴纸");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = (RecyclerView) find(popup.getContentView(), RecyclerView.class, null);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 64);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aStickerIsAddedScaledAndReplaced() {
        open();
        pickSticker(0);
        StickerMark sticker = (StickerMark) markView.marksList().get(0);
        // A new sticker is centred at x 200, the middle of the 400 px wide image, with size 75.
        assertEquals(200f, sticker.getCx(), 0.01f);
        assertEquals(75f, sticker.getSize(), 0.01f);
        PointF h = sticker.handles().get(1);
        // Moving handle 1 to 2h - (200,150) doubles its offset from (200,150), and the size
        // doubles from 75 to 150.
        drag(h.x, h.y, 2 * h.x - 200, 2 * h.y - 150);
        assertEquals(150f, ((StickerMark) markView.marksList().get(0)).getSize(), 0.1f);
        // Picking another sticker while one exists swaps its content in place: the count stays 1
        // and the size stays 150.
        pickSticker(30);
        Mark replaced = markView.marksList().get(0);
        assertEquals(1, markView.marksList().size());
        assertEquals("shape:checkBig", ((StickerMark) replaced).getContent());
        assertEquals(150f, ((StickerMark) replaced).getSize(), 0.1f);
    }

    @Test
    public void adjustAndRotateAreSavedAndSurviveReopening() {
        open();
        tool("底图优化");
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) panel.findViewById(R.id.sbBrightness)).setProgress(150);
        panel.findViewById(R.id.btnAdjustApply).performClick();
        // One press of the rotate tool takes the rotation from 0 to 270.
        tool("旋转");
        assertEquals(270, markView.base.getRotation());
        assertEquals(150, markView.base.getBrightness());
        activity.findViewById(R.id.btnSave).performClick();
        activity.finish();
        // open() here reopens the same source path, so rotation and brightness must come back from
        // the save.
        open();
        assertEquals(270, markView.base.getRotation());
        assertEquals(150, markView.base.getBrightness());
        // turned, the 400x300 image stands 300 wide and 400 high
        float[] corners = {0, 0, 400, 300};
        markView.matrix.mapPoints(corners);
        assertTrue(Math.abs(corners[3] - corners[1]) > Math.abs(corners[2] - corners[0]));
    }
}

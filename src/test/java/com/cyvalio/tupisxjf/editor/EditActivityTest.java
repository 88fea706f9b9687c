/*
 * Robolectric tests that drive EditActivity through the helpers in EditorTestBase. Each test picks
 * a tool by name, touches the mark view in image coordinates, and then reads markView.marksList()
 * or compares snapshot strings built by marks(). Between them they cover drawing, moving,
 * recolouring, resizing, re-widening with undo and redo, erasing, saving and reopening, the prompt
 * on leaving with unsaved work, and a missing source file. Every test starts with open(), because
 * that is where the base class sets activity and markView.
 */
package com.cyvalio.tupisxjf.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.RectF;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.editor.mark.ArrowMark;
import com.cyvalio.tupisxjf.editor.mark.Mark;
import com.cyvalio.tupisxjf.editor.mark.OvalMark;
import com.cyvalio.tupisxjf.editor.mark.PenMark;
import com.cyvalio.tupisxjf.editor.mark.RectMark;
import com.cyvalio.tupisxjf.editor.mark.TextMark;
import com.cyvalio.tupisxjf.entity.MarkImage;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * A fixed 1000x800 dp screen and native graphics give the mark view a real size and real drawing,
 * and open() checks that the size is nonzero.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1000dp-h800dp")
public class EditActivityTest extends EditorTestBase {

    @Test
    public void eachDrawingToolAddsItsMarkInThePickedColour() {
        open();
        RecyclerView colors = activity.findViewById(R.id.rvColors);
        // Position 4 of the colour list is picked before anything is drawn, so the marks that
        // follow take its colour, which the last assertion checks as 0xFF2E6BFF.
        colors.findViewHolderForAdapterPosition(4).itemView.performClick();
        tool("画笔");
        drag(20, 20, 120, 60);
        tool("箭头");
        drag(20, 100, 150, 100);
        tool("矩形");
        drag(200, 20, 300, 80);
        tool("椭圆");
        drag(200, 150, 300, 250);
        tool("文字");
        // The text tool opens a dialog on tap, and answer() types into it and confirms it, which
        // adds the TextMark.
        tap(100, 250);
        answer("hello");
        List<Mark> marks = markView.marksList();
        assertEquals(5, marks.size());
        assertTrue(marks.get(0) instanceof PenMark);
        assertTrue(marks.get(1) instanceof ArrowMark);
        // A rectangle's box is exactly the drag's end points, here (200,20) to (300,80).
        assertBox(marks.get(2), 200, 20, 300, 80);
        assertTrue(marks.get(3) instanceof OvalMark);
        assertEquals("hello", ((TextMark) marks.get(4)).getText());
        assertEquals(0xFF2E6BFF, marks.get(1).getColor());
    }

    /** Each mark's colour and box, in list order. */
    private String marks() {
        StringBuilder b = new StringBuilder();
        // Joining each mark's hex colour and box gives one string that captures the whole list, so
        // it can be compared after every undo or redo. An empty list gives an empty string, which
        // is what the undo loop expects after its last step.
        for (Mark m : markView.marksList()) b.append(Integer.toHexString(m.getColor())).append(m.bbox()).append(';');
        return b.toString();
    }

    @Test
    public void selectDragMovesAMarkAndUndoRedoReplayIt() {
        open();
        tool("矩形");
        drag(100, 100, 200, 150);
        String added = marks();
        tool("选择");
        // The grab point (100,125) is on the rectangle's left edge, and the drag moves it by
        // (50,30), so the box (100,100,200,150) becomes (150,130,250,180).
        drag(100, 125, 150, 155);
        assertBox(markView.marksList().get(0), 150, 130, 250, 180);
        String moved = marks();
        // While the rectangle is still selected, picking a colour recolours it rather than only
        // setting the colour for the next mark.
        activity.<RecyclerView>findViewById(R.id.rvColors).findViewHolderForAdapterPosition(4).itemView.performClick();
        Mark colored = markView.marksList().get(0);
        assertEquals(0xFF2E6BFF, colored.getColor());
        String recolored = marks();
        // undo steps back through colour, move and add; redo replays them, each mark once
        for (String expected : new String[]{moved, added, ""}) {
            activity.findViewById(R.id.btnUndo).performClick();
            assertEquals(expected, marks());
        }
        for (String expected : new String[]{added, moved, recolored}) {
            activity.findViewById(R.id.btnRedo).performClick();
            assertEquals(expected, marks());
        }
        // Redo puts back the very same object rather than a copy, so references held across undo
        // and redo stay valid.
        assertSame(colored, markView.marksList().get(0));
        // dragging a handle resizes it; a picked width goes to the selected mark
        drag(250, 180, 300, 200);
        assertBox(markView.marksList().get(0), 150, 130, 300, 200);
        // Child 3 of the sub panel gives width 12, and one undo brings back 4, the width the
        // rectangle was drawn with.
        activity.<android.view.ViewGroup>findViewById(R.id.subPanel).getChildAt(3).performClick();
        assertEquals(12f, markView.marksList().get(0).getWidth(), 0f);
        activity.findViewById(R.id.btnUndo).performClick();
        assertEquals(4f, markView.marksList().get(0).getWidth(), 0f);
    }

    @Test
    public void eraserRemovesTheMarkHit() {
        open();
        tool("矩形");
        drag(20, 20, 100, 100);
        tool("椭圆");
        drag(200, 150, 300, 250);
        tool("橡皮擦");
        // (20,60) lies on the rectangle's left edge and far from the oval, so only the rectangle
        // is removed.
        tap(20, 60);
        assertEquals(1, markView.marksList().size());
        assertTrue(markView.marksList().get(0) instanceof OvalMark);
    }

    @Test
    public void saveThenReopenShowsTheSameMarksAndCount() {
        open();
        tool("箭头");
        drag(20, 100, 150, 100);
        tool("矩形");
        drag(200, 20, 300, 80);
        // The arrow's box is kept before saving so it can be compared with the box loaded back
        // from disk.
        RectF arrow = markView.marksList().get(0).bbox();
        activity.findViewById(R.id.btnSave).performClick();
        MarkImage row = MarkImage.Companion.findByIid(image.getPid(), image.getIid());
        assertEquals(2, row.getMarkCount());
        activity.finish();
        // The editor is reopened on the path stored in the saved row, so the marks must come back
        // from the save.
        open(row.getSourcePath());
        List<Mark> marks = markView.marksList();
        assertEquals(2, marks.size());
        assertTrue(marks.get(0) instanceof ArrowMark);
        assertEquals(arrow, marks.get(0).bbox());
        assertBox(marks.get(1), 200, 20, 300, 80);
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        open();
        tool("矩形");
        drag(20, 20, 100, 100);
        // With an unsaved mark, back shows a dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Only after the dialog's negative button is clicked and the looper has run does the
        // activity finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingSourceClosesTheEditor() {
        // The ".gone" path does not exist. The one-argument open(path) is used because it skips
        // the size check that open() makes.
        assertTrue(open(imageFile.getAbsolutePath() + ".gone").isFinishing());
    }
}

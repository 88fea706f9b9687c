/*
 * Shows an image with editable marks over it and turns touches into mark edits for the editing
 * screen. Touches are mapped through the inverse of the fit matrix into image coordinates. Down,
 * move and up then act on them according to the current tool number: selecting and dragging,
 * erasing, or building a new mark that up commits. Each committed change is a MarkOp passed to
 * apply, which runs it on the mark list and records it for undo and redo. The view is also the
 * mosaic marks' pixel source, caching the mosaic bitmaps it cuts from the base image.
 */
package com.cyvalio.tupisxjf.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvalio.tupisxjf.editor.mark.ArrowMark;
import com.cyvalio.tupisxjf.editor.mark.DimensionMark;
import com.cyvalio.tupisxjf.editor.mark.Mark;
import com.cyvalio.tupisxjf.editor.mark.MarkPainter;
import com.cyvalio.tupisxjf.editor.mark.MosaicBrushMark;
import com.cyvalio.tupisxjf.editor.mark.MosaicLayer;
import com.cyvalio.tupisxjf.editor.mark.MosaicMark;
import com.cyvalio.tupisxjf.editor.mark.OvalMark;
import com.cyvalio.tupisxjf.editor.mark.PenMark;
import com.cyvalio.tupisxjf.editor.mark.RectMark;
import com.cyvalio.tupisxjf.editor.mark.TextMark;
import com.dorvovik.measure.ImageFitter;
import com.dorvovik.measure.MeasureUtils;
import com.dorvovik.measure.ScaleConfig;

import kotlin.Unit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws the base image fitted to the view and the marks over it. Marks are kept in image
 * coordinates (the source bitmap before rotation and flips), and every change goes through apply.
 */
public final class MarkView extends View implements MosaicLayer {
    /**
     * Drawn in list order, so later marks cover earlier ones; hit searches from the end so the
     * topmost mark is found first.
     */
    private final List<Mark> marks = new ArrayList<>();
    /**
     * Both stacks are last-in first-out through push and pop; apply empties redoOps because its
     * steps were recorded against a list that the new change has altered.
     */
    private final ArrayDeque<MarkOp> undoOps = new ArrayDeque<>();
    private final ArrayDeque<MarkOp> redoOps = new ArrayDeque<>();
    /**
     * Keyed by the truncated integer bounds plus grain, and cleared whenever the base changes or a
     * mosaic drag ends.
     */
    private final HashMap<MosaicCacheKey, Bitmap> mosaicCache = new HashMap<>();
    private final float dp = getResources().getDisplayMetrics().density;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /** Image to view; inverse maps touches back. */
    final Matrix matrix = new Matrix();
    /**
     * Recomputed with matrix in fit, so the two must always be updated together.
     */
    private final Matrix inverse = new Matrix();
    /** Points placed so far by the angle and calibrate tools. */
    final List<PointF> points = new ArrayList<>();
    BaseState base;
    ScaleConfig scale = new ScaleConfig();
    /**
     * Dispatched in down, move, up and shape: 0 and 11 select and drag, 6 erases, 1 draws a pen
     * line, 2 to 4 and 7, 9 and 14 build shapes by dragging, and 5 places text.
     */
    int tool = 1;
    int color = Color.RED;
    float width = 4f;
    int mosaicMode;
    int grain = 20;
    /**
     * Cleared by every run, and set again only by a forward Modify.
     */
    Mark selected;
    MagnifierView magnifier;
    PreciseListener precise;
    Runnable onChange;
    private Mark drawing;
    /**
     * The selected mark as it was at touch-down, kept so the Modify op can restore it on undo.
     */
    private Mark before;
    /**
     * Index of the handle being dragged, or -1 when the whole mark moves or nothing is grabbed.
     */
    private int handle = -1;
    private PointF start;
    /**
     * Updated only at the end of onTouchEvent, so move sees the previous event's point and applies
     * deltas between events.
     */
    private PointF last;

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(0xFF2E6BFF);
        handlePaint.setColor(0xFF2E6BFF);
    }

    public List<Mark> marksList() {
        return marks;
    }

    void setBase(BaseState state) {
        base = state;
        // Cached mosaics were cut from the old bitmap, so they are dropped.
        mosaicCache.clear();
        fit();
        invalidate();
    }

    private void fit() {
        if (base == null) return;
        // The bitmap rectangle is mapped through the base transform to get its rotated and flipped
        // size; for example, a 100x200 bitmap rotated by 90 degrees gives a 200x100 box, and that
        // box is fitted into the view.
        RectF r = new RectF(0, 0, base.getBitmap().getWidth(), base.getBitmap().getHeight());
        base.getBase().mapRect(r);
        matrix.set(base.getBase());
        matrix.postConcat(ImageFitter.INSTANCE.fitMatrix(r.width(), r.height(), getWidth(), getHeight()));
        matrix.invert(inverse);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view size is known only here, so fit is redone whenever it changes.
        fit();
    }

    public void apply(MarkOp op) {
        run(op, true);
        undoOps.push(op);
        redoOps.clear();
    }

    void undo() {
        if (undoOps.isEmpty()) return;
        MarkOp op = undoOps.pop();
        run(op, false);
        redoOps.push(op);
    }

    void redo() {
        if (redoOps.isEmpty()) return;
        MarkOp op = redoOps.pop();
        run(op, true);
        undoOps.push(op);
    }

    /**
     * Reorder moves a mark from fromIndex to toIndex, and back again when undone: with [A,B,C] and
     * from 0 to 2, remove(0) gives [B,C] and add(2, A) gives [B,C,A]; undoing removes at 2 and
     * inserts at 0.
     */
    private void run(MarkOp op, boolean forward) {
        // Cleared first so the selection never points at a mark that the op takes out of the list.
        selected = null;
        if (op instanceof MarkOp.Add) {
            Mark m = ((MarkOp.Add) op).getMark();
            // Undone in order, the added mark is the last one, though a change may have replaced it.
            if (forward) marks.add(m); else marks.remove(marks.size() - 1);
        } else if (op instanceof MarkOp.Remove) {
            MarkOp.Remove r = (MarkOp.Remove) op;
            if (forward) marks.remove(r.getIndex()); else marks.add(r.getIndex(), r.getMark());
        } else if (op instanceof MarkOp.Modify) {
            MarkOp.Modify m = (MarkOp.Modify) op;
            marks.set(m.getIndex(), forward ? m.getMark() : m.getBefore());
            // A changed mark stays selected, so it can be changed again.
            if (forward) selected = m.getMark();
        } else {
            MarkOp.Reorder r = (MarkOp.Reorder) op;
            marks.add(forward ? r.getToIndex() : r.getFromIndex(), marks.remove(forward ? r.getFromIndex() : r.getToIndex()));
        }
        if (onChange != null) onChange.run();
        invalidate();
    }

    /** A detached copy, through the mark's own JSON, for the state before a change. */
    static Mark copy(Mark m) {
        try {
            JSONObject o = new JSONObject();
            m.toJson(o);
            return Mark.Companion.fromJson(o);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Bitmap mosaicBitmap(RectF bounds, int grain) {
        // Casting truncates, so bounds within the same whole pixels share an entry: a left of 10.4
        // or 10.9 both give 10.
        MosaicCacheKey key = new MosaicCacheKey((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom, grain);
        Bitmap b = mosaicCache.get(key);
        if (b == null) {
            // Needs base to be set; onDraw only draws marks once it is.
            b = MosaicUtil.INSTANCE.mosaicRegion(base.getBitmap(), bounds, grain);
            mosaicCache.put(key, b);
        }
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (base == null) return;
        // The size of one screen pixel in image units; the canvas is scaled by matrix, so
        // multiplying sizes by px keeps them constant on screen: with a scale of 2, px is 0.5 and
        // the 4dp handle radius becomes 2dp in image units.
        float px = 1f / matrix.mapRadius(1f);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(base.getBitmap(), 0, 0, bitmapPaint);
        for (Mark m : marks) drawMark(canvas, m);
        if (drawing != null) drawMark(canvas, drawing);
        for (PointF p : points) canvas.drawCircle(p.x, p.y, 4 * dp * px, handlePaint);
        if (selected != null) {
            outline.setStrokeWidth(dp * px);
            MarkPainter.INSTANCE.drawSelection(canvas, selected.bbox(), outline, handlePaint, 5 * dp * px);
        }
        canvas.restore();
    }

    private void drawMark(Canvas canvas, Mark m) {
        // The layer is attached before every draw, so mosaic marks made by copy or from JSON also
        // get their pixels from this view.
        if (m instanceof MosaicMark) ((MosaicMark) m).setLayer(this);
        if (m instanceof MosaicBrushMark) ((MosaicBrushMark) m).setLayer(this);
        m.draw(canvas, matrix, m == selected);
    }

    private Mark hit(float x, float y, float tol) {
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (marks.get(i).hitTest(x, y, tol)) return marks.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (base == null) return false;
        // Marks are stored in image coordinates, so the touch is mapped back through inverse
        // before any tool sees it.
        float[] p = {e.getX(), e.getY()};
        inverse.mapPoints(p);
        float x = p[0];
        float y = p[1];
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A 12dp touch tolerance on screen, converted into image units.
            down(x, y, 12 * dp / matrix.mapRadius(1f));
        } else if (action == MotionEvent.ACTION_MOVE) {
            move(x, y);
        } else if (action == MotionEvent.ACTION_UP) {
            // Up first moves to the final point so the last stretch of the drag is not lost.
            move(x, y);
            up(x, y);
        }
        // Measuring points and dragged handles are placed with the magnifier.
        if (tool == 7 || tool == 8 || tool == 10 || tool == 14 || handle >= 0) {
            // last still holds the previous event's point here, since it is replaced only after
            // this block.
            if (action == MotionEvent.ACTION_MOVE && precise != null) precise.onPreciseMove(last.x, last.y, x, y);
            if (magnifier != null) {
                magnifier.setBitmap(base.getBitmap());
                magnifier.setSrcRect(new RectF(0, 0, base.getBitmap().getWidth(), base.getBitmap().getHeight()));
                magnifier.update(x, y, matrix);
                magnifier.setX(e.getX() - magnifier.contentWidth() / 2f);
                // Centres the magnifier on the finger and lifts it above, but never past the top
                // edge.
                magnifier.setY(Math.max(0, e.getY() - magnifier.contentHeight() - 24 * dp));
                magnifier.setVisibility(action == MotionEvent.ACTION_UP ? GONE : VISIBLE);
            }
            if (action == MotionEvent.ACTION_UP && precise != null) precise.onPreciseEnd(x, y);
        }
        // Reset only after the magnifier block, so a handle drag's final up still hides the
        // magnifier and reaches onPreciseEnd.
        if (action == MotionEvent.ACTION_UP) handle = -1;
        last = new PointF(x, y);
        invalidate();
        return true;
    }

    private void down(float x, float y, float tol) {
        start = new PointF(x, y);
        last = start;
        drawing = null;
        if (tool == 0 || tool == 11) {
            // Handles are tested only on the mark already selected; missing them falls through to
            // a normal hit test, which may select another mark or none.
            handle = selected == null ? -1 : selected.hitHandle(x, y, tol);
            if (handle < 0) selected = hit(x, y, tol);
            // The drag changes a copy: the mark that earlier undo steps hold stays as it was.
            before = selected;
            if (selected != null) marks.set(marks.indexOf(before), selected = copy(before));
        } else if (tool == 6) {
            Mark m = hit(x, y, tol);
            // Erasing goes through apply with the mark's index, so undo reinserts it where it was.
            if (m != null) apply(new MarkOp.Remove(m, marks.indexOf(m)));
        } else if (tool == 1) {
            // A mutable list, because move appends a point for each event.
            drawing = new PenMark(new ArrayList<>(Collections.singletonList(new PointF(x, y))), color, width);
        } else if (tool == 9 && mosaicMode == 1) {
            drawing = new MosaicBrushMark(new ArrayList<>(Collections.singletonList(new PointF(x, y))), grain, color, width);
        }
    }

    private void move(float x, float y) {
        if (tool == 0 || tool == 11) {
            if (selected == null) return;
            if (handle >= 0) selected.offsetHandle(handle, x - last.x, y - last.y);
            else selected.translate(x - last.x, y - last.y);
        } else if (drawing instanceof PenMark) {
            ((PenMark) drawing).getPoints().add(new PointF(x, y));
        } else if (drawing instanceof MosaicBrushMark) {
            ((MosaicBrushMark) drawing).getPoints().add(new PointF(x, y));
        } else if (start.x != x || start.y != y) {
            // The shape is rebuilt from start on each move, so the preview follows the finger; a
            // drag that never leaves start builds nothing, and up adds nothing.
            drawing = shape(new PointF(start.x, start.y), new PointF(x, y));
        }
    }

    /** The mark a drag from a to b gives with the current tool. */
    private Mark shape(PointF a, PointF b) {
        switch (tool) {
            case 2: return new ArrowMark(a, b, color, width);
            case 3: return new RectMark(a, b, color, width);
            case 4: return new OvalMark(a, b, color, width);
            case 7:
            case 14:
                // 7168 takes the default label size, tick and arrow length.
                return new DimensionMark(a.x, a.y, b.x, b.y, (a.x + b.x) / 2f, (a.y + b.y) / 2f,
                        MeasureUtils.formatLength(MeasureUtils.distance(a, b), scale), color, width,
                        scale.getPxPerUnit(), 0f, 0f, 0f, 7168, null);
            case 9:
                RectF r = new RectF(a.x, a.y, b.x, b.y);
                // Dragging up or left gives inverted edges; sort puts them in order, so a drag
                // from (50,50) to (10,20) yields left 10, top 20, right 50, bottom 50.
                r.sort();
                return new MosaicMark(r, grain, color, width);
            // Tools without a dragged shape get null, so move leaves drawing null and up adds
            // nothing.
            default: return null;
        }
    }

    private void up(float x, float y) {
        Mark m = drawing;
        drawing = null;
        // The cast requires the view to sit directly in an EditActivity.
        EditActivity activity = (EditActivity) getContext();
        if (tool == 0 || tool == 11) {
            // Only a moved selection is recorded; a tap just selects and leaves the history
            // unchanged.
            if (selected != null && (x != start.x || y != start.y)) {
                apply(new MarkOp.Modify(selected, before, marks.indexOf(selected)));
            }
        } else if (tool == 5) {
            PointF at = start;
            activity.askText("", text -> {
                // The mark is added only inside the callback, at the point captured when the touch
                // began.
                apply(new MarkOp.Add(new TextMark(text, at, color, width, 48f)));
                return Unit.INSTANCE;
            });
        } else if (tool == 7 && m != null) {
            // 尺寸 takes its label from the user, starting from the measured length.
            DimensionMark d = (DimensionMark) m;
            activity.askText(d.getLabel(), text -> {
                d.setLabel(text);
                apply(new MarkOp.Add(d));
                return Unit.INSTANCE;
            });
        } else if (m != null) {
            // Tool 14 reaches this branch, so its dimension mark is added without asking for a
            // label.
            apply(new MarkOp.Add(m));
        }
        // Drops the pixels made for every step of a mosaic drag; the kept marks make theirs again.
        if (tool == 9) mosaicCache.clear();
    }
}

/*
 * Outlines an axis-aligned rectangle spanned by two corner points, from and to, which are also its
 * drag handles. rect() normalises them into a sorted box on every call, so they may come in any
 * order and cross while dragged. The mark counts as hit anywhere inside the box or within the tap
 * threshold plus half the stroke width outside it. translate and offsetHandle move the stored
 * points in place.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvovik.measure.MeasureUtils;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RectMark extends Mark {
    /**
     * Held by reference and moved in place by translate, offsetHandle and through the list
     * returned by handles.
     */
    private PointF from;
    private PointF to;
    private int color;
    private float width;

    public RectMark(PointF from, PointF to, int color, float width) {
        super("rect", color, width, null);
        this.from = from;
        this.to = to;
        this.color = color;
        this.width = width;
    }

    public final PointF getFrom() {
        return from;
    }

    public final PointF getTo() {
        return to;
    }

    public final void setFrom(PointF from) {
        this.from = from;
    }

    public final void setTo(PointF to) {
        this.to = to;
    }

    @Override
    public void translate(float dx, float dy) {
        from.offset(dx, dy);
        to.offset(dx, dy);
    }

    @Override
    public boolean hitTest(float x, float y, float threshold) {
        RectF r = rect();
        // The inside counts as a hit even though only the outline is drawn.
        if (x >= r.left && x <= r.right && y >= r.top && y <= r.bottom) {
            return true;
        }
        // Squared distance from the point to the rectangle
        float dx = Math.max(Math.max(r.left - x, 0f), x - r.right);
        float dy = Math.max(Math.max(r.top - y, 0f), y - r.bottom);
        float limit = threshold + getWidth() / 2f;
        // Comparing squares avoids a square root: continuing the example with threshold 10 and
        // width 4, 36 + 64 = 100 is at most 144, so it hits.
        return dx * dx + dy * dy <= limit * limit;
    }

    @Override
    public int hitHandle(float x, float y, float threshold) {
        // from is checked first, so when both corners lie within the threshold handle 0 wins.
        if (MeasureUtils.distance(new PointF(x, y), from) <= threshold) return 0;
        if (MeasureUtils.distance(new PointF(x, y), to) <= threshold) return 1;
        return -1;
    }

    @Override
    public void offsetHandle(int index, float dx, float dy) {
        // Indexes other than 0 and 1 are ignored.
        switch (index) {
            case 0: from.offset(dx, dy); break;
            case 1: to.offset(dx, dy); break;
        }
    }

    @Override
    public List<PointF> handles() {
        // The live point objects, so a caller changing them reshapes the rectangle.
        return CollectionsKt.listOf(from, to);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, boolean drawHandles) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getColor());
        paint.setStrokeWidth(getWidth());
        paint.setStyle(Paint.Style.STROKE);
        // Round joins give the outline rounded outer corners, more visible at wide strokes.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        RectF r = rect();
        canvas.drawRect(r, paint);
    }

    private RectF rect() {
        return new RectF(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.max(from.x, to.x), Math.max(from.y, to.y));
    }

    @Override
    public int getColor() {
        return this.color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public float getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void toJson(JSONObject obj) {
        try {
            obj.put("type", getType());
            // Low 24 bits only: 0xFF3366CC is written as "#3366CC", and any alpha is dropped.
            obj.put("color", String.format("#%06X", 0xFFFFFF & getColor()));
            obj.put("width", getWidth());
            obj.put("from", new JSONArray().put(from.x).put(from.y));
            obj.put("to", new JSONArray().put(to.x).put(to.y));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public RectF bbox() {
        RectF r = rect();
        return new RectF(r);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public RectMark fromJson(JSONObject obj) {
            try {
                PointF from = MarkKt.readPoint(obj.getJSONArray("from"));
                PointF to = MarkKt.readPoint(obj.getJSONArray("to"));
                // color is required here and throws if missing, while width falls back to 4.
                int color = android.graphics.Color.parseColor(obj.getString("color"));
                float width = (float) obj.optDouble("width", 4.0);
                return new RectMark(from, to, color, width);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }
}

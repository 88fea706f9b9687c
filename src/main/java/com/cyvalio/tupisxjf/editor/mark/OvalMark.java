/*
 * Outlines an ellipse inscribed in the box spanned by two corner points, from and to, which are
 * also its two drag handles. rect() normalises the pair into a sorted box on every call, so the
 * points may come in any order and may cross during a drag. Hit testing counts the whole interior
 * as part of the mark, widened by the tap threshold plus half the stroke width.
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

public final class OvalMark extends Mark {
    /**
     * Held by reference and moved in place by translate, offsetHandle and through the list
     * returned by handles.
     */
    private PointF from;
    private PointF to;
    private int color;
    private float width;

    public OvalMark(PointF from, PointF to, int color, float width) {
        super("oval", color, width, null);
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
        float cx = (r.left + r.right) / 2f;
        float cy = (r.top + r.bottom) / 2f;
        float rx = (r.right - r.left) / 2f;
        float ry = (r.bottom - r.top) / 2f;
        // A flat ellipse is tested against its centre only
        if (rx <= 0f || ry <= 0f) return MeasureUtils.distance(new PointF(x, y), new PointF(cx, cy)) <= threshold + getWidth() / 2f;
        // Dividing by the radii maps the ellipse onto the unit circle, so a point inside has nx² +
        // ny² below 1.
        float nx = (x - cx) / rx;
        float ny = (y - cy) / ry;
        // The tolerance is scaled by the shorter radius: from (0,0) to (100,50) with threshold 10
        // and width 4 gives radii 50 and 25 and a limit of 1 + 12/25 = 1.48, so (110,25) scores
        // 1.2² = 1.44 and hits.
        return nx * nx + ny * ny <= 1f + (threshold + getWidth() / 2f) / Math.min(rx, ry);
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
        // The live point objects, so a caller changing them reshapes the oval.
        return CollectionsKt.listOf(from, to);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, boolean drawHandles) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getColor());
        paint.setStrokeWidth(getWidth());
        paint.setStyle(Paint.Style.STROKE);
        RectF r = rect();
        // Stroke only; the interior stays unpainted even though hitTest counts it.
        canvas.drawOval(r, paint);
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
            // Low 24 bits only: 0xFF3366CC is written as "#3366CC", and parseColor reads a
            // six-digit value back as opaque.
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

        public OvalMark fromJson(JSONObject obj) {
            try {
                PointF from = MarkKt.readPoint(obj.getJSONArray("from"));
                PointF to = MarkKt.readPoint(obj.getJSONArray("to"));
                // color is required here and throws if missing, while width falls back to 4.
                int color = android.graphics.Color.parseColor(obj.getString("color"));
                float width = (float) obj.optDouble("width", 4.0);
                return new OvalMark(from, to, color, width);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }
}

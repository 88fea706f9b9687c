/*
 * Stores a freehand stroke as an ordered list of points and draws it as a smoothed path through
 * them, or as a single dot when only one point was recorded. Hit testing measures the distance
 * from the tap to each segment between consecutive points. The stroke cannot be reshaped:
 * hitHandle always reports no handle and offsetHandle does nothing, though handles still returns
 * the first and last point. Moving, bounding and JSON output all walk the same list in order.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvovik.measure.MeasureUtils;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PenMark extends Mark {
    /**
     * The list and its PointF objects are held by reference; translate moves each point in place.
     */
    private List<PointF> points;
    private int color;
    private float width;

    public PenMark(List<PointF> points, int color, float width) {
        super("pen", color, width, null);
        this.points = points;
        this.color = color;
        this.width = width;
    }

    public final List<PointF> getPoints() {
        return points;
    }

    public final void setPoints(List<PointF> points) {
        this.points = points;
    }

    @Override
    public void translate(float dx, float dy) {
        Iterator<PointF> it = points.iterator();
        while (it.hasNext()) {
            PointF p = it.next();
            p.offset(dx, dy);
        }
    }

    @Override
    public boolean hitTest(float x, float y, float threshold) {
        PointF p = new PointF(x, y);
        // A single tap leaves one point, drawn as a dot, so the distance is to that point.
        if (points.size() == 1) return MeasureUtils.distance(p, points.get(0)) <= threshold + getWidth() / 2f;
        // Hit if the point is near any segment between consecutive points
        for (Pair<PointF, PointF> pair : CollectionsKt.zipWithNext(points)) {
            PointF a = pair.component1();
            PointF b = pair.component2();
            // Same reach as the dot case, threshold plus half the stroke width, measured to the
            // segment from a to b.
            float d = MeasureUtils.distanceToSegment(p, a, b);
            if (d <= threshold + getWidth() / 2f) return true;
        }
        // Also the result for an empty list, where zipWithNext yields no pairs.
        return false;
    }

    @Override
    public int hitHandle(float x, float y, float threshold) {
        // Always -1, so the stroke offers no draggable handle, and offsetHandle below accordingly
        // does nothing.
        return -1;
    }

    @Override
    public void offsetHandle(int index, float dx, float dy) {
    }

    @Override
    public List<PointF> handles() {
        if (points.isEmpty()) {
            return CollectionsKt.emptyList();
        } else {
            // The live first and last point objects; a one-point stroke returns the same point
            // twice.
            return CollectionsKt.listOf(CollectionsKt.first(points), CollectionsKt.last(points));
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, boolean drawHandles) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getColor());
        paint.setStrokeWidth(getWidth());
        paint.setStyle(Paint.Style.STROKE);
        // The round cap makes the single-point case render as a round dot whose diameter is the
        // stroke width, and round joins soften corners between samples.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        switch (points.size()) {
            case 0: break;
            case 1:
                canvas.drawPoint(points.get(0).x, points.get(0).y, paint);
                break;
            default:
                // Two or more points go through MarkKt.buildSmoothPath rather than being joined by
                // straight lines.
                android.graphics.Path path = MarkKt.buildSmoothPath(points);
                canvas.drawPath(path, paint);
        }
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
            // Low 24 bits only, so alpha is not written and reads back as opaque.
            obj.put("color", String.format("#%06X", 0xFFFFFF & getColor()));
            obj.put("width", getWidth());
            // Points become an array of [x, y] pairs in stroke order, e.g. [[3,5],[1,8]].
            JSONArray arr = new JSONArray();
            Iterator<PointF> it = points.iterator();
            while (it.hasNext()) {
                PointF p = it.next();
                arr.put(new JSONArray().put(p.x).put(p.y));
            }
            obj.put("points", arr);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public RectF bbox() {
        RectF r;
        // An empty stroke gets an all-zero rectangle.
        if (points.isEmpty()) {
            r = new RectF();
        } else {
            // Four passes take min x, min y, max x and max y; for (3,5), (1,8), (4,2) the result
            // is (1,2,4,8).
            float left = 0.0f;
            Iterator it = points.iterator();
            if (it.hasNext()) {
                left = ((PointF) it.next()).x;
                while (it.hasNext()) {
                    left = Math.min(left, ((PointF) it.next()).x);
                }
            } else {
                throw new NoSuchElementException();
            }
            float top = 0.0f;
            Iterator it2 = points.iterator();
            if (it2.hasNext()) {
                top = ((PointF) it2.next()).y;
                while (it2.hasNext()) {
                    top = Math.min(top, ((PointF) it2.next()).y);
                }
            } else {
                throw new NoSuchElementException();
            }
            float right = 0.0f;
            Iterator it3 = points.iterator();
            if (it3.hasNext()) {
                right = ((PointF) it3.next()).x;
                while (it3.hasNext()) {
                    right = Math.max(right, ((PointF) it3.next()).x);
                }
            } else {
                throw new NoSuchElementException();
            }
            float bottom = 0.0f;
            Iterator it4 = points.iterator();
            if (it4.hasNext()) {
                bottom = ((PointF) it4.next()).y;
                while (it4.hasNext()) {
                    bottom = Math.max(bottom, ((PointF) it4.next()).y);
                }
            } else {
                throw new NoSuchElementException();
            }
            r = new RectF(left, top, right, bottom);
        }
        return r;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public PenMark fromJson(JSONObject obj) {
            try {
                // points and color are required and throw if missing; width falls back to 4.
                JSONArray arr = obj.getJSONArray("points");
                List<PointF> points = MarkKt.readPoints(arr);
                int color = android.graphics.Color.parseColor(obj.getString("color"));
                float width = (float) obj.optDouble("width", 4.0);
                return new PenMark(points, color, width);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }
}

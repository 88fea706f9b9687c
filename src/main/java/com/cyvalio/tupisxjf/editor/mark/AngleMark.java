/*
 * Models an angle annotation as a vertex, the ends of two rays from it and an anchor for a text
 * chip, all held as separate floats. `draw` strokes both rays and an arc near the vertex, then
 * puts the label chip at the anchor. `calcAngle` turns the three geometry points into degrees
 * between 0 and 180. Handles are indexed 0 vertex, 1 ray A end, 2 ray B end and 3 label anchor,
 * and `hitHandle`, `offsetHandle` and `handles` all share that order. `offsetHandle` rewrites the
 * label whenever the geometry moves, while `translate` and the plain setters leave it as it is.
 * `toJson` and `Companion.fromJson` use the same keys: "v", "a", "b", "l", "label", "color" and
 * "width".
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvovik.measure.MeasureUtils;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AngleMark extends Mark {

    public static final AngleMark.Companion Companion = new AngleMark.Companion(null);
    /**
     * Vertex of the angle; (ax, ay) and (bx, by) are the far ends of the two rays, and (lx, ly) is
     * where the label chip is centred.
     */
    private float vx;
    private float vy;
    private float ax;
    private float ay;
    private float bx;
    private float by;
    private float lx;
    private float ly;
    private String label;
    /**
     * The constructor passes color and width to the superclass and also keeps them here; getColor,
     * getWidth and their setters read and write these fields.
     */
    private int color;
    private float width;

    public AngleMark(float vx, float vy, float ax, float ay, float bx, float by, float lx, float ly, String label, int color, float width) {
        super("angle", color, width, null);
        this.vx = vx;
        this.vy = vy;
        this.ax = ax;
        this.ay = ay;
        this.bx = bx;
        this.by = by;
        this.lx = lx;
        this.ly = ly;
        this.label = label;
        this.color = color;
        this.width = width;
    }

    /**
     * Label size is six times the stroke width, with a floor of 48: width 4 gives 24, so 48 is
     * used, and width 10 gives 60. hitTest also uses half of this value as the label's hit radius.
     */
    private final float labelSize() {
        return Math.max(this.getWidth() * 6, 48.0F);
    }

    /**
     * Covers the four stored points, including the label anchor, but not the stroke width, the arc
     * or the drawn extent of the chip.
     */
    public RectF bbox() {
        return new RectF(ComparisonsKt.minOf(this.vx, new float[] {this.ax, this.bx, this.lx}), ComparisonsKt.minOf(this.vy, new float[] {this.ay, this.by, this.ly}), ComparisonsKt.maxOf(this.vx, new float[] {this.ax, this.bx, this.lx}), ComparisonsKt.maxOf(this.vy, new float[] {this.ay, this.by, this.ly}));
    }

    /**
     * Each ray's direction comes from atan2 relative to the vertex, and the difference is folded
     * into [0, 180]. Example: v=(0,0), a=(0,10), b=(10,0) gives 0 - 90 = -90, which becomes 270
     * and then 360 - 270 = 90.
     */
    public final float calcAngle() {
        float t1 = (float)Math.atan2(this.ay - this.vy, this.ax - this.vx);
        float t2 = (float)Math.atan2(this.by - this.vy, this.bx - this.vx);
        float a = (float)Math.toDegrees(t2 - t1);
        if (a < (float)0) {
            a += (float)360;
        }

        if (a > (float)180) {
            a = (float)360 - a;
        }

        // HALF_UP at one decimal place turns 45.25 into 45.3. The result is still a float, so the
        // label text ends in one decimal digit, as in "90.0°".
        return (new BigDecimal(a)).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    public void draw(Canvas c, Matrix m, boolean selected) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(this.getColor());
        p.setStrokeWidth(this.getWidth());
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        c.drawLine(this.vx, this.vy, this.ax, this.ay, p);
        c.drawLine(this.vx, this.vy, this.bx, this.by, p);
        // The arc radius is 35% of the shorter ray, so rays of length 100 and 40 give r = 14,
        // which keeps the arc inside both rays.
        float r = Math.min((float)Math.hypot(this.ax - this.vx, this.ay - this.vy), (float)Math.hypot(this.bx - this.vx, this.by - this.vy)) * 0.35F;
        // Angles come from atan2(dy, dx) in canvas coordinates, where y points down. This matches
        // how Canvas.drawArc measures start angles (clockwise from +x), so after the degree
        // conversion the arc starts on ray A.
        float s = (float)Math.atan2(this.ay - this.vy, this.ax - this.vx);
        float e = (float)Math.atan2(this.by - this.vy, this.bx - this.vx);
        RectF oval = new RectF(this.vx - r, this.vy - r, this.vx + r, this.vy + r);
        // The sweep is folded into [-180, 180], so the arc spans the angle that calcAngle labels. A
        // negative sweep makes Canvas draw the arc in the opposite direction.
        float sweep = (float)Math.toDegrees(e - s);
        if (sweep > 180f) sweep -= 360f; else if (sweep < -180f) sweep += 360f;
        c.drawArc(oval, (float)Math.toDegrees(s), sweep, false, p);
        MarkPainter.INSTANCE.drawTextChip(c, this.label, this.lx, this.ly, this.labelSize(), this.getColor());
    }

    public final float getAx() {
        return this.ax;
    }

    public final float getAy() {
        return this.ay;
    }

    public final float getBx() {
        return this.bx;
    }

    public final float getBy() {
        return this.by;
    }

    public int getColor() {
        return this.color;
    }

    public final String getLabel() {
        return this.label;
    }

    public final float getLx() {
        return this.lx;
    }

    public final float getLy() {
        return this.ly;
    }

    public final float getVx() {
        return this.vx;
    }

    public final float getVy() {
        return this.vy;
    }

    public float getWidth() {
        return this.width;
    }

    /**
     * Builds new PointF copies on each call, so changing them does not move the mark. The list
     * order is the handle index order used by offsetHandle.
     */
    public List<PointF> handles() {
        return CollectionsKt.listOf(new PointF[]{new PointF(this.vx, this.vy), new PointF(this.ax, this.ay), new PointF(this.bx, this.by), new PointF(this.lx, this.ly)});
    }

    /**
     * Returns the first handle within tol, so when the vertex and a ray end overlap, the vertex
     * (0) wins. Returns -1 when no handle is close enough.
     */
    public int hitHandle(float x, float y, float tol) {
        Iterable<PointF> handles = this.handles();
        int index = 0;

        for(Iterator<PointF> iterator = handles.iterator(); iterator.hasNext(); ++index) {
            PointF p = iterator.next();
            // Overflow guard for the counting index; with four handles the index stays between 0
            // and 3.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            if (MeasureUtils.distance(new PointF(x, y), p) <= tol) {
                return index;
            }
        }

        return -1;
    }

    /**
     * A hit is within half the stroke width plus tol of either ray, or within tol plus half the
     * label size of the label anchor. The arc is not tested. With width 4 and tol 10, that is 12
     * for a ray and 24 + 10 = 34 for the label.
     */
    public boolean hitTest(float x, float y, float tol) {
        PointF p = new PointF(x, y);
        PointF v = new PointF(this.vx, this.vy);
        PointF a = new PointF(this.ax, this.ay);
        if (MeasureUtils.distanceToSegment(p, v, a) <= this.getWidth() / 2 + tol) {
            return true;
        } else {
            PointF b = new PointF(this.bx, this.by);
            if (MeasureUtils.distanceToSegment(p, v, b) <= this.getWidth() / 2 + tol) {
                return true;
            } else {
                PointF l = new PointF(this.lx, this.ly);
                return MeasureUtils.distance(p, l) <= tol + this.labelSize() / 2;
            }
        }
    }

    /**
     * An index outside 0..3 moves nothing and leaves the label as it is.
     */
    public void offsetHandle(int idx, float dx, float dy) {
        switch(idx) {
            case 0:
                this.vx += dx;
                this.vy += dy;
                break;
            case 1:
                this.ax += dx;
                this.ay += dy;
                break;
            case 2:
                this.bx += dx;
                this.by += dy;
                break;
            case 3:
                this.lx += dx;
                this.ly += dy;
        }

        // Moving the vertex or either ray end changes the angle, so the label is recomputed.
        boolean changesAngle = idx >= 0 && idx < 3;
        if (changesAngle) {
            // Replaces any custom label text with the newly computed degrees.
            this.label = this.calcAngle() + "°";
        }

    }

    public final void setAx(float ax) {
        this.ax = ax;
    }

    public final void setAy(float ay) {
        this.ay = ay;
    }

    public final void setBx(float bx) {
        this.bx = bx;
    }

    public final void setBy(float by) {
        this.by = by;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setLx(float lx) {
        this.lx = lx;
    }

    public final void setLy(float ly) {
        this.ly = ly;
    }

    public final void setVx(float vx) {
        this.vx = vx;
    }

    public final void setVy(float vy) {
        this.vy = vy;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void toJson(JSONObject o) {
        try {
            o.put("type", this.getType());
            // Masking to the low 24 bits drops alpha, so 0xFF2E6BFF is written as "#2E6BFF".
            Object[] args = new Object[]{this.getColor() & 16777215};
            String color = String.format("#%06X", Arrays.copyOf(args, args.length));
            o.put("color", color);
            o.put("width", (double)this.getWidth());
            o.put("v", (new JSONArray()).put((double)this.vx).put((double)this.vy));
            o.put("a", (new JSONArray()).put((double)this.ax).put((double)this.ay));
            o.put("b", (new JSONArray()).put((double)this.bx).put((double)this.by));
            o.put("l", (new JSONArray()).put((double)this.lx).put((double)this.ly));
            o.put("label", this.label);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Moves all four points together; the angle does not change, so the label is kept.
     */
    public void translate(float dx, float dy) {
        this.vx += dx;
        this.vy += dy;
        this.ax += dx;
        this.ay += dy;
        this.bx += dx;
        this.by += dy;
        this.lx += dx;
        this.ly += dy;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The arrays "v", "a", "b" and "l" are required, because getJSONArray throws when a key is
         * missing. The label defaults to "0.0°" and is not recomputed from the points. The color
         * defaults to "#2E6BFF" and the width to 4. A JSONException or a bad color string reaches
         * the caller unchecked through rethrow.
         */
        public final AngleMark fromJson(JSONObject o) {
            try {
                JSONArray vArray = o.getJSONArray("v");
                PointF v = MarkKt.readPoint(vArray);
                JSONArray aArray = o.getJSONArray("a");
                PointF a = MarkKt.readPoint(aArray);
                JSONArray bArray = o.getJSONArray("b");
                PointF b = MarkKt.readPoint(bArray);
                JSONArray lArray = o.getJSONArray("l");
                PointF l = MarkKt.readPoint(lArray);
                String label = o.optString("label", "0.0°");
                int color = Color.parseColor(o.optString("color", "#2E6BFF"));
                float width = (float)o.optDouble("width", (double)4);
                return new AngleMark(v.x, v.y, a.x, a.y, b.x, b.y, l.x, l.y, label, color, width);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        // Rethrows checked exceptions without declaring them.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

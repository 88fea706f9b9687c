/*
 * Pixelates a rectangular area of the picture. The mark stores only a rectangle and a grain; at
 * draw time it asks its MosaicLayer for a pixelated bitmap of that area and stretches it back over
 * the rectangle. setLayer must be called before draw, or nothing is painted. Two corner handles
 * resize it, and the rectangle is re-sorted after each drag. toJson and Companion.fromJson share
 * the same keys, with the rectangle stored as four numbers under "c".
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MosaicMark extends Mark {
    /**
     * Held by reference and changed in place by translate and offsetHandle, so a RectF passed to
     * the constructor or setRect moves with the mark.
     */
    private RectF rect;
    private int grain;
    private int color;
    private float width;

    /**
     * Neither the constructor nor fromJson sets this; it stays null until setLayer is called.
     */
    private MosaicLayer layer;

    public MosaicMark(RectF rect, int grain, int color, float width) {
        super("mosaic", color, width, null);
        this.rect = rect;
        this.grain = grain;
        this.color = color;
        this.width = width;
    }

    public final int getGrain() {
        return grain;
    }

    public final RectF getRect() {
        return rect;
    }

    public final void setRect(RectF rect) {
        this.rect = rect;
    }

    public final void setGrain(int grain) {
        this.grain = grain;
    }

    public final MosaicLayer getLayer() {
        return layer;
    }

    public final void setLayer(MosaicLayer layer) {
        this.layer = layer;
    }

    @Override
    public void translate(float dx, float dy) {
        rect.offset(dx, dy);
    }

    @Override
    public boolean hitTest(float x, float y, float threshold) {
        // Only containment counts and threshold is not used, so a tap just outside the edge
        // misses.
        return rect.contains(x, y);
    }

    @Override
    public int hitHandle(float x, float y, float threshold) {
        // Handle 0 is the top-left corner and handle 1 the bottom-right; top-left is checked
        // first, so it wins when both are within reach.
        if ((float) Math.hypot(x - rect.left, y - rect.top) <= threshold) return 0;
        if ((float) Math.hypot(x - rect.right, y - rect.bottom) <= threshold) return 1;
        return -1;
    }

    @Override
    public void offsetHandle(int index, float dx, float dy) {
        // Any index other than 0 moves the bottom-right corner.
        if (index == 0) {
            rect.left += dx;
            rect.top += dy;
        } else {
            rect.right += dx;
            rect.bottom += dy;
        }
        // sort swaps crossed edges: (0,0,10,10) with handle 1 dragged by (-15,0) gives right -5,
        // and sort makes it (-5,0,0,10), so handle 1 is now the corner at (0,10).
        rect.sort();
    }

    @Override
    public List<PointF> handles() {
        // Fresh PointF copies, so changing them does not move the rectangle.
        return CollectionsKt.listOf(new PointF(rect.left, rect.top), new PointF(rect.right, rect.bottom));
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, boolean selected) {
        MosaicLayer mosaicLayer = this.layer;
        if (mosaicLayer == null) return;
        // The grain is passed on as the pixelation size; a null bitmap skips both the fill and the
        // outline.
        android.graphics.Bitmap pixelated = mosaicLayer.mosaicBitmap(this.rect, this.grain);
        if (pixelated != null) {
            // A null source rectangle takes the whole bitmap, scaled to fill this.rect.
            canvas.drawBitmap(pixelated, null, this.rect, null);
            if (selected) {
                // Dashed white outline around the selected area
                android.graphics.Paint p = new android.graphics.Paint();
                p.setColor(android.graphics.Color.WHITE);
                p.setStyle(android.graphics.Paint.Style.STROKE);
                p.setStrokeWidth(2f);
                p.setPathEffect(new android.graphics.DashPathEffect(new float[]{10f, 8f}, 0f));
                canvas.drawRect(this.rect, p);
            }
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
            obj.put("grain", this.grain);
            // Only the low 24 bits are written, so 0xFF3366CC becomes "#3366CC" and any alpha is
            // dropped.
            obj.put("color", String.format("#%06X", 0xFFFFFF & getColor()));
            obj.put("width", getWidth());
            obj.put("c", new JSONArray().put(rect.left).put(rect.top).put(rect.right).put(rect.bottom));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public RectF bbox() {
        return new RectF(rect);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public MosaicMark fromJson(JSONObject obj) {
            try {
                RectF rect = MarkKt.readRect(obj.getJSONArray("c"));
                // "c" is required and a missing key throws; grain, color and width fall back to
                // 24, black and 2.
                int grain = obj.optInt("grain", 24);
                int color = android.graphics.Color.parseColor(obj.optString("color", "#000000"));
                float width = (float) obj.optDouble("width", 2d);
                return new MosaicMark(rect, grain, color, width);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
    }
}

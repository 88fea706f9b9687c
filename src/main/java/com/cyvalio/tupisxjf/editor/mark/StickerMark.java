/*
 * Holds one sticker (an emoji or a named shape) as a centre, size and rotation, and lets the
 * editor hit-test, move, resize, rotate, draw and serialise it. Two handles drive editing: handle
 * 0 is the centre and moves the sticker, and handle 1 sits at radius size/2 at 45° past the
 * rotation, so dragging it changes size and rotation together. Drawing scales a 48-unit reference
 * glyph to the current size. JSON uses "c" for the centre and the companion's fromJson fills
 * defaults for missing optional keys.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sticker mark showing an emoji or a named shape; the second handle rotates and resizes it. */
public final class StickerMark extends Mark {
    public static final Companion Companion = new Companion();

    private float cx, cy;
    public float getCx() { return cx; }
    public void setCx(float cx) { this.cx = cx; }
    public float getCy() { return cy; }
    public void setCy(float cy) { this.cy = cy; }

    private float size;
    public float getSize() { return size; }
    public void setSize(float size) { this.size = size; }
    /**
     * Kept in radians; draw converts it to degrees for Canvas.rotate.
     */
    private float rotation; // radians
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    private String content; // "emoji:<text>" or "shape:<name>"
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    private int color;
    @Override public int getColor() { return color; }
    @Override public void setColor(int color) { this.color = color; }
    private float width;
    @Override public float getWidth() { return width; }
    @Override public void setWidth(float width) { this.width = width; }

    public StickerMark(float cx, float cy, float size, float rotation, String content, int color, float width) {
        super("sticker", color, width);
        this.cx = cx; this.cy = cy; this.size = size;
        this.rotation = rotation; this.content = content; this.color = color; this.width = width;
    }

    @Override public RectF bbox() {
        // Half-side is 0.65 × size, slightly larger than the 0.6 × size hit radius; size 96 gives
        // a 124.8-wide box.
        float h = size / 2f * 1.3f;
        return new RectF(cx - h, cy - h, cx + h, cy + h);
    }

    @Override public boolean hitTest(float x, float y, float tol) {
        // Circular test of radius 0.6 × size that ignores tol; size 96 hits within 57.6 of the
        // centre.
        return (float) Math.hypot(x - cx, y - cy) <= size / 2f * 1.2f;
    }

    @Override public void translate(float dx, float dy) { cx += dx; cy += dy; }

    @Override public List<PointF> handles() {
        // For rotation 0 and size 96 the second handle lands at about (cx + 33.9, cy + 33.9).
        float h = (float) Math.PI / 4f; // 45° direction
        return Arrays.asList(
                new PointF(cx, cy),
                new PointF(cx + size / 2f * (float) Math.cos(rotation + h),
                        cy + size / 2f * (float) Math.sin(rotation + h)));
    }
    @Override public int hitHandle(float x, float y, float r) {
        // The centre is checked first, so when both handles lie within r of the touch, handle 0
        // wins.
        if ((float) Math.hypot(x - cx, y - cy) <= r) return 0;
        PointF handle = handles().get(1);
        return (float) Math.hypot(x - handle.x, y - handle.y) <= r ? 1 : -1;
    }
    @Override public void offsetHandle(int index, float dx, float dy) {
        // Any index other than 0 is treated as the resize/rotate handle.
        if (index == 0) { cx += dx; cy += dy; return; }
        PointF handle = handles().get(1);
        // Size scales by the ratio of the handle's new to old distance from the centre: from 48 to
        // 72 turns size 96 into 144.
        float dOld = (float) Math.hypot(handle.x - cx, handle.y - cy);
        float dNew = (float) Math.hypot(handle.x + dx - cx, handle.y + dy - cy);
        // Skipped when the handle is within 1 unit of the centre, so a near-zero divisor cannot
        // blow up the size.
        if (dOld > 1) size = size * dNew / dOld;
        // Rotation gains the change in the handle's angle around the centre, so the handle stays
        // at rotation + 45° after the drag.
        rotation += (float) Math.atan2(handle.y + dy - cy, handle.x + dx - cx) - (float) Math.atan2(handle.y - cy, handle.x - cx);
    }

    @Override public void draw(Canvas c, Matrix m, boolean selected) {
        c.save();
        c.translate(cx, cy);
        c.rotate((float) Math.toDegrees(rotation));
        // Content is laid out at 48 units and the canvas is scaled so that 48 units become size.
        float s = size / 48f;
        c.scale(s, s);
        if (content.startsWith("emoji:")) {
            String emoji = content.substring(6);
            Paint ep = new Paint(Paint.ANTI_ALIAS_FLAG);
            ep.setTextSize(48f);
            ep.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = ep.getFontMetrics();
            // Shifting the baseline by half of (ascent + descent) centres the glyph vertically on
            // the origin.
            c.drawText(emoji, 0f, -(fm.ascent + fm.descent) / 2f, ep);
        } else {
            // Content without the "shape:" prefix is passed whole as the shape name.
            String shape = content.startsWith("shape:") ? content.substring(6) : content;
            MarkPainter.INSTANCE.drawShape(c, shape, 0f, 0f, 48f, color);
        }
        // Restored before the selection handles, so they are drawn unrotated and at fixed pixel
        // radii.
        c.restore();
        if (selected) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG); fill.setColor(Color.WHITE); fill.setStyle(Paint.Style.FILL);
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG); stroke.setColor(0xFF2E6BFF); stroke.setStyle(Paint.Style.STROKE); stroke.setStrokeWidth(3f);
            c.drawCircle(cx, cy, 8f, fill); c.drawCircle(cx, cy, 8f, stroke);
            PointF handle = handles().get(1);
            c.drawCircle(handle.x, handle.y, 10f, fill); c.drawCircle(handle.x, handle.y, 10f, stroke);
        }
    }

    @Override public void toJson(JSONObject o) throws JSONException {
        o.put("type", getType());
        // Only RGB is written, so alpha is dropped on a save and load round trip.
        o.put("color", String.format("#%06X", 0xFFFFFF & color));
        o.put("width", getWidth());
        o.put("c", new JSONArray().put(cx).put(cy));
        o.put("size", size);
        o.put("rotation", rotation);
        o.put("content", content);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * "c" and "content" are required and throw JSONException if absent; size falls back to 96,
         * rotation to 0, colour to #2E6BFF and width to 4.
         */
        public StickerMark fromJson(JSONObject o) throws JSONException {
            return new StickerMark(
                    (float) o.getJSONArray("c").getDouble(0),
                    (float) o.getJSONArray("c").getDouble(1),
                    (float) o.optDouble("size", 96),
                    (float) o.optDouble("rotation", 0),
                    o.getString("content"),
                    Color.parseColor(o.optString("color", "#2E6BFF")),
                    (float) o.optDouble("width", 4));
        }
    }
}

/*
 * Places a text label at a centre point, with a box sized from the measured text width and 1.2 ×
 * font size. A single handle at the centre moves it, and drawing is handed to MarkPainter as a
 * chip. The centre PointF is shared by handles(), translate and offsetHandle, which all work on
 * that one object. JSON stores the centre as a two-element array under "center".
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvovik.measure.MeasureUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TextMark extends Mark {
    public static final Companion Companion = new Companion();

    private String text;
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    private PointF center;
    public PointF getCenter() { return center; }
    public void setCenter(PointF center) { this.center = center; }
    private int color;
    @Override public int getColor() { return color; }
    @Override public void setColor(int color) { this.color = color; }
    private float width;
    @Override public float getWidth() { return width; }
    @Override public void setWidth(float width) { this.width = width; }
    private float fontSize;
    public float getFontSize() { return fontSize; }
    public void setFontSize(float fontSize) { this.fontSize = fontSize; }

    public TextMark(String text, PointF center, int color, float width, float fontSize) {
        super("text", color, width);
        this.text = text; this.center = center; this.color = color; this.width = width; this.fontSize = fontSize;
    }

    @Override public RectF bbox() {
        Paint p = new Paint(); p.setTextSize(fontSize); p.setTextAlign(Paint.Align.CENTER);
        // fontSize 48 gives a box 57.6 high; the width comes from Paint.measureText at that text
        // size.
        float w = p.measureText(text); float h = fontSize * 1.2f;
        return new RectF(center.x - w / 2f, center.y - h / 2f, center.x + w / 2f, center.y + h / 2f);
    }

    @Override public boolean hitTest(float x, float y, float tol) {
        // The box grows by tol on every side, so touches just outside the text still select it.
        RectF b = bbox(); return x >= b.left - tol && x <= b.right + tol && y >= b.top - tol && y <= b.bottom + tol;
    }

    /**
     * Offsets the stored PointF in place, and the list from handles() holds that same object.
     */
    @Override public void translate(float dx, float dy) { center.offset(dx, dy); }

    @Override public List<PointF> handles() { return Collections.singletonList(center); }
    @Override public int hitHandle(float x, float y, float r) {
        return MeasureUtils.distance(new PointF(x, y), center) <= r ? 0 : -1;
    }
    /**
     * The index is ignored because index 0 is the only handle.
     */
    @Override public void offsetHandle(int i, float dx, float dy) { center.offset(dx, dy); }

    @Override public void draw(Canvas c, Matrix m, boolean selected) {
        MarkPainter.INSTANCE.drawTextChip(c, text, center, fontSize, color);
    }

    @Override public void toJson(JSONObject o) throws JSONException {
        o.put("type", getType());
        o.put("color", String.format("#%06X", 0xFFFFFF & color));
        o.put("width", getWidth());
        o.put("fontSize", fontSize);
        o.put("text", text);
        o.put("center", new JSONArray().put(center.x).put(center.y));
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Text, centre and colour are required here, unlike StickerMark where colour is optional;
         * width defaults to 4 and fontSize to 48.
         */
        public TextMark fromJson(JSONObject o) throws JSONException {
            return new TextMark(
                    o.getString("text"),
                    MarkKt.readPoint(o.getJSONArray("center")),
                    Color.parseColor(o.getString("color")),
                    (float) o.optDouble("width", 4),
                    (float) o.optDouble("fontSize", 48));
        }
    }
}

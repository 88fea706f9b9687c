/*
 * Models a dimension annotation: a line between two endpoints with a perpendicular tick and an
 * arrowhead at each end, plus a label chip at a separate anchor. `draw` derives a unit normal from
 * the line's direction to place the ticks, then calls MarkPainter once for each arrowhead with the
 * endpoints swapped and once for the label. Handles are indexed 0 start, 1 end and 2 label anchor,
 * and `handles`, `hitHandle` and `offsetHandle` all share that order. `toJson` stores the
 * endpoints flattened into "c" and the sizes under their own keys, and `Companion.fromJson`
 * derives defaults for missing sizes from the stroke width.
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
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DimensionMark extends Mark {

   public static final DimensionMark.Companion Companion = new DimensionMark.Companion(null);
   private float x1;
   private float y1;
   private float x2;
   private float y2;
   private float lx;
   private float ly;
   private String label;
   private int color;
   private float width;
   private float k;
   private float labelFontSize;
   /**
    * tickLen is how far each tick reaches on each side of the line; arrowLen is the head size
    * passed to drawArrowHead.
    */
   private float tickLen;
   private float arrowLen;

   public DimensionMark(float x1, float y1, float x2, float y2, float lx, float ly, String label, int color, float width, float k, float labelFontSize, float tickLen, float arrowLen) {
      super("dimension", color, width, null);
      this.x1 = x1;
      this.y1 = y1;
      this.x2 = x2;
      this.y2 = y2;
      this.lx = lx;
      this.ly = ly;
      this.label = label;
      this.color = color;
      this.width = width;
      this.k = k;
      this.labelFontSize = labelFontSize;
      this.tickLen = tickLen;
      this.arrowLen = arrowLen;
   }

   // Uses the default font size, tick length and arrow length for each bit set in mask.
   public DimensionMark(float x1, float y1, float x2, float y2, float lx, float ly, String label, int color, float width, float k, float labelFontSize, float tickLen, float arrowLen, int mask, DefaultConstructorMarker marker) {
      // Example: mask 3072 (1024 + 2048) takes font size 48 and tick length 60, but keeps the
      // caller's arrowLen.
      this(x1, y1, x2, y2, lx, ly, label, color, width, k, (mask & 1024) != 0 ? 48.0F : labelFontSize, (mask & 2048) != 0 ? 60.0F : tickLen, (mask & 4096) != 0 ? 40.0F : arrowLen);
   }

   /**
    * Covers both endpoints and the label anchor, but not the ticks, which reach tickLen sideways
    * from each end.
    */
   public RectF bbox() {
      return new RectF(Math.min(Math.min(this.x1, this.x2), this.lx), Math.min(Math.min(this.y1, this.y2), this.ly), Math.max(Math.max(this.x1, this.x2), this.lx), Math.max(Math.max(this.y1, this.y2), this.ly));
   }

   public void draw(Canvas c, Matrix m, boolean selected) {
      Paint p = new Paint();
      p.setColor(this.getColor());
      p.setStrokeWidth(this.getWidth());
      p.setStyle(Paint.Style.STROKE);
      // A BUTT cap ends the line exactly at the endpoints, where the ticks are centred.
      p.setStrokeCap(Paint.Cap.BUTT);
      p.setAntiAlias(true);
      c.drawLine(this.x1, this.y1, this.x2, this.y2, p);
      double dy = this.y2 - this.y1;
      double dx = this.x2 - this.x1;
      float angle = (float)Math.atan2(dy, dx);
      // (sin θ, -cos θ) is the unit normal to the direction (cos θ, sin θ). For a horizontal line
      // θ = 0, so the normal is (0, -1) and a tick of 60 runs from y - 60 to y + 60. A zero-length
      // line also gives θ = 0, so its ticks are vertical.
      float ux = (float)Math.sin(angle);
      float uy = -(float)Math.cos(angle);
      float tick = this.tickLen;
      c.drawLine(this.x1 + tick * ux, this.y1 + tick * uy, this.x1 - tick * ux, this.y1 - tick * uy, p);
      c.drawLine(this.x2 + tick * ux, this.y2 + tick * uy, this.x2 - tick * ux, this.y2 - tick * uy, p);
      // Both heads use the stroke paint p, and the second call swaps the endpoints.
      MarkPainter.INSTANCE.drawArrowHead(c, p, new PointF(this.x1, this.y1), new PointF(this.x2, this.y2), this.arrowLen);
      MarkPainter.INSTANCE.drawArrowHead(c, p, new PointF(this.x2, this.y2), new PointF(this.x1, this.y1), this.arrowLen);
      MarkPainter.INSTANCE.drawTextChip(c, this.label, new PointF(this.lx, this.ly), this.labelFontSize, this.getColor());
   }

   public final float getArrowLen() {
      return this.arrowLen;
   }

   public int getColor() {
      return this.color;
   }

   public final float getK() {
      return this.k;
   }

   public final String getLabel() {
      return this.label;
   }

   public final float getLabelFontSize() {
      return this.labelFontSize;
   }

   public final float getLx() {
      return this.lx;
   }

   public final float getLy() {
      return this.ly;
   }

   public final float getTickLen() {
      return this.tickLen;
   }

   public float getWidth() {
      return this.width;
   }

   public final float getX1() {
      return this.x1;
   }

   public final float getX2() {
      return this.x2;
   }

   public final float getY1() {
      return this.y1;
   }

   public final float getY2() {
      return this.y2;
   }

   /**
    * Returns fresh copies, so changing them does not move the mark.
    */
   public List<PointF> handles() {
      return CollectionsKt.listOf(new PointF[]{new PointF(this.x1, this.y1), new PointF(this.x2, this.y2), new PointF(this.lx, this.ly)});
   }

   /**
    * Endpoints are checked before the label, so when points overlap the lowest index wins; -1
    * means no handle is close enough.
    */
   public int hitHandle(float x, float y, float tol) {
      int handle = -1;
      if ((float)Math.hypot(x - this.x1, y - this.y1) <= tol) {
         handle = 0;
      } else if ((float)Math.hypot(x - this.x2, y - this.y2) <= tol) {
         handle = 1;
      } else if ((float)Math.hypot(x - this.lx, y - this.ly) <= tol) {
         handle = 2;
      }

      return handle;
   }

   public boolean hitTest(float x, float y, float tol) {
      // The line's margin is the full stroke width plus tol, and the label's radius is tol plus
      // six widths. With width 4 and tol 10, that is 14 and 34.
      return MeasureUtils.distanceToSegment(new PointF(x, y), new PointF(this.x1, this.y1), new PointF(this.x2, this.y2)) <= this.getWidth() + tol || (float)Math.hypot(x - this.lx, y - this.ly) <= tol + this.getWidth() * 6;
   }

   /**
    * Indices other than 0..2 are ignored, and the label text is never recomputed here.
    */
   public void offsetHandle(int idx, float dx, float dy) {
      switch(idx) {
      case 0:
         this.x1 += dx;
         this.y1 += dy;
         break;
      case 1:
         this.x2 += dx;
         this.y2 += dy;
         break;
      case 2:
         this.lx += dx;
         this.ly += dy;
      }

   }

   public final void setArrowLen(float arrowLen) {
      this.arrowLen = arrowLen;
   }

   public void setColor(int color) {
      this.color = color;
   }

   public final void setK(float k) {
      this.k = k;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final void setLabelFontSize(float labelFontSize) {
      this.labelFontSize = labelFontSize;
   }

   public final void setLx(float lx) {
      this.lx = lx;
   }

   public final void setLy(float ly) {
      this.ly = ly;
   }

   public final void setTickLen(float tickLen) {
      this.tickLen = tickLen;
   }

   public void setWidth(float width) {
      this.width = width;
   }

   public final void setX1(float x1) {
      this.x1 = x1;
   }

   public final void setX2(float x2) {
      this.x2 = x2;
   }

   public final void setY1(float y1) {
      this.y1 = y1;
   }

   public final void setY2(float y2) {
      this.y2 = y2;
   }

   public void toJson(JSONObject o) {
      try {
         o.put("type", this.getType());
         Object[] args = new Object[]{this.getColor() & 16777215};
         String color = String.format("#%06X", Arrays.copyOf(args, args.length));
         o.put("color", color);
         o.put("width", (double)this.getWidth());
         // The endpoints are flattened as [x1, y1, x2, y2]; the label anchor is stored as separate
         // "lx" and "ly" keys.
         JSONArray coords = (new JSONArray()).put((double)this.x1).put((double)this.y1).put((double)this.x2).put((double)this.y2);
         o.put("c", coords);
         o.put("lx", (double)this.lx);
         o.put("ly", (double)this.ly);
         o.put("label", this.label);
         o.put("k", (double)this.k);
         o.put("fontSize", (double)this.labelFontSize);
         o.put("tick", (double)this.tickLen);
         o.put("arrow", (double)this.arrowLen);
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   /**
    * Moves both endpoints and the label anchor together; the sizes and the label text do not
    * change.
    */
   public void translate(float dx, float dy) {
      this.x1 += dx;
      this.y1 += dy;
      this.x2 += dx;
      this.y2 += dy;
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
       * "c" and "color" are required. "c" must hold at least four numbers, or getDouble throws.
       * Missing sizes scale with the width: width 4 gives font max(24, 48) = 48, tick 24 and arrow
       * 16, while width 10 gives 60, 60 and 40. The anchor defaults to the first endpoint, and
       * errors reach the caller unchecked through rethrow.
       */
      public final DimensionMark fromJson(JSONObject o) {
         try {
            JSONArray c = o.getJSONArray("c");
            float width = (float)o.optDouble("width", (double)4);
            float x1 = (float)c.getDouble(0);
            float y1 = (float)c.getDouble(1);
            float x2 = (float)c.getDouble(2);
            float y2 = (float)c.getDouble(3);
            float lx = (float)o.optDouble("lx", c.getDouble(0));
            float ly = (float)o.optDouble("ly", c.getDouble(1));
            String label = o.optString("label", "");
            int color = Color.parseColor(o.getString("color"));
            float k = (float)o.optDouble("k", (double)0);
            float scaledWidth = (float)6 * width;
            float fontSize = (float)o.optDouble("fontSize", (double)Math.max(scaledWidth, 48.0F));
            float tick = (float)o.optDouble("tick", (double)scaledWidth);
            float arrow = (float)o.optDouble("arrow", (double)((float)4 * width));
            return new DimensionMark(x1, y1, x2, y2, lx, ly, label, color, width, k, fontSize, tick, arrow);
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

/*
 * Models a straight arrow between two mutable PointF endpoints. `draw` strokes the shaft and
 * passes a separate fill paint to MarkPainter.drawArrowHead, with a head size that grows with the
 * stroke width. `handles` returns the stored PointF objects themselves, and `offsetHandle` and
 * `translate` change those objects in place, so anyone holding a reference to them sees each move.
 * `toJson` and `Companion.fromJson` use the keys "from", "to", "color" and "width".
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

public final class ArrowMark extends Mark {

   public static final ArrowMark.Companion Companion = new ArrowMark.Companion(null);
   /**
    * The constructor and setters store the given PointF without copying it, so later offsets also
    * change the caller's object.
    */
   private PointF from;
   private PointF to;
   private int color;
   private float width;

   public ArrowMark(PointF from, PointF to, int color, float width) {
      super("arrow", color, width, null);
      this.from = from;
      this.to = to;
      this.color = color;
      this.width = width;
   }

   /**
    * Covers only the two endpoints, not the stroke width or the arrow head.
    */
   public RectF bbox() {
      return new RectF(Math.min(this.from.x, this.to.x), Math.min(this.from.y, this.to.y), Math.max(this.from.x, this.to.x), Math.max(this.from.y, this.to.y));
   }

   public void draw(Canvas c, Matrix m, boolean selected) {
      Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
      stroke.setColor(this.getColor());
      stroke.setStrokeWidth(this.getWidth());
      stroke.setStyle(Paint.Style.STROKE);
      stroke.setStrokeCap(Paint.Cap.ROUND);
      stroke.setStrokeJoin(Paint.Join.ROUND);
      c.drawLine(this.from.x, this.from.y, this.to.x, this.to.y, stroke);
      // A separate FILL paint is used so the head is solid rather than outlined with the stroke
      // paint.
      Paint fill = new Paint();
      fill.setColor(this.getColor());
      fill.setStyle(Paint.Style.FILL);
      // The head size is four times the width, with a floor of 24: width 4 gives 24 and width 10
      // gives 40.
      MarkPainter.INSTANCE.drawArrowHead(c, fill, this.from, this.to, Math.max(this.getWidth() * 4, 24.0F));
   }

   public int getColor() {
      return this.color;
   }

   public final PointF getFrom() {
      return this.from;
   }

   public final PointF getTo() {
      return this.to;
   }

   public float getWidth() {
      return this.width;
   }

   /**
    * Returns the live endpoint objects, with index 0 for from and 1 for to.
    */
   public List<PointF> handles() {
      return CollectionsKt.listOf(new PointF[]{this.from, this.to});
   }

   /**
    * from is checked first, so when both endpoints lie within tol, 0 is returned.
    */
   public int hitHandle(float x, float y, float tol) {
      int handle;
      if (MeasureUtils.distance(new PointF(x, y), this.from) <= tol) {
         handle = 0;
      } else if (MeasureUtils.distance(new PointF(x, y), this.to) <= tol) {
         handle = 1;
      } else {
         handle = -1;
      }

      return handle;
   }

   /**
    * Only the shaft segment is tested, widened by half the stroke width plus tol.
    */
   public boolean hitTest(float x, float y, float tol) {
      float distance = MeasureUtils.distanceToSegment(new PointF(x, y), this.from, this.to);
      return distance <= tol + this.getWidth() / 2;
   }

   public void offsetHandle(int idx, float dx, float dy) {
      PointF point;
      switch(idx) {
      // The default branch returns before the offset, so indices other than 0 and 1 move nothing.
      default:
         return;
      case 0:
         point = this.from;
         break;
      case 1:
         point = this.to;
      }

      point.offset(dx, dy);
   }

   public void setColor(int color) {
      this.color = color;
   }

   public final void setFrom(PointF from) {
      this.from = from;
   }

   public final void setTo(PointF to) {
      this.to = to;
   }

   public void setWidth(float width) {
      this.width = width;
   }

   public void toJson(JSONObject o) {
      try {
         o.put("type", this.getType());
         // Alpha is dropped, so only #RRGGBB is written.
         Object[] args = new Object[]{this.getColor() & 16777215};
         String color = String.format("#%06X", Arrays.copyOf(args, args.length));
         o.put("color", color);
         o.put("width", (double)this.getWidth());
         o.put("from", (new JSONArray()).put((double)this.from.x).put((double)this.from.y));
         o.put("to", (new JSONArray()).put((double)this.to.x).put((double)this.to.y));
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   public void translate(float dx, float dy) {
      this.from.offset(dx, dy);
      this.to.offset(dx, dy);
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
       * Unlike the angle mark, "color" is required here, because getString throws when it is
       * missing. Only the width falls back, to 4. Errors reach the caller unchecked through
       * rethrow.
       */
      public final ArrowMark fromJson(JSONObject o) {
         try {
            JSONArray fromArray = o.getJSONArray("from");
            PointF from = MarkKt.readPoint(fromArray);
            JSONArray toArray = o.getJSONArray("to");
            PointF to = MarkKt.readPoint(toArray);
            return new ArrowMark(from, to, Color.parseColor(o.getString("color")), (float)o.optDouble("width", (double)4));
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

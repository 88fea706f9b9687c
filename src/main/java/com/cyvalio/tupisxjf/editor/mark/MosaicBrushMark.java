/*
 * Freehand region mark whose points outline a polygon that is filled with a mosaic image. draw
 * asks the attached MosaicLayer for a bitmap covering the bounding box at the given grain, clips
 * the canvas to the polygon and paints the bitmap there. Until setLayer provides a layer, draw
 * shows nothing. Hit testing combines an even-odd point-in-polygon test with distance to the
 * edges. toJson writes grain, color, width and point pairs, and Companion.fromJson reads them back
 * with defaults.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvovik.measure.MeasureUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MosaicBrushMark extends Mark {
  public static final Companion Companion = new Companion(null);
  
  /**
   * Not written by toJson or read by fromJson, so a parsed mark stays invisible until setLayer is
   * called.
   */
  private MosaicLayer layer;
  
  /**
   * Stored as given; translate moves these PointF objects in place, so any other holder of the
   * same objects sees them move.
   */
  private List<PointF> points;
  
  /**
   * Passed unchanged to MosaicLayer.mosaicBitmap; fromJson uses 24 when the field is absent.
   */
  private int grain;
  
  /**
   * This field and width are the copies that the overrides of getColor, setColor, getWidth and
   * setWidth read and write.
   */
  private int color;
  
  private float width;
  
  public MosaicBrushMark(List<PointF> points, int grain, int color, float width) {
    super("mosaic_brush", color, width, null);
    this.points = points;
    this.grain = grain;
    this.color = color;
    this.width = width;
  }
  
  // Even-odd ray casting test against the polygon formed by the points.
  private final boolean inPolygon(float x, float y) {
    // prev starts at the last point, so the first edge checked is the closing edge from the last
    // point back to the first.
    int prev = this.points.size() - 1;
    int size = this.points.size();
    boolean inside = false;
    for (int i = 0; i < size; i++) {
      PointF current = this.points.get(i);
      PointF previous = this.points.get(prev);
      // An edge counts only when it straddles the horizontal line through y. The strict comparison
      // counts a vertex lying on that line for one of its two edges, and it also means the two y
      // values differ, so the divisor below is never zero.
      if (current.y > y != previous.y > y) {
        // Computes where the edge crosses the line and toggles when that crossing lies right of x.
        // For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), the crossings are at
        // x=10 and x=0; only 10 is greater, so inside ends true.
        if (x < (previous.x - current.x) * (y - current.y) / (previous.y - current.y) + current.x)
          inside = !inside; 
      } 
      prev = i;
    } 
    return inside;
  }
  
  private final Path path() {
    Path path = new Path();
    int index = 0;
    for (PointF point : this.points) {
      if (index == 0) {
        path.moveTo(point.x, point.y);
      } else {
        path.lineTo(point.x, point.y);
      } 
      index++;
    } 
    // Only three or more points are closed into an area; fewer are left as an open line.
    if (this.points.size() > 2)
      path.close(); 
    return path;
  }
  
  @Override
  public RectF bbox() {
    RectF rectF;
    // An empty list gives a zero rect; otherwise four passes over the points find minX, minY, maxX
    // and maxY.
    if (this.points.isEmpty()) {
      rectF = new RectF();
    } else {
      Iterator<PointF> iterator = this.points.iterator();
      if (iterator.hasNext()) {
        float minX = iterator.next().x;
        while (iterator.hasNext())
          minX = Math.min(minX, iterator.next().x); 
        iterator = this.points.iterator();
        if (iterator.hasNext()) {
          float minY = iterator.next().y;
          while (iterator.hasNext())
            minY = Math.min(minY, iterator.next().y); 
          iterator = this.points.iterator();
          if (iterator.hasNext()) {
            float maxX = iterator.next().x;
            while (iterator.hasNext())
              maxX = Math.max(maxX, iterator.next().x); 
            iterator = this.points.iterator();
            if (iterator.hasNext()) {
              float maxY = iterator.next().y;
              while (iterator.hasNext())
                maxY = Math.max(maxY, iterator.next().y); 
              rectF = new RectF(minX, minY, maxX, maxY);
            } else {
              throw new NoSuchElementException();
            } 
          } else {
            throw new NoSuchElementException();
          } 
        } else {
          throw new NoSuchElementException();
        } 
      } else {
        throw new NoSuchElementException();
      } 
    } 
    return rectF;
  }
  
  @Override
  public void draw(Canvas c, Matrix m, boolean selected) {
    // Fewer than two points cover no area, so nothing is drawn.
    if (this.points.size() < 2)
      return; 
    RectF rectF = bbox();
    MosaicLayer mosaicLayer = this.layer;
    if (mosaicLayer == null)
      return; 
    // The layer may return null, for example when it has nothing to offer, and then the mark draws
    // nothing.
    Bitmap bitmap = mosaicLayer.mosaicBitmap(rectF, this.grain);
    if (bitmap == null)
      return; 
    Path path = path();
    // save and restore bound the polygon clip to this bitmap, so later drawing on the canvas is
    // not clipped.
    c.save();
    c.clipPath(path);
    // A null source rect takes the whole bitmap, which is then scaled to fill the bounding box.
    c.drawBitmap(bitmap, null, rectF, null);
    c.restore();
    if (selected) {
      Paint paint = new Paint();
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(2.0F);
      paint.setPathEffect(new DashPathEffect(new float[] { 10.0F, 8.0F }, 0.0F));
      c.drawPath(path, paint);
    } 
  }
  
  @Override
  public int getColor() {
    return this.color;
  }
  
  public final int getGrain() {
    return this.grain;
  }
  
  public final MosaicLayer getLayer() {
    return this.layer;
  }
  
  public final List<PointF> getPoints() {
    return this.points;
  }
  
  @Override
  public float getWidth() {
    return this.width;
  }
  
  @Override
  public List<PointF> handles() {
    // Reports the first and last points, but hitHandle always returns -1 and offsetHandle leaves
    // the points unchanged, so dragging these handles has no effect.
    return this.points.isEmpty() ? CollectionsKt.emptyList() : CollectionsKt.listOf(new PointF[] { CollectionsKt.first(this.points), CollectionsKt.last(this.points) });
  }
  
  @Override
  public int hitHandle(float x, float y, float radius) {
    return -1;
  }
  
  @Override
  public boolean hitTest(float x, float y, float tolerance) {
    // With fewer than three points there is no area, so a hit means being within tolerance of any
    // single point.
    if (this.points.size() < 3) {
      for (PointF point : this.points) {
        if (MeasureUtils.distance(new PointF(x, y), point) <= tolerance)
          return true; 
      } 
      return false;
    } 
    if (inPolygon(x, y))
      return true; 
    // Checks the distance to each edge between consecutive points.
    for (Pair<PointF, PointF> pair : CollectionsKt.zipWithNext(this.points)) {
      PointF start = pair.getFirst();
      PointF end = pair.getSecond();
      // The tolerance lets touches just outside an edge count as hits.
      if (MeasureUtils.distanceToSegment(new PointF(x, y), start, end) <= tolerance)
        return true; 
    } 
    return false;
  }
  
  @Override
  public void offsetHandle(int index, float dx, float dy) {}
  
  @Override
  public void setColor(int color) {
    this.color = color;
  }
  
  public final void setGrain(int grain) {
    this.grain = grain;
  }
  
  public final void setLayer(MosaicLayer layer) {
    this.layer = layer;
  }
  
  public final void setPoints(List<PointF> points) {
    this.points = points;
  }
  
  @Override
  public void setWidth(float width) {
    this.width = width;
  }
  
  @Override
  public void toJson(JSONObject o) {
    try {
      o.put("type", getType());
      o.put("grain", this.grain);
      // The alpha byte is masked off, so 0xFF3366CC is written as "#3366CC"; parseColor reads a
      // six-digit value back as fully opaque.
      String colorText = String.format("#%06X", Arrays.copyOf(new Object[] { Integer.valueOf(getColor() & 0xFFFFFF) }, 1));
      o.put("color", colorText);
      o.put("width", getWidth());
      JSONArray pointsArray = new JSONArray();
      for (PointF point : this.points)
        pointsArray.put((new JSONArray()).put(point.x).put(point.y)); 
      o.put("points", pointsArray);
    } catch (Throwable thrown) {
      // A JSONException from put leaves through rethrow unchanged, even though the method declares
      // no checked exceptions.
      throw rethrow(thrown);
    } 
  }
  
  @Override
  public void translate(float dx, float dy) {
    // Moves every point by the same offset, which shifts the polygon, its bounding box and its
    // handles together.
    for (PointF point : this.points)
      point.offset(dx, dy); 
  }
  
  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is unchecked and erased at runtime, so the original exception object is thrown as
    // it was.
    throw (T) thrown;
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    public final MosaicBrushMark fromJson(JSONObject o) {
      try {
        // "points" is required, and a missing or non-array value throws. The other fields fall
        // back to grain 24, black and width 2, and an unparseable color string makes parseColor
        // throw IllegalArgumentException.
        JSONArray pointsArray = o.getJSONArray("points");
        List<PointF> points = MarkKt.readPoints(pointsArray);
        int grain = o.optInt("grain", 24);
        int color = Color.parseColor(o.optString("color", "#000000"));
        float width = (float)o.optDouble("width", 2.0D);
        return new MosaicBrushMark(points, grain, color, width);
      } catch (Throwable thrown) {
        throw rethrow(thrown);
      } 
    }
    
    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}

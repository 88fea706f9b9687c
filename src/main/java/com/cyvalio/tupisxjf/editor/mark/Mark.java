/*
 * Abstract base for editor annotation marks, holding a type tag, a color and a stroke width. Each
 * subclass supplies its own geometry (bounding box, handles), hit testing, drawing, moving and
 * JSON writing. Companion.fromJson reads the "type" field of a JSON object and hands the object to
 * the matching subclass parser. updateColor and updateWidth go through the setters, so a subclass
 * that overrides them still receives the new values.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Mark {
  /**
   * Shared instance through which callers reach fromJson.
   */
  public static final Companion Companion = new Companion(null);
  
  /**
   * Tag that subclasses write into JSON, as MosaicBrushMark does through getType(), and that
   * fromJson matches to choose a parser.
   */
  private final String type;
  
  private int color;
  
  private float width;
  
  protected Mark(String type, int color, float width) {
    this.type = type;
    this.color = color;
    this.width = width;
  }
  
  /**
   * The marker argument is ignored and the call goes to the protected constructor; MosaicBrushMark
   * calls this form, passing null.
   */
  public Mark(String type, int color, float width, DefaultConstructorMarker marker) {
    this(type, color, width);
  }
  
  public abstract RectF bbox();
  
  public abstract void draw(Canvas c, Matrix m, boolean selected);
  
  public int getColor() {
    return this.color;
  }
  
  public String getType() {
    return this.type;
  }
  
  public float getWidth() {
    return this.width;
  }
  
  public abstract List<PointF> handles();
  
  /**
   * Returns the index of the handle under the point; MosaicBrushMark returns -1 whatever the
   * input.
   */
  public abstract int hitHandle(float x, float y, float radius);
  
  public abstract boolean hitTest(float x, float y, float tolerance);
  
  public abstract void offsetHandle(int index, float dx, float dy);
  
  public void setColor(int color) {
    this.color = color;
  }
  
  public void setWidth(float width) {
    this.width = width;
  }
  
  public abstract void toJson(JSONObject o) throws JSONException;
  
  public abstract void translate(float dx, float dy);
  
  /**
   * Routed through setColor rather than the field, so a subclass override such as
   * MosaicBrushMark.setColor gets the value.
   */
  public void updateColor(int color) {
    setColor(color);
  }
  
  public void updateWidth(float width) {
    setWidth(width);
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    /**
     * Returns null, not an exception, for an absent or unrecognised type, so callers must check
     * for null; a JSONException or runtime error raised by a subclass parser passes straight out.
     */
    public final Mark fromJson(JSONObject o) throws JSONException {
      String type = o.optString("type");
      if (type != null)
        switch (type) {
          default:
            break;
          case "pen":
            return PenMark.Companion.fromJson(o);
          case "oval":
            return OvalMark.Companion.fromJson(o);
          case "rect":
            return RectMark.Companion.fromJson(o);
          case "text":
            return TextMark.Companion.fromJson(o);
          case "angle":
            return AngleMark.Companion.fromJson(o);
          case "arrow":
            return ArrowMark.Companion.fromJson(o);
          case "dimension":
            return DimensionMark.Companion.fromJson(o);
          case "sticker":
            return StickerMark.Companion.fromJson(o);
          case "mosaic":
            return MosaicMark.Companion.fromJson(o);
          case "mosaic_brush":
            return MosaicBrushMark.Companion.fromJson(o);
        }  
      // Reached for any type string outside the cases above; the warning logs the raw field value.
      Log.w("Mark", "unknown type=" + o.optString("type"));
      return null;
    }
  }
}

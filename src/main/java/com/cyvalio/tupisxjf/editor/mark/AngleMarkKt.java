package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONException;

public final class AngleMarkKt {
   /**
    * Reads x and y from the first two elements and ignores any extras. Throws JSONException if
    * either is missing or not a number.
    */
   static final PointF readPoint(JSONArray array) throws JSONException {
      return new PointF((float)array.getDouble(0), (float)array.getDouble(1));
   }
}

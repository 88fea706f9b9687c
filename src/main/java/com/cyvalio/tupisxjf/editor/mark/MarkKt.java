/*
 * Static helpers shared by the marks. buildSmoothPath turns a point list into a rounded Path, and
 * the readers parse JSON arrays laid out as [x, y] points and [left, top, right, bottom] rects.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class MarkKt {
  // Smooths the polyline with quadratic curves through the midpoints of consecutive points.
  public static final Path buildSmoothPath(List<? extends PointF> points) {
    Path path = new Path();
    int size = points.size();
    // Short inputs are handled first: zero points give an empty path, one point gives a bare
    // moveTo, and two points give a straight segment.
    if (size != 0) {
      if (size != 1) {
        if (size != 2) {
          path.moveTo(points.get(0).x, points.get(0).y);
          int last = points.size() - 1;
          // For A, B, C the path is moveTo A, then quadTo with B as control ending at the midpoint
          // of B and C, then lineTo C, so the curve passes through every midpoint and bends at
          // each inner point.
          for (int i = 1; i < last; i++) {
            float midX = (points.get(i).x + points.get(i + 1).x) / 2.0F;
            float midY = (points.get(i).y + points.get(i + 1).y) / 2.0F;
            path.quadTo(points.get(i).x, points.get(i).y, midX, midY);
          } 
          path.lineTo(points.get(last).x, points.get(last).y);
          return path;
        } 
        path.moveTo(points.get(0).x, points.get(0).y);
        path.lineTo(points.get(1).x, points.get(1).y);
        return path;
      } 
      path.moveTo(points.get(0).x, points.get(0).y);
    } 
    return path;
  }
  
  /**
   * Reads the first two entries as x and y and ignores any others; getDouble throws JSONException
   * when an entry is missing or not a number.
   */
  static final PointF readPoint(JSONArray array) throws JSONException {
    return new PointF((float)array.getDouble(0), (float)array.getDouble(1));
  }
  
  static final List<PointF> readPoints(JSONArray array) throws JSONException {
    List<PointF> points = new ArrayList<>();
    int length = array.length();
    for (int i = 0; i < length; i++) {
      // Each element must itself be an array; otherwise getJSONArray throws and the whole read
      // fails.
      JSONArray pointArray = array.getJSONArray(i);
      points.add(readPoint(pointArray));
    } 
    return points;
  }

  /** Reads [left, top, right, bottom], as MosaicMark writes its rect. */
  static final android.graphics.RectF readRect(JSONArray array) throws JSONException {
    return new android.graphics.RectF((float)array.getDouble(0), (float)array.getDouble(1),
        (float)array.getDouble(2), (float)array.getDouble(3));
  }
}

/*
 * Static helpers for measuring. distance and distanceToSegment work in screen pixels, and
 * formatLength turns a pixel length into a label in the scale's unit.
 */
package com.dorvovik.measure;

import android.graphics.PointF;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 测量计算:长度格式化、两点距离、点到线段的距离。
 */
public final class MeasureUtils {

  /**
   * 格式化长度为人类可读字符串。pxPerUnit<=0 时回退到 px。
   */
  public static String formatLength(float lengthPx, ScaleConfig scale) {
    Intrinsics.checkNotNullParameter(scale, "scale");
    if (scale.getPxPerUnit() <= 0f) return ((int) lengthPx) + " px";
    float units = lengthPx / scale.getPxPerUnit();
    String num;
    // At 100 units or more the value is truncated, so 250 px at 2 px per cm gives "125 cm". Below
    // that it is rounded half-up to two decimals with trailing zeros dropped, so 2.5 stays "2.5"
    // and 3.0 becomes "3".
    if (units >= 100f) {
      num = String.valueOf((int) units);
    } else {
      BigDecimal bd = new BigDecimal(units)
        .setScale(2, RoundingMode.HALF_UP)
        .stripTrailingZeros();
      num = bd.toPlainString();
    }
    return num + " " + scale.getUnit();
  }

  /** 两点距离(屏幕 px)。 */
  public static float distance(PointF a, PointF b) {
    Intrinsics.checkNotNullParameter(a, "a");
    Intrinsics.checkNotNullParameter(b, "b");
    double dx = b.x - a.x;
    double dy = b.y - a.y;
    return (float) Math.hypot(dx, dy);
  }

  /**
   * 点到线段的最短距离(屏幕 px)。
   * <p>
   * 投影法:把点到直线的垂线限制在 [0,1] 参数范围内,端点外取距端点更近的那个。
   */
  public static float distanceToSegment(PointF p, PointF a, PointF b) {
    Intrinsics.checkNotNullParameter(p, "p");
    Intrinsics.checkNotNullParameter(a, "a");
    Intrinsics.checkNotNullParameter(b, "b");
    float dx = b.x - a.x;
    float dy = b.y - a.y;
    float lenSq = dx * dx + dy * dy;
    if (lenSq <= 0f) return distance(p, a);  // 退化:a==b,取到 a 的距离
    // Example: a=(0,0), b=(10,0) and p=(15,5) give t=1.5, which is clamped to 1, so the distance
    // is measured to (10,0) and is about 7.07.
    float t = (((p.x - a.x) * dx + (p.y - a.y) * dy) / lenSq);
    t = kotlin.ranges.RangesKt.coerceIn(t, 0f, 1f);
    PointF proj = new PointF(a.x + t * dx, a.y + t * dy);
    return distance(p, proj);
  }
}

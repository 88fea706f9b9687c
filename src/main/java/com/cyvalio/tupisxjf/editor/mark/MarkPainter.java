/*
 * Stateless singleton of drawing helpers used by the marks. It draws arrowheads at the end of a
 * segment, a selection rectangle with corner dots, preset sticker shapes chosen by a string id,
 * and outlined text labels. Shapes are sized relative to a square of side size centred on (cx,
 * cy). Each call creates its own Paint and Path objects, so no state carries over between calls.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public final class MarkPainter {
  public static final MarkPainter INSTANCE = new MarkPainter();
  
  private MarkPainter() {}
  
  public final void drawArrowHead(Canvas c, Paint p, PointF from, PointF to, float size) {
    float dx = to.x - from.x;
    float dy = to.y - from.y;
    // When the segment is shorter than one pixel its direction is unreliable, so no head is drawn.
    if ((float)Math.hypot(dx, dy) < 1.0F)
      return; 
    if (size <= 0.0F)
      return; 
    // The two wing points lie size away from the tip, turned 24 degrees either side of the
    // segment's backward direction. For from (0,0), to (10,0) and size 5 they come out at about
    // (5.43, 2.03) and (5.43, -2.03).
    float angle = (float)Math.atan2(dy, dx);
    float spread = (float)Math.toRadians(24.0D);
    Path path = new Path();
    path.moveTo(to.x, to.y);
    float wingAngle = angle - spread;
    path.lineTo(to.x - (float)Math.cos(wingAngle) * size, to.y - (float)Math.sin(wingAngle) * size);
    wingAngle = angle + spread;
    path.lineTo(to.x - (float)Math.cos(wingAngle) * size, to.y - size * (float)Math.sin(wingAngle));
    path.close();
    // The triangle is closed, but whether it is filled or only outlined depends on the style of
    // the caller's paint.
    c.drawPath(path, p);
  }
  
  public final void drawSelection(Canvas c, RectF bbox, Paint outline, Paint handlePaint, float handleRadius) {
    c.drawRect(bbox, outline);
    // One handle circle is drawn at each corner, in the order top-left, top-right, bottom-right,
    // bottom-left.
    for (PointF corner : new PointF[] { new PointF(bbox.left, bbox.top), new PointF(bbox.right, bbox.top), new PointF(bbox.right, bbox.bottom), new PointF(bbox.left, bbox.bottom) })
      c.drawCircle(corner.x, corner.y, handleRadius, handlePaint); 
  }
  
  /**
   * Cases that end in break leave their last shape in path, which the single drawPath after the
   * switch draws. The other cases draw and return themselves, and an unknown id draws nothing.
   */
  public final void drawShape(Canvas c, String shapeId, float cx, float cy, float size, int color) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path;
    switch (shapeId) {
      case "arrowBoard": {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // With size 100 the board is a 100 by 100 square rounded by 12. The white shaft runs from
        // cx-26 to cx+8 and is 14 tall, and the arrow tip sits at cx+34.
        float half = size * 0.5F;
        RectF board = new RectF(cx - half, cy - half, cx + half, half + cy);
        float corner = size * 0.12F;
        c.drawRoundRect(board, corner, corner, paint);
        // White is used for the inner details on the colored base.
        paint.setColor(Color.WHITE);
        float shaftHalf = size * 0.07F;
        c.drawRect(new RectF(cx - 0.26F * size, cy - shaftHalf, 0.08F * size + cx, shaftHalf + cy), paint);
        path = new Path();
        float headX = size * 0.06F + cx;
        float headHalf = 0.2F * size;
        path.moveTo(headX, cy - headHalf);
        path.lineTo(cx + 0.34F * size, cy);
        path.lineTo(headX, cy + headHalf);
        path.close();
        break;
      }
      case "target":
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Painting three concentric discs of radius 0.5, 0.34 and 0.17 times size, in that order,
        // leaves an outer colored ring, a white ring and a colored centre dot.
        c.drawCircle(cx, cy, size * 0.5F, paint);
        paint.setColor(Color.WHITE);
        c.drawCircle(cx, cy, 0.34F * size, paint);
        paint.setColor(color);
        c.drawCircle(cx, cy, 0.17F * size, paint);
        return;
      case "pin": {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The head circle sits above centre and the tail triangle runs from the sides of the head
        // down to a point at cy+0.42*size.
        float headY = cy - size * 0.12F;
        float headRadius = 0.24F * size;
        c.drawCircle(cx, headY, headRadius, paint);
        Path tail = new Path();
        float baseY = cy - size * 0.06F;
        tail.moveTo(cx - headRadius, baseY);
        tail.lineTo(cx, cy + size * 0.42F);
        tail.lineTo(cx + headRadius, baseY);
        tail.close();
        c.drawPath(tail, paint);
        paint.setColor(Color.WHITE);
        c.drawCircle(cx, headY, size * 0.1F, paint);
        return;
      }
      case "warn": {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        Path triangle = new Path();
        float half = size * 0.5F;
        // Apex at cy-0.5*size and base at cy+0.42*size; the white rounded bar and dot below form
        // an exclamation mark inside it.
        triangle.moveTo(cx, cy - half);
        float baseY = size * 0.42F + cy;
        triangle.lineTo(cx + half, baseY);
        triangle.lineTo(cx - half, baseY);
        triangle.close();
        c.drawPath(triangle, paint);
        paint.setColor(Color.WHITE);
        float barHalf = size * 0.06F;
        RectF bar = new RectF(cx - barHalf, cy - size * 0.32F, barHalf + cx, cy - 0.02F * size);
        float barCorner = 0.03F * size;
        c.drawRoundRect(bar, barCorner, barCorner, paint);
        c.drawCircle(cx, 0.16F * size + cy, size * 0.07F, paint);
        return;
      }
      case "cross": {
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width and arm length both scale with size; the round caps stop the bar ends from
        // looking square.
        paint.setStrokeWidth(size * 0.14F);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        float arm = size * 0.32F;
        float left = cx - arm;
        float top = cy - arm;
        float right = cx + arm;
        float bottom = cy + arm;
        c.drawLine(left, top, right, bottom, paint);
        c.drawLine(right, top, left, bottom, paint);
        return;
      }
      case "heart": {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        float radius = 0.45F * size;
        float bottom = cy + radius;
        path.moveTo(cx, bottom);
        float sideY = 0.05F * size + cy;
        float inner = size * 0.3F;
        float top = cy - radius;
        // Two mirrored cubics run from the bottom point up to the notch at cy-0.12*size and back
        // down.
        path.cubicTo(cx - radius, sideY, cx - inner, top, cx, cy - size * 0.12F);
        path.cubicTo(cx + inner, top, cx + radius, sideY, cx, bottom);
        path.close();
        break;
      }
      case "star5":
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        // Alternates outer and inner vertices, starting at the top.
        for (int k = 0; k < 10; k++) {
          float ratio = k % 2 == 0 ? 0.5F : 0.19F;
          // Vertices lie 36 degrees apart, and -PI/2 puts the first one straight up because canvas
          // y grows downward. With size 100, k=0 lands at (cx, cy-50) and k=1 lies at radius 19.
          double angle = k * Math.PI / 5 - Math.PI / 2;
          double radius = ratio * size;
          float px = (float)(Math.cos(angle) * radius) + cx;
          float py = (float)(radius * Math.sin(angle)) + cy;
          if (k == 0) {
            path.moveTo(px, py);
          } else {
            path.lineTo(px, py);
          } 
        } 
        path.close();
        break;
      case "checkBig": {
        // The check is an open stroked polyline, so path is not closed here.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size * 0.14F);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        path = new Path();
        float armX = 0.38F * size;
        path.moveTo(cx - armX, cy - size * 0.02F);
        float armY = 0.28F * size;
        path.lineTo(cx - size * 0.1F, cy + armY);
        path.lineTo(cx + armX, cy - armY);
        break;
      }
      default:
        return;
    } 
    c.drawPath(path, paint);
  }
  
  public final void drawTextChip(Canvas c, String text, float x, float y, float textSize, int color) {
    // Convenience overload that wraps the coordinates in a PointF.
    drawTextChip(c, text, new PointF(x, y), textSize, color);
  }
  
  public final void drawTextChip(Canvas c, String text, PointF center, float textSize, int color) {
    Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    outlinePaint.setColor(Color.BLACK);
    outlinePaint.setTextSize(textSize);
    outlinePaint.setTextAlign(Paint.Align.CENTER);
    outlinePaint.setStyle(Paint.Style.STROKE);
    // The stroke is an eighth of the text size but never less than 1; textSize 40 gives 5 and
    // textSize 6 gives 1.
    outlinePaint.setStrokeWidth(Math.max(textSize / 8.0F, 1.0F));
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setColor(color);
    fillPaint.setTextSize(textSize);
    fillPaint.setTextAlign(Paint.Align.CENTER);
    fillPaint.setStyle(Paint.Style.FILL);
    // Baseline that centers the text vertically on the given point.
    float baseline = center.y - (outlinePaint.getFontMetrics().ascent + outlinePaint.getFontMetrics().descent) / 2.0F;
    // The black stroke is drawn first and the fill on top, so only the outer part of the stroke
    // shows, as a border around the colored glyphs.
    c.drawText(text, center.x, baseline, outlinePaint);
    c.drawText(text, center.x, baseline, fillPaint);
  }
}

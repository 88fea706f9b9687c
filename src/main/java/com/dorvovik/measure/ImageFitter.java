package com.dorvovik.measure;

import android.graphics.Matrix;

/**
 * 位图适配计算:根据源图尺寸和目标区尺寸算出绘制时使用的 Matrix。
 */
public final class ImageFitter {
  public static final ImageFitter INSTANCE = new ImageFitter();

  private ImageFitter() {}

  /**
   * 等比缩放 + 居中平移的标准适配。任一尺寸不大于 0 时返回单位 Matrix。
   *
   * @param srcW 源图宽 (px)
   * @param srcH 源图高 (px)
   * @param dstW 目标区宽
   * @param dstH 目标区高
   * @return 用于绘制时的 Matrix(缩放 + 居中平移)
   */
  public Matrix fitMatrix(float srcW, float srcH, float dstW, float dstH) {
    Matrix m = new Matrix();
    if (srcW <= 0f || srcH <= 0f || dstW <= 0f || dstH <= 0f) return m;
    // The smaller ratio keeps the whole image inside the target. Example: 200x100 into 400x400
    // gives scale 2, drawn size 400x200, offsets 0 and 100.
    float scale = Math.min(dstW / srcW, dstH / srcH);
    m.postScale(scale, scale);
    float offsetX = (dstW - srcW * scale) / 2f;
    float offsetY = (dstH - srcH * scale) / 2f;
    // Applied after scaling, so the offsets are in target pixels.
    m.postTranslate(offsetX, offsetY);
    return m;
  }
}

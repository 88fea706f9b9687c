/*
 * Builds Android ColorMatrix adjustments from brightness, contrast and saturation offsets and
 * paints bitmaps through them, either into a new bitmap or onto a caller's canvas.
 * buildColorMatrix composes three matrices so brightness applies first, then contrast, then
 * saturation. The drawing methods keep no state between calls.
 */
package com.cyvalio.tupisxjf.editor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 图像色彩过滤工具
 *
 * 功能：
 * - 构建 ColorMatrix：基于亮度/对比度/饱和度三个参数生成颜色矩阵（参数为偏移量，0 表示不调整）。
 * - 应用过滤：统一的 ColorMatrixColorFilter 绘制与位图变换方法。
 *
 * 注意：本工具为无状态单例，不持有外部组件引用。
 */
public final class ColorFilterUtil {
    public static final ColorFilterUtil INSTANCE = new ColorFilterUtil();

    private ColorFilterUtil() {}

    /**
     * 根据三个参数构造合成颜色矩阵（参数为相对偏移量，0 表示不调整）
     */
    public final ColorMatrix buildColorMatrix(float bri, float con, float sat) {
        ColorMatrix cmBri = new ColorMatrix();
        cmBri.setScale(1f, 1f, 1f, 1f);
        // Each 100 units of bri shift R, G and B by 80, so bri = 50 adds 40 to every channel and
        // bri = -100 subtracts 80; indices 4, 9 and 14 are the translate terms of the red, green
        // and blue rows.
        float add = (bri / 100f) * 80f;
        float[] a1 = cmBri.getArray();
        a1[4] = add; a1[9] = add; a1[14] = add;
        cmBri.set(a1);

        ColorMatrix cmCon = new ColorMatrix();
        float scale = 1f + (con / 100f);
        cmCon.setScale(scale, scale, scale, 1f);
        float[] a2 = cmCon.getArray();
        // The offset t keeps channel value 128 fixed while scaling around it: con = 50 gives scale
        // 1.5 and t = -64, so 128 stays 128 and 200 becomes 236.
        float t = (1f - scale) * 128f; a2[4] = t; a2[9] = t; a2[14] = t; cmCon.set(a2);

        ColorMatrix cmSat = new ColorMatrix();
        // sat = -100 gives saturation 0, a grayscale result; sat = 100 doubles it.
        cmSat.setSaturation(1f + (sat / 100f));

        ColorMatrix cm = new ColorMatrix();
        // setConcat(cmCon, cmBri) applies cmBri to a colour before cmCon, so the brightness shift
        // is also scaled by contrast; postConcat then applies cmSat last.
        cm.setConcat(cmCon, cmBri);
        cm.postConcat(cmSat);
        return cm;
    }

    /** 直接对位图应用颜色矩阵，返回变换结果（不修改原图） */
    public final Bitmap applyFilter(Bitmap src, ColorMatrix cm) {
        // The output is ARGB_8888 at the source's pixel size and starts transparent; src is only
        // read.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        drawFiltered(new Canvas(out), src, null, cm);
        return out;
    }

    /**
     * 通用过滤绘制：将 src 以指定颜色矩阵绘制到 canvas
     *
     * @param dst 目标显示矩形，若为 null 则直接在 (0,0) 绘制
     */
    public final void drawFiltered(Canvas canvas, Bitmap bmp, RectF dst, ColorMatrix cm) {
        Paint p = new Paint();
        p.setColorFilter(new ColorMatrixColorFilter(cm));
        // Without dst the bitmap is drawn unscaled at the origin; with dst the whole bitmap is
        // stretched to fill that rectangle.
        if (dst == null) {
            canvas.drawBitmap(bmp, 0, 0, p);
        } else {
            canvas.drawBitmap(bmp, null, dst, p);
        }
    }
}

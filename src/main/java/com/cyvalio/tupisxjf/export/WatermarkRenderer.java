/*
 * Produces the export bitmap from a source image and its DraftData. renderEdited builds one matrix
 * for rotation and flips and draws the color-adjusted source through it. It then draws the marks
 * through the same matrix, scaled from draft coordinates to source pixels. Mosaic marks get a
 * layer that pixelates the color-adjusted source, and the optional date stamp is drawn last in
 * output coordinates.
 */
package com.cyvalio.tupisxjf.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dorvovik.measure.DraftData;
import com.cyvalio.tupisxjf.editor.MosaicUtil;
import com.cyvalio.tupisxjf.editor.mark.Mark;
import com.cyvalio.tupisxjf.editor.mark.MosaicBrushMark;
import com.cyvalio.tupisxjf.editor.mark.MosaicLayer;
import com.cyvalio.tupisxjf.editor.mark.MosaicMark;
import com.cyvalio.tupisxjf.editor.util.ColorFilterUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 导出图渲染器：把编辑数据应用到原图上，可选在底部绘制带日期的签章条。
 */
public final class WatermarkRenderer {
    private WatermarkRenderer() {}

    public static final WatermarkRenderer INSTANCE = new WatermarkRenderer();

    /**
     * 渲染编辑后的图：应用旋转/翻转、调色、脱敏、标记，并按开关绘制日期签章。
     */
    public Bitmap renderEdited(Bitmap src, DraftData data, boolean withDateStamp) {
        int rotation = data.getRotation();
        // Normalizes to 0..359, negatives included: -90 becomes 270 and 450 becomes 90.
        rotation = ((rotation % 360) + 360) % 360;

        Matrix matrix = new Matrix();

        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        // postScale applies the flips after the rotation, so they act in output orientation.
        if (data.getFlipH()) {
            matrix.postScale(-1f, 1f);
        }
        if (data.getFlipV()) {
            matrix.postScale(1f, -1f);
        }

        RectF transformedBounds = new RectF();
        // Rotating about the origin moves the image into negative space; mapRect finds the bounds,
        // so 100x50 rotated 90 gives left -50, top 0, right 0, bottom 100.
        matrix.mapRect(transformedBounds, new RectF(0, 0, src.getWidth(), src.getHeight()));

        // Shifting by the negated corner moves the result to the origin, which gives a 50x100
        // output in that example.
        matrix.postTranslate(-transformedBounds.left, -transformedBounds.top);

        // Truncated to int and kept at least 1, so createBitmap never gets a zero size.
        int outputWidth = Math.max(1, (int) transformedBounds.width());
        int outputHeight = Math.max(1, (int) transformedBounds.height());
        Bitmap out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        final Bitmap filtered;
        // 100 is neutral for each setting; any other value turns on the filter, which is fed the
        // offset from 100, so brightness 120 gives 20.
        boolean hasColorFilter = data.getBrightness() != 100 || data.getContrast() != 100 || data.getSaturation() != 100;

        if (hasColorFilter) {
            float brightness = data.getBrightness() - 100f;
            float contrast = data.getContrast() - 100f;
            float saturation = data.getSaturation() - 100f;
            filtered = ColorFilterUtil.INSTANCE.applyFilter(src, ColorFilterUtil.INSTANCE.buildColorMatrix(brightness, contrast, saturation));
        } else {
            filtered = src;
        }

        canvas.drawBitmap(filtered, matrix, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int baseSrcW = data.getSrcW();
        int baseSrcH = data.getSrcH();

        // Marks are drawn only when the draft records its source size and has marks; a zero size
        // would break the scale division.
        if (baseSrcW > 0 && baseSrcH > 0 && !data.getMarks().isEmpty()) {
            // save/restore around the marks keeps the date stamp in plain output coordinates.
            canvas.save();

            Matrix drawMatrix = new Matrix(matrix);
            // Marks are stored in draft coordinates of size srcW x srcH; srcW 1000 on a
            // 2000-pixel-wide bitmap gives scX 2, and preScale applies this before the orientation
            // matrix.
            float scX = (float) src.getWidth() / baseSrcW;
            float scY = (float) src.getHeight() / baseSrcH;
            drawMatrix.preScale(scX, scY);

            canvas.concat(drawMatrix);

            MosaicLayer layer = new MosaicLayer() {
                @Override
                public Bitmap mosaicBitmap(RectF rect, int blockSize) {
                    // Each axis takes its own scale, as the canvas does, so the region matches the mark.
                    RectF dataRect = new RectF(
                            rect.left * scX,
                            rect.top * scY,
                            rect.right * scX,
                            rect.bottom * scY
                    );
                    dataRect.sort();

                    // Pixelates the color-adjusted, unrotated source in bitmap pixels; the canvas
                    // supplies the rotation and flips.
                    Bitmap mosaic = MosaicUtil.INSTANCE.mosaicRegion(filtered, dataRect, blockSize);

                    int targetW = Math.max(1, (int) rect.width());
                    int targetH = Math.max(1, (int) rect.height());

                    // Returned in draft units because the canvas scales it again; a 100x40 rect at
                    // scale 2 samples 200x80 pixels and is resized back to 100x40.
                    if (mosaic.getWidth() != targetW || mosaic.getHeight() != targetH) {
                        return Bitmap.createScaledBitmap(mosaic, targetW, targetH, true);
                    }
                    return mosaic;
                }
            };

            for (Mark mark : data.getMarks()) {
                // Gives each mosaic mark this layer to sample from while it draws.
                if (mark instanceof MosaicMark) {
                    ((MosaicMark) mark).setLayer(layer);
                } else if (mark instanceof MosaicBrushMark) {
                    ((MosaicBrushMark) mark).setLayer(layer);
                }

                // An identity matrix is passed because the canvas already carries the full
                // transform.
                mark.draw(canvas, new Matrix(), false);
            }

            canvas.restore();
        }

        if (hasColorFilter) {
            // Recycled only after the marks are drawn, because the mosaic layer reads it; in the
            // unfiltered case filtered is the caller's src and is left alone.
            filtered.recycle();
        }

        if (withDateStamp) {
            drawDateStamp(canvas, out.getWidth(), out.getHeight());
        }

        return out;
    }

    // ══════════════════════════════════════════════════════════════════
    // 日期签章（底部，可开关）
    // ══════════════════════════════════════════════════════════════════
    private void drawDateStamp(Canvas canvas, int w, int h) {
        // 字号随图大小自适应，保证在高清图上仍可读
        float size = Math.max(h / 34f, 24);

        // 签章底色（防文字与标记混淆）
        Paint bgPaint = new Paint();
        // The band is one size tall at the bottom; size is h/34 but at least 24, so a
        // 3400-pixel-high image gets a band from 3300 to 3400, while a 500-pixel one gets 24.
        bgPaint.setColor(0x80000000); // 半透明黑，~50%
        bgPaint.setStyle(Paint.Style.FILL);

        float pad = size * 0.5f;
        canvas.drawRect(0, h - size, w, h, bgPaint);

        // 文字：半透明白色
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Uses today's date, formatted with the default locale at render time.
        String text = "图片尺寸标记大师 · " + date;

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0x96FFFFFF); // 半透明白
        textPaint.setTextSize(size * 0.5f);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The text is half the band height, left-aligned at x 24 with its baseline 0.35 size above
        // the bottom, which is 3365 in the 3400-pixel example.
        canvas.drawText(text, 24f, h - pad * 0.7f, textPaint);
    }
}

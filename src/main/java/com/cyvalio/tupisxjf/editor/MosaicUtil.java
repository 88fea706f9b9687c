/*
 * Pixelates a bitmap by shrinking it with filtering and then stretching it back without filtering,
 * so each block of about size by size pixels becomes one flat colour. mosaicRegion first crops to
 * a rectangle clamped inside the bitmap and returns only that pixelated piece.
 */
package com.cyvalio.tupisxjf.editor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import kotlin.ranges.RangesKt;

public final class MosaicUtil {

	public static final MosaicUtil INSTANCE = new MosaicUtil();

	private MosaicUtil(){}

	public final Bitmap mosaic(Bitmap bitmap, int size){
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Example: 1000x600 with size 20 gives a 50x30 thumbnail. A size larger than a side still
		// gives 1 pixel there, and size 0 throws ArithmeticException.
		int sw = Math.max(1, w / size);
		int sh = Math.max(1, h / size);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
		return Bitmap.createScaledBitmap(small, w, h, false);
	}

	public final Bitmap mosaicRegion(Bitmap bitmap, RectF rect, int size){
		// Clamping keeps the crop at least 1x1 and inside the bitmap. Example: on a 100 px wide
		// bitmap, left -5 and right 30 give x0 = 0 and w = 30; left 150 gives x0 = 99 and w = 1.
		int x0 = RangesKt.coerceIn((int) rect.left, 0, bitmap.getWidth() - 1);
		int y0 = RangesKt.coerceIn((int) rect.top, 0, bitmap.getHeight() - 1);
		int w = RangesKt.coerceIn((int) rect.right - x0, 1, bitmap.getWidth() - x0);
		int h = RangesKt.coerceIn((int) rect.bottom - y0, 1, bitmap.getHeight() - y0);
		Bitmap region = Bitmap.createBitmap(bitmap, x0, y0, w, h);
		return mosaic(region, size);
	}
}

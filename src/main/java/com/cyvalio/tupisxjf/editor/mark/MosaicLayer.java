/*
 * Supplies mosaic bitmaps that MosaicBrushMark draws clipped to its outline.
 */
package com.cyvalio.tupisxjf.editor.mark;

import android.graphics.Bitmap;
import android.graphics.RectF;

public interface MosaicLayer {
  Bitmap mosaicBitmap(RectF bounds, int grain);
}

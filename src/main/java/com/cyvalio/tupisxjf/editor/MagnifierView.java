/*
 * Circular loupe that draws an enlarged piece of a bitmap, centred on one image coordinate, with a
 * crosshair and a caption underneath. Callers set the bitmap, the rectangle it is stretched into
 * (srcRect) and the display matrix. They then call update with the image point, which stores the
 * point and matrix and requests a redraw. onDraw maps that point through the display matrix into
 * screen space. It then shifts, scales and applies the same matrix, so the bitmap looks as it does
 * on screen, magnified around the point.
 */
package com.cyvalio.tupisxjf.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class MagnifierView extends View {

	private Bitmap bitmap;
	/**
	 * Rectangle, in the display matrix's source space, that the whole bitmap is stretched into. It
	 * stays a unit square until a caller sets it.
	 */
	private RectF srcRect = new RectF(0, 0, 1, 1);
	private Matrix displayMatrix = new Matrix();
	private float imgX, imgY;
	/**
	 * Extra magnification on top of the display matrix: at 2.5, one on-screen pixel of the image
	 * covers 2.5 pixels in the loupe.
	 */
	private float zoom = 2.5f;

	private final Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintInner = new Paint();
	private final Paint paintRing = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintCross = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintLabelBg = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintLabelText = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MagnifierView(Context context){
		super(context);
		paintBg.setStyle(Paint.Style.FILL);
		paintBg.setColor(Color.WHITE);
		paintInner.setStyle(Paint.Style.FILL);
		paintRing.setStyle(Paint.Style.STROKE);
		paintRing.setStrokeWidth(dpToPx(2));
		paintRing.setColor(Color.parseColor("#2E6BFF"));
		paintCross.setStyle(Paint.Style.STROKE);
		paintCross.setStrokeWidth(dpToPx(1));
		paintCross.setColor(Color.parseColor("#2E6BFF"));
		paintLabelBg.setStyle(Paint.Style.FILL);
		paintLabelBg.setColor(0x99000000);
		paintLabelText.setStyle(Paint.Style.FILL);
		paintLabelText.setColor(Color.WHITE);
		paintLabelText.setTextSize(spToPx(10));
		paintLabelText.setTextAlign(Paint.Align.CENTER);
		// Software layer so the shadow set on paintBg is drawn for the circle, since hardware
		// rendering ignores shadow layers on shapes on older API levels.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	private float dpToPx(float dp){ return dp * getResources().getDisplayMetrics().density; }
	private float spToPx(float sp){ return sp * getResources().getDisplayMetrics().scaledDensity; }

	/**
	 * 96 dp wide by 120 dp tall; the circle uses the width and the extra 24 dp below it holds the
	 * caption. At density 2 this is 192 by 240 px.
	 */
	public int contentWidth(){ return (int)(96 * getResources().getDisplayMetrics().density); }
	public int contentHeight(){ return (int)(120 * getResources().getDisplayMetrics().density); }

	public Bitmap getBitmap(){ return bitmap; }
	public void setBitmap(Bitmap bitmap){ this.bitmap = bitmap; }

	public Matrix getDisplayMatrix(){ return displayMatrix; }
	public void setDisplayMatrix(Matrix displayMatrix){ this.displayMatrix = displayMatrix; }

	public float getImgX(){ return imgX; }
	public void setImgX(float imgX){ this.imgX = imgX; }

	public float getImgY(){ return imgY; }
	public void setImgY(float imgY){ this.imgY = imgY; }

	public RectF getSrcRect(){ return srcRect; }
	public void setSrcRect(RectF srcRect){ this.srcRect = srcRect; }

	public float getZoom(){ return zoom; }
	public void setZoom(float zoom){ this.zoom = zoom; }

	public void update(float imgX, float imgY, Matrix m){
		this.imgX = imgX;
		this.imgY = imgY;
		this.displayMatrix = m;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas){
		float w = getWidth();
		float h = getHeight();
		// The circle is sized from the width alone. Any height beyond the width is only room for
		// the caption.
		float size = w;
		float labelH = paintLabelText.getFontMetrics().descent - paintLabelText.getFontMetrics().ascent + dpToPx(8);
		float cy = size / 2f;
		float cx = size / 2f;

		canvas.save();
		float bgR = cx - dpToPx(1);
		// The shadow is set only for this fill and cleared right after, so later uses of paintBg
		// draw without it.
		paintBg.setShadowLayer(dpToPx(6), 0, dpToPx(2), 0x66000000);
		canvas.drawCircle(cx, cy, bgR, paintBg);
		paintBg.clearShadowLayer();

		canvas.save();
		Path clip = new Path();
		// The clip is 3 dp inside the rim, so the image stays off the 2 dp ring drawn after the
		// restore.
		clip.addCircle(cx, cy, cx - dpToPx(3), Path.Direction.CW);
		canvas.clipPath(clip);

		canvas.drawColor(0xFF1B1F27);

		if (bitmap != null){
			// This moves the target's screen position to the circle centre. Example: cx = 96, zoom
			// = 2.5, target mapped to (300, 400); after translate(96,96), scale(2.5) and
			// translate(-300,-400), that point lands at (96,96) and a point 10 px to its right
			// lands 25 px right of centre.
			float[] pt = new float[]{imgX, imgY};
			displayMatrix.mapPoints(pt);
			canvas.translate(cx, cy);
			canvas.scale(zoom, zoom);
			canvas.translate(-pt[0], -pt[1]);
			canvas.concat(displayMatrix);
			paintInner.setAlpha(255);
			canvas.drawBitmap(bitmap, null, srcRect, paintInner);
		}
		// Drops the clip and transforms, so the ring, crosshair and caption are drawn in plain
		// view coordinates.
		canvas.restore();

		canvas.drawCircle(cx, cy, cx - dpToPx(1), paintRing);

		float crossLen = dpToPx(8);
		canvas.drawLine(cx - crossLen, cy, cx + crossLen, cy, paintCross);
		canvas.drawLine(cx, cy - crossLen, cx, cy + crossLen, paintCross);

		String label = "松手确定取点";
		float textW = paintLabelText.measureText(label);
		float labelPadW = dpToPx(8);
		float labelW = textW + labelPadW * 2;
		float labelY = size + labelH / 2f;
		// The caption is drawn only if it fits below the circle. With the 96 by 120 dp content
		// size there are 24 dp of room; a square view gets no caption.
		if (labelY + labelH / 2f <= h){
			RectF bgRect = new RectF(cx - labelW / 2f, labelY - labelH / 2f, cx + labelW / 2f, labelY + labelH / 2f);
			canvas.drawRoundRect(bgRect, dpToPx(6), dpToPx(6), paintLabelBg);
			// The baseline is shifted by half of (ascent + descent) so the text is vertically
			// centred on labelY.
			canvas.drawText(label, cx, labelY - (paintLabelText.getFontMetrics().ascent + paintLabelText.getFontMetrics().descent) / 2f, paintLabelText);
		}

		// Pairs with the save before the background circle.
		canvas.restore();
	}
}

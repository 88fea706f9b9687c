package com.cyvalio.tupisxjf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * The slider captcha: the picture with a square piece cut out at a random place. The piece starts
 * at the left edge and slides right with setMovePercent until it sits in its gap.
 */
public class VerifyView extends AppCompatImageView {
    /** The piece's side as a fraction of the view's width. */
    private static final float PIECE = 0.2f;

    private final Random random = new Random();
    private final Paint shade = new Paint();
    private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private double movePercent;
    /** The gap's left edge as a fraction of the width; its top as a fraction of the free height. */
    private float gapX;
    private float gapY;

    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        shade.setColor(0x99000000);
        edge.setColor(Color.WHITE);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(3);
        reset();
    }

    /** 0 puts the piece at the left edge, 1 at the right edge. */
    public void setMovePercent(double percent) {
        movePercent = percent;
        invalidate();
    }

    /** Whether the piece is within tolerance (a fraction of the width) of its gap. */
    public boolean isMatched(double tolerance) {
        return Math.abs(pieceX() - gapX) <= tolerance;
    }

    /** Puts the piece back at the left edge and cuts a new gap. */
    public void reset() {
        movePercent = 0;
        // The gap lies right of where the piece starts, so an unmoved piece never matches.
        gapX = 0.3f + random.nextFloat() * (0.7f - PIECE);
        gapY = random.nextFloat();
        invalidate();
    }

    private float pieceX() {
        return (float) (movePercent * (1 - PIECE));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) return;
        int w = getWidth();
        float side = Math.min(w * PIECE, getHeight());
        float top = gapY * (getHeight() - side);
        float gapLeft = gapX * w;
        float pieceLeft = pieceX() * w;
        rect.set(gapLeft, top, gapLeft + side, top + side);
        canvas.drawRect(rect, shade);
        canvas.drawRect(rect, edge);
        // the piece: the picture's part under the gap, drawn where the piece is
        rect.offsetTo(pieceLeft, top);
        canvas.save();
        canvas.clipRect(rect);
        canvas.translate(pieceLeft - gapLeft, 0);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRect(rect, edge);
    }
}

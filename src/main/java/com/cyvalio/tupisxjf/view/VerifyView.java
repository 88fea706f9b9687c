package com.cyvalio.tupisxjf.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * SKELETON (issue 4 writes the slider captcha).
 */
public class VerifyView extends AppCompatImageView {
    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovePercent(double percent) {
    }

    public boolean isMatched(double tolerance) {
        return false;
    }

    public void reset() {
    }
}

package com.cyvalio.tupisxjf.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvalio.tupisxjf.editor.mark.Mark;

import java.util.ArrayList;
import java.util.List;

/**
 * SKELETON (issue 7 writes the mark view): the signatures its callers use.
 */
public final class MarkView extends View {
    private final List<Mark> marks = new ArrayList<>();

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Mark> marksList() {
        return marks;
    }

    public void apply(MarkOp op) {
    }
}

package com.cyvalio.tupisxjf.view;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * SKELETON (issue 5 writes the input dialog).
 */
public final class InputDialog {
    public InputDialog(Context context, String text, String title, Function1<String, Unit> onConfirm) {
    }

    public InputDialog(Context context, String text, Function1<String, Unit> onConfirm) {
        this(context, text, null, onConfirm);
    }

    public void show(View anchor) {
    }
}

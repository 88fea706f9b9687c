package com.cyvalio.tupisxjf.view;

import android.content.Context;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A dialog with a text field prefilled with the given text; 确定 hands the entered text to the
 * callback, 取消 only closes it.
 */
public final class InputDialog {
    private final QMUIDialog.EditTextDialogBuilder builder;

    public InputDialog(Context context, String text, String title, Function1<String, Unit> onConfirm) {
        builder = new QMUIDialog.EditTextDialogBuilder(context).setDefaultText(text);
        if (title != null) builder.setTitle(title);
        builder.addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    dialog.dismiss();
                    onConfirm.invoke(builder.getEditText().getText().toString());
                });
    }

    public InputDialog(Context context, String text, Function1<String, Unit> onConfirm) {
        this(context, text, null, onConfirm);
    }

    public void show(View anchor) {
        builder.show();
    }
}

/*
 * Builds the QMUI dialog whose body is the export progress layout; ExportDialog creates it and
 * looks up its progress text view.
 */
package com.cyvalio.tupisxjf.export;

import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cyvalio.tupisxjf.R;

public final class ExportProgressDialog extends QMUIDialog.CustomDialogBuilder {


    ExportProgressDialog(Context context) {
        super(context);
    }

    /**
     * attachToRoot is false, so the dialog view only supplies layout params, and the returned view
     * becomes the dialog content.
     */
    @Override
    protected android.view.View onCreateContent(
            com.qmuiteam.qmui.widget.dialog.QMUIDialog dialog,
            com.qmuiteam.qmui.widget.dialog.QMUIDialogView view,
            Context context
    ) {
        // 手动 inflate 你自己的布局
        return android.view.LayoutInflater
                .from(context)
                .inflate(R.layout.dialog_export_progress, view, false);
    }

}

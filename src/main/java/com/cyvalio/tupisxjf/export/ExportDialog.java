/*
 * Shows a full-screen bottom popup that offers JPG, PDF or ZIP export with a watermark switch,
 * then runs the chosen export on a background thread behind a QMUI progress dialog. show builds
 * the popup and wires each row to startExportAs, which closes the popup and calls startExport with
 * the switch state read at click time. startExport hands the work to PictureSizeExporter; its
 * progress and result callbacks go to the main thread through dispatchOnMain, which updates the
 * progress text or closes the dialog with a toast. The popup and the progress dialog are kept in
 * static fields, so the shared INSTANCE tracks one popup at a time across all callers.
 */
package com.cyvalio.tupisxjf.export;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cyvalio.tupisxjf.R;
import com.dorvovik.measure.AppSettings;
import com.cyvalio.tupisxjf.entity.MarkImage;

import java.util.List;

import kotlin.Unit;

/**
 * 导出弹窗：底部弹出选择导出格式（JPG / PDF / ZIP）与水印开关，
 * 导出时显示 QMUI 进度弹窗，结束后关闭弹窗并 Toast 提示结果。
 */
public final class ExportDialog {

    /**
     * Shared instance; the constructor is private, and all mutable state lives in the static
     * fields below.
     */
    public static final ExportDialog INSTANCE = new ExportDialog();

    /** 当前的导出进度弹窗 */
    private static QMUIDialog exportDialog;
    /**
     * The popup that is open, or null; its dismiss listener clears it, and show checks it so that
     * a second popup is not opened.
     */
    private static PopupWindow popupWindow;

    private ExportDialog() {}

    /**
     * Copies the field to a local before the null check; dismissing fires the popup's dismiss
     * listener, which resets popupWindow.
     */
    private void dismissPopup() {
        PopupWindow pop = popupWindow;
        if (pop != null) {
            pop.dismiss();
        }
    }

    /** 关闭进度弹窗并 Toast 提示 */
    private void dismissAndToast(QMUIDialog dlg, String msg) {
        // Failures while dismissing are swallowed, so the field reset and the toast still happen.
        try {
            dlg.dismiss();
        } catch (Throwable ignored) {
        }
        // Clears the shared field only if it still points at this dialog, so finishing an older
        // export cannot drop a newer one.
        if (exportDialog == dlg) exportDialog = null;

        try {
            // The toast uses the dialog's own context, so this method needs no separate Context.
            Toast.makeText(dlg.getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * @param context     当前 Activity Context
     * @param anchor      弹窗依附的 View
     * @param projectName 工程名
     * @param images      待导出的图片列表
     */
    public final void show(
            Context context,
            View anchor,
            String projectName,
            List<MarkImage> images
    ) {
        // Ignores repeated taps while the popup is already open.
        if (popupWindow != null && popupWindow.isShowing()) return;

        // With no images, no popup is built and the user only gets a toast.
        if (images.isEmpty()) {
            Toast.makeText(context, "暂无图片可导出", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_export, null);

        View root = view.findViewById(R.id.exportRoot);
        Switch watermarkSwitch = (Switch) view.findViewById(R.id.swWatermark);

        // The switch starts from the saved watermark setting; a toggle here is read at export
        // time, but this code does not write it back.
        watermarkSwitch.setChecked(AppSettings.INSTANCE.isExportWatermark(context));
        // 绑定事件

        view.findViewById(R.id.rowJpg).setOnClickListener(v -> startExportAs(context, projectName, images, watermarkSwitch, "jpg"));
        // Each format row passes a type string that startExport's switch matches; the JPG row
        // above does the same with "jpg".
        view.findViewById(R.id.rowPdf).setOnClickListener(v -> startExportAs(context, projectName, images, watermarkSwitch, "pdf"));
        view.findViewById(R.id.rowZip).setOnClickListener(v -> startExportAs(context, projectName, images, watermarkSwitch, "zip"));
        view.findViewById(R.id.btnCancelExport).setOnClickListener(v -> dismissPopup());

        // 点击空白关闭
        root.setOnClickListener(v -> dismissPopup());

        // Match-parent in both directions makes the transparent root cover the screen, so taps
        // outside the sheet land on root and close it; the third argument makes the popup
        // focusable.
        PopupWindow pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true
        );
        // 显示在底部（类似 bottom sheet）
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setAnimationStyle(R.style.slide_up_anim);
        // Clears the field only when it still holds this popup, so an earlier popup's dismiss
        // cannot erase a later one.
        pop.setOnDismissListener(() -> {
            if (popupWindow == pop) {
                popupWindow = null;
            }
        });
        // Stored only after it is shown; the early-return check at the top of show relies on this
        // field.
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popupWindow = pop;
    }

    // ════════════════════════════════════════════════════════════
    // 核心导出流程
    // ════════════════════════════════════════════════════════════

    private void startExport(
            Context context,
            String projectName,
            List<MarkImage> images,
            String type,
            boolean withWatermark
    ) {
        // 创建“进度弹窗”
        QMUIDialog dlg = new ExportProgressDialog(context).create();

        // 获取进度 TextView
        TextView tvProgress = (TextView) dlg.findViewById(R.id.tvExportProgress);

        // 显示弹窗
        try {
            // A failure to show is swallowed; the export still runs, and its callbacks still try
            // to dismiss and toast.
            dlg.show();
        } catch (Throwable ignored) {
        }
        // Recorded as the current progress dialog; dismissAndToast clears it when this same dialog
        // finishes.
        exportDialog = dlg;

        // ---- 后台线程执行导出 ----
        new Thread(() -> {
            // Exceptions thrown on this thread, including those thrown directly by the exporter
            // calls, end in the failure toast on the main thread.
            try {
                switch (type) {

                    case "pdf":
                        // The exporter's Kotlin callbacks must return Unit.INSTANCE; the progress
                        // callback gets (current, total), and the result callback gets the file.
                        PictureSizeExporter.instance.exportPdf(
                                context,
                                projectName,
                                images,
                                withWatermark,
                                (current, total) -> {
                                    // 更新进度显示
                                    dispatchOnMain(context, () -> writeProgress(tvProgress, current, total));
                                    return Unit.INSTANCE;
                                },
                                file -> {
                                    dispatchOnMain(context, () -> {
                                        // A null file is the failure case; otherwise the PDF is
                                        // offered for sharing before the dialog closes.
                                        if (file == null) {
                                            showDialogResult(dlg, "导出失败，请重试");
                                        } else {
                                            PictureSizeExporter.instance.shareFile(context, file, "application/pdf");
                                            showDialogResult(dlg, "PDF 已生成");
                                        }
                                    });
                                    return Unit.INSTANCE;
                                }
                        );
                        break;

                    case "zip":
                        // ZIP export takes no watermark flag, so the switch has no effect on this
                        // format.
                        PictureSizeExporter.instance.exportZip(
                                context,
                                projectName,
                                images,
                                (current, total) -> {
                                    dispatchOnMain(context, () -> writeProgress(tvProgress, current, total));
                                    return Unit.INSTANCE;
                                },
                                file -> {
                                    dispatchOnMain(context, () -> {
                                        if (file == null) {
                                            showDialogResult(dlg, "导出失败，请重试");
                                        } else {
                                            PictureSizeExporter.instance.shareFile(context, file, "application/zip");
                                            showDialogResult(dlg, "工程包已生成");
                                        }
                                    });
                                    return Unit.INSTANCE;
                                }
                        );
                        break;

                    case "jpg": {
                        // One-element array, so the lambda can increment a counter that it could
                        // not reassign as a captured local.
                        final int[] savedCount = {0};
                        int index = 0;
                        for (MarkImage image : images) {
                            String sourcePath = PictureSizeExporter.instance.getSourcePath(image);
                            String marksJsonPath = PictureSizeExporter.instance.marksJsonPathOrEmpty(image);

                            // Called once per image with its source path and marks JSON path; each
                            // non-null uri counts as one saved image.
                            PictureSizeExporter.instance.exportImage(
                                    context,
                                    sourcePath,
                                    marksJsonPath,
                                    withWatermark,
                                    uri -> {
                                        if (uri != null) savedCount[0]++;
                                        return Unit.INSTANCE;
                                    }
                            );
                            // 进度显示
                            final int done = index + 1;
                            // done is copied into a final local because index changes before the
                            // posted runnable runs; with three images the text reads 1/3, 2/3,
                            // then 3/3.
                            dispatchOnMain(context, () -> writeProgress(tvProgress, done, images.size()));
                            index++;
                        }

                        // Reads savedCount when this runnable runs; zero saved images gives the
                        // failure message.
                        dispatchOnMain(context, () -> showDialogResult(
                                dlg, savedCount[0] > 0
                                        ? "已导出 " + savedCount[0] + " 张高清图到相册"
                                        : "导出失败，请重试"
                        ));
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception e) {
                dispatchOnMain(context, () -> showDialogResult(dlg, "导出失败，请重试"));
            }
        }).start();
    }


    /**
     * Tolerates a null view, because findViewById returns null if the progress id is missing; for
     * current 2 and max 5 it shows 2/5.
     */
    private static void writeProgress(TextView tv, int current, int max) {
        if (tv != null) {
            tv.setText("正在导出 " + current + "/" + max + " ...");
        }
    }


    /**
     * Drops fn when ctx is an Activity that is finishing or destroyed; otherwise fn is posted even
     * from the main thread, so it runs on a later loop pass.
     */
    private void dispatchOnMain(Context ctx, Runnable fn) {
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (activity.isFinishing() || activity.isDestroyed()) return;
        }
        new Handler(Looper.getMainLooper()).post(fn);
    }

    private void showDialogResult(QMUIDialog dlg, String msg) {
        dismissAndToast(dlg, msg);
    }


    /**
     * Closes the popup before starting, and reads the switch state at the moment of the click.
     */
    private void startExportAs(
            Context ctx,
            String projectName,
            List<MarkImage> images,
            Switch watermarkSwitch,
            String type
    ) {
        dismissPopup();
        startExport(ctx, projectName, images, type, watermarkSwitch.isChecked());
    }
}

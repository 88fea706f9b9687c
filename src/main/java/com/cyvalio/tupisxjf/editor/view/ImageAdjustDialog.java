/*
 * Shows a bottom popup where three sliders adjust the brightness, contrast and saturation of a
 * bitmap, with a live preview and a filtered copy returned on apply. Slider progress is offset by
 * 100 before it reaches ColorFilterUtil.buildColorMatrix, so progress 100 means no change. The
 * preview only sets a color filter on the ImageView, while apply renders a new bitmap from source
 * through applyFilter. The popup field tracks the window on screen, so show ignores repeat calls
 * while it is open.
 */
package com.cyvalio.tupisxjf.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.editor.util.ColorFilterUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class ImageAdjustDialog {
    private final Context context;
    private final Bitmap source;
    private final Function4<Integer, Integer, Integer, Bitmap, Unit> onApply;
    /**
     * The window currently shown, or null; its own dismiss listener clears it.
     */
    private PopupWindow popup;

    @SuppressWarnings("unchecked")
    public ImageAdjustDialog(Context context, Bitmap source,
            Function4<? super Integer, ? super Integer, ? super Integer, ? super Bitmap, Unit> onApply) {
        this.context = context;
        this.source = source;
        // The wildcard callback is narrowed by an unchecked cast; it is only invoked with Integer
        // progress values and a Bitmap.
        this.onApply = (Function4<Integer, Integer, Integer, Bitmap, Unit>) onApply;
    }

    public final void show(View anchor) {
        PopupWindow existing = popup;
        if (existing != null && existing.isShowing()) return;

        // 底部弹出的调整面板，宽度铺满、高度为屏幕高度的 55%
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_image_adjust, null);
        ImageView preview = v.findViewById(R.id.ivAdjustPreview);
        SeekBar sbB = v.findViewById(R.id.sbBrightness);
        SeekBar sbC = v.findViewById(R.id.sbContrast);
        SeekBar sbS = v.findViewById(R.id.sbSaturation);
        TextView tvB = v.findViewById(R.id.tvBrightnessVal);
        TextView tvC = v.findViewById(R.id.tvContrastVal);
        TextView tvS = v.findViewById(R.id.tvSaturationVal);

        preview.setImageBitmap(source);
        // 为三个滑杆绑定进度监听，变化时刷新预览与数值
        bindSeekBar(sbB, sbC, sbS, tvB, tvC, tvS, preview, sbB);
        bindSeekBar(sbB, sbC, sbS, tvB, tvC, tvS, preview, sbC);
        bindSeekBar(sbB, sbC, sbS, tvB, tvC, tvS, preview, sbS);

        v.findViewById(R.id.btnAdjustClose).setOnClickListener(x -> dismiss());
        v.findViewById(R.id.btnAdjustReset).setOnClickListener(x -> resetSliders(sbB, sbC, sbS, tvB, tvC, tvS, preview, x));
        v.findViewById(R.id.btnAdjustApply).setOnClickListener(x -> {
            int bri = sbB.getProgress();
            int con = sbC.getProgress();
            int sat = sbS.getProgress();
            // Progress is passed raw to onApply but shifted by -100 for the matrix, so progress
            // 150 means an offset of 50.
            ColorMatrix cm = ColorFilterUtil.INSTANCE.buildColorMatrix(bri - 100f, con - 100f, sat - 100f);
            Bitmap result = ColorFilterUtil.INSTANCE.applyFilter(source, cm);
            // The panel is dismissed before onApply runs, so it is already closed when the caller
            // receives the result.
            dismiss();
            onApply.invoke(bri, con, sat, result);
        });

        // For a screen 2000 pixels tall this gives 1100 pixels; the width matches the parent.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.55f);
        PopupWindow pw = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setAnimationStyle(R.style.slide_up_anim);
        // Only clears the field if it still refers to this window, so a late dismiss of an older
        // popup cannot clear a newer one.
        pw.setOnDismissListener(() -> {
            if (popup == pw) popup = null;
        });
        pw.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // Assigned after showing, so the guard at the top of show sees this window on the next
        // call.
        popup = pw;
    }

    public final void dismiss() {
        PopupWindow pw = popup;
        // With no popup this does nothing; otherwise the dismiss listener resets popup to null.
        if (pw != null) pw.dismiss();
    }

    private static void resetSliders(SeekBar sbB, SeekBar sbC, SeekBar sbS, TextView tvB, TextView tvC, TextView tvS, ImageView preview, View view) {
        // Progress 100 is the neutral point, since buildColorMatrix then receives 100 - 100 = 0
        // for each parameter.
        sbB.setProgress(100);
        sbC.setProgress(100);
        sbS.setProgress(100);
        // Called explicitly because setProgress with an unchanged value does not fire
        // onProgressChanged, which would leave the labels and preview stale.
        refresh(sbB, sbC, sbS, tvB, tvC, tvS, preview);
    }

    private static void bindSeekBar(SeekBar sbB, SeekBar sbC, SeekBar sbS, TextView tvB, TextView tvC, TextView tvS, ImageView preview, SeekBar source) {
        source.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refresh(sbB, sbC, sbS, tvB, tvC, tvS, preview);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    private static void refresh(SeekBar sbB, SeekBar sbC, SeekBar sbS, TextView tvB, TextView tvC, TextView tvS, ImageView preview) {
        int bri = sbB.getProgress();
        int con = sbC.getProgress();
        int sat = sbS.getProgress();
        tvB.setText(String.valueOf(bri));
        tvC.setText(String.valueOf(con));
        tvS.setText(String.valueOf(sat));
        ColorMatrix cm = ColorFilterUtil.INSTANCE.buildColorMatrix(bri - 100f, con - 100f, sat - 100f);
        // Labels show raw progress; the ImageView gets the matrix as a filter and its bitmap is
        // left untouched.
        preview.setColorFilter(new ColorMatrixColorFilter(cm));
    }
}

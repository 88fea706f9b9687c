package com.cyvalio.tupisxjf.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;

import com.cyvalio.tupisxjf.base.BaseActivity;

import java.util.List;

import kotlin.Pair;

/**
 * SKELETON (issues 7 and 8 write the editor): the signatures its callers use.
 */
public final class EditActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Intent newIntent(Context context, String sourcePath, String pid, String iid) {
            return new Intent(context, EditActivity.class);
        }
    }

    public static void onMosaicModeChipClick(EditActivity activity, Pair[] tools, int index, List marks, List names, float scale, Pair[] handlers, View view) {
    }

    public static void onMosaicGrainChipClick(EditActivity activity, Pair[] items, int position, List marks, List names, Pair[] handlers, float scale, View view) {
    }

    public static void onCalibrateUnitChipClick(String[] choices, String[] values, int index, List items, EditActivity activity, float scale, EditText input, CalibratePreviewView preview, float threshold, PointF startPoint, PointF endPoint, View view) {
    }

    public static void refreshCalibratePreview(EditText input, CalibratePreviewView preview, float previewLinePx, PointF p1, PointF p2, String[] selectedUnit) {
    }

    /**
     * Views of this screen are always there; without this, Kotlin callers would see the SDK's
     * nullable return.
     */
    @Override
    @androidx.annotation.NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    public void showReferencePicker() {
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    protected void init() {
    }
}

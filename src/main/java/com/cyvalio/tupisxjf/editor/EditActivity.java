package com.cyvalio.tupisxjf.editor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.cyvalio.tupisxjf.editor.mark.Mark;
import com.cyvalio.tupisxjf.editor.tool.ColorCheckAdapter;
import com.cyvalio.tupisxjf.editor.tool.ToolAdapter;
import com.cyvalio.tupisxjf.editor.tool.ToolPanel;
import com.cyvalio.tupisxjf.editor.util.ColorFilterUtil;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import com.dorvovik.measure.DraftData;
import com.dorvovik.measure.DraftFileIo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;

/**
 * The photo editor: the source image of one project image with its saved draft, the tool bar,
 * colours and stroke widths, undo, redo and save.
 */
public final class EditActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    private static final List<Integer> COLORS = Arrays.asList(Color.RED, 0xFFFF9500, 0xFFFFCC00,
            0xFF34C759, 0xFF2E6BFF, Color.BLACK, Color.WHITE);
    private static final float[] SIZES = {2f, 4f, 8f, 12f};
    private static final String[] SIZE_LABELS = {"细", "中", "粗", "特粗"};

    public static final class Companion {
        public Intent newIntent(Context context, String sourcePath, String pid, String iid) {
            return new Intent(context, EditActivity.class).putExtra("sourcePath", sourcePath)
                    .putExtra("pid", pid).putExtra("iid", iid);
        }
    }

    private MarkView markView;
    private ToolAdapter toolAdapter;
    private LinearLayout subPanel;
    /** The decoded source, before the filter. */
    private Bitmap source;
    private String sourcePath;
    private String pid;
    private String iid;
    private File dir;
    private boolean dirty;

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
        return R.layout.activity_edit;
    }

    @Override
    protected void init() {
        sourcePath = getIntent().getStringExtra("sourcePath");
        pid = getIntent().getStringExtra("pid");
        iid = getIntent().getStringExtra("iid");
        // A stream of our own rather than decodeFile, whose close the Robolectric host cannot run.
        try (FileInputStream in = new FileInputStream(sourcePath)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            showToast("图片文件不存在");
            finish();
            return;
        }
        MarkImage image = new MarkImage();
        image.setPid(pid);
        image.setIid(iid);
        dir = new File(image.imgDir());
        DraftData draft = DraftFileIo.INSTANCE.load(new File(dir, "marks.json"));
        markView = findViewById(R.id.markView);
        markView.marksList().addAll(draft.getMarks());
        markView.scale = draft.getScale();
        int b = draft.getBrightness(), c = draft.getContrast(), s = draft.getSaturation();
        setBase(b == 100 && c == 100 && s == 100 ? source : ColorFilterUtil.INSTANCE.applyFilter(source,
                ColorFilterUtil.INSTANCE.buildColorMatrix(b - 100f, c - 100f, s - 100f)),
                draft.getRotation(), draft.getFlipH(), draft.getFlipV(), b, c, s);
        markView.onChange = () -> dirty = true;
        MagnifierView magnifier = new MagnifierView(this);
        ((FrameLayout) findViewById(R.id.editFrame)).addView(magnifier,
                new FrameLayout.LayoutParams(magnifier.contentWidth(), magnifier.contentHeight()));
        magnifier.setVisibility(View.GONE);
        markView.magnifier = magnifier;

        RecyclerView rvTools = findViewById(R.id.rvTools);
        rvTools.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        toolAdapter = new ToolAdapter(item -> {
            pickTool(item.getTool());
            return Unit.INSTANCE;
        });
        rvTools.setAdapter(toolAdapter);
        RecyclerView rvColors = findViewById(R.id.rvColors);
        rvColors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ColorCheckAdapter colors = new ColorCheckAdapter(COLORS);
        colors.setOnColorPick(pos -> {
            markView.color = COLORS.get(pos);
            modifySelected(true);
            return Unit.INSTANCE;
        });
        rvColors.setAdapter(colors);
        subPanel = findViewById(R.id.subPanel);
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnUndo).setOnClickListener(v -> markView.undo());
        findViewById(R.id.btnRedo).setOnClickListener(v -> markView.redo());
        findViewById(R.id.btnSave).setOnClickListener(v -> save());
        bindSizes();
    }

    /** Shows the bitmap turned and flipped as the draft says, with the filter values it was made with. */
    private void setBase(Bitmap shown, int rotation, boolean flipH, boolean flipV, int brightness, int contrast, int saturation) {
        // The same transform as the export: rotate, flip, then move the result back to 0,0.
        Matrix m = new Matrix();
        m.postRotate(rotation);
        if (flipH) m.postScale(-1f, 1f);
        if (flipV) m.postScale(1f, -1f);
        RectF r = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        m.mapRect(r);
        m.postTranslate(-r.left, -r.top);
        markView.setBase(new BaseState(shown, rotation, flipH, flipV, brightness, contrast, saturation, m));
    }

    private void pickTool(int tool) {
        markView.tool = tool;
        markView.selected = null;
        markView.invalidate();
        bindSizes();
    }

    private void bindSizes() {
        ToolPanel.INSTANCE.bindSizePanel(subPanel, SIZES, SIZE_LABELS, markView.width, w -> {
            markView.width = w;
            modifySelected(false);
            bindSizes();
            return Unit.INSTANCE;
        });
    }

    /** Gives the selected mark the picked colour, or the picked width, as one undoable change. */
    private void modifySelected(boolean color) {
        Mark m = markView.selected;
        if (m == null) return;
        Mark before = MarkView.copy(m);
        if (color) m.updateColor(markView.color); else m.updateWidth(markView.width);
        markView.apply(new MarkOp.Modify(m, before, markView.marksList().indexOf(m)));
    }

    void askText(String text, Function1<String, Unit> onText) {
        EditText input = new EditText(this);
        input.setText(text);
        new AlertDialog.Builder(this).setTitle("输入文字").setView(input)
                .setPositiveButton("确定", (d, w) -> {
                    String t = input.getText().toString().trim();
                    if (!t.isEmpty()) onText.invoke(t);
                })
                .setNegativeButton("取消", null).show();
    }

    private void save() {
        try {
            dir.mkdirs();
            File copy = new File(dir, "source.img");
            File json = new File(dir, "marks.json");
            if (!copy.getAbsolutePath().equals(new File(sourcePath).getAbsolutePath())) {
                FilesKt.copyTo(new File(sourcePath), copy, true, 8192);
            }
            BaseState b = markView.base;
            DraftFileIo.INSTANCE.save(markView.marksList(), source.getWidth(), source.getHeight(), markView.scale, json,
                    b.getRotation(), b.getFlipH(), b.getFlipV(), b.getBrightness(), b.getContrast(), b.getSaturation());
            MarkProjectStore.INSTANCE.updateImage(pid, iid, copy.getAbsolutePath(), json.getAbsolutePath(), markView.marksList().size());
            dirty = false;
            showToast("已保存");
        } catch (IOException | JSONException e) {
            showToast("保存失败");
        }
    }

    @Override
    public void onBackPressed() {
        if (!dirty) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this).setMessage("有未保存的修改，是否保存？")
                .setPositiveButton("保存", (d, w) -> {
                    save();
                    if (!dirty) finish();
                })
                .setNegativeButton("不保存", (d, w) -> finish()).show();
    }
}

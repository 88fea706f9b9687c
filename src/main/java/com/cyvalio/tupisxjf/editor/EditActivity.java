/*
 * Edits one project image. init decodes the source file, loads its draft of marks, scale,
 * rotation, flips and filter values into MarkView, and wires the tool, colour and size bars plus
 * the undo, redo and save buttons. pickTool either switches MarkView's drawing tool or acts at
 * once for adjust and rotate, then rebuilds the sub panel. Finger-up points go through placePoint,
 * which builds angle marks or opens calibration. Edits set dirty; save writes the copied source
 * and marks.json to the image directory and updates the project store, and back asks before
 * dropping unsaved work.
 */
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
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.cyvalio.tupisxjf.view.InputDialog;
import com.cyvalio.tupisxjf.editor.mark.AngleMark;
import com.cyvalio.tupisxjf.editor.mark.Mark;
import com.cyvalio.tupisxjf.editor.mark.StickerMark;
import com.cyvalio.tupisxjf.editor.reference.RefOption;
import com.cyvalio.tupisxjf.editor.reference.ReferenceLibrary;
import com.cyvalio.tupisxjf.editor.reference.ReferenceObject;
import com.cyvalio.tupisxjf.editor.tool.ColorCheckAdapter;
import com.cyvalio.tupisxjf.editor.tool.ToolAdapter;
import com.cyvalio.tupisxjf.editor.tool.StickerPanel;
import com.cyvalio.tupisxjf.editor.tool.ToolPanel;
import com.cyvalio.tupisxjf.editor.tool.Tools;
import com.cyvalio.tupisxjf.editor.view.ImageAdjustDialog;
import com.cyvalio.tupisxjf.editor.util.ColorFilterUtil;
import com.cyvalio.tupisxjf.entity.MarkImage;
import com.cyvalio.tupisxjf.markstore.MarkProjectStore;
import com.dorvovik.measure.DraftData;
import com.dorvovik.measure.AppSettings;
import com.dorvovik.measure.DraftFileIo;
import com.dorvovik.measure.MeasureUtils;
import com.dorvovik.measure.ScaleConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.json.JSONException;

/**
 * The photo editor: the source image of one project image with its saved draft, the tool bar,
 * colours and stroke widths, undo, redo and save.
 */
public final class EditActivity extends BaseActivity {
    /**
     * A single static holder, so callers write EditActivity.Companion.newIntent(...).
     */
    public static final Companion Companion = new Companion();

    /**
     * The colour bar's order; the position reported by onColorPick indexes this list.
     */
    private static final List<Integer> COLORS = Arrays.asList(Color.RED, 0xFFFF9500, 0xFFFFCC00,
            0xFF34C759, 0xFF2E6BFF, Color.BLACK, Color.WHITE);
    /**
     * Paired by index with SIZE_LABELS, so both arrays must keep the same length and order.
     */
    private static final float[] SIZES = {2f, 4f, 8f, 12f};
    private static final String[] SIZE_LABELS = {"细", "中", "粗", "特粗"};
    /** Mosaic modes and grains (block size in image px) as label and value; marks are the chips. */
    private static final Pair[] MOSAIC_MODES = {new Pair<>("矩形", 0), new Pair<>("涂抹", 1)};
    /**
     * bindMosaicChips matches MarkView's grain against these values to choose the highlighted
     * chip.
     */
    private static final Pair[] GRAINS = {new Pair<>("细", 10), new Pair<>("中", 20), new Pair<>("粗", 40)};
    /**
     * The calibrate dialog's unit chips, in this order; a default unit that is not listed leaves
     * no chip highlighted.
     */
    private static final String[] UNITS = {"cm", "mm", "in"};

    public static final class Companion {
        /**
         * The extra keys must match the ones init reads back.
         */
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
    /**
     * The image's own directory, from MarkImage.imgDir; it holds source.img and marks.json.
     */
    private File dir;
    /**
     * Set by MarkView changes, filter, rotate and scale changes; cleared only by a save that
     * succeeds. onBackPressed reads it.
     */
    private boolean dirty;
    /**
     * Moves IDLE to POINT1 to POINT2 as points are placed, INPUT while the dialog is open, and
     * back to IDLE on dismiss or tool change.
     */
    private CalibrateState calibrateState = CalibrateState.IDLE;
    /**
     * Kept so the reference picker can close the calibrate dialog after setting the scale.
     */
    private AlertDialog calibrateDialog;
    private final StickerPanel stickerPanel = new StickerPanel(this);

    public static void onMosaicModeChipClick(EditActivity activity, Pair[] modes, int index, List chips, List names, float dp, Pair[] grains, View view) {
        // The pair's second value is the mode number MarkView uses; the chips are restyled so only
        // the tapped one is highlighted.
        activity.markView.mosaicMode = (Integer) modes[index].getSecond();
        styleChips(chips, index, dp);
    }

    public static void onMosaicGrainChipClick(EditActivity activity, Pair[] grains, int position, List chips, List names, Pair[] modes, float dp, View view) {
        // Stores the grain's block size from the pair and moves the highlight to the tapped chip.
        activity.markView.grain = (Integer) grains[position].getSecond();
        styleChips(chips, position, dp);
    }

    /** selectedUnit holds the picked unit; startPoint and endPoint are in view px. */
    public static void onCalibrateUnitChipClick(String[] units, String[] selectedUnit, int index, List chips, EditActivity activity, float dp, EditText input, CalibratePreviewView preview, float previewLinePx, PointF startPoint, PointF endPoint, View view) {
        // selectedUnit is a one-element array shared with the input watcher and the OK button, so
        // all of them see the new unit.
        selectedUnit[0] = units[index];
        styleChips(chips, index, dp);
        refreshCalibratePreview(input, preview, previewLinePx, startPoint, endPoint, selectedUnit);
    }

    /** Labels a sample line of previewLinePx view px with its length if p1-p2 were the input. */
    public static void refreshCalibratePreview(EditText input, CalibratePreviewView preview, float previewLinePx, PointF p1, PointF p2, String[] selectedUnit) {
        // The scale is view px per unit: points 300 px apart with an input of 10 give 30 px per
        // unit, and the sample line is labelled at that scale.
        Float len = StringsKt.toFloatOrNull(input.getText().toString());
        preview.setLinePx(previewLinePx);
        // Empty, non-numeric, zero or negative input clears the label instead of dividing by it.
        preview.setValueText(len == null || len <= 0 ? "" : MeasureUtils.formatLength(previewLinePx,
                new ScaleConfig(MeasureUtils.distance(p1, p2) / len, selectedUnit[0])));
        preview.invalidate();
    }

    /**
     * Restyles every chip on each call; a selected index of -1 leaves all of them plain. The
     * corner radius is 14 dp.
     */
    private static void styleChips(List chips, int selected, float dp) {
        for (int i = 0; i < chips.size(); i++) {
            TextView chip = (TextView) chips.get(i);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(14 * dp);
            bg.setColor(i == selected ? ContextCompat.getColor(chip.getContext(), R.color.colorPrimary) : 0xFFF2F3F5);
            chip.setBackground(bg);
            chip.setTextColor(i == selected ? Color.WHITE : ContextCompat.getColor(chip.getContext(), R.color.text_main));
        }
    }

    /** Adds one chip per label to row, with the selected one marked. */
    private List<TextView> chips(LinearLayout row, List<String> labels, int selected) {
        // Padding and margins are given in dp and turned into px with the display density.
        float dp = getResources().getDisplayMetrics().density;
        List<TextView> list = new ArrayList<>();
        for (String label : labels) {
            TextView chip = new TextView(this);
            chip.setText(label);
            chip.setPadding((int) (12 * dp), (int) (4 * dp), (int) (12 * dp), (int) (4 * dp));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd((int) (8 * dp));
            row.addView(chip, lp);
            list.add(chip);
        }
        // Styles the whole row once after adding, so exactly the selected index, if any, is
        // highlighted.
        styleChips(list, selected, dp);
        return list;
    }

    private static List<String> labels(Pair[] items) {
        List<String> list = new ArrayList<>();
        for (Pair p : items) list.add((String) p.getFirst());
        return list;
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

    /** Known objects: picking one sets the scale from its real size between the two points. */
    public void showReferencePicker() {
        // Lists one row per option of each reference object, showing the name, label, value and
        // unit.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        AlertDialog picker = new AlertDialog.Builder(this).setTitle("参考物")
                .setNegativeButton("取消", null).create();
        for (ReferenceObject o : ReferenceLibrary.INSTANCE.getAll()) {
            for (RefOption option : o.getOptions()) {
                TextView row = new TextView(this);
                row.setText(o.getName() + " " + option.getLabel() + " " + option.getValue() + option.getUnit());
                row.setCompoundDrawablesWithIntrinsicBounds(o.getIconRes(), 0, 0, 0);
                row.setCompoundDrawablePadding((int) (8 * dp));
                row.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));
                row.setOnClickListener(v -> {
                    // setScale must run before the dismisses, because the calibrate dialog's
                    // dismiss listener clears the two points it reads.
                    setScale(option.getValue(), option.getUnit());
                    picker.dismiss();
                    if (calibrateDialog != null) calibrateDialog.dismiss();
                });
                list.addView(row);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        picker.setView(scroll);
        picker.show();
    }

    private void showCalibrateDialog() {
        calibrateState = CalibrateState.INPUT;
        float dp = getResources().getDisplayMetrics().density;
        // The points are stored in image coordinates; mapping them through MarkView's matrix gives
        // the view px the preview works in.
        float[] v = {markView.points.get(0).x, markView.points.get(0).y, markView.points.get(1).x, markView.points.get(1).y};
        markView.matrix.mapPoints(v);
        PointF p1 = new PointF(v[0], v[1]);
        PointF p2 = new PointF(v[2], v[3]);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        CalibratePreviewView preview = new CalibratePreviewView(this, dp);
        box.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * dp));
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint("两点间的实际长度");
        box.addView(input);
        LinearLayout row = new LinearLayout(this);
        box.addView(row);
        // A one-element array so the chips, the text watcher and the OK button share one mutable
        // unit.
        String[] unit = {AppSettings.INSTANCE.getDefaultUnit(this)};
        List<TextView> unitChips = chips(row, Arrays.asList(UNITS), Arrays.asList(UNITS).indexOf(unit[0]));
        for (int i = 0; i < UNITS.length; i++) {
            // Each chip listener gets the same 120 dp preview line and the mapped endpoints.
            unitChips.get(i).setOnClickListener(new CalibrateClickListener(UNITS, unit, i, unitChips, this, dp, input, preview, 120 * dp, p1, p2));
        }
        SubPanelReferenceAction reference = new SubPanelReferenceAction(this);
        // Selected index -1 keeps the reference chip unhighlighted; it opens the known-object
        // picker.
        chips(row, Collections.singletonList("参考物"), -1).get(0).setOnClickListener(x -> reference.invoke());
        input.addTextChangedListener(new CalibrateInputWatcher(input, preview, 120 * dp, p1, p2, unit));
        // Draws the preview once before any typing, so it starts with no label.
        refreshCalibratePreview(input, preview, 120 * dp, p1, p2, unit);
        calibrateDialog = new AlertDialog.Builder(this).setTitle("校准比例尺").setView(box)
                .setPositiveButton("确定", (d, w) -> {
                    Float len = StringsKt.toFloatOrNull(input.getText().toString());
                    // A missing or non-positive length sets nothing, but the dialog still closes.
                    if (len != null && len > 0) setScale(len, unit[0]);
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(d -> {
                    // Runs on OK, cancel and a dismiss from the reference picker alike, so each
                    // path ends calibration and drops the two points.
                    calibrateState = CalibrateState.IDLE;
                    markView.points.clear();
                    markView.invalidate();
                }).show();
    }

    /** The two calibrate points are length unit apart. */
    private void setScale(float length, String unit) {
        // Uses the image-coordinate points, so the scale is image px per unit; 400 px apart for 5
        // cm gives 80 px per cm.
        markView.scale = new ScaleConfig(MeasureUtils.distance(markView.points.get(0), markView.points.get(1)) / length, unit);
        dirty = true;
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
        // A file that cannot be decoded ends the screen here, before markView or dir are set.
        source = BitmapFactory.decodeFile(sourcePath);
        if (source == null) {
            showToast("图片文件不存在");
            finish();
            return;
        }
        MarkImage image = new MarkImage();
        image.setPid(pid);
        image.setIid(iid);
        dir = new File(image.imgDir());
        // The draft is read from the image directory's marks.json.
        DraftData draft = DraftFileIo.INSTANCE.load(new File(dir, "marks.json"));
        markView = findViewById(R.id.markView);
        markView.marksList().addAll(draft.getMarks());
        markView.scale = draft.getScale();
        int b = draft.getBrightness(), c = draft.getContrast(), s = draft.getSaturation();
        // 100 is neutral for each value; the filter gets the offsets from 100, so brightness 120
        // becomes +20. When all three are 100 the bitmap is shown unfiltered.
        setBase(b == 100 && c == 100 && s == 100 ? source : ColorFilterUtil.INSTANCE.applyFilter(source,
                ColorFilterUtil.INSTANCE.buildColorMatrix(b - 100f, c - 100f, s - 100f)),
                draft.getRotation(), draft.getFlipH(), draft.getFlipV(), b, c, s);
        // Any change MarkView reports makes back ask about saving.
        markView.onChange = () -> dirty = true;
        // Added hidden at its content size; MarkView shows and moves it through the magnifier
        // field.
        MagnifierView magnifier = new MagnifierView(this);
        ((FrameLayout) findViewById(R.id.editFrame)).addView(magnifier,
                new FrameLayout.LayoutParams(magnifier.contentWidth(), magnifier.contentHeight()));
        magnifier.setVisibility(View.GONE);
        markView.magnifier = magnifier;

        RecyclerView rvTools = findViewById(R.id.rvTools);
        rvTools.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The Kotlin callback type needs Unit returned.
        toolAdapter = new ToolAdapter(item -> {
            pickTool(item.getTool());
            return Unit.INSTANCE;
        });
        rvTools.setAdapter(toolAdapter);
        RecyclerView rvColors = findViewById(R.id.rvColors);
        rvColors.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ColorCheckAdapter colors = new ColorCheckAdapter(COLORS);
        colors.setOnColorPick(pos -> {
            // Sets the colour for new marks and also recolours the selected mark as one undoable
            // change.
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
        // Goes through pickTool like a bar item, so points, state and the sub panel reset the same
        // way.
        findViewById(R.id.btnCalibrate).setOnClickListener(v -> pickTool(Tools.INSTANCE.getCalibrateItem().getTool()));
        markView.precise = new PreciseListener() {
            @Override
            public void onPreciseMove(float lastImgX, float lastImgY, float imgX, float imgY) {
                // The magnifier and the view follow the finger themselves.
            }

            @Override
            public void onPreciseEnd(float imgX, float imgY) {
                // Only the finger-up position places a point; moves are handled inside the view.
                placePoint(imgX, imgY);
            }
        };
        // The sub panel starts on the size chips.
        bindSizes();
    }

    /** Shows the bitmap turned and flipped as the draft says, with the filter values it was made with. */
    private void setBase(Bitmap shown, int rotation, boolean flipH, boolean flipV, int brightness, int contrast, int saturation) {
        // The same transform as the export: rotate, flip, then move the result back to 0,0.
        Matrix m = new Matrix();
        // Example: a 400x300 bitmap turned 90 degrees maps to x from -300 to 0 and y from 0 to
        // 400, so the translate moves it by 300, 0 back into view.
        m.postRotate(rotation);
        if (flipH) m.postScale(-1f, 1f);
        if (flipV) m.postScale(1f, -1f);
        RectF r = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        m.mapRect(r);
        m.postTranslate(-r.left, -r.top);
        markView.setBase(new BaseState(shown, rotation, flipH, flipV, brightness, contrast, saturation, m));
    }

    private void pickTool(int tool) {
        BaseState b = markView.base;
        // Tool 12 opens the adjust dialog on the unfiltered source and keeps the current rotation
        // and flips with the new filtered bitmap.
        if (tool == 12) {
            new ImageAdjustDialog(this, source, (bri, con, sat, shown) -> {
                setBase(shown, b.getRotation(), b.getFlipH(), b.getFlipV(), bri, con, sat);
                dirty = true;
                return Unit.INSTANCE;
            }).show(markView);
        } else if (tool == 13) {
            // Turns left by 90 degrees; the marks stay on the image.
            setBase(b.getBitmap(), (b.getRotation() + 270) % 360, b.getFlipH(), b.getFlipV(), b.getBrightness(), b.getContrast(), b.getSaturation());
            // Example: rotation 0 becomes 270, and 90 becomes 0.
            dirty = true;
        } else {
            // Every other tool becomes MarkView's drawing tool.
            markView.tool = tool;
        }
        // Adjust and rotate act at once and leave the drawing tool as it was.
        toolAdapter.selectTool(markView.tool);
        // Tool 11 keeps the selection so the sticker panel can change the selected sticker's
        // content.
        if (tool != 11) markView.selected = null;
        // Drops any half-placed angle or calibrate points left from the previous tool.
        markView.points.clear();
        calibrateState = CalibrateState.IDLE;
        markView.invalidate();
        // Tool 9 shows the mosaic mode and grain chips; every other tool shows the stroke widths.
        if (tool == 9) bindMosaicChips(); else bindSizes();
        if (tool == 11) stickerPanel.show(markView, key -> {
            // A selected sticker gets the picked content; otherwise a new sticker is added.
            Mark sel = markView.selected;
            if (sel instanceof StickerMark) {
                new StickerContentUpdater((StickerMark) sel, this).invoke(key);
            } else {
                Bitmap bmp = b.getBitmap();
                // Centred on the base bitmap with a quarter of its shorter side: 800x600 gives
                // centre 400, 300 and size 150.
                StickerMark sticker = new StickerMark(bmp.getWidth() / 2f, bmp.getHeight() / 2f,
                        Math.min(bmp.getWidth(), bmp.getHeight()) / 4f, 0f, key, markView.color, markView.width);
                // Added through apply so the new sticker can be undone.
                markView.apply(new MarkOp.Add(sticker));
                markView.selected = sticker;
            }
            return Unit.INSTANCE;
        });
        if (tool == Tools.INSTANCE.getCalibrateItem().getTool()) showToast("在图上点选已知长度的两端");
    }

    /** Angle and calibrate points: three give an angle, two open the calibrate dialog. */
    private void placePoint(float x, float y) {
        int tool = markView.tool;
        // Only tool 10 and the calibrate tool collect points; taps with other tools are ignored
        // here.
        if (tool != 10 && tool != Tools.INSTANCE.getCalibrateItem().getTool()) return;
        List<PointF> p = markView.points;
        p.add(new PointF(x, y));
        if (tool == 10 && p.size() == 3) {
            PointF v = p.get(0), a = p.get(1), c = p.get(2);
            // The label sits toward the vertex: v 0,0 with a 8,0 and c 0,8 gives 2,2.
            AngleMark angle = new AngleMark(v.x, v.y, a.x, a.y, c.x, c.y, (2 * v.x + a.x + c.x) / 4f,
                    (2 * v.y + a.y + c.y) / 4f, "", markView.color, markView.width);
            angle.setLabel(angle.calcAngle() + "°");
            // Points are cleared before the mark is added, so the next tap starts a new angle.
            p.clear();
            markView.apply(new MarkOp.Add(angle));
        } else if (tool != 10) {
            // The first point gives POINT1 and the second gives POINT2, which opens the dialog
            // with both points in place.
            calibrateState = p.size() == 1 ? CalibrateState.POINT1 : CalibrateState.POINT2;
            if (calibrateState == CalibrateState.POINT2) showCalibrateDialog();
        }
    }

    private void bindMosaicChips() {
        subPanel.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        List<String> modeNames = labels(MOSAIC_MODES);
        List<TextView> modes = chips(subPanel, modeNames, markView.mosaicMode);
        for (int i = 0; i < modes.size(); i++) {
            modes.get(i).setOnClickListener(new MosaicModeChipClickListener(this, MOSAIC_MODES, i, modes, modeNames, dp, GRAINS));
        }
        List<String> grainNames = labels(GRAINS);
        // The search stops at the last index, so a grain that is not in GRAINS highlights the last
        // chip; grain 20 selects index 1.
        int grain = 0;
        while (grain < GRAINS.length - 1 && !GRAINS[grain].getSecond().equals(markView.grain)) grain++;
        List<TextView> grains = chips(subPanel, grainNames, grain);
        for (int i = 0; i < grains.size(); i++) {
            grains.get(i).setOnClickListener(new MosaicGrainChipClickListener(this, GRAINS, i, grains, grainNames, MOSAIC_MODES, dp));
        }
    }

    private void bindSizes() {
        // Sets the width for new marks, resizes the selected mark, and rebuilds the panel so the
        // highlight follows the pick.
        ToolPanel.INSTANCE.bindSizePanel(subPanel, SIZES, SIZE_LABELS, markView.width, w -> {
            markView.width = w;
            modifySelected(false);
            bindSizes();
            return Unit.INSTANCE;
        });
    }

    /** Gives the selected mark the picked colour, or the picked width, as one undoable change. */
    private void modifySelected(boolean color) {
        Mark before = markView.selected;
        // With nothing selected, only the default for new marks changes.
        if (before == null) return;
        // A copy is changed and the original kept, so a Modify with the mark's index can be
        // undone.
        Mark m = MarkView.copy(before);
        if (color) m.updateColor(markView.color); else m.updateWidth(markView.width);
        markView.apply(new MarkOp.Modify(m, before, markView.marksList().indexOf(before)));
    }

    void askText(String text, Function1<String, Unit> onText) {
        new InputDialog(this, text, "输入文字", t -> {
            // Text is trimmed, and blank input does not call onText.
            if (!t.trim().isEmpty()) onText.invoke(t.trim());
            return Unit.INSTANCE;
        }).show(markView);
    }

    private void save() {
        try {
            // Creates the image directory on the first save.
            dir.mkdirs();
            File copy = new File(dir, "source.img");
            File json = new File(dir, "marks.json");
            // When the source already is the saved copy, copying it onto itself is skipped;
            // otherwise any old copy is overwritten.
            if (!copy.getAbsolutePath().equals(new File(sourcePath).getAbsolutePath())) {
                FilesKt.copyTo(new File(sourcePath), copy, true, 8192);
            }
            BaseState b = markView.base;
            // Saves the unrotated source size along with rotation, flips and filter values, the
            // same fields init reads back.
            DraftFileIo.INSTANCE.save(markView.marksList(), source.getWidth(), source.getHeight(), markView.scale, json,
                    b.getRotation(), b.getFlipH(), b.getFlipV(), b.getBrightness(), b.getContrast(), b.getSaturation());
            // The project store records the copy, the draft and the current mark count.
            MarkProjectStore.INSTANCE.updateImage(pid, iid, copy.getAbsolutePath(), json.getAbsolutePath(), markView.marksList().size());
            dirty = false;
            showToast("已保存");
        } catch (IOException | JSONException e) {
            showToast("保存失败");
        }
    }

    @Override
    public void onBackPressed() {
        // With no unsaved change, back behaves as usual.
        if (!dirty) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this).setMessage("有未保存的修改，是否保存？")
                .setPositiveButton("保存", (d, w) -> {
                    save();
                    // Leaves only when the save worked; a failed save keeps the screen open.
                    if (!dirty) finish();
                })
                .setNegativeButton("不保存", (d, w) -> finish()).show();
    }
}

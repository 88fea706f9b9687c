/*
 * Runs a settings screen whose rows read and write stored preferences through
 * AppSettings.INSTANCE: default unit, default project name and an export watermark switch, plus a
 * cache size readout with a clear action and entries for privacy and licenses. init binds four
 * views into fields, then fills them through the refresh methods. Each dialog writes its choice to
 * AppSettings first and then calls the matching refresh, so a row always shows what was stored,
 * not what was typed. Cache size is read from disk again after each clear.
 */
package com.cyvalio.tupisxjf.activty;

import android.widget.Switch;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.dorvovik.measure.AppSettings;

import java.io.File;
import java.util.Iterator;

import kotlin.collections.ArraysKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

public final class SettingsActivity extends BaseActivity {

    private TextView tvDefaultUnit;
    private TextView tvDefaultName;
    private Switch swWatermark;
    private TextView tvCacheSize;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("设置");
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(v -> finish());

        // These four fields must be assigned before the refresh calls below, because each refresh
        // writes into one of them.
        tvDefaultUnit = findViewById(R.id.tvDefaultUnit);
        tvDefaultName = findViewById(R.id.tvDefaultName);
        swWatermark = findViewById(R.id.swWatermark);
        tvCacheSize = findViewById(R.id.tvCacheSize);

        refreshDefaultUnit();
        refreshDefaultName();
        refreshCacheSize();

        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText("V1.2");

        findViewById(R.id.groupDefaultUnit).setOnClickListener(v -> showUnitDialog());
        findViewById(R.id.groupDefaultName).setOnClickListener(v -> showNameDialog());

        // The initial state is set before the listener is attached, so loading the stored value
        // does not trigger a write back to AppSettings.
        swWatermark.setChecked(AppSettings.INSTANCE.isExportWatermark(this));
        swWatermark.setOnCheckedChangeListener((buttonView, isChecked) ->
                AppSettings.INSTANCE.setExportWatermark(SettingsActivity.this, isChecked));

        findViewById(R.id.groupClearCache).setOnClickListener(v -> showClearCacheDialog());

        findViewById(R.id.groupPrivacy).setOnClickListener(v -> PrivacyActivity.start(this, 0));

        findViewById(R.id.groupLicense).setOnClickListener(v -> showLicenseDialog());
    }

    private void showLicenseDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("开源许可");
        builder.setMessage("本项目基于以下开源组件构建：\n\n" +
                "· QMUI (Android)\n" +
                "· Glide\n" +
                "· ButterKnife\n" +
                "· LitePal\n" +
                "· XXPermissions\n" +
                "· RxHttp / RxLife\n" +
                "· RxJava");
        builder.addAction("知道了", (dialog, index) -> dialog.dismiss());
        builder.show();
    }

    private void refreshDefaultUnit() {
        tvDefaultUnit.setText(AppSettings.INSTANCE.getDefaultUnit(this));
    }

    private void refreshDefaultName() {
        String name = AppSettings.INSTANCE.getDefaultProjectName(this);
        // A blank name (empty or only whitespace) shows a placeholder label instead of an empty
        // row; the stored value is left as it is.
        tvDefaultName.setText(StringsKt.isBlank(name) ? "未命名项目 N" : name);
    }

    private void refreshCacheSize() {
        long size = getDirSize(getCacheDir());
        tvCacheSize.setText(formatSize(size));
    }

    private void showUnitDialog() {
        final String[] units = new String[]{"cm", "mm", "in"};
        // indexOf returns -1 when the stored unit is not one of the three, for example "m", so the
        // dialog checks index 0 ("cm") instead. Nothing is saved until the user picks an item.
        int checked = ArraysKt.indexOf(units, AppSettings.INSTANCE.getDefaultUnit(this));
        if (checked < 0) {
            checked = 0;
        }
        QMUIDialog.CheckableDialogBuilder unitBuilder = new QMUIDialog.CheckableDialogBuilder(this)
                .setTitle("默认单位");
        unitBuilder.setCheckedIndex(checked);
        unitBuilder.addItems(units, (dialog, which) -> {
            // which indexes into units because the items were added from that same array in the
            // same order.
            AppSettings.INSTANCE.setDefaultUnit(SettingsActivity.this, units[which]);
            refreshDefaultUnit();
            dialog.dismiss();
        });
        unitBuilder.show();
    }

    private void showNameDialog() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("默认项目名");
        builder.setPlaceholder("留空使用默认命名");
        builder.setDefaultText(AppSettings.INSTANCE.getDefaultProjectName(this));
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("确定", (dialog, index) -> {
            // Input is trimmed before saving, so an input of only spaces is stored as an empty
            // string, and refreshDefaultName then shows the placeholder label.
            String name = StringsKt.trim((CharSequence) builder.getEditText().getText().toString()).toString();
            AppSettings.INSTANCE.setDefaultProjectName(SettingsActivity.this, name);
            refreshDefaultName();
            dialog.dismiss();
        });
        builder.show();
    }

    private void showClearCacheDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this).setTitle("清理缓存");
        builder.setMessage("确定要清理缓存吗？将删除 Glide 图片缓存与缩略图，不影响已保存的项目数据。");
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("清理", (dialog, index) -> {
            dialog.dismiss();
            try {
                // Only the children of the cache directory are deleted, not the directory itself.
                // listFiles returns null if the directory cannot be listed, and in that case
                // nothing is deleted.
                File[] files = getCacheDir().listFiles();
                if (files != null) {
                    for (File file : files) {
                        // deleteRecursively reports a partial failure through its return value,
                        // which is not checked here.
                        FilesKt.deleteRecursively(file);
                    }
                }
            } catch (Throwable ignored) {
                // failures while deleting are ignored; the size is refreshed either way
            }
            // Recomputed from disk, so if some deletions failed, the size shown is whatever
            // remains.
            refreshCacheSize();
            showToast("缓存已清理");

        });
        builder.show();
    }

    private long getDirSize(File dir) {
        long size = 0;
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // walkTopDown visits dir itself and every descendant. Only regular files add their length,
        // so directories count as zero.
        for (Iterator<File> iterator = FilesKt.walkTopDown(dir).iterator(); iterator.hasNext(); ) {
            File f = iterator.next();
            if (f.isFile()) {
                size += f.length();
            }
        }
        return size;
    }

    private String formatSize(long size) {
        // Thresholds are powers of 1024. For example, 1572864 bytes gives "1.5 MB", 2048 gives
        // "2.0 KB" and 1023 gives "1023 B". Locale.CHINA keeps '.' as the decimal separator.
        if (size >= 1024 * 1024) {
            return String.format(java.util.Locale.CHINA, "%.1f MB", ((float) size) / 1024 / 1024);
        } else if (size >= 1024) {
            return String.format(java.util.Locale.CHINA, "%.1f KB", ((float) size) / 1024);
        } else {
            return size + " B";
        }
    }
}

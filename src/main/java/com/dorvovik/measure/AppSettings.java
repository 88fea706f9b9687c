/*
 * Reads and writes three user settings in the SharedPreferences file settings_prefs, using a fresh
 * PrefsHelper on each call. The settings are a default project name (empty if unset), a default
 * unit ("cm" if unset) and an export-watermark flag (true if unset). Getters return the stored
 * value or that default, and setters write through PrefsHelper's apply-based puts.
 */
package com.dorvovik.measure;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * 设置项读写(settings_prefs):
 *  - defaultProjectName：默认项目名称。
 *  - defaultUnit：默认单位,缺省为 cm。
 *  - exportWatermark：导出时是否加水印,缺省开启。
 */
public final class AppSettings {
  public static final AppSettings INSTANCE = new AppSettings();

  private AppSettings() {}

  /**
   * A new wrapper per call holds nothing but the context and the file name, and PrefsHelper looks
   * the file up again on every read or write.
   */
  private final PrefsHelper sp(Context context) {
    return new PrefsHelper(context, "settings_prefs");
  }

  public final String getDefaultProjectName(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return sp(context).getString("default_project_name", "");
  }

  public final String getDefaultUnit(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return sp(context).getString("default_unit", "cm");
  }

  public final boolean isExportWatermark(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return sp(context).getBoolean("export_watermark", true);
  }

  public final void setDefaultProjectName(Context context, String name) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(name, "name");
    sp(context).putString("default_project_name", name);
  }

  public final void setDefaultUnit(Context context, String unit) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(unit, "unit");
    sp(context).putString("default_unit", unit);
  }

  public final void setExportWatermark(Context context, boolean value) {
    Intrinsics.checkNotNullParameter(context, "context");
    sp(context).putBoolean("export_watermark", value);
  }
}

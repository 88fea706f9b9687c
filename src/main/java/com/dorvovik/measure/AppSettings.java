package com.dorvovik.measure;

import android.content.Context;

import g.y.d.j;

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
   * Each call builds a new wrapper over the same settings_prefs file, so no state is held here.
   */
  private final PrefsHelper sp(Context context) {
    return new PrefsHelper(context, "settings_prefs");
  }

  public final String getDefaultProjectName(Context context) {
    j.f(context, "context");
    // Defaults when unset: empty project name, unit cm, watermark on.
    String value = sp(context).getString("default_project_name", "");
    j.e(value, "sp(context).getValue(KEY_DEFAULT_PROJECT_NAME, \"\")");
    return value;
  }

  public final String getDefaultUnit(Context context) {
    j.f(context, "context");
    String value = sp(context).getString("default_unit", "cm");
    j.e(value, "sp(context).getValue(KEY_DEFAULT_UNIT, \"cm\")");
    return value;
  }

  public final boolean isExportWatermark(Context context) {
    j.f(context, "context");
    return sp(context).getBoolean("export_watermark", true);
  }

  public final void setDefaultProjectName(Context context, String name) {
    j.f(context, "context");
    j.f(name, "name");
    // Setters return before the value reaches disk; see PrefsHelper.
    sp(context).putString("default_project_name", name);
  }

  public final void setDefaultUnit(Context context, String unit) {
    j.f(context, "context");
    j.f(unit, "unit");
    sp(context).putString("default_unit", unit);
  }

  public final void setExportWatermark(Context context, boolean value) {
    j.f(context, "context");
    sp(context).putBoolean("export_watermark", value);
  }
}

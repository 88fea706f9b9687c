/*
 * Wraps a named private SharedPreferences file for reading and writing strings and booleans,
 * looking the file up by name on every call instead of holding on to it.
 */
package com.dorvovik.measure;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装。
 */
public class PrefsHelper {

  private final Context context;
  private final String name;

  public PrefsHelper(Context context, String name) {
    this.context = context;
    this.name = name;
  }

  private SharedPreferences prefs() {
    return context.getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  private SharedPreferences.Editor edit() {
    return prefs().edit();
  }

  public String getString(String key, String defaultValue) {
    return prefs().getString(key, defaultValue);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return prefs().getBoolean(key, defaultValue);
  }

  public void putString(String key, String value) {
    // apply updates the in-memory values at once and writes them to disk in the background, so the
    // caller gets no report if the disk write fails.
    edit().putString(key, value).apply();
  }

  public void putBoolean(String key, boolean value) {
    edit().putBoolean(key, value).apply();
  }
}

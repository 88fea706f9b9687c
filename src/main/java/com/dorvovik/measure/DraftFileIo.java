/*
 * Converts drafts between DraftData and a UTF-8 JSON file. save builds a tree holding version,
 * srcW, srcH, transform, filter, scale and a marks array, with each mark serialising itself
 * through toJson, and writes the text only once the tree is complete. load reads the same keys
 * back with optional lookups, so any missing key falls back to a default, and rebuilds the marks
 * through Mark.Companion.fromJson. A missing file, or one that fails to parse, gives a default
 * draft rather than an exception.
 */
package com.dorvovik.measure;

import android.util.Log;

import com.cyvalio.tupisxjf.editor.mark.Mark;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用 Android JSONObject/JSONArray 读写编辑态草稿。
 */
public final class DraftFileIo {
  public static final DraftFileIo INSTANCE = new DraftFileIo();

  private DraftFileIo() {}

  public DraftData load(File file) {
    Intrinsics.checkNotNullParameter(file, "file");
    // A missing file yields a zero-size draft with no marks, a scale of 0 px per cm, no rotation
    // or flips, and 100 for brightness, contrast and saturation, via mask 1008.
    if (!file.exists()) {
      return new DraftData(0, 0, CollectionsKt.emptyList(), new ScaleConfig(0.0f, null, 3, null), 0, false, false, 0, 0, 0, 1008, null);
    }
    try {
      JSONObject root = new JSONObject(kotlin.io.FilesKt.readText(file, kotlin.text.Charsets.UTF_8));

      int srcW = root.optInt("srcW", 0);
      int srcH = root.optInt("srcH", 0);

      ScaleConfig scale;
      JSONObject scaleObj = root.optJSONObject("scale");
      // With no scale object, pxPerUnit is 0, which MeasureUtils.formatLength treats as
      // uncalibrated and prints in px.
      if (scaleObj == null) {
        scale = new ScaleConfig(0.0f, null, 3, null);
      } else {
        float pxPerUnit = (float) scaleObj.optDouble("pxPerUnit", 0.0);
        String unit = scaleObj.optString("unit", "cm");
        scale = new ScaleConfig(pxPerUnit, unit);
      }

      JSONObject transformObj = root.optJSONObject("transform");
      int rotation = transformObj != null ? transformObj.optInt("rotation", 0) : 0;
      boolean flipH = transformObj != null ? transformObj.optBoolean("flipH", false) : false;
      boolean flipV = transformObj != null ? transformObj.optBoolean("flipV", false) : false;

      JSONObject filterObj = root.optJSONObject("filter");
      int brightness = filterObj != null ? filterObj.optInt("brightness", 100) : 100;
      int contrast = filterObj != null ? filterObj.optInt("contrast", 100) : 100;
      int saturation = filterObj != null ? filterObj.optInt("saturation", 100) : 100;

      List<Mark> marks = new ArrayList<>();
      JSONArray marksArr = root.optJSONArray("marks");
      if (marksArr == null) {
        marksArr = new JSONArray();
      }
      int count = marksArr.length();
      for (int i = 0; i < count; i++) {
        JSONObject obj = marksArr.optJSONObject(i);
        // Entries that are not objects are skipped silently; objects that fromJson cannot turn
        // into a mark are logged with their type and dropped, so the loaded list can be shorter
        // than the array.
        if (obj == null) continue;
        Mark mark = Mark.Companion.fromJson(obj);
        if (mark != null) {
          marks.add(mark);
        } else {
          Log.w("MarkJson", "skip unknown mark type=" + obj.optString("type"));
        }
      }

      return new DraftData(srcW, srcH, marks, scale, rotation, flipH, flipV, brightness, contrast, saturation);
    } catch (Exception e) {
      Log.w("MarkJson", "load failed: " + e.getMessage());
      return new DraftData(0, 0, CollectionsKt.emptyList(), new ScaleConfig(0.0f, null, 3, null), 0, false, false, 0, 0, 0, 1008, null);
    }
  }

  public void save(List<? extends Mark> marks, int srcW, int srcH,
                   ScaleConfig scale, File file,
                   int rotation, boolean flipH, boolean flipV,
                   int brightness, int contrast, int saturation) throws IOException, JSONException {
    Intrinsics.checkNotNullParameter(marks, "marks");
    Intrinsics.checkNotNullParameter(scale, "scale");
    Intrinsics.checkNotNullParameter(file, "file");

    JSONObject root = new JSONObject();
    root.put("version", 1);
    root.put("srcW", srcW);
    root.put("srcH", srcH);
    JSONObject transformObj = new JSONObject();
    transformObj.put("rotation", rotation);
    transformObj.put("flipH", flipH);
    transformObj.put("flipV", flipV);
    root.put("transform", transformObj);
    JSONObject filterObj = new JSONObject();
    filterObj.put("brightness", brightness);
    filterObj.put("contrast", contrast);
    filterObj.put("saturation", saturation);
    root.put("filter", filterObj);

    JSONObject scaleObj = new JSONObject();
    // JSONObject.put rejects a NaN or infinite number with JSONException, which propagates before
    // the file is touched.
    scaleObj.put("pxPerUnit", scale.getPxPerUnit());
    scaleObj.put("unit", scale.getUnit());
    root.put("scale", scaleObj);

    JSONArray marksArr = new JSONArray();
    for (Mark mark : marks) {
      JSONObject obj = new JSONObject();
      mark.toJson(obj);
      marksArr.put(obj);
    }
    root.put("marks", marksArr);

    // Replaces the whole file with JSON indented by two spaces.
    kotlin.io.FilesKt.writeText(file, root.toString(2), kotlin.text.Charsets.UTF_8);
  }
}

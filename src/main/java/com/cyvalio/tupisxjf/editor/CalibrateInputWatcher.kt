/*
 * Refreshes the calibration preview through EditActivity after each text edit, passing along the
 * input, preview view, line length, both points and unit array.
 */
package com.cyvalio.tupisxjf.editor

import android.graphics.PointF
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** 输入框文本变化时刷新「比例尺」预览。 */
class CalibrateInputWatcher(
    private val input: EditText, private val preview: CalibratePreviewView, private val previewLinePx: Float,
    private val p1: PointF, private val p2: PointF, private val selectedUnit: Array<String>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only the after-change hook acts, so the refresh sees the finished text.
     */
    override fun afterTextChanged(s: Editable?) =
        EditActivity.refreshCalibratePreview(input, preview, previewLinePx, p1, p2, selectedUnit)
}

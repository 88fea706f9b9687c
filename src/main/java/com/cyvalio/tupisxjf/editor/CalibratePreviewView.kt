/*
 * Draws a horizontally centred segment of linePx pixels with end ticks and a bold label above it,
 * plus a fixed caption below, all sized by the dp factor. Setting linePx or valueText does not
 * redraw the view by itself.
 */
package com.cyvalio.tupisxjf.editor

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import com.cyvalio.tupisxjf.R

/** 比例尺预览视图：绘制一条参考线段及其标签。 */
class CalibratePreviewView(activity: EditActivity, private val dp: Float) : View(activity) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(activity, R.color.colorPrimary); strokeWidth = 2 * dp
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(activity, R.color.text_main); textSize = 14 * dp; isFakeBoldText = true; textAlign = Paint.Align.CENTER
    }
    private val subPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(activity, R.color.text_weak); textSize = 11 * dp; textAlign = Paint.Align.CENTER
    }
    /** 线段长度（px） */
    var linePx: Float = 0f
    /** 线段标签文本 */
    var valueText: String = ""

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = height / 2f
        // Centres the segment: a width of 300 with a linePx of 200 gives left 50 and right 250.
        val left = (width - linePx) / 2f
        val right = left + linePx
        // A zero or negative length skips the segment and label, but the caption is still drawn.
        if (linePx > 0) {
            // 参考线段
            canvas.drawLine(left, cy, right, cy, linePaint)
            // 两端竖线（标尺感）
            canvas.drawLine(left, cy - 9 * dp, left, cy + 9 * dp, linePaint)
            canvas.drawLine(right, cy - 9 * dp, right, cy + 9 * dp, linePaint)
            // 线段标签（在线段上方）
            if (valueText.isNotEmpty()) {
                // The label baseline sits 12 dp above the line, above the tops of the 9 dp ticks.
                canvas.drawText(valueText, width / 2f, cy - 12 * dp, labelPaint)
            }
        }
        // 底部说明
        canvas.drawText("示例：按当前比例尺，此线段长度", width / 2f, cy + 22 * dp, subPaint)
    }
}

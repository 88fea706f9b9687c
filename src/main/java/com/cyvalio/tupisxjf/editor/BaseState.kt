package com.cyvalio.tupisxjf.editor

import android.graphics.Bitmap
import android.graphics.Matrix

/** 编辑基准快照：展示位图 + 旋转/翻转 + 调色 + 基准矩阵。 */
data class BaseState(
    val bitmap: Bitmap?, val rotation: Int, val flipH: Boolean, val flipV: Boolean,
    val brightness: Int, val contrast: Int, val saturation: Int, val base: Matrix
)

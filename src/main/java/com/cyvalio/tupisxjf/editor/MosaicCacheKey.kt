package com.cyvalio.tupisxjf.editor

/** 马赛克缓存键：区域与颗粒度。 */
data class MosaicCacheKey(val left: Int, val top: Int, val right: Int, val bottom: Int, val grain: Int)

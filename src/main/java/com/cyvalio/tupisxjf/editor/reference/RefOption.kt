/*
 * Holds one display label paired with a numeric value and unit.
 */
package com.cyvalio.tupisxjf.editor.reference

data class RefOption(
    val label: String,
    val value: Float,
    val unit: String
)

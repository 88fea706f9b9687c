/*
 * Pairs an icon resource and name with an integer tool code.
 */
package com.cyvalio.tupisxjf.editor.tool

data class ToolItem(
    val iconRes: Int,
    val name: String,
    val tool: Int
)

/*
 * Groups an identified, named item with its icon, options and note.
 */
package com.cyvalio.tupisxjf.editor.reference

data class ReferenceObject(
    val id: String,
    val name: String,
    val iconRes: Int,
    val options: List<RefOption>,
    val note: String,
)

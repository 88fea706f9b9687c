/*
 * Callback object that opens the activity's reference picker when invoked.
 */
package com.cyvalio.tupisxjf.editor

/** 子面板「参考图」：弹出参考图选择。 */
internal class SubPanelReferenceAction(private val activity: EditActivity) : () -> Unit {
    override fun invoke() = activity.showReferencePicker()
}

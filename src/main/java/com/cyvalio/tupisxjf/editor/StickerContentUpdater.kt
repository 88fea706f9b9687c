/*
 * Swaps a sticker mark for a copy holding new text, applied to the mark view as a Modify operation
 * at the sticker's current list index.
 */
package com.cyvalio.tupisxjf.editor

import com.cyvalio.tupisxjf.ViewIds
import com.cyvalio.tupisxjf.editor.mark.StickerMark

/** 贴纸替换：内容变化时以新内容替换该贴纸。 */
internal class StickerContentUpdater(private val sticker: StickerMark, private val activity: EditActivity) : (String) -> Unit {
    override fun invoke(newText: String) {
        // Identical text returns early and issues no operation.
        if (newText == sticker.content) return
        val index = activity.findViewById<MarkView>(ViewIds.markView).marksList().indexOf(sticker)
        // A sticker missing from the list is ignored.
        if (index >= 0) {
            activity.findViewById<MarkView>(ViewIds.markView).apply(MarkOp.Modify(
                StickerMark(sticker.cx, sticker.cy, sticker.size, sticker.rotation, newText, sticker.color, sticker.width),
                sticker, index))
        }
    }
}

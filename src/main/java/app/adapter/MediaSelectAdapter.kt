/*
 * Binds one grid cell per media item and keeps the cell in step with the ordered selectedItems
 * list, which is shared across all rows. For each item it sets the thumbnail and duration text,
 * resets every selection widget, and then wires click handlers. Which handlers are wired depends
 * on config.isMultiSelect and config.isPreviewEnabled. Every handler adds or removes the item
 * within config.maxCount. When a removal shifts later entries, those rows are re-bound through
 * notifyItemChanged so their 1-based numbers refresh.
 */
package app.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resource.ColorRes
import app.resource.IdRes
import app.resource.ItemLayouts
import app.resource.ResourceIds
import app.model.MediaItem
import app.model.PickerConfig
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import android.graphics.drawable.GradientDrawable

/**
 * selectedItems, selectedIndex, config, listener and context used below come from
 * SelectableAdapter, not from this class.
 */
class MediaSelectAdapter(config: PickerConfig, listener: SelectListener) : SelectableAdapter(config, listener, ItemLayouts.mediaItem) {

    override fun convert(holder: BaseViewHolder, item: MediaItem) {
        // The position is needed only to compare against selectedIndex when choosing the icon for
        // type 3 items.
        val position = getItemPosition(item)
        val image = holder.getView<QMUIRadiusImageView2>(IdRes.image)
        // Type 3 items are never loaded through Glide. They only get a tint, and only when
        // config.checkTintColor differs from ColorRes.defaultTint.
        if (item.type == 3) {
            if (config.checkTintColor != ColorRes.defaultTint) {
                image.setColorFilter(ContextCompat.getColor(context, config.checkTintColor))
            }
        } else {
            // The cell may have been recycled from a tinted type 3 row, so the filter must be
            // cleared before loading the new image.
            image.clearColorFilter()
            Glide.with(context).load(item.path).into(image)
        }
        if (item.type == 2 || item.type == 3) {
            holder.setText(IdRes.duration, item.duration)
        } else {
            // The text is blanked explicitly so a recycled cell does not keep a previous item's
            // duration.
            holder.setText(IdRes.duration, "")
        }
        val checkBox = holder.getView<CheckBox>(IdRes.checkBox)
        val checkBoxArea = holder.getView<View>(IdRes.checkBoxArea)
        val selectTv = holder.getView<TextView>(IdRes.selectNum)
        val previewTv = holder.getView<TextView>(IdRes.previewNum)
        val movIcon = holder.getView<ImageView>(IdRes.typeIcon)

        // Every selection widget starts hidden on each bind, and only the branch matching the
        // config makes its own widgets visible again.
        checkBox.visibility = View.GONE
        checkBoxArea.visibility = View.GONE
        checkBox.isChecked = selectedItems.contains(item)
        selectTv.visibility = View.GONE
        previewTv.visibility = View.GONE
        movIcon.visibility = View.GONE
        // The index records selection order and is shown 1-based. For example, the third item
        // picked shows "3", and an item that is not selected (index -1) shows empty text.
        val num = selectedItems.indexOf(item)
        selectTv.text = if (num < 0) "" else (num + 1).toString()
        previewTv.text = if (num < 0) "" else (num + 1).toString()
        // This cast requires the layout to give selectNum a GradientDrawable background; any other
        // drawable type throws ClassCastException.
        val shape = selectTv.background as GradientDrawable
        shape.setStroke(QMUIDisplayHelper.dp2px(context, 1), ContextCompat.getColor(context, config.checkColor))
        selectTv.background = shape
        if (item.type == 3) {
            movIcon.visibility = View.VISIBLE
            // The current icon marks the single row whose position equals selectedIndex.
            movIcon.setImageResource(if (selectedIndex == position) {
                ResourceIds.currentRes
            } else {
                ResourceIds.normalRes
            })
        }

        // In multi-select mode a tap on the image goes to the listener. Selection is toggled only
        // through the number badge or the checkbox area.
        if (config.isMultiSelect) {
            image.setOnClickListener {
                listener.onItemClick(image, item)
            }
            if (config.isPreviewEnabled) {
                previewTv.visibility = View.VISIBLE
                previewTv.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        var index = selectedItems.indexOf(item)
                        selectedItems.removeAt(index)
                        // After the removal, every later entry has moved down one place, so each
                        // of those rows is re-bound. For example, removing B from [A,B,C] leaves C
                        // at index 1, and C's row then shows "2".
                        while (index < selectedItems.size) {
                            val selectedItem = selectedItems[index]
                            notifyItemChanged(getItemPosition(selectedItem))
                            index++
                        }
                        previewTv.text = ""
                    } else {
                        if (selectedItems.size < config.maxCount) {
                            selectedItems.add(item)
                        } else {
                            // When the list is full, a limit of one replaces the old item. Any
                            // larger limit reports the limit and leaves the selection unchanged.
                            if (config.maxCount == 1) {
                                // 单选模式的时候，移除上一个，选中当前。
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                // The previously selected row is re-bound so its badge or checkbox
                                // is cleared.
                                notifyItemChanged(oldPosition)
                            } else {
                                listener.onSelectLimitReached()
                                return@setOnClickListener
                            }
                        }
                        // The new item is always last, so its number equals the list size. For
                        // example, with two items already selected it shows "3".
                        previewTv.text = selectedItems.size.toString()
                    }
                }
            } else {
                // Without preview, the checkbox is shown, and taps on its surrounding area do the
                // toggling.
                checkBox.visibility = View.VISIBLE
                checkBoxArea.visibility = View.VISIBLE
                checkBoxArea.setOnClickListener {
                    if (selectedItems.contains(item)) {
                        var index = selectedItems.indexOf(item)
                        selectedItems.removeAt(index)
                        while (index < selectedItems.size) {
                            val selectedItem = selectedItems[index]
                            notifyItemChanged(getItemPosition(selectedItem))
                            index++
                        }
                        checkBox.isChecked = false
                    } else {
                        if (selectedItems.size < config.maxCount) {
                            selectedItems.add(item)
                        } else {
                            if (config.maxCount == 1) {
                                // 单选模式的时候，移除上一个，选中当前。
                                val oldPosition = getItemPosition(selectedItems[0])
                                selectedItems.clear()
                                selectedItems.add(item)
                                notifyItemChanged(oldPosition)
                            } else {
                                listener.onSelectLimitReached()
                                return@setOnClickListener
                            }
                        }
                        checkBox.isChecked = true
                    }
                }
            }

        } else {
            // In single-tap mode, checkBoxArea stays hidden and the whole image toggles selection.
            // The badge is visible only for selected items when preview is on.
            if (config.isPreviewEnabled) {
                if (selectedItems.contains(item)) {
                    selectTv.visibility = View.VISIBLE
                } else {
                    selectTv.visibility = View.GONE
                }
            } else {
                checkBox.visibility = View.VISIBLE
            }
            image.setOnClickListener {
                if (selectedItems.contains(item)) {
                    var index = selectedItems.indexOf(item)
                    selectedItems.removeAt(index)
                    while (index < selectedItems.size) {
                        val selectedItem = selectedItems[index]
                        notifyItemChanged(getItemPosition(selectedItem))
                        index++
                    }
                    checkBox.isChecked = false
                    selectTv.visibility = View.GONE
                } else {
                    if (selectedItems.size < config.maxCount) {
                        selectedItems.add(item)
                        checkBox.isChecked = true
                        selectTv.text = selectedItems.size.toString()
                        // Without preview, the handler stops here so the badge stays hidden. With
                        // preview, it falls through to show the badge.
                        if (!config.isPreviewEnabled) return@setOnClickListener
                    } else {
                        if (config.maxCount == 1) {
                            // 单选模式的时候，移除上一个，选中当前。
                            val oldPosition = getItemPosition(selectedItems[0])
                            selectedItems.clear()
                            selectedItems.add(item)
                            notifyItemChanged(oldPosition)
                            checkBox.isChecked = true
                            selectTv.text = selectedItems.size.toString()
                            if (!config.isPreviewEnabled) return@setOnClickListener
                        } else {
                            // The early return keeps the checkbox and badge unchanged when the
                            // limit is reached.
                            listener.onSelectLimitReached()
                            return@setOnClickListener
                        }
                    }
                    selectTv.visibility = View.VISIBLE
                }
            }
        }
    }
}

/*
 * Base adapter holding picker selection state: an ordered list of selected MediaItems, seeded from
 * the config's preselected items, and one current position that starts at -1. Subclasses change
 * the list through getSelectedItems.
 */
package app.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import app.model.MediaItem;
import app.model.PickerConfig;

import java.util.ArrayList;

public abstract class SelectableAdapter extends BaseQuickAdapter<MediaItem,BaseViewHolder> implements LoadMoreModule {
    private final SelectListener listener;
    /**
     * 当前已选集合，默认为配置已选内容
     */
    private final ArrayList<MediaItem> selectedItems;
    /**
     * 当前选中位置
     */
    private int selectedIndex;
    private final PickerConfig config;

    public SelectableAdapter(PickerConfig config, SelectListener listener, int layoutResId){
        // No initial data; items are supplied later.
        super(layoutResId,null);
        this.config = config;
        this.listener = listener;
        this.selectedItems = new ArrayList<>();
        this.selectedIndex = -1;
        // Preselected items come first, so they take the lowest badge numbers.
        selectedItems.addAll(config.getMediaItems());
    }

    protected final SelectListener getListener() {
        return listener;
    }

    protected final ArrayList<MediaItem> getSelectedItems() {
        return selectedItems;
    }

    protected final int getSelectedIndex() {
        return selectedIndex;
    }

    protected final PickerConfig getConfig() {
        return config;
    }

    /**
     * 获取当前已选集合
     */
    public final ArrayList<MediaItem> getSelectedList(){
        // Returns the live list, so changes made by the caller alter the adapter's selection.
        return selectedItems;
    }


    /**
     * 获取当前已选个数
     */
    public final int getSelectedCount(){
        return selectedItems.size();
    }


    /**
     * 获取当前选中位置
     */
    public final int getSelectedPosition() {
        return selectedIndex;
    }


    /**
     * 设置当前选中位置
     */
    public final void setSelectedPosition(int position){
        // Setting the same position again returns early without redrawing anything.
        if (position == selectedIndex){
            return;
        }
        int lastSelectedIndex = selectedIndex;
        selectedIndex = position;

        // Both the old and the new positions are redrawn so the previous cell loses its current
        // marker.
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(selectedIndex);
    }
}

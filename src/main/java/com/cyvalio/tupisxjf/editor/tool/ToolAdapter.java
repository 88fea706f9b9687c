/*
 * Shows the fixed tool list from Tools in a RecyclerView. The selected tool's icon and name take
 * the primary color and the others take the weak text color. The selection is one ToolItem
 * compared by tool id; it starts at the first list entry and changes either when a row is tapped
 * or through selectTool. Both paths rebind only the old and new rows through notifyItemChanged.
 * Taps report the tool to onPick, while selectTool moves the highlight without calling it.
 */
package com.cyvalio.tupisxjf.editor.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ViewIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * 工具适配器
 * 
 * 用于在RecyclerView中显示工具列表，并处理用户点击事件。
 * 
 */

public final class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.VH> {

    /**
     * 工具列表
     */
    private final List<ToolItem> data = Tools.INSTANCE.getItems();

    /**
     * 选中的工具
     */
    private ToolItem selected = data.get(0);

    /**
     * 工具点击回调
     */
    private final Function1<ToolItem, Unit> onPick;

    /**
     * 初始化工具适配器
     *
     * @param onPick 工具点击回调
     */
    public ToolAdapter(Function1<? super ToolItem, Unit> onPick) {
        super();
        // Unchecked cast of the wildcard function type to the field's type; only invoke is ever
        // called on it.
        this.onPick = (Function1<ToolItem, Unit>) onPick;
    }

    /**
     * 获取项数量
     *
     * @return 项数量，即工具列表的大小。
     */
    public int getItemCount() {
        return data.size();
    }

    /**
     * 绑定项视图和数据
     *
     * @param holder 视图持有者
     * @param pos 项位置
     */
    public void onBindViewHolder(VH holder, int pos) {
        ToolItem item = data.get(pos);
        // Rows are compared by tool id, not by object identity.
        boolean sel = item.getTool() == selected.getTool();
        Context ctx = holder.itemView.getContext();

        /* 设置图标 */
        ((ImageView) holder.itemView.findViewById(ViewIds.toolIcon)).setImageResource(item.getIconRes());
        ((ImageView) holder.itemView.findViewById(ViewIds.toolIcon)).setColorFilter(
                ContextCompat.getColor(ctx, sel ? R.color.colorPrimary : R.color.text_weak)
        );
        /* 设置名称 */
        ((TextView) holder.itemView.findViewById(ViewIds.toolName)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(ViewIds.toolName)).setTextColor(
                ContextCompat.getColor(ctx, !sel ? R.color.text_weak : R.color.colorPrimary)
        );

        // The selection is also mirrored on the view's selected state.
        holder.itemView.setSelected(sel);

        holder.itemView.setOnClickListener(v -> {
            // pos is the position at bind time, and it is used to refresh the newly chosen row.
            if (selected.getTool() != item.getTool()) {
                ToolItem old = selected;
                selected = item;

                /* 刷新旧选中项和新选中项 */
                notifyItemChanged(data.indexOf(old));
                // Refreshes this row; the old row was refreshed just before, using its index in
                // data.
                notifyItemChanged(pos);
            }

            // Runs on every tap, including a tap on the tool that is already selected, whereas
            // selectTool never calls it.
            onPick.invoke(item);
        });
    }

    /**
     * 创建视图持有者
     *
     * @param parent 视图持有者父容器
     * @param viewType 视图类型
     * @return 视图持有者
     */
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tool, parent, false);
        return new VH(v);
    }

    /**
     * 工具适配器视图持有者
     * 
     * 用于在RecyclerView中显示工具项。
     * 
     */
    public static final class VH extends RecyclerView.ViewHolder {

        /**
         * 初始化工具适配器视图持有者
         *
         * @param itemView 工具项视图
         */
        public VH(View itemView) {
            super(itemView);
        }
    }

    /**
     * 选择工具
     *
     * @param tool 工具类型
     */
    public final void selectTool(int tool) {
        ToolItem next = null;

        // The first item with a matching id wins. An id missing from the list, such as 8 held by
        // Tools.getCalibrateItem, leaves the selection unchanged.
        for (ToolItem item : data) {
            if (item.getTool() == tool) {
                next = item;
                break;
            }
        }

        ToolItem item = next;
        if (item == null) return;

        final ToolItem old = selected;
        selected = item;
        // Selecting the current tool again triggers no refresh.
        if (old.getTool() != item.getTool()) {
            /* 刷新旧选中项和新选中项 */
            notifyItemChanged(data.indexOf(old));
            notifyItemChanged(data.indexOf(item));
        }
    }
}

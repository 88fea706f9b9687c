/*
 * Renders each color in a single-choice list as a filled circle inside an oval ring, and marks the
 * chosen position with a check icon. List items are boxed integers that convert(Object) unwraps
 * before convert(BaseViewHolder, int) draws them. The selected position is the inherited
 * baseCheckPosition, which starts at 0. A tap on an unselected cell passes its position to
 * updateCheckPosition and then to the optional onColorPick callback.
 */
package com.cyvalio.tupisxjf.editor.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.adapter.SingleChoiceAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * 颜色单选列表项适配器
 * 
 * 继承自单选列表项适配器，用于管理颜色选择的单选列表项。
 * 利用颜色选项集合初始化适配器，设置当前选中位置。
 */
public final class ColorCheckAdapter extends SingleChoiceAdapter {
    /**
     * Optional listener that may stay null; it receives the tapped adapter position, not the color
     * value.
     */
    private Function1<? super Integer, Unit> onColorPick;

    /**
     * 初始化颜色单选列表项适配器
     *
     * @param colors 颜色选项集合
     */
    public ColorCheckAdapter(List<Integer> colors) {
        super(R.layout.item_color, colors);
        // Position 0 is drawn as selected until another cell is tapped.
        baseCheckPosition = 0;
    }

    /**
     * 绑定视图和数据
     *
     * @param holder 视图持有者
     * @param c 颜色值
     */
    protected void convert(BaseViewHolder holder, int c) {
        int pos = holder.getAdapterPosition();
        boolean selected = pos == baseCheckPosition;
        Context context = holder.itemView.getContext();
        float d = context.getResources().getDisplayMetrics().density;

        // 设置颜色点
        View dot = holder.getView(R.id.colorDot);
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(c);
        dot.setBackground(dotDrawable);

        // 计算颜色的灰度值
        double gray = Color.red(c) * 0.299 + Color.green(c) * 0.587 + Color.blue(c) * 0.114;

        // 设置颜色选择框
        View box = holder.itemView;
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.OVAL);
        border.setColor(Color.TRANSPARENT);
        // A selected cell gets the primary-color ring. An unselected cell gets a #1D2129 ring only
        // when gray exceeds 200, so white (255) is outlined while red (76.2) gets a transparent
        // ring.
        int borderColor = selected ? ContextCompat.getColor(context, R.color.colorPrimary) :
                (gray > 200 ? Color.parseColor("#1D2129") : Color.TRANSPARENT);
        // The ring is 2.5dp wide, e.g. 7px at density 3 because 7.5 is truncated.
        border.setStroke((int) (2.5f * d), borderColor);
        box.setBackground(border);

        // 设置选中状态
        holder.setImageResource(R.id.checkIcon, R.drawable.ic_check);
        ImageView checkIcon = holder.getView(R.id.checkIcon);
        // This threshold of 150 is lower than the ring's 200, so a gray of 180 gets a #1D2129
        // check but no ring when unselected.
        checkIcon.setColorFilter(gray > 150 ? Color.parseColor("#1D2129") : Color.WHITE);
        holder.setGone(R.id.checkIcon, !selected);

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // pos is the position captured at bind time, and tapping the already selected cell
            // does nothing.
            if (pos == baseCheckPosition) return;
            updateCheckPosition(pos);
            Function1<? super Integer, Unit> callback = onColorPick;
            if (callback != null) callback.invoke(pos);
        });
    }

    // 将列表项转换为颜色值后绑定
    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // Items must be Numbers; the boxed value is unwrapped to an int color before drawing.
        convert(holder, ((Number) item).intValue());
    }

    /**
     * 获取颜色选择回调
     *
     * @return 颜色选择回调函数
     */
    public final Function1<Integer, Unit> getOnColorPick() {
        return (Function1<Integer, Unit>) onColorPick;
    }

    /**
     * 设置颜色选择回调函数
     *
     * @param onColorPick 颜色选择回调函数
     */
    public final void setOnColorPick(Function1<? super Integer, Unit> onColorPick) {
        this.onColorPick = onColorPick;
    }
}

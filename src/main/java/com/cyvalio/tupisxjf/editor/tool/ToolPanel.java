/*
 * Fills a container with one tappable size choice per entry of sizes, each a ring preview above a
 * label. bindSizePanel clears the container, pairs each size with the label at the same index and
 * builds the item through sizeItem. The item equal to selected gets the primary-color outline and
 * label. A click only passes the size to onPick, so the highlight changes only when the caller
 * binds the panel again. The class keeps no state and is used through INSTANCE.
 */
package com.cyvalio.tupisxjf.editor.tool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvalio.tupisxjf.R;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/**
 * 工具面板
 * 
 * 用于构建底部的尺寸选择面板
 * 
 */
public final class ToolPanel {
    public static final ToolPanel INSTANCE = new ToolPanel();

    private ToolPanel() {}

    /**
     * 创建尺寸项视图
     *
     * @param ctx 上下文
     * @param size 尺寸项的粗细值
     * @param label 尺寸项的标签
     * @param selected 尺寸项是否被选中
     * @return 尺寸项视图
     */
    private LinearLayout sizeItem(Context ctx, float size, String label, boolean selected) {
        float d = ctx.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        // Each item is a column 52dp wide with 4dp start and end margins.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams((int) (52 * d), 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.setMarginStart((int) (4 * d));
        rootParams.setMarginEnd((int) (4 * d));
        root.setLayoutParams(rootParams);

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.WHITE);

        // The outer 30dp circle is white; its outline is the primary color for the selected size
        // and #E5E6EB otherwise.
        int strokeColor = selected ? ContextCompat.getColor(ctx, R.color.colorPrimary) : Color.parseColor("#E5E6EB");
        bg.setStroke((int) (2 * d), strokeColor);

        // The size in dp is turned into pixels and clamped to 1px..12dp. At density 3, size 4
        // gives 12px, and size 20 gives 60px, clamped to 36px.
        int dotPx = RangesKt.coerceIn((int) (size * d), 1, (int) (24 * d) / 2);

        ImageView dot = new ImageView(ctx);
        // CENTER scaling draws the 24dp inner ring at its own size inside the 30dp circle.
        dot.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int) (30 * d), (int) (30 * d));
        dot.setLayoutParams(dotParams);
        dot.setBackground(bg);

        GradientDrawable inner = new GradientDrawable();
        inner.setShape(GradientDrawable.OVAL);
        inner.setColor(Color.TRANSPARENT);
        // The ring's stroke width is what previews the thickness.
        inner.setStroke(dotPx, Color.parseColor("#1D2129"));
        inner.setSize((int) (24 * d), (int) (24 * d));
        dot.setImageDrawable(inner);

        TextView tv = new TextView(ctx);
        tv.setText(label);
        tv.setTextSize(10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(ctx, selected ? R.color.colorPrimary : R.color.text_sub));

        root.addView(dot);
        root.addView(tv);
        return root;
    }

    /**
     * 绑定底部尺寸面板到指定容器
     *
     * @param container 底部尺寸面板容器
     * @param sizes 当前工具可选的粗细值数组
     * @param labels 对应每个粗细值的标签数组
     * @param selected 当前已选中的粗细值
     * @param onPick 点击尺寸项回调
     */
    public final void bindSizePanel(LinearLayout container, float[] sizes, String[] labels, float selected,
                              Function1<? super Float, Unit> onPick) {
        container.removeAllViews();
        Context ctx = container.getContext();

        int i = 0;
        for (float s : sizes) {
            // Exact float equality, so selected must equal one of the values in sizes for any item
            // to be highlighted.
            boolean sel = s == selected;
            // When labels is shorter than sizes, the extra sizes get an empty label; extra labels
            // are ignored.
            String label = (i >= 0 && i <= ArraysKt.getLastIndex(labels)) ? labels[i] : "";

            LinearLayout item = sizeItem(ctx, s, label, sel);
            // Passes this item's size value, not its index.
            item.setOnClickListener(v -> onPick.invoke(s));
            container.addView(item);

            i++;
        }
    }
}

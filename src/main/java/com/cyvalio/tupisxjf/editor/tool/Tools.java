/*
 * Holds the fixed tool catalog: an ordered list of toolbar entries, each with an icon, a display
 * name and an integer tool id, plus a separate calibration entry. ToolAdapter shows getItems in
 * list order and takes its first entry as the initial selection.
 */
package com.cyvalio.tupisxjf.editor.tool;

import com.cyvalio.tupisxjf.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * 工具集合
 * 
 * 包含所有可用工具的列表
 * 
 */
public final class Tools {
    public static final Tools INSTANCE = new Tools();

    /**
     * Display order differs from id order: id 14 comes before 9, 0 sits near the end, and 8 does
     * not appear.
     */
    private static final List<ToolItem> items = CollectionsKt.listOf(
            new ToolItem(R.drawable.ic_tool_pen, "画笔", 1),
            new ToolItem(R.drawable.ic_tool_arrow, "箭头", 2),
            new ToolItem(R.drawable.ic_tool_rect, "矩形", 3),
            new ToolItem(R.drawable.ic_tool_oval, "椭圆", 4),
            new ToolItem(R.drawable.ic_tool_text, "文字", 5),
            new ToolItem(R.drawable.ic_tool_eraser, "橡皮擦", 6),
            new ToolItem(R.drawable.ic_tool_dimension, "尺寸", 7),
            new ToolItem(R.drawable.ic_tool_distance, "测距", 14),
            new ToolItem(R.drawable.ic_tool_mosaic, "马赛克", 9),
            new ToolItem(R.drawable.ic_tool_angle, "角度", 10),
            new ToolItem(R.drawable.ic_tool_sticker, "贴纸", 11),
            new ToolItem(R.drawable.ic_tool_select, "选择", 0),
            new ToolItem(R.drawable.ic_adjust, "底图优化", 12),
            new ToolItem(R.drawable.ic_rotate_left, "旋转", 13)
    );

    /**
     * Kept out of items, so the toolbar never lists it; its icon resource is 0.
     */
    private static final ToolItem calibrateItem = new ToolItem(0, "校准比例尺", 8);

    private Tools() {}

    /**
     * 获取所有工具列表
     * 
     * @return 工具项目列表
     */
    public final List<ToolItem> getItems() {
        // Returns the shared list itself, so every caller sees the same instance.
        return items;
    }

    /**
     * 获取校准工具
     * 
     * @return 校准工具项目
     */
    public final ToolItem getCalibrateItem() {
        return calibrateItem;
    }
}

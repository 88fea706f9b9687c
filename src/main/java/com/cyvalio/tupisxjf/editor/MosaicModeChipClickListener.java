package com.cyvalio.tupisxjf.editor;

import android.view.View;

import kotlin.Pair;

import java.util.List;

/**
 * Like EditClickListener, but scale comes before handlers here.
 */
public final class ToolClickListener implements View.OnClickListener {
	public final EditActivity activity;
	public final Pair[] tools;
	public final int index;
	public final List marks;
	public final List names;
	public final float scale;
	public final Pair[] handlers;

	public ToolClickListener(EditActivity activity, Pair[] tools, int index, List marks, List names, float scale, Pair[] handlers){
		this.activity = activity;
		this.tools = tools;
		this.index = index;
		this.marks = marks;
		this.names = names;
		this.scale = scale;
		this.handlers = handlers;
	}

	public final void onClick(View view){
		// The argument order follows onMosaicModeChipClick, not the grain chip's order.
		EditActivity.onMosaicModeChipClick(activity, tools, index, marks, names, scale, handlers, view);
	}
}

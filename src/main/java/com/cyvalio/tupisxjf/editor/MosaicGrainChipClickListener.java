package com.cyvalio.tupisxjf.editor;

import android.view.View;

import kotlin.Pair;

import java.util.List;

/**
 * Holds values captured when the chip was built and passes them to
 * EditActivity.onMosaicGrainChipClick.
 */
public final class EditClickListener implements View.OnClickListener {
	public final EditActivity activity;
	public final Pair[] items;
	public final int position;
	public final List marks;
	public final List names;
	public final Pair[] handlers;
	public final float scale;

	public EditClickListener(EditActivity activity, Pair[] items, int position, List marks, List names, Pair[] handlers, float scale){
		this.activity = activity;
		this.items = items;
		this.position = position;
		this.marks = marks;
		this.names = names;
		this.handlers = handlers;
		this.scale = scale;
	}

	public final void onClick(View view){
		// The argument order must match that method's parameters.
		EditActivity.onMosaicGrainChipClick(activity, items, position, marks, names, handlers, scale, view);
	}
}

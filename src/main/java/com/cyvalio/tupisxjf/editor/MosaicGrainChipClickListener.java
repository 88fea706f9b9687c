/*
 * Click handler for one grain chip in the mosaic panel. It keeps the chip's position together with
 * the grain and mode pair arrays and the chip and name lists. On click it forwards them, with the
 * clicked view, to the static EditActivity.onMosaicGrainChipClick.
 */
package com.cyvalio.tupisxjf.editor;

import android.view.View;

import kotlin.Pair;

import java.util.List;

public final class MosaicGrainChipClickListener implements View.OnClickListener {
	public final EditActivity activity;
	public final Pair[] grains;
	public final int position;
	public final List chips;
	public final List names;
	public final Pair[] modes;
	public final float dp;

	public MosaicGrainChipClickListener(EditActivity activity, Pair[] grains, int position, List chips, List names, Pair[] modes, float dp){
		this.activity = activity;
		this.grains = grains;
		this.position = position;
		this.chips = chips;
		this.names = names;
		this.modes = modes;
		this.dp = dp;
	}

	public final void onClick(View view){
		EditActivity.onMosaicGrainChipClick(activity, grains, position, chips, names, modes, dp, view);
	}
}

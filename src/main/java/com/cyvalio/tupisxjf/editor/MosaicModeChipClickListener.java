/*
 * Click handler for one mosaic mode chip. It stores the chip's index with the mode and grain pair
 * arrays and the chip and name lists. On click it passes them, with the clicked view, to the
 * static EditActivity.onMosaicModeChipClick, which has no logic here.
 */
package com.cyvalio.tupisxjf.editor;

import android.view.View;

import kotlin.Pair;

import java.util.List;

/**
 * Like MosaicGrainChipClickListener, but dp comes before the other row's pairs here.
 */
public final class MosaicModeChipClickListener implements View.OnClickListener {
	public final EditActivity activity;
	public final Pair[] modes;
	public final int index;
	public final List chips;
	public final List names;
	public final float dp;
	public final Pair[] grains;

	public MosaicModeChipClickListener(EditActivity activity, Pair[] modes, int index, List chips, List names, float dp, Pair[] grains){
		this.activity = activity;
		this.modes = modes;
		this.index = index;
		this.chips = chips;
		this.names = names;
		this.dp = dp;
		this.grains = grains;
	}

	public final void onClick(View view){
		// Arguments go in constructor order, so this call and the static method's parameters must
		// be changed together.
		EditActivity.onMosaicModeChipClick(activity, modes, index, chips, names, dp, grains, view);
	}
}

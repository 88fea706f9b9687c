package com.cyvalio.tupisxjf.editor;

import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;

import java.util.List;

/**
 * Holds the calibration dialog state captured when the unit chip was built.
 */
public final class CalibrateClickListener implements View.OnClickListener {
	public final String[] choices;
	public final String[] values;
	public final int index;
	public final List items;
	public final EditActivity activity;
	public final float scale;
	public final EditText input;
	public final CalibratePreviewView preview;
	public final float threshold;
	public final PointF startPoint;
	public final PointF endPoint;

	public CalibrateClickListener(String[] choices, String[] values, int index, List items, EditActivity activity, float scale, EditText input, CalibratePreviewView preview, float threshold, PointF startPoint, PointF endPoint){
		this.choices = choices;
		this.values = values;
		this.index = index;
		this.items = items;
		this.activity = activity;
		this.scale = scale;
		this.input = input;
		this.preview = preview;
		this.threshold = threshold;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public final void onClick(View view){
		// Eleven captured values plus the view go through in the exact order of
		// onCalibrateUnitChipClick's parameters; swapping the two PointF or the two floats would
		// compile without error.
		EditActivity.onCalibrateUnitChipClick(choices, values, index, items, activity, scale, input, preview, threshold, startPoint, endPoint, view);
	}
}

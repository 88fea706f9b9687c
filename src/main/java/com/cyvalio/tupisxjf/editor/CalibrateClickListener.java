/*
 * Click handler for one unit chip in the calibration dialog. It stores the chip's index with the
 * unit arrays, chip list, input field, preview view, preview line length and both calibration
 * points. On click it passes all of them, plus the clicked view, to the static
 * EditActivity.onCalibrateUnitChipClick. Because selectedUnit is an array, a write into it by the
 * handler is seen by every listener that holds the same array.
 */
package com.cyvalio.tupisxjf.editor;

import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;

import java.util.List;

public final class CalibrateClickListener implements View.OnClickListener {
	public final String[] units;
	public final String[] selectedUnit;
	public final int index;
	public final List chips;
	public final EditActivity activity;
	public final float dp;
	public final EditText input;
	public final CalibratePreviewView preview;
	public final float previewLinePx;
	public final PointF startPoint;
	public final PointF endPoint;

	public CalibrateClickListener(String[] units, String[] selectedUnit, int index, List chips, EditActivity activity, float dp, EditText input, CalibratePreviewView preview, float previewLinePx, PointF startPoint, PointF endPoint){
		this.units = units;
		this.selectedUnit = selectedUnit;
		this.index = index;
		this.chips = chips;
		this.activity = activity;
		this.dp = dp;
		this.input = input;
		this.preview = preview;
		this.previewLinePx = previewLinePx;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
	}

	public final void onClick(View view){
		// The listener has no logic of its own, so this argument order must stay in step with the
		// static method's parameter list.
		EditActivity.onCalibrateUnitChipClick(units, selectedUnit, index, chips, activity, dp, input, preview, previewLinePx, startPoint, endPoint, view);
	}
}

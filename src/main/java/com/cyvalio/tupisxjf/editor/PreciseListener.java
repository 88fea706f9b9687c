/*
 * Callbacks for a fine-positioning drag in image coordinates: moves report previous and new
 * points, end reports the final one.
 */
package com.cyvalio.tupisxjf.editor;

public interface PreciseListener {
	void onPreciseMove(float lastImgX, float lastImgY, float imgX, float imgY);
	void onPreciseEnd(float imgX, float imgY);
}

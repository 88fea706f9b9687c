/*
 * Four calibration stages, in declared order: idle, two point stages, then input.
 */
package com.cyvalio.tupisxjf.editor;

public enum CalibrateState {IDLE, POINT1, POINT2, INPUT}

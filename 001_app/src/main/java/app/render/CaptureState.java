/*
 * Defines three capture states: BOUND, EMPTY and CAPTURING.
 */
package app.render;

public enum CaptureState {BOUND, EMPTY, CAPTURING}

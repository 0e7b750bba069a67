/*
 * Names the kind of input device, with NONE when there is no device.
 */
package app.render;

public enum InputSource { NONE, KEYBOARD, MOUSE }

/*
 * Three vertical placement choices: top, centre or bottom.
 */
package app.render;

public enum VerticalAlign {
	TOP, CENTRE, BOTTOM
}

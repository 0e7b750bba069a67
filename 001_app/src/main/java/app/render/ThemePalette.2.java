/*
 * Record holding a named set of colors and a light flag, with both instance and static accessors
 * for its components. computeTheme passes all six components to ThemeManager2.buildTheme to
 * produce a Theme.
 */
package app.render;

import java.awt.Color;

public record ThemePalette(String name, Color background, Color surface, Color accent, Color text, boolean light) {
	public Color getSurface() {
		return this.surface;
	}

	public static String getName(ThemePalette palette) {
		return palette.name;
	}

	public static boolean getLight(ThemePalette palette) {
		return palette.light;
	}

	/**
	 * getName2 and getLight22 delegate to the static accessors, so both paths return the same
	 * component.
	 */
	public String getName2() {
		return getName(this);
	}

	public Color getText() {
		return this.text;
	}

	public Color getBackground() {
		return this.background;
	}

	public static Color getText2(ThemePalette palette) {
		return palette.text;
	}

	public boolean getLight22() {
		return getLight(this);
	}

	public static Color getBackground2(ThemePalette palette) {
		return palette.background;
	}

	public Color getAccent() {
		return this.accent;
	}

	public Theme computeTheme() {
		return ThemeManager2.buildTheme(this.name, this.background, this.surface, this.accent, this.text, this.light);
	}
}

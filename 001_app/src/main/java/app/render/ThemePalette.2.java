/*
 * Record holding a named set of colors and a light flag, with both instance and static accessors
 * for its components. computeTheme passes all six components to ThemeManager2.buildTheme to
 * produce a Theme.
 */
package app.render;

import java.awt.Color;

public record ThemePalette(String name, Color background, Color surface, Color accent, Color text, boolean light) {
	public Theme computeTheme() {
		return ThemeManager2.buildTheme(this.name, this.background, this.surface, this.accent, this.text, this.light);
	}
}

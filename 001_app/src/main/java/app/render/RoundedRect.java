/*
 * Immutable bundle of a rounded rectangle's position, size, corner radius, scale, alpha, tint with
 * its mix amount, rim colour, hover strength and brightness.
 */
package app.render;

import java.awt.Color;

public record RoundedRect(float x, float y, float width, float height, float radius, float unitScale, float alpha, Color tint, float tintMix, Color rim, float hoverStrength, float brightness) {

	/**
	 * The get-prefixed methods return the same components as the record's own accessors.
	 */
	public Color getRim() {
		return rim;
	}

	public float getRadius() {
		return radius;
	}

	public float getHoverStrength() {
		return hoverStrength;
	}

	public float getBrightness() {
		return brightness;
	}

	public float getAlpha() {
		return alpha;
	}

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}

	public float getTintMix() {
		return tintMix;
	}

	public Color getTint() {
		return tint;
	}

	public float getUnitScale() {
		return unitScale;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}
}

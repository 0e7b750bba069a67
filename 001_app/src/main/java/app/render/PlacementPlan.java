/*
 * Event carrying a position with width and height, plus a target that handlers may replace after
 * construction.
 */
package app.render;

import net.minecraft.class_243;

public class PlacementPlan implements Event {
	private final class_243 position;
	private final float width;
	private final float height;
	private class_243 target;

	public class_243 getPosition() {
		return this.position;
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	public class_243 getTarget() {
		return this.target;
	}

	/**
	 * Only the target is mutable; position and size stay fixed once built.
	 */
	public void setTarget(class_243 target) {
		this.target = target;
	}

	public PlacementPlan(class_243 position, float width, float height, class_243 target) {
		this.position = position;
		this.width = width;
		this.height = height;
		this.target = target;
	}
}

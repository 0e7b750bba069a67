/*
 * Holds two mutable class_1799 values as an Event, so code handling the event can read either
 * value or replace it through the setters.
 */
package app.render;

import net.minecraft.class_1799;

public class ItemStackPair2 implements Event {
	private class_1799 first;
	private class_1799 second;

	public ItemStackPair2(class_1799 first, class_1799 second) {
		this.first = first;
		this.second = second;
	}

	public class_1799 getFirst() {
		return this.first;
	}

	public void setFirst(class_1799 first) {
		this.first = first;
	}

	public class_1799 getSecond() {
		return this.second;
	}

	public void setSecond(class_1799 second) {
		this.second = second;
	}
}

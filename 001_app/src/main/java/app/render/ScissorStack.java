/*
 * Keeps a per-thread stack of class_8030 rectangles. push normalises two corners into x, y, width
 * and height, intersects the result with the current top through method_49701, and pushes it. pop
 * removes the top and clears the thread's entry once the stack is empty.
 */
package app.render;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_8030;

public final class ScissorStack {
	private static final ThreadLocal<Deque<class_8030>> stack = ThreadLocal.withInitial(ArrayDeque::new);

	private ScissorStack() {
	}

	public static void push(int rawX1, int rawY1, int rawX2, int rawY2) {
		// For example, push(10, 20, 5, 8) gives corners (5, 8) and (10, 20), which becomes a
		// rectangle at 5, 8 with width 5 and height 12.
		int x1 = Math.min(rawX1, rawX2);
		int y1 = Math.min(rawY1, rawY2);
		int x2 = Math.max(rawX1, rawX2);
		int y2 = Math.max(rawY1, rawY2);
		class_8030 scissor = new class_8030(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
		class_8030 parent = peek();
		if (parent != null) {
			class_8030 intersected = parent.method_49701(scissor);
			// A null intersection still pushes a zero-size rectangle, so every push stays paired
			// with exactly one pop.
			scissor = intersected == null ? new class_8030(x1, y1, 0, 0) : intersected;
		}

		stack.get().push(scissor);
	}

	public static void pop() {
		Deque<class_8030> deque = stack.get();
		if (!deque.isEmpty()) {
			deque.pop();
		}

		if (deque.isEmpty()) {
			stack.remove();
		}
	}

	public static class_8030 peek() {
		Deque<class_8030> deque = stack.get();
		return deque.isEmpty() ? null : deque.peek();
	}
}

/*
 * Holds one key event together with a class_437 value, and answers press and release queries by
 * matching the stored key code and action, only while GameClient2.field_1755 is null.
 */
package app.render;

import net.minecraft.class_3675;
import net.minecraft.class_437;

public class ScreenKeyBinding extends CancellableEvent2 implements Initializer {
	private final class_437 screen;
	private final class_3675.class_307 key;
	private final int keyCode;
	private final int action;

	public ScreenKeyBinding(final class_437 screen, final class_3675.class_307 key, final int keyCode, final int action) {
		this.screen = screen;
		this.key = key;
		this.keyCode = keyCode;
		this.action = action;
	}

	public class_437 getScreen() {
		return this.screen;
	}

	public class_3675.class_307 getKey() {
		return this.key;
	}

	public int getKeyCode() {
		return this.keyCode;
	}

	public int getAction() {
		return this.action;
	}

	/**
	 * getCode and getState return the same keyCode and action as the plain getters, for callers
	 * that go through the interface.
	 */
	@Override
	public int getCode() {
		return this.keyCode;
	}

	@Override
	public int getState() {
		return this.action;
	}

	public class_3675.class_307 getBoundKey() {
		return this.key;
	}

	@Override
	public boolean isPressed(final int keyCode) {
		return this.isPressedWhen(keyCode, app.render.GameClient2.field_1755 == null);
	}

	@Override
	public boolean isPressedWhen(final int keyCode, final boolean noScreen) {
		return this.keyCode == keyCode && this.action == 1 && noScreen;
	}

	@Override
	public boolean isReleased(final int keyCode) {
		return this.isReleasedWhen(keyCode, app.render.GameClient2.field_1755 == null);
	}

	@Override
	public boolean isReleasedWhen(final int keyCode, final boolean noScreen) {
		return this.keyCode == keyCode && this.action == 0 && noScreen;
	}
}

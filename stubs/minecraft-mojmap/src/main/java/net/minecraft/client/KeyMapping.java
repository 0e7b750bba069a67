// Stand-in for Minecraft's key binding (net.minecraft.client.KeyMapping): only what the mods call, plain state, no game logic.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private final String category;
    private int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this(name, InputConstants.Type.KEYSYM, defaultKey, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, String category) {
        this.name = name;
        this.type = type;
        this.defaultKey = defaultKey;
        this.key = defaultKey;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return isDown;
    }

    public boolean m_90857_() {
        return isDown();
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A key press as the input handler reports it: counts a click and holds the key down. */
    public void press() {
        clickCount++;
        isDown = true;
    }

    public void release() {
        isDown = false;
    }

    public boolean m_90859_() {
        return consumeClick();
    }

    /** Whether a key event is this mapping's key: the key code for a keyboard key, the scan code for a scan-code key. */
    public boolean matches(int keyCode, int scanCode) {
        return type == InputConstants.Type.SCANCODE ? key == scanCode : type == InputConstants.Type.KEYSYM && key == keyCode;
    }

    public boolean isUnbound() {
        return key < 0;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(type == InputConstants.Type.MOUSE ? "Button " + (key + 1) : key >= 32 && key < 127 ? String.valueOf((char) key) : "Key " + key);
    }
}

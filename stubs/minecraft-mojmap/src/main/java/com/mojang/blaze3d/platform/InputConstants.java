// Stand-in for blaze3d's input key constants (com.mojang.blaze3d.platform.InputConstants): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }

    private static final Set<Integer> DOWN = new HashSet<>();

    /** No native window in the stand-in: a key is down while the host says so (setKeyDown). */
    public static boolean isKeyDown(long window, int key) {
        return DOWN.contains(key);
    }

    public static void setKeyDown(int key, boolean down) {
        if (down) {
            DOWN.add(key);
        } else {
            DOWN.remove(key);
        }
    }
}

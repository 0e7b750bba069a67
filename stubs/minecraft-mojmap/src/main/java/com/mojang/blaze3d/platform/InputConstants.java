// Stand-in for blaze3d's input key constants (com.mojang.blaze3d.platform.InputConstants): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}

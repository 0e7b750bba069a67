// Stand-in for blaze3d's GL state manager (com.mojang.blaze3d.platform.GlStateManager): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    private GlStateManager() {}

    /** No GL context in the stand-in: the call is dropped. */
    public static void _texParameter(int target, int name, int value) {
    }
}

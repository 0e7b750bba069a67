// Stand-in for blaze3d's GL state manager (com.mojang.blaze3d.platform.GlStateManager): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
}

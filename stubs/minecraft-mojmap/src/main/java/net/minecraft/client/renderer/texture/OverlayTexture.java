// Stand-in for Minecraft's overlay texture (net.minecraft.client.renderer.texture.OverlayTexture): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    public static final int NO_OVERLAY = 655360;
    public static final int f_118083_ = NO_OVERLAY;
}

// Stand-in for Minecraft's light map (net.minecraft.client.renderer.LightTexture): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    public static int m_109883_(int packedLight) {
        return packedLight >> 4 & 0xFFFF;
    }

    public static int m_109894_(int packedLight) {
        return packedLight >> 20 & 0xFFFF;
    }

    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public void turnOnLightLayer() {
    }

    public void turnOffLightLayer() {
    }
}

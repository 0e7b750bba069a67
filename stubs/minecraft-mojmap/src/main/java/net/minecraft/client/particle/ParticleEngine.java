// Stand-in for Minecraft's particle engine (net.minecraft.client.particle.ParticleEngine): only what the mods call, plain state, no game logic.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlas;

public class ParticleEngine {
    private final TextureAtlas textureAtlas = new TextureAtlas(TextureAtlas.f_118260_);
}

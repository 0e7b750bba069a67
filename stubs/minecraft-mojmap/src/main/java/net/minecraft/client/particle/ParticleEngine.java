// Stand-in for Minecraft's ParticleEngine (net.minecraft.client.particle.ParticleEngine): only what the mods call, plain state, no game logic.
package net.minecraft.client.particle;

public class ParticleEngine {
}

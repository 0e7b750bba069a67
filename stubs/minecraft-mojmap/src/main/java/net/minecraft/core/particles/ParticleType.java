// Stand-in for Minecraft's particle type (net.minecraft.core.particles.ParticleType): only what the mods call, plain state, no game logic.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}

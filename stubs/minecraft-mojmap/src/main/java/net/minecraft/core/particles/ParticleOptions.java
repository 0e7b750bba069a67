// Stand-in for Minecraft's particle options (net.minecraft.core.particles.ParticleOptions): only what the mods call, plain state, no game logic.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}

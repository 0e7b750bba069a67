// Stand-in for Minecraft's ParticleTypes (net.minecraft.core.particles.ParticleTypes): only what the mods call, plain state, no game logic.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}
}

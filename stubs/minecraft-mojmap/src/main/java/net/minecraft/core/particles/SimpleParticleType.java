// Stand-in for Minecraft's plain particle type (net.minecraft.core.particles.SimpleParticleType): only what the mods call, plain state, no game logic.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() {
        return this;
    }
}

// Stand-in for Minecraft's particle types (net.minecraft.core.particles.ParticleTypes): only what the mods call, plain state, no game logic.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    private ParticleTypes() {}

    /** The particles the mods spawn, under their SRG names. */
    public static final SimpleParticleType f_123769_ = register("f_123769_");
    public static final SimpleParticleType f_123797_ = register("f_123797_");

    private static SimpleParticleType register(String id) {
        return BuiltInRegistries.PARTICLE_TYPE.register("minecraft:" + id, new SimpleParticleType());
    }
}

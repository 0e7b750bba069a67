// Stand-in for Minecraft's status effects (net.minecraft.world.effect.MobEffects): only what the mods call, plain state, no game logic.
package net.minecraft.world.effect;

public final class MobEffects {
    private MobEffects() {}

    /** The one effect the mods ask about, under its SRG name. */
    public static final MobEffect f_19610_ = new MobEffect("f_19610_");
}

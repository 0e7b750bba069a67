// Stand-in for Minecraft's status effect (net.minecraft.world.effect.MobEffect): only what the mods call, plain state, no game logic.
package net.minecraft.world.effect;

public class MobEffect {
    private final String id;

    public MobEffect(String id) {
        this.id = id;
    }
}

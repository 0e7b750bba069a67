// Stand-in for Minecraft's potion (net.minecraft.world.item.alchemy.Potion): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }
}

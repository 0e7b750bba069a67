// Stand-in for Minecraft's item stack template (net.minecraft.world.item.ItemStackTemplate): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStackTemplate(Item item) {
        this(item, 1);
    }

    public ItemStack create() {
        return new ItemStack(item, count);
    }
}

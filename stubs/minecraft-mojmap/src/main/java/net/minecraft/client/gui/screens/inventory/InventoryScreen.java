// Stand-in for Minecraft's inventory screen (net.minecraft.client.gui.screens.inventory.InventoryScreen): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class InventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public InventoryScreen(AbstractContainerMenu menu) {
        super(menu, Component.translatable("container.crafting"));
    }
}

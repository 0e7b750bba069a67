// Stand-in for Minecraft's creative inventory screen (net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public CreativeModeInventoryScreen(AbstractContainerMenu menu) {
        super(menu, Component.empty());
    }
}

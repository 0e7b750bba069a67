// Stand-in for Minecraft's container screen (net.minecraft.client.gui.screens.inventory.AbstractContainerScreen): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.screens.inventory;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected T menu;
    protected final Set<Slot> quickCraftSlots = new HashSet<>();

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    /** A click on a slot: picking up swaps the slot's stack with the carried one. */
    protected void slotClicked(Slot slot, int slotId, int button, ClickType clickType) {
        if (slot != null && clickType == ClickType.PICKUP) {
            ItemStack held = menu.getCarried();
            menu.setCarried(slot.getItem());
            slot.set(held);
        }
    }
}

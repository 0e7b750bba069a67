// Stand-in for Minecraft's crossbow (net.minecraft.world.item.CrossbowItem): only what the mods call, plain state, no game logic.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.ChargedProjectiles;

public class CrossbowItem extends Item {
    public CrossbowItem(String id) {
        super(id, 1, UseAnim.CROSSBOW, 72000);
    }

    public static boolean m_40932_(ItemStack stack) {
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        return charged != null && !charged.isEmpty();
    }

    /** Ticks to load the crossbow: 25 (1.25 seconds). */
    public static int m_40939_(ItemStack stack) {
        return 25;
    }
}

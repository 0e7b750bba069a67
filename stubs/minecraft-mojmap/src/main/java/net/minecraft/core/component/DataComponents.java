// Stand-in for Minecraft's data component types (net.minecraft.core.component.DataComponents): only what the mods call, plain state, no game logic.
package net.minecraft.core.component;

import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ChargedProjectiles;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = new DataComponentType<>("charged_projectiles");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents");
}

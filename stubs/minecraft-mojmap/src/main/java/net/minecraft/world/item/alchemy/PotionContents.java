// Stand-in for Minecraft's potion contents (net.minecraft.world.item.alchemy.PotionContents): only what the mods call, plain state, no game logic.
package net.minecraft.world.item.alchemy;

import java.util.Optional;
import net.minecraft.core.Holder;

public record PotionContents(Optional<Holder<Potion>> potion) {
}

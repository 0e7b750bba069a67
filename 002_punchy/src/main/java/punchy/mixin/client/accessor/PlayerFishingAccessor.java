/*
 * Casting a Player to this interface reads its fishing field through a Mixin-generated getter,
 * with no change to Player itself.
 */
package punchy.mixin.client.accessor;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the {@code fishing} hook field of {@code Player}.
 */
@Mixin(Player.class)
public interface PlayerFishingAccessor {

    @Accessor("fishing")
    FishingHook punchy$getFishing();
}

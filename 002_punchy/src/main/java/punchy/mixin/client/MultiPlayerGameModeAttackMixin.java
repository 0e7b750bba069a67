/*
 * Hooks the start of the client-side attack call on MultiPlayerGameMode; the injected body does
 * nothing, so the attack goes on unchanged.
 */
package punchy.mixin.client;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeAttackMixin {
    /**
     * Runs at HEAD with the attacking player and target; not cancellable, so it cannot stop the
     * attack.
     */
    @Inject(method = "attack", at = @At("HEAD"))
    private void punchy$onAttack(Player player, Entity target, CallbackInfo ci) {
    }
}

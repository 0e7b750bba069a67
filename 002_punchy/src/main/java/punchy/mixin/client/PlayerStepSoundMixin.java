/*
 * Intercepts the player step sound at its start so that, for the client's own player with footstep
 * sync enabled, the movement state machine decides on the footstep and the vanilla sound is
 * cancelled whenever it reports handling it.
 */
package punchy.mixin.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;

@Mixin(Player.class)
public class PlayerStepSoundMixin {
	@Inject(method = "playStepSound", at = @At("HEAD"), cancellable = true)
	private void punchy$syncSprintStep(final BlockPos pos, final BlockState state, final CallbackInfo ci) {
		// Other players never reach the state machine and keep their vanilla step sounds.
		if (!((Object) this instanceof LocalPlayer localPlayer)) {
			return;
		}

		// With this option off, vanilla steps play unchanged.
		if (!PunchyConfig.isFootstepSoundSyncCompatEnabled()) {
			return;
		}

		// The state machine plays its own step sound when it handles the footstep
		if (MovementStateMachine.get().onFootstep(localPlayer, pos, state)) {
			ci.cancel();
		}
	}
}

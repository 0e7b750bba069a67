/*
 * Watches each sound passed to the sound manager's play method. When a shield-block sound plays
 * near the local player, it starts the shield impact physics and the movement state machine on the
 * arm that took the hit.
 */
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.ShieldImpactPhysics;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;

@Mixin(SoundManager.class)
public class ShieldSoundMixin {

    @Inject(method = "play", at = @At("HEAD"))
    private void punchy$onPlaySound(SoundInstance sound, CallbackInfo ci) {
        if (sound == null) return;

        // Either config switch turns off the whole reaction, so neither the physics impulse nor
        // the state-machine event fires.
        if (PunchyConfig.disableArmPhysics() || PunchyConfig.disableNativeItemPhysics()) return;


        ResourceLocation soundId = sound.getLocation();
        // Only the path is compared, so a sound with this path under any namespace matches, and a
        // null location is ignored.
        if (soundId != null && "item.shield.block".equals(soundId.getPath())) {

            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                // A squared distance avoids a square root. A sound offset by (1, 1, 1) gives 3 and
                // counts, while one offset by (2, 0, 0) gives 4 and does not.
                double distSq = mc.player.distanceToSqr(sound.getX(), sound.getY(), sound.getZ());

                // Only shield blocks within two blocks of the local player count as its own.
                if (distSq < 4.0) {
                    // A null arm means no arm was resolved and nothing fires. Otherwise both
                    // systems receive the same arm, with the physics triggered first.
                    HumanoidArm arm = ShieldImpactPhysics.resolveImpactArm(mc.player);
                    if (arm != null) {
                        ShieldImpactPhysics.get().trigger(arm);
                        MovementStateMachine.get().triggerShieldBlockImpact(arm);
                    }
                }
            }
        }
    }
}

/*
 * Watches the player's on-fire flag across ticks and plays the shared put-out-fire clip once when
 * it turns from true to false. wasOnFire holds the previous tick's flag, and playedThisFire stops
 * a second trigger until a new burn begins.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public class FireStateMachine {
    private static final float FIRE_ANIM_SECONDS = 1.7713f;
    private static final int FIRE_ANIM_TICKS = Math.round(FIRE_ANIM_SECONDS * 20.0f);

    private boolean wasOnFire;
    private boolean playedThisFire;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        // The early return also skips updating wasOnFire. If the fire goes out during an equip,
        // the transition is still seen on the first tick after it ends.
        if (HandEquipStateMachine.isEquipInProgress()) {
            return;
        }
        LocalPlayer player = client.f_91074_;
        boolean onFire = player.m_6060_();

        if (onFire) {
            if (!wasOnFire) {
                playedThisFire = false;
            }
        } else {
            if (wasOnFire && !playedThisFire) {
                triggerPutOut();
                playedThisFire = true;
            }
        }

        wasOnFire = onFire;
    }

    private void triggerPutOut() {
        AnimationClip clip = PunchyAnimationManager.PUT_OUT_FIRE_CLIP;
        if (clip == null) {
            return;
        }
        // Does not restart the clip if it is already the one playing.
        if (PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return;
        }
        // Inverts the global animation speed, floored at 0.01: 2.0 gives 0.5, and 0 gives 100.
        float speedMultiplier = 1.0f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED);
        PunchyAnimationManager.clearSourceHand();
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, false, false);
    }
}

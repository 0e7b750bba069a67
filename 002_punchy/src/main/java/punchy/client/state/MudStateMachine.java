/*
 * Tracks mud building up on one arm and washes it off in water. tick raises the static mudAmount
 * by 0.02 per tick while MiningActionTracker reports mud mining, so a full coat of 1 takes 50
 * ticks, and records the arm from m_5737_. In water, the mud clears at once or shrinks along with
 * the dry-out clip on PunchyAnimationManager.SWIM_HANDLER, depending on config. The amount and arm
 * are static, so every instance shares them and the static getters read what tick wrote.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;

public final class MudStateMachine {
    private static final float MUD_GAIN_PER_TICK = 0.02f;

    private static float mudAmount = 0f;
    private static HumanoidArm mudArm = HumanoidArm.RIGHT;

    private boolean wasInWater;
    private boolean waitingDryOut;
    private float mudStartAmount = 0f;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null || client.f_91072_ == null) return;
        if (!PunchyConfig.enableMud()) return;

        boolean inWater = client.f_91074_.m_20069_() || client.f_91074_.m_5842_();
        boolean miningMud = MiningActionTracker.isMiningActive()
                && MiningActionTracker.isMiningMud()
                && !client.f_91074_.m_5833_();

        if (miningMud) {
            mudArm = client.f_91074_.m_5737_();
            mudAmount = Math.min(1f, mudAmount + MUD_GAIN_PER_TICK);
        } else if (mudAmount > 0f && inWater) {
            if (!PunchyConfig.enableDryOutAnimation()) {
                waitingDryOut = false;
                mudAmount = 0f;
                // This path skips the update at the end of tick, so the water flag is stored here
                // to keep next tick's entry test correct.
                wasInWater = inWater;
                return;
            }
            // Only the tick that enters water starts a wait; mudStartAmount is captured only when
            // isWaitingDryOut is called while that wait is set.
            if (!wasInWater) {
                waitingDryOut = true;
            }

            // Mud washes off proportionally to the dry-out animation's progress
            if (isDryOutPlaying()) {
                waitingDryOut = false;
                // E.g. start amount 0.6 with the clip at 5 of 10 time units gives progress 0.5 and
                // mud 0.3; the clamp keeps progress in 0..1.
                mudAmount = Math.max(0f, mudStartAmount * (1f - dryOutProgress()));
            } else if (!waitingDryOut) {
                mudAmount = 0f;
            }
        }

        wasInWater = inWater;
    }

    public static int getStageForArm(HumanoidArm arm) {
        if (arm == null || arm != mudArm) return 0;
        if (mudAmount <= 0f) return 0;
        // Below 0.34 is stage 1, below 0.67 stage 2, otherwise 3; any other arm always gets 0.
        if (mudAmount < 0.34f) return 1;
        if (mudAmount < 0.67f) return 2;
        return 3;
    }

    public static boolean hasMud() {
        return mudAmount > 0f;
    }

    public static float getMudAmount() {
        return mudAmount;
    }

    public static boolean isDryOutPlaying() {
        return PunchyAnimationManager.SWIM_HANDLER.isPlaying()
                && PunchyAnimationManager.SWIM_HANDLER.getCurrentClip() == PunchyAnimationManager.DRY_OUT_CLIP;
    }

    private float dryOutProgress() {
        AnimationClip clip = PunchyAnimationManager.DRY_OUT_CLIP;
        if (clip == null) return 0f;
        float length = clip.getLength();
        if (length <= 0f) return 0f;
        float t = PunchyAnimationManager.SWIM_HANDLER.getCurrentTime();
        return Mth.m_14036_(t / length, 0f, 1f);
    }

    public boolean isWaitingDryOut() {
        if (waitingDryOut) {
            mudStartAmount = mudAmount;
        }
        return waitingDryOut;
    }
}

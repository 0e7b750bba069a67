/*
 * Plays a short recoil on whichever arm holds a shield. One shared instance keeps the impact
 * state: trigger records the current world tick, the arm and a random wobble phase. On each frame,
 * applyTo moves and rotates the pose stack for that arm until five ticks have passed. applyTo does
 * nothing until trigger has run at least once, and a new trigger restarts the recoil.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ShieldItem;

public class ShieldImpactPhysics {
    private static final ShieldImpactPhysics INSTANCE = new ShieldImpactPhysics();

    /**
     * Length of the recoil in world ticks.
     */
    private static final int IMPACT_TICKS = 5;

    /**
     * Values reached at full strength; they are scaled down by the eased strength computed in
     * applyTo.
     */
    private static final float IMPACT_ROT_X = -18f;
    private static final float IMPACT_ROT_Z = 4f;
    private static final float IMPACT_OFF_Z = -0.12f;
    private static final float IMPACT_OFF_Y = -0.02f;

    /**
     * −1 means no impact has been triggered yet.
     */
    private long startTick = -1L;
    private HumanoidArm impactArm = HumanoidArm.RIGHT;
    /**
     * Random start angle in [0, 2π) for the wobble, drawn on each trigger.
     */
    private float jitterPhase = 0f;

    public static ShieldImpactPhysics get() {
        return INSTANCE;
    }

    public void trigger(LocalPlayer player) {
        HumanoidArm arm = resolveImpactArm(player);
        if (arm == null) return;
        trigger(arm);
    }

    /**
     * Nothing is recorded while this client field is null; otherwise any impact in progress is
     * replaced.
     */
    public void trigger(HumanoidArm arm) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        startTick = mc.f_91073_.m_46467_();
        impactArm = arm;
        jitterPhase = (float) (Math.random() * Math.PI * 2.0);
    }

    /**
     * The first holder checked gets the arm opposite the one m_5737_ reports, and the second gets
     * that same arm. The third case applies only while m_6117_ is true: MAIN_HAND gives the same
     * side and the other hand the opposite side. With no shield found, null is returned and
     * trigger records nothing.
     */
    public static HumanoidArm resolveImpactArm(LocalPlayer player) {
        if (player == null) return null;

        HumanoidArm arm;
        if (player.m_21206_().m_41720_() instanceof ShieldItem) {
            arm = player.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        } else if (player.m_21205_().m_41720_() instanceof ShieldItem) {
            arm = player.m_5737_();
        } else if (player.m_6117_() && player.m_21211_().m_41720_() instanceof ShieldItem) {
            InteractionHand hand = player.m_7655_();
            boolean right = player.m_5737_() == HumanoidArm.RIGHT;
            if (hand == InteractionHand.MAIN_HAND) {
                arm = right ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
            } else {
                arm = right ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
            }
        } else {
            return null;
        }

        return arm;
    }

    /** Applies a short recoil to the given arm's pose while an impact is active. */
    public void applyTo(PoseStack poseStack, HumanoidArm arm, float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || startTick < 0L || arm != impactArm) {
            return;
        }
        long now = mc.f_91073_.m_46467_();
        long elapsed = now - startTick;
        // If world time goes backwards, elapsed is held at zero instead of going negative.
        if (elapsed < 0) {
            elapsed = 0;
        }
        if (elapsed >= IMPACT_TICKS) {
            return;
        }

        // Progress rises to full by t = 0.4 and falls back to zero by t = 1. For example, elapsed
        // 1 with partialTicks 0.5 gives t = 0.3, so impact is 0.75, which smoothstep eases to
        // 0.5625 · 1.5 ≈ 0.84.
        float t = (elapsed + partialTicks) / IMPACT_TICKS;
        if (t > 1f) t = 1f;
        float impact;
        if (t < 0.4f) {
            impact = t / 0.4f;
        } else {
            float out = (t - 0.4f) / 0.6f;
            impact = 1f - out;
        }
        // Smoothstep easing keeps the start, peak and end free of sudden jumps.
        impact = impact * impact * (3f - 2f * impact);

        // One full sine cycle across the window varies the strength by at most ±5%.
        float wobble = 1f + 0.05f * (float) Math.sin(jitterPhase + t * (float) Math.PI * 2f);
        float strength = impact * wobble;

        // The Z rotation is mirrored for the left arm, so both arms tilt toward the same side
        // relative to their own hand.
        float sign = arm == HumanoidArm.LEFT ? -1f : 1f;
        float rotX = IMPACT_ROT_X * strength;
        float rotZ = IMPACT_ROT_Z * strength * sign;
        float offZ = IMPACT_OFF_Z * strength;
        float offY = IMPACT_OFF_Y * strength;

        poseStack.m_252880_(0f, offY, offZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotX));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotZ));
    }
}

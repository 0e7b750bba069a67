/*
 * Drives a squash-and-stretch deformation for a held item in first person, using one shared
 * instance. Each frame, updateFrame takes a snapshot of the local player's vertical motion, ground
 * contact and jump key, then bumps frameId. The two apply methods advance a per-hand damped spring
 * at most once per frameId and scale the pose stack by its interpolated value. Both read the same
 * per-hand State, so they share one spring per hand. Until updateFrame has taken a snapshot, the
 * apply methods do nothing.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;

import org.joml.Quaternionf;

public final class SlimeInHandPhysics {

    private static final SlimeInHandPhysics INSTANCE = new SlimeInHandPhysics();

    public static SlimeInHandPhysics get() {
        return INSTANCE;
    }

    private static final float STIFFNESS = 192.375F;
    private static final float DAMPING = 32.90625F;
    private static final float JUMP_IMPULSE = -1.8F;
    private static final float LAND_IMPULSE = -9.6F;
    private static final float FALL_STRETCH_MAX = 0.6F;
    private static final float FALL_SPEED_MAX = 0.6F;
    private static final float FALL_DISTANCE_MAX = 6.0F;
    private static final float RISE_SQUASH_MAX = 0.45F;
    private static final float RISE_SPEED_MAX = 0.6F;
    private static final float MAX_DEFORM = 0.9F;
    private static final float XZ_COMP = 0.5F;
    private long lastUpdateTime = System.nanoTime();
    /**
     * This snapshot is fed unchanged to every State that advances for the current frameId.
     * frameValid is false before the first snapshot and after reset.
     */
    private float frameDt;
    private boolean frameOnGround;
    private boolean frameNoGravity;
    private float frameDeltaY;
    private float frameFallDistance;
    private boolean frameJumpPressed;
    private boolean frameValid;
    private long frameId;
    private final EnumMap<InteractionHand, State> states = new EnumMap<>(InteractionHand.class);

    private SlimeInHandPhysics() {
    }

    /**
     * A null player clears every hand's state. A non-positive time gap returns before the snapshot
     * or frameId change, so no state advances. A long stall is cut to 0.1 s: a 250 ms hitch steps
     * the spring by 0.1 s only.
     */
    public void updateFrame(LocalPlayer player) {
        if (player == null) {
            reset();
            return;
        }
        long now = System.nanoTime();
        float dt = (now - lastUpdateTime) / 1_000_000_000.0F;
        lastUpdateTime = now;
        if (dt <= 0.0F) {
            return;
        }
        if (dt > 0.1F) {
            dt = 0.1F;
        }
        frameDt = dt;
        frameOnGround = player.m_20096_();
        frameNoGravity = player.m_20068_();
        frameDeltaY = (float) player.m_20184_().f_82480_;
        frameFallDistance = player.f_19789_;
        frameJumpPressed = Minecraft.m_91087_().f_91066_.f_92089_.m_90857_();
        frameValid = true;
        frameId++;
    }

    /**
     * The value is blended from prevValue to value with partialTicks, and scaling is skipped when
     * the blend is within 0.0001 of zero. For example, 0.4 gives a vertical scale of 1.4 and a
     * horizontal scale of 1 - 0.4*0.5 = 0.8, while -0.45 gives 0.55 and 1.225.
     */
    public void applySlimeBall(PoseStack poseStack, InteractionHand hand, float partialTicks) {
        if (poseStack == null || hand == null) {
            return;
        }
        if (!frameValid) {
            return;
        }
        State state = states.computeIfAbsent(hand, key -> new State());
        if (state.lastFrameId != frameId) {
            state.update(frameDt, frameOnGround, frameNoGravity, frameDeltaY, frameFallDistance, frameJumpPressed);
            state.lastFrameId = frameId;
        }
        float value = Mth.m_14179_(partialTicks, state.prevValue, state.value);
        if (Math.abs(value) < 0.0001F) {
            return;
        }
        float scaleV = 1.0F + value;
        float scaleH = 1.0F - value * XZ_COMP;
        applyCameraAlignedScale(poseStack, scaleH, scaleV);
    }

    /**
     * Uses the same state and factors as applySlimeBall, but the scale sits between two m_252880_
     * calls with opposite y offsets of 0.5. These must stay paired around it.
     */
    public void applySlimeBlock(PoseStack poseStack, InteractionHand hand, float partialTicks) {
        if (poseStack == null || hand == null) {
            return;
        }
        if (!frameValid) {
            return;
        }
        State state = states.computeIfAbsent(hand, key -> new State());
        if (state.lastFrameId != frameId) {
            state.update(frameDt, frameOnGround, frameNoGravity, frameDeltaY, frameFallDistance, frameJumpPressed);
            state.lastFrameId = frameId;
        }
        float value = Mth.m_14179_(partialTicks, state.prevValue, state.value);
        if (Math.abs(value) < 0.0001F) {
            return;
        }
        float scaleV = 1.0F + value;
        float scaleH = 1.0F - value * XZ_COMP;
        poseStack.m_252880_(0.0F, -0.5F, 0.0F);
        applyCameraAlignedScale(poseStack, scaleH, scaleV);
        poseStack.m_252880_(0.0F, 0.5F, 0.0F);
    }

    /**
     * frameId goes back to 0, which never equals a new State's lastFrameId of -1, so fresh states
     * update on first use.
     */
    private void reset() {
        lastUpdateTime = System.nanoTime();
        frameValid = false;
        frameId = 0L;
        states.clear();
    }

    /**
     * Setting lastFrameId to -1 makes the next apply call re-run update for this hand, even within
     * the current frame.
     */
    public void resetHand(InteractionHand hand) {
        if (hand == null) {
            return;
        }
        State state = states.get(hand);
        if (state != null) {
            state.reset();
        }
    }

    /**
     * value above zero stretches vertically and below zero squashes. prevValue feeds the
     * partial-tick blend. lastFall* holds the peak fall speed and distance since the last landing.
     */
    private static final class State {
        float value;
        float velocity;
        float prevValue;
        float lastFallSpeed;
        float lastFallDistance;
        /**
         * Starting true means a state first created while airborne gets the take-off kick.
         */
        boolean prevOnGround = true;
        long lastFrameId = -1L;

        void reset() {
            value = 0.0F;
            velocity = 0.0F;
            prevValue = 0.0F;
            lastFallSpeed = 0.0F;
            lastFallDistance = 0.0F;
            prevOnGround = true;
            lastFrameId = -1L;
        }

        void update(float dt, boolean onGround, boolean noGravity, float deltaY, float fallDistance,
                    boolean jumpPressed) {
            prevValue = value;
            // Leaving the ground kicks velocity negative, which is a squash. The kick is harder
            // with the jump key held: -1.8 versus -1.17.
            if (prevOnGround && !onGround) {
                float impulse = jumpPressed ? JUMP_IMPULSE : -1.17F;
                velocity += impulse;
            } else if (!prevOnGround && onGround) {
                float impactFactor = Math.max(Mth.m_14036_(lastFallDistance / FALL_DISTANCE_MAX, 0.0F, 1.0F),
                        Mth.m_14036_(lastFallSpeed / FALL_SPEED_MAX, 0.0F, 1.0F));
                velocity += LAND_IMPULSE * (0.6F + 0.7F * impactFactor);
                lastFallSpeed = 0.0F;
                lastFallDistance = 0.0F;
            }
            prevOnGround = onGround;
            // target stays zero on the ground, with noGravity set, or while vertical speed is
            // within 0.001 of zero.
            float target = 0.0F;
            if (!onGround && !noGravity) {
                if (deltaY < -0.001F) {
                    float fallSpeed = Mth.m_14036_(-deltaY, 0.0F, FALL_SPEED_MAX);
                    float speedFactor = fallSpeed / FALL_SPEED_MAX;
                    float distanceFactor = Mth.m_14036_(fallDistance / FALL_DISTANCE_MAX, 0.0F, 1.0F);
                    // The larger factor wins. A speed factor of 0.5 against a distance factor of
                    // 0.25 gives 0.6*0.5 = 0.3. Peaks are kept so the landing sees the worst
                    // values of the fall.
                    target = FALL_STRETCH_MAX * Math.max(speedFactor, distanceFactor);
                    lastFallSpeed = Math.max(lastFallSpeed, fallSpeed);
                    lastFallDistance = Math.max(lastFallDistance, fallDistance);
                } else if (deltaY > 0.001F) {
                    float riseSpeed = Mth.m_14036_(deltaY, 0.0F, RISE_SPEED_MAX);
                    float speedFactor = riseSpeed / RISE_SPEED_MAX;
                    target = -RISE_SQUASH_MAX * speedFactor;
                }
            }
            float accel = -STIFFNESS * (value - target);
            // Dividing by 1 + DAMPING*dt + STIFFNESS*dt*dt damps harder as dt grows. At dt = 0.05
            // the divisor is 1 + 1.6453125 + 0.4809375 = 3.12625.
            velocity = (velocity + accel * dt) / (1.0F + DAMPING * dt + STIFFNESS * dt * dt);
            value += velocity * dt;
            value = Mth.m_14036_(value, -MAX_DEFORM, MAX_DEFORM);
            // Tiny leftover motion snaps to exact zero at rest, which lets the apply methods'
            // 0.0001 check skip scaling.
            if (Math.abs(value) < 0.0001F && Math.abs(velocity) < 0.0001F && target == 0.0F) {
                value = 0.0F;
                velocity = 0.0F;
            }
        }
    }

    /**
     * Scales along the axes of camRot rather than the pose's: rotate by it, scale, then rotate by
     * its inverse. The inverse is made on a new Quaternionf because JOML's invert() changes the
     * object it is called on. If any lookup yields null, a plain axis-aligned scale is used
     * instead.
     */
    private static void applyCameraAlignedScale(PoseStack poseStack, float xzScale, float yScale) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc == null || mc.f_91063_ == null || mc.f_91063_.m_109153_() == null) {
            poseStack.m_85841_(xzScale, yScale, xzScale);
            return;
        }

        Quaternionf camRot = mc.f_91063_.m_109153_().m_253121_();
        if (camRot == null) {
            poseStack.m_85841_(xzScale, yScale, xzScale);
            return;
        }

        poseStack.m_252781_(camRot);
        poseStack.m_85841_(xzScale, yScale, xzScale);
        poseStack.m_252781_(new Quaternionf(camRot).invert());
    }
}

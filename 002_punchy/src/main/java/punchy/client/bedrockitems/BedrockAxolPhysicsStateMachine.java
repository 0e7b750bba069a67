/*
 * Drives per-arm spring and easing state that makes a held item sway, sink, tilt and squash in
 * response to the local player's motion, camera turns and landings. Once per tick, the outer tick
 * looks up the stack in each arm, checks whether its BedrockItemDefinition enables physics
 * feedback, and advances that arm's ArmState with the full simulation or with a decay-to-rest
 * path. Each ArmState snapshots its previous values before stepping, so getPose can later
 * interpolate between the two ticks with partialTicks and build a FeedbackPose of translations,
 * angles and scales. States are created lazily, so getPose returns null for an arm until the first
 * tick has run.
 */
package punchy.client.bedrockitems;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * 手持基岩版物品的物理反馈状态机（下落、跑动、相机补偿、落地冲击）。
 */
final class BedrockAxolPhysicsStateMachine {
    private static final float BASE_DT = 0.05F;          // 默认tick
    /**
     * Every spring, damping and smoothing step is raised to or multiplied by this factor, so one
     * tick behaves like 2.16 base steps; for example, damping becomes 0.85^2.16 ≈ 0.704 per tick.
     */
    private static final float TICK_TIME_SCALE = 2.16F;  // 每tick的时间缩放

    // 自由落体轴弹簧参数
    private static final float FALL_INTENSITY = 0.24F;
    private static final float FALL_GRAVITY = 0.04F;
    private static final float FALL_DAMPING = 0.85F;

    /**
     * One state per arm, kept across ticks so springs carry momentum; it is only ever filled
     * through computeIfAbsent in tick.
     */
    private final EnumMap<HumanoidArm, ArmState> states = new EnumMap<>(HumanoidArm.class);

    void tick(Minecraft client) {
        // Without a local player, every arm takes the decay path, so poses relax toward rest
        // rather than freezing at their last values.
        if (client != null && client.f_91074_ != null) {
            for (HumanoidArm arm : HumanoidArm.values()) {
                ArmState state = states.computeIfAbsent(arm, key -> new ArmState());
                ItemStack stack = resolveStack(client, arm);
                BedrockItemDefinition def = BedrockItemSystem.get().resolveDefinition(stack);
                boolean enabled = def != null && def.isPhysicsFeedbackEnabled();
                state.tick(client, enabled);
            }
            return;
        }
        for (HumanoidArm arm : HumanoidArm.values()) {
            states.computeIfAbsent(arm, key -> new ArmState()).tickDisabled();
        }
    }

    /**
     * Reads only state written by tick; sampling never advances the simulation, so it can be
     * called any number of times per frame.
     */
    FeedbackPose getPose(HumanoidArm arm, float partialTicks) {
        if (arm == null) return null;
        ArmState state = states.get(arm);
        if (state == null) return null;
        return state.sample(arm, partialTicks);
    }

    private static ItemStack resolveStack(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91074_ == null || arm == null) return ItemStack.f_41583_;
        // The right arm gets m_21205_ when m_5737_ reports RIGHT and m_21206_ otherwise; the left
        // arm takes the opposite pair.
        boolean mainRight = client.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? client.f_91074_.m_21205_() : client.f_91074_.m_21206_();
        }
        return mainRight ? client.f_91074_.m_21206_() : client.f_91074_.m_21205_();
    }

    record FeedbackPose(
            float translateXUnits,
            float translateYUnits,
            float translateZUnits,
            float highFallLiftUnits,
            float armRaiseGate,
            float landingPunch,
            float walkPitchDeg,
            float pitchDeg,
            float rollDeg,
            float scaleX,
            float scaleY,
            float scaleZ,
            float impactWave
    ) {
        /**
         * True only when every offset, angle and gate is within 1.0E-4 of zero and all three
         * scales are within 1.0E-4 of 1, letting callers skip applying a pose that would change
         * nothing.
         */
        boolean isIdentity() {
            return Math.abs(translateXUnits) < 1.0E-4F
                    && Math.abs(translateYUnits) < 1.0E-4F
                    && Math.abs(translateZUnits) < 1.0E-4F
                    && Math.abs(highFallLiftUnits) < 1.0E-4F
                    && Math.abs(armRaiseGate) < 1.0E-4F
                    && Math.abs(landingPunch) < 1.0E-4F
                    && Math.abs(walkPitchDeg) < 1.0E-4F
                    && Math.abs(pitchDeg) < 1.0E-4F
                    && Math.abs(rollDeg) < 1.0E-4F
                    && Math.abs(scaleX - 1.0F) < 1.0E-4F
                    && Math.abs(scaleY - 1.0F) < 1.0E-4F
                    && Math.abs(scaleZ - 1.0F) < 1.0E-4F
                    && Math.abs(impactWave) < 1.0E-4F;
        }
    }

    private static final class ArmState {
        // 自由落体轴（体素）
        private float weight;        // “跟着你”的程度
        /**
         * Positive values sink the item; the tick keeps it in the range -1.8 to 2.4, and a landing
         * pushes it negative.
         */
        private float fall;          // 下落轴（正=下沉）
        private float fallSpeed;
        /**
         * Rises 0.2592 per tick while airborne with -vy above 0.08 and falls 0.216 otherwise, so
         * it takes 4 ticks to fill and 5 ticks to empty.
         */
        private float fallFastGate;  // 用于平滑进入/退出“高速下落”

        // 高空取放：下落达到 5 格后，手臂升到“抬起目标”
        private float armRaiseGate;

        private float landingPunch;
        private float wobbleTime;

        // 行走（地面跑动）— 轻量摆动
        private float walkWeight;
        private float walkPhase;

        // 相机补偿
        private float camLat;
        private float camLatSpeed;
        private float camVert;
        private float camVertSpeed;

        private float pitchVisual;

        // tick 前快照（插值）
        private float prevWeight, prevFall, prevFallSpeed, prevFallFastGate;
        private float prevArmRaiseGate, prevLandingPunch, prevWobbleTime;
        private float prevWalkWeight, prevWalkPhase;
        private float prevCamLat, prevCamVert;
        private float prevPitchVisual;

        private float lastVy;

        private float prevYaw, prevPitch;
        /**
         * Cleared by tickDisabled, so the first enabled tick seeds prevYaw and prevPitch from the
         * current look instead of reading a large false turn.
         */
        private boolean cameraPrimed;
        private int airTicks;
        private boolean prevOnGround;

        void tick(Minecraft client, boolean enabled) {
            prevWeight = weight;
            prevFall = fall;
            prevFallSpeed = fallSpeed;
            prevFallFastGate = fallFastGate;
            prevArmRaiseGate = armRaiseGate;
            prevLandingPunch = landingPunch;
            prevWobbleTime = wobbleTime;
            prevWalkWeight = walkWeight;
            prevWalkPhase = walkPhase;
            prevCamLat = camLat;
            prevCamVert = camVert;
            prevPitchVisual = pitchVisual;

            LocalPlayer player = client.f_91074_;
            float vy = (float) player.m_20184_().f_82480_;
            float vx = (float) player.m_20184_().f_82479_;
            float vz = (float) player.m_20184_().f_82481_;
            float yaw = player.m_146908_();
            float pitchLook = player.m_146909_(); // 上负下正
            boolean onGround = player.m_20096_();
            float fallDistance = player.f_19789_;

            // Syncing prevOnGround while disabled or unprimed means that re-enabling while
            // standing cannot count as a fresh landing.
            if (!enabled || !cameraPrimed) {
                prevOnGround = onGround;
            }
            if (!enabled) {
                tickDisabled();
                return;
            }

            // --------------------------------------------------
            // 权重回到“手中常态”
            // --------------------------------------------------
            weight = Mth.m_14179_(rate(0.42F), weight, 1.0F);

            // --------------------------------------------------
            // 自由落体轴：真实跟 vy
            // fallTarget = 0（自由落体不会无限向下漂）
            // 下坠越快 -> fall 越大
            // --------------------------------------------------
            fallSpeed += (-vy * FALL_INTENSITY) * TICK_TIME_SCALE;
            // The fall spring combines a push from -vy, a restoring pull toward 0 proportional to
            // fall, and damping, so fall tracks falling speed without drifting without limit.
            fallSpeed -= (FALL_GRAVITY * fall) * TICK_TIME_SCALE;
            fallSpeed *= (float) Math.pow(FALL_DAMPING, TICK_TIME_SCALE);
            fall += fallSpeed * TICK_TIME_SCALE;

            // 限制下落轴幅度
            fall = Mth.m_14036_(fall, -1.8F, 2.4F);

            // --------------------------------------------------
            // “高速下落”门控（平滑过渡）
            // 取[0,1]，进入/退出不突兀，减少DOWN/UP抖动
            // --------------------------------------------------
            if (!onGround && -vy > 0.08F) {
                fallFastGate += 0.2592F;
            } else {
                fallFastGate -= 0.216F;
            }
            fallFastGate = Mth.m_14036_(fallFastGate, 0.0F, 1.0F);

            // --------------------------------------------------
            // 高空取放门控：未落地且下落超过 5 格时升手
            // 落地或关闭体验后平滑降回
            // --------------------------------------------------
            float armTarget = (!onGround && fallDistance >= 5.0F) ? 1.0F : 0.0F;
            // At 0.0667 per tick, the gate needs 15 ticks to go from 0 to 1 once fallDistance
            // reaches 5.
            armRaiseGate = moveTowards(armRaiseGate, armTarget, 0.06666667F);

            if (!onGround) {
                // Capped at 200 ticks; landing scaling only distinguishes counts from 3 to 15.
                airTicks = Math.min(airTicks + 1, 200);
            }

            // --------------------------------------------------
            // 地面跑动轻量动画
            // --------------------------------------------------
            float horizontalSpeed = Mth.m_14116_(vx * vx + vz * vz);
            // The target ramps from 0 at a horizontal speed of 0.02 to 1 at 0.12; for example, a
            // speed of 0.07 gives (0.07 - 0.02) / 0.10 = 0.5.
            float walkTarget = onGround && horizontalSpeed > 0.02F
                    ? Mth.m_14036_((horizontalSpeed - 0.02F) / 0.10F, 0.0F, 1.0F)
                    : 0.0F;
            walkWeight = Mth.m_14179_(rate(onGround ? 0.25F : 0.40F), walkWeight, walkTarget);
            // The phase always advances, from 0.1296 per tick at walkWeight 0 to 0.4752 at
            // walkWeight 1, so faster running bobs faster.
            walkPhase += 0.108F * (1.2F + walkWeight * 3.2F);

            // --------------------------------------------------
            // 相机转向补偿
            // --------------------------------------------------
            if (!cameraPrimed) {
                prevYaw = yaw;
                prevPitch = pitchLook;
                cameraPrimed = true;
            }

            float yawDelta = Mth.m_14177_(yaw - prevYaw);
            float pitchDelta = pitchLook - prevPitch;
            prevYaw = yaw;
            prevPitch = pitchLook;

            float yawAbs = Math.abs(yawDelta);
            float pitchAbs = Math.abs(pitchDelta);
            // Turns of 0.9 degrees or less per tick are ignored as a dead zone, so small mouse
            // jitter does not set the camera springs moving.
            float yawInput = yawAbs > 0.9F ? yawDelta : 0.0F;
            float pitchInput = pitchAbs > 0.9F ? pitchDelta : 0.0F;

            float cameraSensitivity = 0.0224F;
            float cameraSpring = 0.108F;
            // Turning opposes the offset: a 10 degree yaw step gives a target of -10 × 0.0224 =
            // -0.224, and the target range is ±1.25 laterally and ±1 vertically.
            float camLatTarget = Mth.m_14036_(-yawInput * cameraSensitivity, -1.25F, 1.25F);
            float camVertTarget = Mth.m_14036_(-pitchInput * cameraSensitivity, -1.0F, 1.0F);

            camLatSpeed += camLatTarget * cameraSpring * TICK_TIME_SCALE;
            camVertSpeed += camVertTarget * cameraSpring * TICK_TIME_SCALE;
            // The 0.06 pull toward zero makes each camera offset return to rest once turning
            // stops.
            camLatSpeed -= (0.06F * camLat) * TICK_TIME_SCALE;
            camVertSpeed -= (0.06F * camVert) * TICK_TIME_SCALE;
            camLatSpeed *= (float) Math.pow(FALL_DAMPING, TICK_TIME_SCALE);
            camVertSpeed *= (float) Math.pow(FALL_DAMPING, TICK_TIME_SCALE);

            camLat += camLatSpeed * TICK_TIME_SCALE;
            camVert += camVertSpeed * TICK_TIME_SCALE;
            camLat = Mth.m_14036_(camLat, -1.25F, 1.25F);
            camVert = Mth.m_14036_(camVert, -1.0F, 1.0F);

            // --------------------------------------------------
            // 落地冲击：按滞空时间缩放冲击强度，并触发回弹
            // --------------------------------------------------
            boolean justLanded = false;
            // Impact scales with airtime: at 9 air ticks, largeT = (9 - 3) / 12 = 0.5, impactScale
            // = 0.75 and impact = 0.7125, so fallSpeed drops by 1.176 and fall by 0.321. Three
            // ticks or fewer give 0.475, and 15 or more give the full 0.95.
            if (!prevOnGround && onGround) {
                float baseImpact = 0.95F;
                float largeT = Mth.m_14036_((airTicks - 3.0F) / 12.0F, 0.0F, 1.0F);
                float impactScale = 0.50F + 0.50F * largeT;
                float impact = baseImpact * impactScale;
                fallSpeed -= impact * 1.65F;
                fall -= impact * 0.45F;
                fallSpeed *= 0.90F;
                landingPunch = 1.0F;
                justLanded = true;
                airTicks = 0;
            } else if (onGround) {
                // Resetting airTicks on every grounded tick means only the current jump's airtime
                // feeds the next landing.
                airTicks = 0;
            }

            if (!justLanded) {
                // Skipped on the landing tick so landingPunch stays at exactly 1 for that tick
                // before it starts fading.
                landingPunch = Mth.m_14179_(rate(0.35F), landingPunch, 0.0F);
            }

            // The bounded fall is multiplied by the square of fallFastGate, so the faster wobble
            // clock only applies once high-speed falling is well under way.
            float wf = Mth.m_14036_(fall * 0.4F, 0.0F, 2.0F) * (fallFastGate * fallFastGate);
            wobbleTime += 0.108F * (1.0F + wf * 1.8F);

            // --------------------------------------------------
            // 目标俯仰：下落轴（含相机俯仰补偿）映射为绕X轴的俯仰
            // --------------------------------------------------
            float camVertNormTick = Mth.m_14036_(camVert, -1.0F, 1.0F);
            float camVertEasedTick = easeInOutSigned(camVertNormTick);

            // 相机俯仰补偿并入下落轴
            float fallSigned = fall - camVertEasedTick * 0.9F;

            // 自由落体核心：把自由落体轴映射为俯仰（不是垂直平移）
            // pitch = clamp(k1*fall*(1-1.25*landingPunch) - k2*landingPunch, -44, 44)
            // 落地瞬间 landingPunch 很大 → (1-1.25p) 变负 → pitch 快速反转
            // +fall(向下)会导致pitch正向（低头/前倾），-fall(上升)会导致pitch负向（后仰）
            float fallSignedClamped = Mth.m_14036_(fallSigned, -2.4F, 2.4F);
            // With fall at 1 and no punch, the command is 16.8 degrees; with a full punch, it
            // becomes 16.8 × (1 - 1.25) - 4.14 = -8.34, which flips the tilt on landing.
            float pitchCommand = 16.8F * fallSignedClamped * (1.0F - landingPunch * 1.25F) - 4.14F * landingPunch;
            float targetPitch = Mth.m_14036_(pitchCommand, -44.0F, 44.0F) * weight;

            // During a fall of 5 or more, the slower follow factor lets the pitch lag, so the
            // high-fall pose changes gently.
            float pitchFollow = (!onGround && fallDistance >= 5.0F) ? rate(0.07F) : rate(0.16F);
            pitchVisual = Mth.m_14179_(pitchFollow, pitchVisual, targetPitch);

            prevOnGround = onGround;
            lastVy = vy;
        }

        /**
         * Runs the same snapshot-then-step order as tick, but every value decays toward rest; the
         * phase clocks keep advancing so animations resume without a jump.
         */
        void tickDisabled() {
            prevWeight = weight;
            prevFall = fall;
            prevFallSpeed = fallSpeed;
            prevFallFastGate = fallFastGate;
            prevArmRaiseGate = armRaiseGate;
            prevLandingPunch = landingPunch;
            prevWobbleTime = wobbleTime;
            prevWalkWeight = walkWeight;
            prevWalkPhase = walkPhase;
            prevCamLat = camLat;
            prevCamVert = camVert;
            prevPitchVisual = pitchVisual;

            // With weight heading to 0, every weighted pose term in sample fades out together.
            weight = Mth.m_14179_(rate(0.25F), weight, 0.0F);
            fallSpeed = Mth.m_14179_(rate(0.25F), fallSpeed, 0.0F);
            fall = Mth.m_14179_(rate(0.25F), fall, 0.0F);
            fallFastGate = Mth.m_14179_(rate(0.20F), fallFastGate, 0.0F);
            armRaiseGate = moveTowards(armRaiseGate, 0.0F, 0.06666667F);

            landingPunch = Mth.m_14179_(rate(0.45F), landingPunch, 0.0F);
            walkWeight = Mth.m_14179_(rate(0.40F), walkWeight, 0.0F);
            walkPhase += 0.108F;
            wobbleTime += 0.108F;

            camLatSpeed = Mth.m_14179_(rate(0.35F), camLatSpeed, 0.0F);
            camLat = Mth.m_14179_(rate(0.35F), camLat, 0.0F);
            camVertSpeed = Mth.m_14179_(rate(0.35F), camVertSpeed, 0.0F);
            camVert = Mth.m_14179_(rate(0.35F), camVert, 0.0F);
            pitchVisual = Mth.m_14179_(rate(0.20F), pitchVisual, 0.0F);

            airTicks = 0;
            // Forces camera re-seeding on the next enabled tick, because yaw and pitch are not
            // tracked while disabled.
            cameraPrimed = false;
        }

        FeedbackPose sample(HumanoidArm arm, float partialTicks) {
            // Clamping partialTicks keeps interpolation between the two stored ticks and stops it
            // from extrapolating past them.
            float t = Mth.m_14036_(partialTicks, 0.0F, 1.0F);

            float w = Mth.m_14036_(Mth.m_14179_(t, prevWeight, weight), 0.0F, 1.0F);
            float f = Mth.m_14179_(t, prevFall, fall);
            float ff = Mth.m_14179_(t, prevFallFastGate, fallFastGate);
            float armGateRaw = Mth.m_14036_(Mth.m_14179_(t, prevArmRaiseGate, armRaiseGate), 0.0F, 1.0F);
            float armGate = smoothStep01(armGateRaw);
            float punch = Mth.m_14036_(Mth.m_14179_(t, prevLandingPunch, landingPunch), 0.0F, 1.0F);
            float wt = Mth.m_14179_(t, prevWobbleTime, wobbleTime);
            float walkW = Mth.m_14036_(Mth.m_14179_(t, prevWalkWeight, walkWeight), 0.0F, 1.0F);
            float walkT = Mth.m_14179_(t, prevWalkPhase, walkPhase);
            float camLatNow = Mth.m_14179_(t, prevCamLat, camLat);
            float camVertNow = Mth.m_14179_(t, prevCamVert, camVert);

            float pitchNow = Mth.m_14179_(t, prevPitchVisual, pitchVisual);

            // This uses the cube of the gate, while tick uses the square, so roll and wobble start
            // later in a fall than the faster wobble clock does.
            float wf = Mth.m_14036_(f * 0.4F, 0.0F, 2.0F) * (ff * ff * ff);

            // 地面跑动轻量位移/姿态
            float walkBob = (float) Math.sin(walkT) * 0.70686F * walkW;
            float walkPitch = (float) Math.sin(walkT + 0.65F) * 7.084F * walkW;

            // 相机补偿：横向/纵向都做缓入缓出
            float camLatNorm = Mth.m_14036_(camLatNow / 1.25F, -1.0F, 1.0F);
            // The lateral offset is normalised by 1.25 before easing and rescaled afterwards,
            // because easeInOutSigned only shapes magnitudes up to 1.
            float camLatEased = easeInOutSigned(camLatNorm) * 1.25F;
            float camVertNorm = Mth.m_14036_(camVertNow, -1.0F, 1.0F);
            float camVertEased = easeInOutSigned(camVertNorm);
            float fallSigned = Mth.m_14036_(f - camVertEased * 0.90F, -2.4F, 2.4F);

            // Mirrors the sideways camera offset, so the left arm moves opposite to the right.
            float armLatSign = arm == HumanoidArm.LEFT ? -1.0F : 1.0F;

            float translateX = camLatEased * 0.42F * w * armLatSign;
            // The landing punch drops the item by 0.85 × punch; for example, at fallSigned 1 with
            // punch 0 and w 1, translateY is 0.38 before walk and camera terms.
            float translateY =
                    (fallSigned * 0.38F                         // 自由落体轴
                            - punch * 0.85F) * w                        // 落地冲击
                            + walkBob                                   // 跑动：上下弹跳
                            - camVertEased * 0.34F * w;                 // 相机垂直补偿

            float translateZ = fallSigned * 0.44F * w;       // 自由落体轴
            // 自由落体轴同时控制“位移+俯仰”（不是绕Z轴的倾斜）
            float pitch = pitchNow;
            // The roll sign is opposite to armLatSign, so the two arms roll outward symmetrically
            // during fast falls.
            float armSign = (arm == HumanoidArm.LEFT) ? 1.0F : -1.0F;
            float roll = armSign * (wf * 3.00F) * w;

            // 果冻效果：按下落轴做轻微拉伸/压缩，
            // 高速下落（wf）时再叠加小幅震荡wobble
            float wobble = (float) Math.sin(wt * 7.2F) * wf * 0.0040F * w;
            // Volume is kept roughly constant: at fallSigned 1 with w 1 and no wobble, the Y scale
            // is 1.02 and the X and Z scales are 0.98, each then limited to its own narrow band.
            float stretchY = 1.0F + 0.020F * fallSigned * w + wobble;
            float squashXZ = 1.0F - 0.020F * fallSigned * w - wobble * 0.25F;
            stretchY = Mth.m_14036_(stretchY, 0.970F, 1.050F);
            squashXZ = Mth.m_14036_(squashXZ, 0.950F, 1.030F);

            return new FeedbackPose(
                    translateX,
                    translateY,
                    translateZ,
                    0.0F,
                    armGate,
                    punch * w,
                    walkPitch,
                    pitch,
                    roll,
                    squashXZ,
                    stretchY,
                    squashXZ,
                    wf * w
            );
        }

        /**
         * 把每tick的平滑系数按 TICK_TIME_SCALE 缩放。
         */
        private static float rate(float base) {
            // Clamping b below 1 keeps 1 - b positive, so the power stays defined. For example,
            // rate(0.25) = 1 - 0.75^2.16 ≈ 0.463.
            float b = Mth.m_14036_(base, 0.0F, 0.999F);
            float f = TICK_TIME_SCALE;
            return 1.0F - (float) Math.pow(1.0F - b, f);
        }

        private static float easeOutBack(float t) {
            float x = Mth.m_14036_(t, 0.0F, 1.0F) - 1.0F;
            float c1 = 2.6F;
            float c3 = c1 + 1.0F;
            return 1.0F + c3 * x * x * x + c1 * x * x;
        }

        private static float smoothStep01(float t) {
            float x = Mth.m_14036_(t, 0.0F, 1.0F);
            // Eases the arm-raise gate in and out with zero slope at both ends; for example, 0.25
            // maps to 0.156, and 0.5 stays 0.5.
            return x * x * (3.0F - 2.0F * x);
        }

        /**
         * Steps by a fixed amount without overshooting; the sign of stepPerTick is ignored, and
         * equal inputs return the target unchanged.
         */
        private static float moveTowards(float current, float target, float stepPerTick) {
            float step = Math.abs(stepPerTick);
            if (current < target) {
                return Math.min(current + step, target);
            }
            return Math.max(current - step, target);
        }

        /**
         * Applies a cosine ease to the magnitude and restores the sign, so 0.5 stays 0.5 and -0.25
         * becomes about -0.146; inputs beyond ±1 saturate at ±1.
         */
        private static float easeInOutSigned(float x) {
            float a = Mth.m_14036_(Math.abs(x), 0.0F, 1.0F);
            float eased = 0.5F - 0.5F * (float) Math.cos(Math.PI * a);
            return Math.signum(x) * eased;
        }
    }
}

package app.render;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public class CameraController {

    private static final class_310 client = class_310.method_1551();
    private static boolean active;
    private static boolean finished;
    private static boolean delayed;
    private static long lockUntilMillis;
    private static float yaw;
    private static float pitch;
    private static Priority2 priority = Priority2.LOWEST;
    private static Object owner;
    private static long lastUpdateTime = -1L;
    private static double frameTime = 1.0 / 60.0;
    private static Object previousOwner;
    private static boolean pitchLocked;
    private static float pitchBase;
    private static boolean jitterActive;
    private static int jitterOffset;
    private static int lastTicks = Integer.MIN_VALUE;
    private static final Random random = new Random();
    private static class_746 trackedPlayer;
    private static float savedPlayerYaw;
    private static float savedPlayerPitch;
    private static boolean instant;
    private static float lastYaw;
    private static float lastPitch;
    private static long shakeStartTime = Long.MIN_VALUE;
    private static float savedYaw;
    private static float savedPitch;
    private static long lastTickTime = Long.MIN_VALUE;
    private static float yawSpeed;
    private static float pitchSpeed;
    private static float yawSpeedPrev;
    private static float pitchSpeedPrev;
    private static float prevStartYaw;
    private static float prevEndYaw;
    private static float prevStartPitch;
    private static float prevEndPitch;
    private static final float[] outputAngles = new float[2];
    private static boolean restorePending;
    private static boolean trackRecoil;
    private static long pendingRecoil;
    private static long recoilStartTime;
    private static long recoilDuration;
    private static float recoilYaw;
    private static float recoilPitch;
    private static class_746 recoilPlayer;
    private static float lastFrameYaw;
    private static float lastFramePitch;

    public static void setPendingRecoil(Object token, long millis) {
        if (active && owner == token && !instant && millis > 0) {
            pendingRecoil = millis;
        }
    }

    private static float clampSpeed(float current, float delta) {
        if (delta == 0.0F || Math.signum(current) != Math.signum(delta)) {
            return 0.0F;
        }
        float limit = 3.0F * Math.abs(delta);
        return Math.signum(delta) * Math.min(Math.abs(current), limit);
    }

    private static void updateRecoilSpeeds(class_243 eyes, class_243 target, float sensitivity) {
        long tick = TaskScheduler2.getServerNanos();
        float dy = lastYaw - savedYaw;
        float dp = lastPitch - savedPitch;
        boolean continuous = lastTickTime == tick - 1L;
        boolean onTarget = true;
        if (target != null) {
            float[] rot = AngleUtil.getRotationBetween(eyes, target, lastYaw);
            onTarget = Math.abs(rot[0] - lastYaw) <= sensitivity && (pitchLocked || Math.abs(rot[1] - lastPitch) <= sensitivity);
        }
        yawSpeed = clampSpeed(continuous ? yawSpeedPrev : 0.0F, dy);
        pitchSpeed = clampSpeed(continuous ? pitchSpeedPrev : 0.0F, dp);
        yawSpeedPrev = clampSpeed(onTarget ? 0.0F : dy, dy);
        pitchSpeedPrev = clampSpeed(onTarget ? 0.0F : dp, dp);
        prevStartYaw = savedYaw;
        prevEndYaw = lastYaw;
        prevStartPitch = savedPitch;
        prevEndPitch = lastPitch;
        lastTickTime = tick;
    }

    private static boolean isRecoiling(class_746 player) {
        if (recoilDuration <= 0) {
            return false;
        }
        if (player == recoilPlayer && System.currentTimeMillis() - recoilStartTime < recoilDuration) {
            return true;
        }
        recoilDuration = 0L;
        recoilPlayer = null;
        return false;
    }

    private static float recoilEase() {
        double t = (System.currentTimeMillis() - recoilStartTime) / (double)recoilDuration;
        t = class_3532.method_15350(t, 0.0, 1.0);
        return (float)(1.0 - t * t * t * (t * (t * 6.0 - 15.0) + 10.0));
    }

    public static float getRenderYaw(class_1297 entity, float partialTicks) {
        class_746 player = client.field_1724;
        if (player == null || entity != player || player.method_5765()) return Float.NaN;
        if (isRecoiling(player)) {
            return player.method_36454() + recoilYaw * recoilEase();
        }
        if (isSmoothing(player)) {
            return class_3532.method_16439(partialTicks, savedYaw, lastYaw) + (player.method_36454() - lastYaw);
        }
        return Float.NaN;
    }

    public static float getRenderPitch(class_1297 entity, float partialTicks) {
        class_746 player = client.field_1724;
        if (player == null || entity != player || player.method_5765()) return Float.NaN;
        if (isRecoiling(player)) {
            return AngleUtil.clampPitch(player.method_36455() + recoilPitch * recoilEase());
        }
        if (isSmoothing(player)) {
            return AngleUtil.clampPitch(class_3532.method_16439(partialTicks, savedPitch, lastPitch) + (player.method_36455() - lastPitch));
        }
        return Float.NaN;
    }

    public static float[] getAnimatedAngles(class_1297 entity, float partialTicks) {
        class_746 player = client.field_1724;
        if (player == null || entity != player || player.method_5765()) return null;
        if (player != trackedPlayer || lastTickTime != TaskScheduler2.getServerNanos()) return null;
        float progress = class_3532.method_15363(partialTicks, 0.0F, 1.0F);
        outputAngles[0] = interpolate(prevStartYaw, prevEndYaw, yawSpeed, yawSpeedPrev, progress)
                + (player.method_36454() - prevEndYaw);
        outputAngles[1] = pitchLocked ? player.method_61414(partialTicks) : AngleUtil.clampPitch(interpolate(prevStartPitch, prevEndPitch, pitchSpeed, pitchSpeedPrev, progress) + (player.method_36455() - prevEndPitch));
        return outputAngles;
    }

    // Puts back the previous rotation captured during this tick's input update.
    public static void restorePrevRotation(class_746 player) {
        if (restorePending) {
            restorePending = false;
            if (active && player == client.field_1724 && player == trackedPlayer
                    && shakeStartTime == TaskScheduler2.getServerNanos()) {
                player.field_5982 = savedYaw;
                if (!pitchLocked) {
                    player.field_6004 = savedPitch;
                }
            }
        }
    }

    // Cubic Hermite interpolation from start to end with tangents startTangent and endTangent.
    private static float interpolate(float start, float end, float startTangent, float endTangent, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        return (2.0F * t3 - 3.0F * t2 + 1.0F) * start
            + (t3 - 2.0F * t2 + t) * startTangent
            + (-2.0F * t3 + 3.0F * t2) * end
            + (t3 - t2) * endTangent;
    }

    private static final Object lockToken = new Object();

    private static Supplier<class_243> targetSupplier;

    public static boolean isActive() {
        return active;
    }

    public static boolean isInstantActive() {
        return active && instant;
    }

    public static boolean isTrackedPlayer(class_1297 entity) {
        return active && instant && client.field_1724 != null && entity == client.field_1724 && entity == trackedPlayer;
    }

    public static void forceReset() {
        reset();
    }

    public static void beginFollow(Object owner1, Priority2 priority1, Supplier supplier, EmitterConfig emitter) {
        if (client.field_1724 == null) return;

        if (active && owner != owner1 && priority1.ordinal() <= priority.ordinal()) return;

        long currentTimeMillis = System.currentTimeMillis();

        if (!active || finished || owner != owner1) {
            boolean otherOwnerActive = active && owner != null && owner != owner1;
            boolean oldFinishedEmitter = finished && owner == owner1;
            boolean stopNewEmitter = otherOwnerActive ||
                    (!oldFinishedEmitter &&
                    previousOwner != owner1);
            boolean wasInstant = active && instant && client.field_1724 != null;

            active = true;
            finished = false;
            owner = owner1;
            priority = priority1;

            trackedPlayer = client.field_1724;

            float currentYaw = client.field_1724.method_36454();
            float currentPitch = client.field_1724.method_36455();

            if (!wasInstant) {
                savedPlayerYaw = currentYaw;
                savedPlayerPitch = currentPitch;
            } else if (!emitter.isShadowed()) {
                currentYaw = savedPlayerYaw;
                currentPitch = savedPlayerPitch;
                client.field_1724.method_36456(currentYaw);
                client.field_1724.field_5982 = currentYaw;
                client.field_1724.method_36457(currentPitch);
                client.field_1724.field_6004 = currentPitch;
            }

            CameraController.yaw = currentYaw;
            CameraController.pitch = currentPitch;
            lastFrameYaw = currentYaw;
            lastFramePitch = currentPitch;

            lastUpdateTime = currentTimeMillis;

            if (stopNewEmitter) {
                CameraController.tracker.reset(true);
            }

            scheduleLock(currentTimeMillis, emitter);
        }

        CameraController.targetSupplier = supplier;
        CameraController.instant = emitter.isShadowed();
        CameraController.pitchLocked = emitter.isReversed();

        CameraController.tracker.configure(emitter);

        CameraController.trackRecoil = emitter.isVisible() && emitter.isLooping();
    }

    private static void scheduleLock(long currentTime, EmitterConfig emitter) {
        long lifetime = emitter.getLifetime();
        delayed = lifetime <= 0;
        lockUntilMillis = currentTime + lifetime;
    }

    public static boolean applyTargetRotation(Object owner1) {
        if (!active || finished || owner != owner1 || targetSupplier == null || client.field_1724 == null) return false;
        class_243 target;
        try {
            target = targetSupplier.get();
        } catch (RuntimeException ex) {
            return false;
        }
        if (target == null) return false;
        float[] angles = computeTargetAngles(target, yaw);
        yaw = angles[0];
        pitch = angles[1];
        tracker.reset(false);
        client.field_1724.method_36456(yaw);
        if (!pitchLocked) client.field_1724.method_36457(pitch);
        if (!instant) {
            savedPlayerYaw = yaw;
            savedPlayerPitch = pitch;
        }
        lastFrameYaw = yaw;
        lastFramePitch = pitch;
        return true;
    }

    public static void pauseFor(Object owner1) {
        if (!active || finished || (owner != owner1 && owner != null)) return;
        targetSupplier = null;
        finished = true;
    }

    public static void release(Object owner1) {
        if (!active || (owner != null && owner != owner1)) return;
        reset();
    }

    public static void startDelay(Object owner1) {
        if (active && owner == owner1) {
            tracker.reset(true);
            delayed = false;
            long min = 40;
            long max = 120;
            lockUntilMillis = System.currentTimeMillis() + min + random.nextInt((int)(max - min + 1));
        }
    }

    public static void updateFromInput(Object owner1, float deltaPitch, float deltaYaw) {
        if (owner != owner1) return;
        updateCamera(true, deltaPitch, deltaYaw);
    }

    public static void updateRotation(float deltaTime) {
        updateCamera(false, 0.0F, 0.0F);
    }

    private static void updateCamera(boolean fromInput, float deltaPitch, float deltaYaw) {
        if (active && client.field_1724 != null) {
            if (client.field_1724 != trackedPlayer) {
                reset();
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                double delta = computeDelta(currentTimeMillis);
                if (!fromInput) {
                    frameTime = delta / 60.0;
                }
                if (!instant) {
                    savedPlayerYaw = client.field_1724.method_36454();
                    savedPlayerPitch = client.field_1724.method_36455();
                }
                boolean hasTarget = targetSupplier != null && !finished;
                if (hasTarget && !delayed) {
                    if (currentTimeMillis < lockUntilMillis) {
                        return;
                    }
                    delayed = true;
                }
                // carry over rotation changes made to the player since the last frame
                float yawChange = class_3532.method_15393(client.field_1724.method_36454() - lastFrameYaw);
                float pitchChange = client.field_1724.method_36455() - lastFramePitch;
                yaw += yawChange;
                if (!pitchLocked) {
                    pitch = AngleUtil.clampPitch(pitch + pitchChange);
                }
                class_243 target = null;
                if (hasTarget) {
                    target = targetSupplier.get();
                    if (target == null) {
                        finished = true;
                    }
                } else if (!finished) {
                    reset();
                    return;
                }
                if (finished
                        && Math.abs(AngleUtil.angleDifference(yaw, savedPlayerYaw)) < 0.5F
                        && (pitchLocked || Math.abs(savedPlayerPitch - pitch) < 0.5F)) {
                    reset();
                } else {
                    class_243 eyes = client.field_1724.method_33571();
                    float sensitivity = AngleUtil.easeCubic(client.field_1690.method_42495().method_41753());
                    if (fromInput && !finished) {
                        savedYaw = yaw;
                        savedPitch = pitch;
                        restorePending = true;
                        shakeStartTime = TaskScheduler2.getServerNanos();
                    }
                    double[] step = fromInput && !finished
                            ? tracker.smoothWithTarget(yaw, pitch, eyes, target, deltaPitch, deltaYaw, sensitivity)
                            : tracker.smoothFrame(yaw, pitch, eyes.field_1352, eyes.field_1351, eyes.field_1350,
                            target, savedPlayerYaw, savedPlayerPitch, finished, sensitivity, currentTimeMillis, delta);
                    yaw += (float) step[0];
                    if (!pitchLocked) {
                        pitch = AngleUtil.clampPitch(pitch + (float) step[1]);
                    }
                    if (fromInput && !finished) {
                        lastYaw = yaw;
                        lastPitch = pitch;
                        if (trackRecoil) {
                            updateRecoilSpeeds(eyes, target, sensitivity);
                        }
                        if (pendingRecoil > 0L && !instant) {
                            recoilPlayer = client.field_1724;
                            recoilYaw = savedYaw - lastYaw;
                            recoilPitch = savedPitch - lastPitch;
                            recoilStartTime = currentTimeMillis;
                            recoilDuration = pendingRecoil;
                        }
                        pendingRecoil = 0L;
                    }
                    client.field_1724.method_36456(yaw);
                    if (!pitchLocked) {
                        client.field_1724.method_36457(pitch);
                    } else {
                        updateJitter(sensitivity, (float) step[0]);
                    }
                    lastFrameYaw = yaw;
                    lastFramePitch = pitch;
                }
            }
        } else if (active) {
            reset();
        }
    }

    public static void pauseCamera() {
        pauseFor(lockToken);
    }

    private static double computeDelta(long currentTime) {
        double delta = 1.0;
        if (lastUpdateTime > 0L) {
            delta = class_3532.method_15350((double)(currentTime - lastUpdateTime) / (1000.0 / 60.0), 0.05, 3.0);
        }
        lastUpdateTime = currentTime;
        return delta;
    }

    public static boolean isCameraFinished() {
        return active && finished;
    }

    private static final float IDLE_THRESHOLD = 0.35F;

    public static boolean isTargetReached(float threshold) {
        if (!active || targetSupplier == null || finished) return false;

        class_243 target = targetSupplier.get();
        if (target == null) return false;

        float[] targetAngles = computeTargetAngles(target, yaw);

        float yawDiff = Math.abs(AngleUtil.angleDifference(yaw, targetAngles[0]));
        float pitchDiff = Math.abs(AngleUtil.angleDifference(pitch, targetAngles[1]));

        return yawDiff < threshold && (pitchLocked || pitchDiff < threshold);
    }

    public static float[] computeSpring(Object owner1,
                                 float stiffness,
                                 float offsetFactor,
                                 double easingFactor) {
        if (active && !finished && owner == owner1) {
            long now = System.currentTimeMillis();
            double deltaSeconds = Math.max(frameTime, (now - lastUpdateTime) / 1000.0D);
            return tracker.computeRotations(
                    yaw, pitch,
                    stiffness,
                    offsetFactor,
                    easingFactor,
                    deltaSeconds
            );
        }
        return null;
    }

    public static float[] computeTargetAngles(class_243 target, float currentYaw) {
        if (client.field_1724 == null) return new float[]{0, 0};
        return AngleUtil.getRotationBetween(client.field_1724.method_33571(), target, currentYaw);
    }

    public static class_243 getLookTarget(Object owner1) {
        if (active && owner == owner1 && client.field_1724 != null) {
            class_243 origin = client.field_1724.method_33571();
            return origin.method_1019(AngleUtil.getLookVector(yaw, pitch).method_1021(100.0));
        }
        return null;
    }

    public static float getDisplayPitch() {
        return active ? pitch : (client.field_1724 != null ? client.field_1724.method_36455() : 0.0F);
    }

    public static float getDisplayYaw() {
        return active ? yaw : (client.field_1724 != null ? client.field_1724.method_36454() : 0.0F);
    }

    public static float getYaw() {
        return active ? savedPlayerYaw : (client.field_1724 != null ? client.field_1724.method_36454() : 0.0F);
    }

    public static float getPitch() {
        return active ? savedPlayerPitch : (client.field_1724 != null ? client.field_1724.method_36455() : 0.0F);
    }

    private static final MouseSmoother tracker = new MouseSmoother(random);

    private static boolean isSmoothing(class_746 player) {
        return active
                && !instant
                && player == trackedPlayer
                && shakeStartTime == TaskScheduler2.getServerNanos();
    }

    public static void moveEntityKeepingView(class_746 player, double cursorDeltaX, double cursorDeltaY) {
        if (!isInstantActive() || player != client.field_1724 || player != trackedPlayer) {
            player.method_5872(cursorDeltaX, cursorDeltaY);
            return;
        }

        float pitch = player.method_36455();
        float yaw = player.method_36454();

        float lastPitch = player.field_6004;
        float lastYaw = player.field_5982;

        player.method_36457(savedPlayerPitch);
        player.method_36456(savedPlayerYaw);

        player.method_5872(cursorDeltaX, cursorDeltaY);

        savedPlayerYaw = player.method_36454();
        savedPlayerPitch = player.method_36455();

        player.method_36457(pitch);
        player.method_36456(yaw);
        player.field_6004 = lastPitch;
        player.field_5982 = lastYaw;
    }

    private static void updateJitter(float deltaScale, float velocity) {
        if (client.field_1724 == null) return;
        if (!jitterActive) {
            pitchBase = 0.0F;
            jitterOffset = 0;
            lastTicks = client.field_1724.field_6012;
            jitterActive = true;
        }

        float base = client.field_1724.method_36455() - pitchBase;
        boolean manual = deltaScale > 0.0F && Math.abs(velocity) >= IDLE_THRESHOLD && Math.abs(base) < 88.0F;
        int age = client.field_1724.field_6012;
        if (manual) {
            if (age != lastTicks) {
                lastTicks = age;
                jitterOffset = nextJitter(deltaScale);
            }
        } else {
            jitterOffset = 0;
            lastTicks = age;
        }

        float offsetPitch = base + jitterOffset * deltaScale;
        client.field_1724.method_36457(AngleUtil.clampPitch(offsetPitch));
        pitchBase = client.field_1724.method_36455() - base;
    }

    private static int nextJitter(float deltaScale) {
        int maxStep = class_3532.method_15340((int)(IDLE_THRESHOLD / deltaScale), 1, 2);
        int direction = random.nextBoolean() ? 1 : -1;
        if (jitterOffset >= maxStep) direction = -1;
        else if (jitterOffset <= -maxStep) direction = 1;
        return class_3532.method_15340(jitterOffset + direction, -maxStep, maxStep);
    }

    private static void reset() {
        restorePending = false;
        // snap the hidden player view back using shortest angle difference
        if (instant && client.field_1724 != null && client.field_1724 == trackedPlayer) {
            float current = client.field_1724.method_36454();
            float wrapped = savedPlayerYaw + 360f * Math.round((current - savedPlayerYaw) / 360f);
            client.field_1724.method_36456(wrapped);
            client.field_1724.field_5982 = wrapped;

            if (!pitchLocked) {
                client.field_1724.method_36457(savedPlayerPitch);
                client.field_1724.field_6004 = savedPlayerPitch;
            }
        }

        if (pitchLocked && jitterActive && client.field_1724 != null && client.field_1724 == trackedPlayer) {
            client.field_1724.method_36457(AngleUtil.clampPitch(client.field_1724.method_36455() - pitchBase));
            client.field_1724.field_6004 = client.field_1724.method_36455();
        }
        active = false;
        targetSupplier = null;
        finished = false;
        previousOwner = owner;
        owner = null;
        priority = Priority2.LOWEST;
        tracker.reset(false);
        jitterActive = false;
        jitterOffset = 0;
        lastTicks = Integer.MIN_VALUE;
        trackedPlayer = null;
    }
}

package app.render;

import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_3532;

public final class MouseSmoother {
    private static final double TWO_PI = 6.283185307179586;
    private final Random random;
    private double yawVelocity;
    private double velPitch;
    private double residualYaw;
    private double pitchAccum;
    private double shakeYaw;
    private double shakePitch;
    private double kickYaw;
    private double kickPitch;
    private boolean hasKick;
    private final NoiseGenerator yawSpring = new NoiseGenerator();
    private final NoiseGenerator pitchSpring = new NoiseGenerator();
    private double jitterAmpYaw;
    private double jitterAmpPitch;
    private double frequency;
    private double phase;
    private double noiseScale = 1.0;

    private double prevX;
    private double prevY;
    private double prevZ;
    private double accelX;
    private double accelY;
    private double accelZ;
    private double smoothedX;
    private double smoothedY;
    private double smoothedZ;
    private boolean hasPrevSample;
    private long lastTime;
    private int sampleCount;

    private final double[] targetAngles = new double[2];
    private double maxStep = 360.0;
    private double maxAccel = 5.0;
    private double shakeAmount = 0.0;
    private double extraGain = 0.0;
    private boolean disablePitch = false;
    private boolean bypass = false;
    private boolean smoothingEnabled = true;
    private boolean discreteSteps = false;
    private int repeatCount;
    private int lastMax;
    private final double[] result = new double[2];

    private void setOutput(float[] values) {
        this.targetAngles[0] = values[0];
        this.targetAngles[1] = values[1];
    }

    public double[] smoothWithTarget(double eyeYaw, double eyePitch, class_243 eye, class_243 target, float currentYaw, float currentPitch, float quantum) {
        if (this.bypass && target != null) {
            float[] rotation = AngleUtil.getRotationBetween(eye, target, currentYaw);
            if (this.discreteSteps) {
                applySteppedDelta(eyeYaw, eyePitch, rotation, currentYaw, currentPitch, quantum);
            } else {
                this.result[0] = applyLimitedDelta(eyeYaw, currentYaw, rotation[0], true, quantum);
                this.result[1] = this.disablePitch ? 0.0 : applyLimitedDelta(eyePitch, currentPitch, rotation[1], false, quantum);
            }
            this.pitchAccum = 0.0;
            this.residualYaw = 0.0;
            this.velPitch = 0.0;
            this.yawVelocity = 0.0;
            return this.result;
        }
        return zeroOutput();
    }

    private double clampStep(double eyeAngle, double enemyAngle, boolean isYaw, double frameSeconds, float quantum) {
        double difference = AngleUtil.wrappedDifference(eyeAngle, enemyAngle, isYaw);
        double absDiff = Math.abs(difference);
        double velocity = isYaw ? this.yawVelocity : this.velPitch;
        double maxSpeed = this.maxStep * this.noiseScale * (isYaw ? 1.0 : 0.9);
        double gain = Math.min(this.maxAccel, 0.5 / frameSeconds);
        double desired = Math.signum(difference) * Math.min(maxSpeed, gain * absDiff);
        double alpha = 1.0 - Math.exp(-gain * frameSeconds);
        velocity += (desired - velocity) * alpha;
        double delta = velocity * frameSeconds;
        if (Math.abs(delta) > absDiff) {
            delta = difference;
            velocity = difference / frameSeconds * 0.45;
        }
        if (absDiff <= Math.max(0.012, quantum * 0.5) && Math.abs(delta) <= quantum) {
            delta = 0.0;
            velocity *= 0.35;
        }
        delta = quantizeWithDither(delta, isYaw, quantum);
        setVelocity(isYaw, velocity);
        return delta;
    }

    private void updateShake(long now, double frameSeconds, double eyeYawDiff, double eyePitchDiff) {
        if (this.shakeAmount <= 0.0) {
            this.shakeYaw = 0.0;
            this.shakePitch = 0.0;
            this.kickYaw = 0.0;
            this.kickPitch = 0.0;
        } else {
            if (!this.hasKick && Math.max(Math.abs(eyeYawDiff), Math.abs(eyePitchDiff)) > 6.0) {
                this.hasKick = true;
                if (this.random.nextDouble() < 0.25) {
                    double amount = 0.15 * this.shakeAmount * (0.2 + this.random.nextDouble());
                    if (Math.abs(eyeYawDiff) >= Math.abs(eyePitchDiff)) {
                        this.kickYaw = amount * Math.signum(eyeYawDiff);
                    } else {
                        this.kickPitch = amount * Math.signum(eyePitchDiff);
                    }
                }
            }
            double timeSeconds = now * 0.001;
            double yawNoise = this.yawSpring.sample(timeSeconds * this.jitterAmpYaw, 3);
            double pitchNoise = this.pitchSpring.sample(timeSeconds * this.jitterAmpPitch, 3);
            double sine = Math.sin(timeSeconds * TWO_PI * this.frequency + this.phase);
            this.shakeYaw = this.kickYaw + this.shakeAmount * (0.3 * yawNoise + 0.1 * sine);
            this.shakePitch = this.kickPitch + this.shakeAmount * (0.24 * pitchNoise + 0.06 * sine);
            double decay = Math.exp(-frameSeconds / 0.22);
            this.kickYaw *= decay;
            this.kickPitch *= decay;
        }
    }

    private void trackPosition(class_243 target, long now) {
        double deltaSeconds = (now - this.lastTime) / 1000.0;
        double deltaX = target.field_1352 - this.prevX;
        double deltaY = target.field_1351 - this.prevY;
        double deltaZ = target.field_1350 - this.prevZ;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        if (!this.hasPrevSample || deltaSeconds > 0.5 || distance > 4.0) {
            this.smoothedX = target.field_1352;
            this.smoothedY = target.field_1351;
            this.smoothedZ = target.field_1350;
            this.prevX = target.field_1352;
            this.prevY = target.field_1351;
            this.prevZ = target.field_1350;
            this.accelY = 0.0;
            this.accelX = 0.0;
            this.accelZ = 0.0;
            this.sampleCount = 1;
            this.lastTime = now;
            this.hasPrevSample = true;
            return;
        }
        if (deltaSeconds > 0.0001) {
            double alpha = 1.0 - Math.exp(-deltaSeconds / 0.04);
            this.smoothedX += (target.field_1352 - this.smoothedX) * alpha;
            this.smoothedY += (target.field_1351 - this.smoothedY) * alpha;
            this.smoothedZ += (target.field_1350 - this.smoothedZ) * alpha;
            double velocityX = (target.field_1352 - this.prevX) / deltaSeconds;
            double velocityY = (target.field_1351 - this.prevY) / deltaSeconds;
            double velocityZ = (target.field_1350 - this.prevZ) / deltaSeconds;
            double blend = this.sampleCount <= 1 ? 1.0 : 0.28;
            this.accelX += (velocityX - this.accelX) * blend;
            this.accelY += (velocityY - this.accelY) * blend;
            this.accelZ += (velocityZ - this.accelZ) * blend;
            ++this.sampleCount;
        }
        this.prevX = target.field_1352;
        this.prevY = target.field_1351;
        this.prevZ = target.field_1350;
        this.lastTime = now;
    }

    public void reset(boolean clearTracking) {
        this.yawVelocity = 0.0;
        this.velPitch = 0.0;
        this.residualYaw = 0.0;
        this.pitchAccum = 0.0;
        this.shakeYaw = 0.0;
        this.shakePitch = 0.0;
        this.kickYaw = 0.0;
        this.kickPitch = 0.0;
        this.hasKick = false;
        this.noiseScale = 1.0;
        this.randomizeJitter();
        this.repeatCount = 0;
        this.lastMax = 0;
        if (clearTracking) {
            this.hasPrevSample = false;
            this.sampleCount = 0;
            this.accelZ = 0.0;
            this.accelX = 0.0;
            this.accelY = 0.0;
        }
    }

    public void configure(EmitterConfig cfg) {
        this.maxStep = cfg.getSpreadAngle();
        this.maxAccel = 5.0 + 25.0 * cfg.getJitter();
        this.disablePitch = cfg.isVisible();
        this.bypass = cfg.isLooping();
        this.smoothingEnabled = cfg.isEnabled();
        this.discreteSteps = cfg.isReversed();
        this.extraGain = cfg.getSpeed();
        if (Math.abs(cfg.getVolume() - this.shakeAmount) > 1.0E-6) {
            this.shakeAmount = cfg.getVolume();
            this.randomizeJitter();
        }
    }

    public MouseSmoother(Random random) {
        this.random = random;
        this.randomizeJitter();
    }

    public double[] smoothFrame(double eyeYaw, double eyePitch, double eyeX, double eyeY, double eyeZ,
                                class_243 target, float currentYaw, float currentPitch,
                                boolean hasTarget, float quantum, long now, double frameDelta) {
        if (this.bypass && !hasTarget) {
            return zeroOutput();
        }
        double frameSeconds = Math.max(frameDelta, 0.05) * 0.016666666666666666;
        double enemyYaw;
        double enemyPitch;
        if (target != null) {
            updateTracking(eyeX, eyeY, eyeZ, target, eyeYaw, eyePitch, now);
            enemyYaw = this.targetAngles[0];
            enemyPitch = this.targetAngles[1];
        } else if (hasTarget) {
            enemyYaw = AngleUtil.smoothAngle(currentYaw, (float) eyeYaw);
            enemyPitch = currentPitch;
        } else {
            return zeroOutput();
        }
        double eyeYawDiff = AngleUtil.wrappedDifference(eyeYaw, enemyYaw, true);
        double eyePitchDiff = AngleUtil.wrappedDifference(eyePitch, enemyPitch, false);
        updateSensitivity(frameSeconds);
        updateShake(now, frameSeconds, eyeYawDiff, eyePitchDiff);
        double yawTarget = enemyYaw + this.shakeYaw;
        double pitchTarget = enemyPitch + this.shakePitch;
        this.result[0] = clampStep(eyeYaw, yawTarget, true, frameSeconds, quantum);
        this.result[1] = this.disablePitch ? 0.0 : clampStep(eyePitch, pitchTarget, false, frameSeconds, quantum);
        return this.result;
    }

    private void updateTracking(double eyeX, double eyeY, double eyeZ, class_243 target, double eyeYaw, double eyePitch, long now) {
        if (!this.smoothingEnabled) {
            setOutput(AngleUtil.getRotationTo(eyeX, eyeY, eyeZ,
                    target.field_1352, target.field_1351, target.field_1350, (float) eyeYaw));
        } else {
            trackPosition(target, now);
            double aimX = this.smoothedX;
            double aimY = this.smoothedY;
            double aimZ = this.smoothedZ;
            setOutput(AngleUtil.getRotationTo(eyeX, eyeY, eyeZ, aimX, aimY, aimZ, (float) eyeYaw));
            // Lead a moving target by its estimated velocity, capped to one block
            if (!(this.extraGain <= 0.0) && this.sampleCount >= 3
                    && !(Math.sqrt(this.accelX * this.accelX + this.accelY * this.accelY + this.accelZ * this.accelZ) < 0.35)) {
                double lead = 0.08 * this.extraGain;
                double leadX = this.accelX * lead;
                double leadY = this.accelY * lead * 0.5;
                double leadZ = this.accelZ * lead;
                double length = Math.sqrt(leadX * leadX + leadY * leadY + leadZ * leadZ);
                if (length > 1.0) {
                    double scale = 1.0 / length;
                    leadX *= scale;
                    leadY *= scale;
                    leadZ *= scale;
                }
                setOutput(AngleUtil.getRotationTo(eyeX, eyeY, eyeZ,
                        aimX + leadX, aimY + leadY, aimZ + leadZ, (float) eyeYaw));
            }
        }
    }

    private static double quantize(double value, float quantum) {
        return quantum > 0.0f ? Math.floor(value / quantum) * quantum : value;
    }

    private void randomizeJitter() {
        double baseBand = 0.1;
        double extent = 0.15;
        this.jitterAmpYaw = baseBand + this.random.nextDouble() * extent;
        this.jitterAmpPitch = baseBand + this.random.nextDouble() * extent;
        this.frequency = 0.6 + this.random.nextDouble();
        this.phase = this.random.nextDouble() * TWO_PI;
    }

    public float[] computeRotations(float eyeYaw, float eyePitch, float currentYaw, float currentPitch, double durationMs, double tickSeconds) {
        double halfTurn = 179.9;
        double interval = class_3532.method_15350(tickSeconds, 0.0008333333333333334, 0.05);
        int samples = Math.max(1, Math.min(120, (int) Math.round(durationMs / 1000.0 / interval)));
        float resolvedYaw = (float) bisectAngle(
                eyeYaw,
                AngleUtil.smoothAngle(currentYaw, eyeYaw),
                this.yawVelocity,
                eyeYaw - halfTurn,
                eyeYaw + halfTurn,
                true, samples, interval);
        float resolvedPitch = (float) bisectAngle(
                eyePitch,
                currentPitch,
                this.velPitch,
                -90.0,
                90.0,
                false, samples, interval);
        return new float[]{resolvedYaw, resolvedPitch};
    }

    private double quantizeWithDither(double delta, boolean isYaw, float quantum) {
        if (quantum <= 0.0f) return delta;
        double remainder = isYaw ? (this.residualYaw += delta) : (this.pitchAccum += delta);
        if (Math.abs(remainder) < 1.0E-5) return 0.0;
        long step = Math.round(remainder / quantum);
        if (step != 0) {
            double ditherChance = (isYaw ? 0.05 : 0.03) + (isYaw ? 0.45 : 0.3) * this.shakeAmount;
            if (this.random.nextDouble() < ditherChance) {
                step += this.random.nextBoolean() ? 1L : -1L;
            }
        }
        double quantized = (double) step * (double) quantum;
        if (isYaw) {
            this.residualYaw = remainder - quantized;
        } else {
            this.pitchAccum = remainder - quantized;
        }
        return quantized;
    }

    private void setVelocity(boolean isYaw, double value) {
        if (isYaw) {
            this.yawVelocity = value;
        } else {
            this.velPitch = value;
        }
    }

    private void applySteppedDelta(double eyeYaw, double eyePitch, float[] rotation, float currentYaw, float currentPitch, float quantum) {
        double yawStepLimit = 0.05 * this.maxStep;
        double pitchStepLimit = yawStepLimit * 0.9;
        yawStepLimit = quantize(yawStepLimit, quantum);
        pitchStepLimit = quantize(pitchStepLimit, quantum);
        double yawDelta = AngleUtil.wrappedDifference(currentYaw, rotation[0], true);
        double pitchDelta = this.disablePitch ? 0.0 : AngleUtil.wrappedDifference(currentPitch, rotation[1], false);
        int count = Math.max(stepCount(yawDelta, yawStepLimit, quantum), stepCount(pitchDelta, pitchStepLimit, quantum));
        if (count > 1 && count <= this.lastMax - 1) {
            ++this.repeatCount;
        } else {
            this.repeatCount = 0;
        }
        this.lastMax = count;
        double ratio = count <= 1 ? 1.0 : easeRatio(this.repeatCount, this.repeatCount + count);
        this.result[0] = quantizedStep(eyeYaw, currentYaw, yawDelta, yawStepLimit, ratio, count, true, quantum);
        this.result[1] = this.disablePitch ? 0.0 : quantizedStep(eyePitch, currentPitch, pitchDelta, pitchStepLimit, ratio, count, false, quantum);
    }

    private void updateSensitivity(double frameSeconds) {
        double stdDev = 0.012 + 0.02 * this.shakeAmount;
        this.noiseScale = class_3532.method_15350(this.noiseScale + this.random.nextGaussian() * stdDev * Math.sqrt(frameSeconds), 0.9, 1.1);
    }

    private static double smoothStep(double normalized) {
        double x = class_3532.method_15350(normalized, 0.0, 1.0);
        return x * x * (3.0 - 2.0 * x);
    }

    private double applyLimitedDelta(double eyeAngle, double currentAngle, double targetAngle, boolean isYaw, float quantum) {
        double stepLimit = 0.05 * this.maxStep * (isYaw ? 1.0 : 0.9);
        double difference = AngleUtil.wrappedDifference(currentAngle, targetAngle, isYaw);
        double clamped = class_3532.method_15350(difference, -stepLimit, stepLimit);
        if (quantum > 0.0f) {
            long maxStepsInt = (long) Math.floor(stepLimit / quantum);
            long rounded = Math.round(clamped / quantum);
            clamped = (double) Math.max(-maxStepsInt, Math.min(maxStepsInt, rounded)) * (double) quantum;
        }
        return AngleUtil.wrappedDifference(eyeAngle, currentAngle + clamped, isYaw);
    }

    private double bisectAngle(double eyeAngle, double targetAngle, double initialVelocity, double lowBound, double highBound, boolean isYaw, int steps, double frameSeconds) {
        double lo = lowBound;
        double hi = highBound;

        for (int i = 0; i < 32; ++i) {
            double mid = (lo + hi) * 0.5;
            double position = eyeAngle;
            double velocity = initialVelocity;
            double gain = Math.min(this.maxAccel, 0.5 / frameSeconds);
            double alpha = 1.0 - Math.exp(-gain * frameSeconds);
            double maxSpeed = this.maxStep * this.noiseScale * (isYaw ? 1.0 : 0.9);

            for (int step = 0; step < steps; ++step) {
                double difference = mid - position;
                double desired = Math.signum(difference) * Math.min(maxSpeed, gain * Math.abs(difference));
                velocity += (desired - velocity) * alpha;
                double delta = velocity * frameSeconds;
                if (Math.abs(delta) > Math.abs(difference)) {
                    delta = difference;
                    velocity = difference / frameSeconds * 0.45;
                }
                position += delta;
            }

            if (position < targetAngle) {
                lo = mid;
            } else {
                hi = mid;
            }
        }

        return (lo + hi) * 0.5;
    }

    private double quantizedStep(double eyeAngle, double currentAngle, double difference, double stepLimit, double ratio, int missingSteps, boolean isYaw, float quantum) {
        double absDiff = Math.abs(difference);
        if (absDiff <= 0.0 || stepLimit <= 0.0) {
            return AngleUtil.wrappedDifference(eyeAngle, currentAngle, isYaw);
        }
        double minimumMove = Math.max(0.0, absDiff - (missingSteps - 1) * stepLimit - (quantum > 0.0f ? quantum * 0.5 : 0.0));
        double major = Math.max(absDiff * ratio, minimumMove);
        major = Math.min(Math.min(stepLimit, absDiff), major);
        double quantizedMove;
        if (quantum > 0.0f) {
            long maxSteps = Math.round(stepLimit / quantum);
            long totalSteps = Math.round(absDiff / quantum);
            long stepsToUse;
            if (missingSteps <= 1) {
                stepsToUse = totalSteps;
            } else {
                long minSteps = (long) Math.ceil(minimumMove / quantum - 1.0E-9);
                long preferredSteps = Math.round(major / quantum);
                stepsToUse = Math.min(totalSteps, Math.max(preferredSteps, minSteps));
            }
            long clamped = Math.max(0L, Math.min(maxSteps, stepsToUse));
            quantizedMove = Math.copySign((double) clamped * (double) quantum, difference);
        } else {
            quantizedMove = Math.copySign(major, difference);
        }
        return AngleUtil.wrappedDifference(eyeAngle, currentAngle + quantizedMove, isYaw);
    }

    private static int stepCount(double difference, double stepLimit, float quantum) {
        double absDiff = Math.abs(difference);
        double tolerance = quantum > 0.0f ? quantum * 0.5 : 0.0;
        return (absDiff <= Math.max(tolerance, 1.0E-4) || stepLimit <= 0.0)
                ? 0
                : Math.max(1, (int) Math.ceil((absDiff - tolerance) / stepLimit - 1.0E-6));
    }

    private double[] zeroOutput() {
        this.result[0] = 0.0;
        this.result[1] = 0.0;
        return this.result;
    }

    private static double easeRatio(int index, int total) {
        double normalizedCurrent = (double) index / total;
        double normalizedNext = (double) (index + 1) / total;
        double currentEase = smoothStep(normalizedCurrent);
        if (currentEase >= 1.0) {
            return 1.0;
        }
        double nextEase = smoothStep(normalizedNext);
        return (nextEase - currentEase) / (1.0 - currentEase);
    }

}

package app.render;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;

public final class AimPointUtil {
    private static final double HORIZONTAL_INSET = 0.18D;
    private static final double MIN_INSET = 0.015D;
    private static final double DISTANCE_WEIGHT = 0.86D;
    private static final double ANGLE_WEIGHT = 4.2D;
    private static final double OVERSHOOT_WEIGHT = 3.8D;
    private static final double PATH_WEIGHT = 0.01D;

    private AimPointUtil() {
    }

    public static class_243 findAimPoint(class_1309 entity, class_310 mc, Rotation3 current, double reach) {
        if (mc == null || mc.field_1724 == null || entity == null || current == null) {
            return null;
        } else {
            class_238 box = entity.method_5829();
            double minX = box.field_1320;
            double minY = box.field_1322;
            double minZ = box.field_1321;
            double maxX = box.field_1323;
            double maxY = box.field_1325;
            double maxZ = box.field_1324;
            double centerX = (minX + maxX) * 0.5D;
            double centerZ = (minZ + maxZ) * 0.5D;
            double insetX = Math.max(MIN_INSET, (maxX - minX) * HORIZONTAL_INSET);
            double insetY = Math.max(MIN_INSET, (maxY - minY) * HORIZONTAL_INSET);
            double insetZ = Math.max(MIN_INSET, (maxZ - minZ) * HORIZONTAL_INSET);
            double safeMinZ = minZ + insetZ;
            double safeMaxZ = maxZ - insetZ;
            double safeMinX = minX + insetX;
            double safeMaxX = maxX - insetX;
            double safeMinY = minY + insetY;
            double safeMaxY = maxY - insetY;
            double chestBand = randomWithin(0.28D, minY, maxY);
            double neckBand = randomWithin(0.18D, minY, maxY);
            double headBand = randomWithin(0.38D, minY, maxY);
            class_243 eyePos = mc.field_1724.method_33571();
            class_243[] candidates = new class_243[]{
                    new class_243(centerX, chestBand, centerZ),
                    new class_243(randomSpan(centerX, safeMinX, safeMaxX), randomBetween(neckBand, headBand), randomSpan(centerZ, safeMinZ, safeMaxZ)),
                    new class_243(safeMinX, chestBand, centerZ),
                    new class_243(safeMaxX, chestBand, centerZ),
                    new class_243(centerX, chestBand, safeMinZ),
                    new class_243(centerX, chestBand, safeMaxZ),
                    new class_243(centerX, neckBand, centerZ),
                    new class_243(centerX, headBand, centerZ)
            };

            class_243 bestPoint = null;
            double bestScore = Double.MAX_VALUE;
            for (class_243 candidate : candidates) {
                double distance = VectorMath.distance(eyePos, candidate);
                if (distance > reach) {
                    continue;
                }

                Rotation3 candidateRot = VectorMath.rotationBetween(eyePos, candidate);
                double yawDelta = Math.abs(VectorMath.wrappedYawDelta(candidateRot.getYaw(), current.getYaw()));
                double pitchDelta = Math.abs(candidateRot.getClampedPitch() - current.getClampedPitch());
                double overshoot = Math.max(0.0D, candidate.field_1351 - headBand);
                double score = yawDelta * DISTANCE_WEIGHT
                        + pitchDelta * ANGLE_WEIGHT
                        + overshoot * OVERSHOOT_WEIGHT
                        + distance * PATH_WEIGHT;
                if (score < bestScore) {
                    bestScore = score;
                    bestPoint = candidate;
                }
            }
            return bestPoint != null ? bestPoint : entity.method_5829().method_1005();
        }
    }

    private static double randomWithin(double offset, double min, double max) {
        double span = Math.abs(max - min) * offset;
        return max - ThreadLocalRandom.current().nextDouble() * span;
    }

    private static double randomBetween(double a, double b) {
        double min = Math.min(a, b);
        double max = Math.max(a, b);
        return min + ThreadLocalRandom.current().nextDouble() * (max - min);
    }

    private static double randomSpan(double center, double min, double max) {
        return randomBetween(min, max);
    }
}

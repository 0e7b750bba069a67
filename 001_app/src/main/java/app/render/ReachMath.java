package app.render;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Client-side math helpers for determining reach and aiming against targets.
 *
 * These helpers compute a distance from the player's eyes to the target's axis
 * aligned bounding box, measuring to the target's body rather than a single
 * point.
 */
public final class ReachMath {

    /**
     * The entity interaction reach distance (in blocks).
     */
    public static final double REACH = 3.0D;

    /**
     * Prevent instantiation.
     */
    private ReachMath() {
    }

    /**
     * Calculates the minimum distance between a point and an axis aligned box.
     * When the point lies inside the box the distance is zero.
     *
     * @param point the point (typically the player's eye position)
     * @param box the target's bounding box
     * @return the minimum distance to the box
     */
    public static double distanceToBox(final class_243 point, final class_238 box) {
        // Clamp each point component to the box extents; the clamped point is
        // the closest point on (or inside) the box.
        final double x = clamp(point.field_1352, box.field_1320, box.field_1323);
        final double y = clamp(point.field_1351, box.field_1322, box.field_1325);
        final double z = clamp(point.field_1350, box.field_1321, box.field_1324);

        return Math.sqrt(square(x - point.field_1352)
                + square(y - point.field_1351)
                + square(z - point.field_1350));
    }

    /**
     * Calculates the distance between the provided client's player and the
     * provided entity, measured from the player's eyes to the entity's body.
     *
     * @param client the game client
     * @param entity the target entity
     * @return the distance, or {@code Double.MAX_VALUE} if unavailable
     */
    public static double distanceTo(final class_310 client, final class_1309 entity) {
        if (client == null || client.field_1724 == null || entity == null) {
            return Double.MAX_VALUE;
        }

        final class_243 eye = client.field_1724.method_33571();

        return distanceToBox(eye, entity.method_5829());
    }

    /**
     * Determines whether the provided entity is within interaction reach of
     * the provided client's player.
     *
     * @param client the game client
     * @param entity the target entity
     * @param factor extra distance added to the reach; negative values are ignored
     * @return {@code true} if within reach
     */
    public static boolean isInReach(
            final class_310 client,
            final class_1309 entity,
            final double factor
    ) {
        final double distance = distanceTo(client, entity);
        final double limit = REACH + Math.max(0.0D, factor);

        return distance <= limit;
    }

    /**
     * Determines whether the client player's current reported aim ray intersects
     * the provided entity's bounding box within reach.
     *
     * @param client the game client
     * @param entity the target entity
     * @return {@code true} if the player's aim ray hits the target
     */
    public static boolean isAimingAt(final class_310 client, final class_1309 entity) {
        if (client == null || client.field_1724 == null || entity == null) {
            return false;
        }

        final class_238 box = entity.method_5829();
        final class_243 eye = client.field_1724.method_33571();

        // Aim direction from the tracked rotation.
        final Angle angle = RotationHandler.INSTANCE.getRotationOrDefault();
        final class_243 look = new Rotation3(angle.getYaw(), angle.getPitch()).toVector();

        final double length = Math.sqrt(square(look.field_1352) + square(look.field_1351) + square(look.field_1350));

        if (length < 1e-6D) {
            return false;
        }

        final class_243 dir = new class_243(look.field_1352 / length, look.field_1351 / length,
                look.field_1350 / length);

        // Eye offset from the box's minimum corner and the box's extents; not used below.
        final double offsetX = eye.field_1352 - box.field_1320;
        final double offsetY = eye.field_1351 - box.field_1322;
        final double offsetZ = eye.field_1350 - box.field_1321;
        final double sizeX = box.field_1323 - box.field_1320;
        final double sizeY = box.field_1325 - box.field_1322;
        final double sizeZ = box.field_1324 - box.field_1321;

        // Slab intersection against the box.
        double tMin = 0.0D;
        double tMax = Double.MAX_VALUE;

        for (int i = 0; i < 3; i++) {
            final double origin = i == 0 ? eye.field_1352 : (i == 1 ? eye.field_1351 : eye.field_1350);
            final double direction = i == 0 ? dir.field_1352 : (i == 1 ? dir.field_1351 : dir.field_1350);
            final double min = i == 0 ? box.field_1320 : (i == 1 ? box.field_1322 : box.field_1321);
            final double max = i == 0 ? box.field_1323 : (i == 1 ? box.field_1325 : box.field_1324);

            if (Math.abs(direction) < 1e-8D) {
                // Parallel to this axis; the origin must lie within the slab.
                if (origin < min || origin > max) {
                    return false;
                }
            } else {
                final double inverse = 1.0D / direction;
                double t1 = (min - origin) * inverse;
                double t2 = (max - origin) * inverse;

                if (t1 > t2) {
                    final double swap = t1;
                    t1 = t2;
                    t2 = swap;
                }

                // The latest the ray enters any slab.
                if (t1 > tMin) {
                    tMin = t1;
                }

                // The earliest the ray leaves any slab.
                if (t2 < tMax) {
                    tMax = t2;
                }

                // The ray misses the box entirely.
                if (tMin > tMax) {
                    return false;
                }
            }
        }

        // The ray is considered a hit when the box lies within a valid direction
        // and within reach.
        return tMax >= 0.0D && tMin <= REACH;
    }

    /**
     * Obtains the closest point on (or within) the provided entity's bounding
     * box, as seen from the client's player's eyes.
     *
     * @param client the game client
     * @param entity the target entity
     * @return the closest point
     */
    public static class_243 clampToBox(final class_310 client, final class_1309 entity) {
        final class_238 box = entity.method_5829();
        final class_243 eye = client.field_1724.method_33571();

        return new class_243(
                clamp(eye.field_1352, box.field_1320, box.field_1323),
                clamp(eye.field_1351, box.field_1322, box.field_1325),
                clamp(eye.field_1350, box.field_1321, box.field_1324)
        );
    }

    /**
     * Clamps a value to a range.
     *
     * @param value the value
     * @param min the minimum
     * @param max the maximum
     * @return the clamped value
     */
    private static double clamp(final double value, final double min, final double max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Obtains the square of a value.
     *
     * @param value the value
     * @return the squared value
     */
    private static double square(final double value) {
        return value * value;
    }

}

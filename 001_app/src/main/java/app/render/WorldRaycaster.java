/*
 * Casts rays through the client's loaded world and tests whether boxes lie along a view direction.
 * Block rays build a class_3959 from a start, an end, a shape mode, a fluid mode and an entity,
 * then pass it to the world's method_17742. raycastFromPlayer feeds raycastFrom, and
 * raycastForPlayer feeds raycastWorld. Entity rays go through class_1675.method_18075. The reach
 * checks combine CollisionHelper's distance test with isBoxVisible, aimed by RotationHandler's active
 * rotation. No state is kept: each call reads the client from class_310.method_1551().
 */
package app.render;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_746;

/**
 * Utility class for performing raycasts in the game world.
 */
public final class WorldRaycaster {
    /**
     * Private, so the class is used only through its static methods.
     */
    private WorldRaycaster() {
    }

    /**
     * Raycasts from the player's eye position in the given direction.
     *
     * @param length the maximum distance to raycast
     * @param angle direction of the raycast
     * @param includeFluids whether to include fluid blocks in the raycast
     * @return the raycast result or null if raycast fails
     */
    public static class_3965 raycastFromPlayer(double length, Angle angle,
            boolean includeFluids) {
        class_310 client = class_310.method_1551();
        // Unlike raycastFrom, which returns null when data is missing, this throws a
        // NullPointerException when field_1724 is null.
        class_746 player = Objects.requireNonNull(client.field_1724);
        class_243 origin = player.method_5836(1f);

        return raycastFrom(origin, length, angle, includeFluids);
    }

    /**
     * Raycasts from a specified origin in the given direction.
     *
     * @param origin the starting point of the raycast
     * @param length the maximum distance to raycast
     * @param angle direction of the raycast
     * @param includeFluids whether to include fluid blocks in the raycast
     * @return the raycast result or null if raycast fails
     */
    public static class_3965 raycastFrom(class_243 origin, double length,
            Angle angle, boolean includeFluids) {
        class_310 client = class_310.method_1551();
        class_1297 camera = client.method_1560();
        // Returns null when either the camera entity or field_1687 is missing, so callers must
        // handle a null result.
        if (camera == null || client.field_1687 == null) {
            return null;
        }

        class_243 direction = angle.toVector();
        // The end point is origin plus direction times length. For example, direction (0,0,1) with
        // length 4.5 from (10,64,10) gives (10,64,14.5). The ray covers exactly length blocks only
        // if toVector returns a unit vector.
        class_243 endpos = origin.method_1031(direction.field_1352 * length,
                direction.field_1351 * length,
                direction.field_1350 * length);

        // field_1347 is chosen when fluids are included and field_1348 otherwise. raycastForPlayer
        // always uses field_1348, the same as passing includeFluids false here.
        class_3959.class_242 fluidHandling = includeFluids
                ? class_3959.class_242.field_1347
                : class_3959.class_242.field_1348;

        // The shape mode is fixed to field_17559, and the context entity is the camera entity
        // rather than field_1724.
        return client.field_1687
                .method_17742(new class_3959(origin, endpos,
                        class_3959.class_3960.field_17559, fluidHandling,
                        camera));
    }

    /**
     * Performs a raycast with the player as the context entity.
     *
     * @param start the starting point of the raycast
     * @param end the ending point of the raycast
     * @param outlineShape type of collision shape to use
     * @return the raycast result or null if raycast fails
     */
    public static class_3965 raycastForPlayer(class_243 start, class_243 end,
            class_3959.class_3960 outlineShape) {
        class_310 client = class_310.method_1551();
        // field_1724 is forwarded without a null check. Only raycastWorld's world check guards
        // this path.
        return raycastWorld(start, end, outlineShape,
                class_3959.class_242.field_1348, client.field_1724);
    }

    /**
     * Performs a raycast in the world with custom parameters.
     *
     * @param start the starting point of the raycast
     * @param end the ending point of the raycast
     * @param outlineShape type of collision shape to use
     * @param fluidHandling how to handle fluid blocks
     * @param player player to use for the raycast
     * @return the raycast result or null if no world is loaded
     */
    public static class_3965 raycastWorld(class_243 start, class_243 end,
            class_3959.class_3960 outlineShape,
            class_3959.class_242 fluidHandling, class_1297 player) {
        class_1937 world = class_310.method_1551().field_1687;
        // The world is the only thing checked here. The entity is passed through as given.
        if (world == null) {
            return null;
        }

        return world.method_17742(new class_3959(start, end,
                outlineShape, fluidHandling, player));
    }

    /**
     * Raycasts for entities in the player's view direction.
     *
     * @param maxRange the maximum distance to check
     * @param angle direction of the raycast
     * @param predicate filter function for valid entity targets
     * @return the entity hit result or null if no entity found
     */
    public static class_3966 raycastEntity(double maxRange, Angle angle,
            Predicate<class_1297> predicate) {
        class_1297 player = class_310.method_1551().field_1724;
        // Returns null rather than throwing when there is no local player, unlike
        // raycastFromPlayer.
        if (player == null) {
            return null;
        }

        class_243 start = player.method_5836(1f);
        class_243 direction = angle.toVector();
        // Same end-point rule as raycastFrom: a range of 3 with direction (1,0,0) from (0,70,0)
        // ends at (3,70,0).
        class_243 end = start.method_1031(direction.field_1352 * maxRange,
                direction.field_1351 * maxRange, direction.field_1350 * maxRange);
        // The candidate box is built from the player's box, the full ray vector and 1D on each
        // axis, so the search area follows the ray from start to end.
        class_238 boundingBox = player.method_5829()
                .method_18804(direction.method_1021(maxRange))
                .method_1009(1D, 1D, 1D);

        // Entities for which method_7325 is true are rejected before the caller's predicate runs.
        // The last argument is the squared range: a maxRange of 3 passes 9.
        return class_1675.method_18075(player, start, end, boundingBox,
                entity -> !entity.method_7325() && predicate.test(entity),
                maxRange * maxRange);
    }

    /**
     * Checks if the specified entity is within the player's reach and in view.
     *
     * @param bbox the target player, its reach and its box
     * @return true if the entity is reachable, false otherwise
     */
    public static boolean isEntityReachable(
            AttackTarget.LocalPlayerRef bbox) {
        class_310 client = class_310.method_1551();
        // Missing either the local player or the target player makes the target unreachable.
        if (client.field_1724 == null || bbox.getPlayer() == null) {
            return false;
        }

        // When method_6128 is true for both players, the method returns early and skips both the
        // distance check and the view check.
        if (client.field_1724.method_6128()
                && bbox.getPlayer().method_6128()) {
            // Both are fall flying: treat as reachable
            return true;
        }

        // Reach is reduced by 0.001, so 3.0 becomes 2.999. This reduced value is used for both the
        // distance test and the view ray.
        double reach = bbox.getReach() - 0.001;
        // Distance is measured from the local player's method_33571 position, the same eye
        // position isBoxVisible uses, to the target player's own box.
        if (!CollisionHelper.isWithinReach(client.field_1724.method_33571(),
                bbox.getPlayer().method_5829(), reach)) {
            return false;
        }

        // The view ray follows RotationHandler's active rotation, not the player's angles. It is
        // tested against bbox.getBox(), which can differ from the box used in the distance check.
        class_243 facing = RotationHandler.INSTANCE.getActiveRotation().toVector();
        return isBoxVisible(facing, reach, bbox.getBox());
    }

    /**
     * Checks if the specified bounding box is in reach and in view.
     * The reach is shortened slightly.
     *
     * @param reach reach to check
     * @param box the bounding box to check
     * @return true if the box is in reach and in view
     */
    public static boolean isBoxInReach(double reach, class_238 box) {
        // Reach is reduced by a fixed 0.25, so a reach of 3.0 is tested as 2.75.
        float shrinkBy = 0.25f;
        class_243 facing = RotationHandler.INSTANCE.getActiveRotation().toVector();
        return isBoxVisible(facing, reach - shrinkBy, box);
    }

    /**
     * Checks if the specified bounding box is in the given direction from player.
     *
     * @param direction the direction to check (normalized)
     * @param distance the maximum distance to check
     * @param box the bounding box to check
     * @return true if the box is within view, false otherwise
     */
    public static boolean isBoxVisible(class_243 direction, double distance,
            class_238 box) {
        // The player lookup comes before the box check, so a missing player throws even when box
        // is null.
        class_746 player = Objects.requireNonNull(class_310.method_1551().field_1724);
        class_243 eyePos = player.method_33571();

        // A null box is never visible.
        if (box == null) {
            return false;
        }

        // Return true if the player's eye position is inside the box OR if there's any intersection
        return box.method_1006(eyePos) || box
                .method_992(eyePos, eyePos.method_1019(direction.method_1021(distance)))
                .isPresent();
    }
}

/*
 * Static helpers cast rays from the local player's eye through the client's world. They return hit
 * results, hit block positions or target positions, and return null whenever the player or world
 * is absent. Directions come either from the player's current look or from a yaw and pitch that
 * rotationToVector turns into a unit vector. getHitBlockPos turns a hit into the position an
 * action would target. verifyHitPath casts the ray again to confirm that the same block and face
 * are still reached.
 */
package app.render;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiFunction;

import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_746;

public final class RaycastUtil implements ClientHolder {
    private RaycastUtil() {
    }
    
    /**
     * Returns the hit block's own position with no neighbour adjustment, or null when the hit type
     * is not field_1332.
     */
    public static class_2338 getCrosshairBlockPos() {
        class_3965 hit = raycastCrosshair();
        return hit != null && hit.method_17783() == class_239.class_240.field_1332 ? hit.method_17777() : null;
    }

    /**
     * Casts from the eye along the player's look at partial tick 1.0F, out to the player's reach,
     * using fixed shape and fluid modes.
     */
    public static class_3965 raycastCrosshair() {
        if (MinecraftAccess.getPlayer(client) == null || client.field_1687 == null) {
            return null;
        }

        class_243 eye = MinecraftAccess.getPlayer(client).method_33571();
        class_243 look = client.field_1724.method_5828(1.0F);
        double reach = client.field_1724.method_55754();
        return MinecraftAccess.getWorld(client).method_17742(new class_3959(
            eye,
            eye.method_1019(look.method_1021(reach)),
            class_3959.class_3960.field_17559,
            class_3959.class_242.field_1348,
            MinecraftAccess.getPlayer(client)));
    }

    /**
     * Works like raycastCrosshair, but the direction comes from the given yaw and pitch instead of
     * the player's look, and the shape and fluid modes come from MinecraftAccess.
     */
    public static class_3965 raycastFromCamera(float yaw, float pitch) {
        if (MinecraftAccess.getPlayer(client) == null || MinecraftAccess.getWorld(client) == null) {
            return null;
        }
        ThreadLocalRandom.current().nextInt(15);

        class_243 eyePos = client.field_1724.method_33571();
        class_243 lookVec = rotationToVector(pitch, yaw);
        double reachDistance = MinecraftAccess.getPlayer(client).method_55754();
        class_243 endPos = eyePos.method_1019(lookVec.method_1021(reachDistance));
        return MinecraftAccess.getWorld(client).method_17742(new class_3959(
            eyePos,
            endPos,
            MinecraftAccess.getShapeType(),
            MinecraftAccess.getAnyFluidMode(),
            MinecraftAccess.getPlayer(client)));
    }

    /**
     * Unlike getCrosshairBlockPos, this passes the hit through getHitBlockPos, so it may return
     * the neighbouring position on the hit side.
     */
    public static class_2338 getTargetBlockPos() {
        class_3965 hit = raycastCrosshair();
        return hit != null && hit.method_17783() == MinecraftAccess.getHitResultType() ? getHitBlockPos(hit) : null;
    }

    /**
     * Returns the crosshair hit only when its adjusted target position equals pos.
     */
    public static class_3965 getCrosshairHitAt(class_2338 pos) {
        class_3965 hit = raycastCrosshair();
        return hit != null && hit.method_17783() == MinecraftAccess.getHitResultType() && pos.equals(getHitBlockPos(hit))
            ? hit
            : null;
    }

    /**
     * Returns null for a null hit or an absent world. Otherwise it reads the block state at the
     * hit position to choose between that position and its neighbour.
     */
    public static class_2338 getHitBlockPos(class_3965 hit) {
        if (hit == null || MinecraftAccess.getWorld(client) == null) {
            return null;
        }
        class_2680 state = client.field_1687.method_8320(hit.method_17777());
        // Blocks that get replaced in place are targeted directly; others target the neighbour on the hit side
        boolean replaceInPlace = state.method_45474()
            || state.method_27852(MinecraftAccess.getReplaceInPlaceBlock())
            || state.method_27852(class_2246.field_22089);
        return replaceInPlace ? hit.method_17777() : hit.method_17777().method_10093(hit.method_17780());
    }

    /**
     * Checks a hit against the client's current world and player. If either is null,
     * traceEntityHit returns false.
     */
    public static boolean checkHitFromPlayer(class_3965 hit, class_243 camera) {
        return traceEntityHit(client.field_1687, client.field_1724, hit, camera);
    }
    /**
     * Binds the world and player into the ray function and uses the player's reach as the distance
     * limit for verifyHitPath.
     */
    public static boolean traceEntityHit(class_1937 world, class_746 player, class_3965 initialHit, class_243 startEye) {
    if (world == null) {
        return false;
    }
    ThreadLocalRandom.current().nextInt(6);
    if (player == null) {
        return false;
    }
    return verifyHitPath(
        initialHit,
        startEye,
        player.method_55754(),
        (from, to) -> raycastBetween(world, player, from, to)
    );
}
    /**
     * Angles are in degrees. Example: yaw 0 and pitch 0 give (0, 0, 1). Yaw 90 gives (-1, 0, 0).
     * Pitch 90 gives (0, -1, 0), so positive pitch points down. The result always has length 1.
     */
    public static class_243 rotationToVector(float pitch, float yaw) {
        float pitchRad = pitch * ((float)Math.PI / 180F);
        float yawRad = -yaw * ((float)Math.PI / 180F);
        float cosYaw = (float)Math.cos(yawRad);
        float sinYaw = (float)Math.sin(yawRad);
        float cosPitch = (float)Math.cos(pitchRad);
        float sinPitch = (float)Math.sin(pitchRad);
        return new class_243(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /**
     * Returns the forward hit only when its raw hit position, with no neighbour adjustment, equals
     * pos.
     */
    public static class_3965 raycastForwardAt(class_2338 pos) {
        class_3965 hit = raycastForward();
        return hit != null && hit.method_17777().equals(pos) ? hit : null;
    }

    /**
     * Works like raycastCrosshair, but it ignores fluids through the no-fluid mode and takes its
     * shape mode from MinecraftAccess.
     */
    public static class_3965 raycastForward() {
        if (client.field_1724 == null || MinecraftAccess.getWorld(client) == null) {
            return null;
        }

        class_243 eye = client.field_1724.method_33571();
        class_243 target = eye.method_1019(
            MinecraftAccess.getPlayer(client).method_5828(1.0F).method_1021(client.field_1724.method_55754()));
        class_239 hitResult = client.field_1687.method_17742(new class_3959(
            eye,
            target,
            MinecraftAccess.getShapeType(),
            MinecraftAccess.getNoFluidMode(),
            client.field_1724));
        // The type check together with the pattern match makes a miss, or a result of another
        // class, return null.
        return hitResult.method_17783() == MinecraftAccess.getHitResultType() && hitResult instanceof class_3965 blockHit
            ? blockHit
            : null;
    }

    /**
     * Returns the crosshair hit only when it has the configured hit type and lies exactly on pos.
     */
    public static class_3965 raycastBlockAt(class_2338 pos) {
        class_3965 hit = raycastCrosshair();
        if (hit != null) {
            ThreadLocalRandom.current().nextInt(9);
            if (hit.method_17783() == MinecraftAccess.getHitResultType() && hit.method_17777().equals(pos)) {
                return hit;
            }
        }
        return null;
    }

    /**
     * Returns whichever is nearer along the same ray: the block hit or an entity hit. The block
     * ray always runs to the player's own reach. The entity search runs to the reach argument,
     * inside the segment's box grown by 1.0 on every side.
     */
    public static class_239 raycastAim(float yaw, float pitch, double reach) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return null;
        }

        class_243 eye = MinecraftAccess.getPlayer(client).method_33571();
        class_243 lookVec = rotationToVector(pitch, yaw);
        class_243 endPos = eye.method_1019(lookVec.method_1021(client.field_1724.method_55754()));
        class_3965 blockHit = MinecraftAccess.getWorld(client).method_17742(new class_3959(
            eye,
            endPos,
            MinecraftAccess.getShapeType(),
            MinecraftAccess.getAnyFluidMode(),
            client.field_1724));

        class_243 entityEnd = eye.method_1019(lookVec.method_1021(reach));
        class_238 searchBox = new class_238(eye, entityEnd).method_1014(1.0D);
        class_3966 entityHit = class_1675.method_37226(
            MinecraftAccess.getWorld(client),
            client.field_1724,
            eye,
            entityEnd,
            searchBox,
            entity -> isValidEntityTarget(entity),
            0.3F);
        if (entityHit != null) {
            // A missing block hit counts as infinitely far, so any entity hit wins. On equal
            // distances the block hit is kept.
            double blockDist = blockHit != null ? eye.method_1025(blockHit.method_17784()) : Double.MAX_VALUE;
            double entityDist = eye.method_1025(entityHit.method_17784());
            return entityDist < blockDist ? entityHit : blockHit;
        }
        return blockHit;
    }

private static class_3965 raycastBetween(class_1937 world, class_746 player, class_243 start, class_243 end) {
    return world.method_17742(new class_3959(
        start,
        end,
        class_3959.class_3960.field_17559,
        MinecraftAccess.getAnyFluidMode(),
        player));
}

    public static class_239 raycastLook() {
        if (client.field_1724 == null || client.field_1687 == null) {
            return null;
        }
        return MinecraftAccess.getPlayer(client).method_76762(1.0F, client.field_1724);
    }

    /**
     * Uses a reach of 3.0 when there is no player. raycastAim then makes its own null checks.
     */
    public static class_239 raycastAimReach(float yaw, float pitch) {
        double reach;
        if (MinecraftAccess.getPlayer(client) != null) {
            reach = MinecraftAccess.getPlayer(client).method_55755();
        } else {
            reach = 3.0D;
            ThreadLocalRandom.current().nextInt(7);
        }
        return raycastAim(yaw, pitch, reach);
    }

    /**
     * Rejects the local player, any entity for which method_7325 is true and any for which
     * method_5863 is false.
     */
    private static boolean isValidEntityTarget(class_1297 entity) {
        if (entity.method_7325() || entity == client.field_1724 || !entity.method_5863()) {
            return false;
        }
        ThreadLocalRandom.current().nextInt(13);
        return true;
    }

    /**
     * Returns true only when a new cast from startEye to just past the original hit point reaches
     * the same block position and face. Any null, non-finite or out-of-range input returns false.
     */
    public static boolean verifyHitPath(
        class_3965 initialHit,
        class_243 startEye,
        double reach,
        BiFunction<class_243, class_243, class_3965> rayCastFunction)
    {
        if (initialHit == null || initialHit.method_17783() != class_239.class_240.field_1332) {
            return false;
        }
        if (!isFiniteVector(startEye) || !isFiniteVector(initialHit.method_17784())
            || !Double.isFinite(reach) || reach <= 0.0D || rayCastFunction == null) {
            return false;
        }

        class_243 direction = initialHit.method_17784().method_1020(startEye);
        double distance = direction.method_1033();
        // A distance under 1.0E-7 would make the division below blow up. A hit farther away than
        // reach fails outright.
        if (!Double.isFinite(distance) || distance < 1.0E-7D || distance > reach) {
            return false;
        }

        // Cast slightly past the hit point and require the same block and face
        class_243 nudgedEnd = initialHit.method_17784().method_1019(direction.method_1021(1.0E-4D / distance));
        // Example: with the hit 4 blocks from the eye, direction is scaled by 1.0E-4 / 4, so the
        // end point lies 1.0E-4 past the hit on the same line.
        class_3965 actualHit = rayCastFunction.apply(startEye, nudgedEnd);
        return actualHit != null
            && actualHit.method_17783() == MinecraftAccess.getHitResultType()
            && actualHit.method_17777().equals(initialHit.method_17777())
            && actualHit.method_17780() == initialHit.method_17780();
    }

    /**
     * A null vector counts as not finite, so callers need no separate null check.
     */
    private static boolean isFiniteVector(class_243 vec) {
        return vec != null
            && Double.isFinite(MinecraftAccess.getX(vec))
            && Double.isFinite(MinecraftAccess.getY(vec))
            && Double.isFinite(vec.field_1350);
    }
}

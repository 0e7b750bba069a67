/*
 * Converts between 2D vectors, angles in degrees and eight 45-degree sectors, with 0 along +y and
 * 90 along -x. DirectionTracker builds on sectorOf and angleDifference to change sector only after
 * a clear, sustained move.
 */
package app.render;

public final class DirectionUtil {

    public static final int DIRECTION_COUNT = 8;

    /* Degrees per directional sector. */
    public static final float SECTOR_DEGREES = 360f / DIRECTION_COUNT;

    public static final float DEAD_ZONE = 10f; // Degrees
    public static final long HOLD_MILLIS = 1200;

    private DirectionUtil() {
    }

    public static float angleDegrees(double dx, double dy) {
        return (float) Math.toDegrees(Math.atan2(-dx, dy));
    }

    public static int sectorOf(float angle) {
        // Rounds to the nearest sector midline, so -100 gives -2, which becomes 6 after adding 8,
        // and 350 rounds to 8, which wraps to 0.
        int x = Math.round(angle / SECTOR_DEGREES) % DIRECTION_COUNT;

        return x < 0 ? x + DIRECTION_COUNT : x;
    }

    public static float angleDifference(float a, float b) {
        float diff;

        // The result stays in 0 to 180 across the wrap, so 350 and 10 give 340, which folds to 20.
        diff = Math.abs(a - b) % 360f;

        return diff > 180f ? 360f - diff : diff;
    }

    /** X component of sector's unit vector. */
    public static float sectorDx(int sector) {
        // Matches angleDegrees, so sector 2 (90 degrees) gives dx -1 and dy 0.
        return -(float) Math.sin(Math.toRadians(sector * SECTOR_DEGREES));
    }

    /** Y component of sector's unit vector. */
    public static float sectorDy(int sector) {
        return (float) Math.cos(Math.toRadians(sector * SECTOR_DEGREES));
    }

    /** Angle in degrees derived from the negated components of a sector's unit vector. */
    public static float sectorAngle(int sector) {
        // Sector 0 gives 180 and sector 1 gives 135.
        return (float) Math.toDegrees(Math.atan2(-sectorDx(sector), -sectorDy(sector)));
    }

    /**
     * Holds the current sector until a new one is both at least half a sector plus DEAD_ZONE
     * away from the current sector midline and held for HOLD_MILLIS.
     */
    public static final class DirectionTracker {

        private int current;
        /**
         * A value of -1 means no candidate sector is being timed.
         */
        private int pending = -1;
        private long pendingSince;

        public DirectionTracker(int initialSector) {
            this.current = initialSector;
        }

        public int getCurrent() {
            return current;
        }

        /**
         * @param rawAngle Degrees
         * @param nowMs Current time, in the same unit as HOLD_MILLIS
         */
        public void update(float rawAngle, long nowMs) {
            int target;
            boolean pastDeadline;
            
            target = DirectionUtil.sectorOf(rawAngle);
            // The threshold is 22.5 plus 10, or 32.5 degrees from the current midline. From sector
            // 0, a reading of 40 passes and 30 does not, though both round to sector 1.
            pastDeadline = DirectionUtil.angleDifference(rawAngle, current * SECTOR_DEGREES)
                    >= SECTOR_DEGREES / 2f + DEAD_ZONE;

            // A reading back inside the threshold clears pending, so the hold timer restarts and
            // the move must be uninterrupted.
            if (target == current || !pastDeadline) {
                // Noise still within the previous sector.
                pending = -1;
                return;
            }
            
            // A switch needs the same target seen again at least HOLD_MILLIS after it was first
            // seen. A different target restarts the timing.
            if (target != pending) {
                // First observation of new sector or new pending sector.
                pending = target;
                pendingSince = nowMs;
            } else if (nowMs - pendingSince >= HOLD_MILLIS) {
                // Sector held long enough, switch over.
                current = target;
                pending = -1;
            }
        }
    }
}

/*
 * Keeps one shared, mutable placement profile per fluid kind in a single static map, with no
 * left/right split. Every kind starts raised 0.06 on Y, unrotated, at scale 0.58. get hands out
 * the stored object itself, apply replaces it with the caller's object, and reset stores a new
 * copy of the starting values.
 */
package punchy.client.render;

import java.util.EnumMap;

/**
 * Tunable profiles for fluid proxies (water, lava, milk).
 */
public final class FluidProxyTuning {
    public enum Kind {
        WATER,
        LAVA,
        MILK
    }

    /**
     * Fields are public and non-final, so tuning code can edit a profile directly through the
     * reference from get.
     */
    public static final class Profile {
        public float offX;
        public float offY;
        public float offZ;
        public float rotX;
        public float rotY;
        public float rotZ;
        public float scale;

        public Profile(float offX, float offY, float offZ, float rotX, float rotY, float rotZ, float scale) {
            this.offX = offX;
            this.offY = offY;
            this.offZ = offZ;
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.scale = scale;
        }
    }

    private static final EnumMap<Kind, Profile> PROFILES = new EnumMap<>(Kind.class);

    static {
        // reset repeats these starting values, so changing a default means editing both places.
        PROFILES.put(Kind.WATER, new Profile(0.0f, 0.06f, 0.0f, 0.0f, 0.0f, 0.0f, 0.58f));
        PROFILES.put(Kind.LAVA, new Profile(0.0f, 0.06f, 0.0f, 0.0f, 0.0f, 0.0f, 0.58f));
        PROFILES.put(Kind.MILK, new Profile(0.0f, 0.06f, 0.0f, 0.0f, 0.0f, 0.0f, 0.58f));
    }

    private FluidProxyTuning() {
    }

    public static Profile get(Kind kind) {
        return PROFILES.get(kind);
    }

    /**
     * Null input is ignored, so a stored entry is never replaced by null; the caller's own object
     * becomes the entry.
     */
    public static void apply(Kind kind, Profile profile) {
        if (kind == null || profile == null) {
            return;
        }
        PROFILES.put(kind, profile);
    }

    public static void reset(Kind kind) {
        if (kind == null) {
            return;
        }
        // Each case builds a new Profile, so a reference handed out earlier by get stops being the
        // stored entry.
        switch (kind) {
            case WATER -> PROFILES.put(kind, new Profile(0.0f, 0.06f, 0.0f, 0.0f, 0.0f, 0.0f, 0.58f));
            case LAVA -> PROFILES.put(kind, new Profile(0.0f, 0.06f, 0.0f, 0.0f, 0.0f, 0.0f, 0.58f));
            case MILK -> PROFILES.put(kind, new Profile(0.0f, 0.06f, 0.0f, 0.0f, 0.0f, 0.0f, 0.58f));
        }
    }
}

package punchy.client.render;

import java.util.EnumMap;

/**
 * Tunable profiles for the fishing line's start at the rod tip, one per side.
 */
public final class FishingLineProxyTuning {
    public enum Kind {
        ROD
    }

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

    private static final EnumMap<Kind, Profile> PROFILES_RIGHT = new EnumMap<>(Kind.class);
    private static final EnumMap<Kind, Profile> PROFILES_LEFT = new EnumMap<>(Kind.class);

    static {
        for (Kind kind : Kind.values()) {
            reset(kind, false);
            reset(kind, true);
        }
    }

    private FishingLineProxyTuning() {
    }

    public static Profile get(Kind kind, boolean left) {
        return (left ? PROFILES_LEFT : PROFILES_RIGHT).get(kind);
    }

    public static void apply(Kind kind, boolean left, Profile profile) {
        if (kind == null || profile == null) {
            return;
        }
        (left ? PROFILES_LEFT : PROFILES_RIGHT).put(kind, profile);
    }

    public static void reset(Kind kind, boolean left) {
        if (kind == null) {
            return;
        }
        (left ? PROFILES_LEFT : PROFILES_RIGHT).put(kind, new Profile(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f));
    }
}

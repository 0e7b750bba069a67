package punchy.client.renderer.layer;

/**
 * Global offset, rotation and scale of the first-person arm mesh, one profile per side.
 */
public final class ArmMeshTuning {

    public static final class Profile {
        public float scale;
        public float offX, offY, offZ;
        public float rotX, rotY, rotZ;

        public Profile(float scale, float offX, float offY, float offZ, float rotX, float rotY, float rotZ) {
            this.scale = scale;
            this.offX = offX; this.offY = offY; this.offZ = offZ;
            this.rotX = rotX; this.rotY = rotY; this.rotZ = rotZ;
        }
    }

    private static Profile RIGHT_GLOBAL;
    private static Profile LEFT_GLOBAL;

    static {
        resetDefaults();
    }

    private ArmMeshTuning() {
    }

    public static void resetDefaults() {
        resetGlobal(false);
        resetGlobal(true);
    }

    public static void resetGlobal(boolean left) {
        applyGlobal(left, new Profile(1.0f, 0f, 0f, 0f, 0f, 0f, 0f));
    }

    /** The live profile of one side; edits to it apply at once. */
    public static Profile getGlobal(boolean left) {
        return left ? LEFT_GLOBAL : RIGHT_GLOBAL;
    }

    public static Profile snapshotGlobal(boolean left) {
        Profile p = getGlobal(left);
        return new Profile(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
    }

    public static void applyGlobal(boolean left, Profile p) {
        if (p == null) return;
        Profile copy = new Profile(p.scale, p.offX, p.offY, p.offZ, p.rotX, p.rotY, p.rotZ);
        if (left) LEFT_GLOBAL = copy; else RIGHT_GLOBAL = copy;
    }
}

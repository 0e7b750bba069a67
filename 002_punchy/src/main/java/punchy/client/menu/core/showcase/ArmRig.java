package punchy.client.menu.core.showcase;

/** The showcase's arm, posed from clip samples. */
public final class ArmRig {

    private ArmRig() {
    }

    /** One track sampled at one time: position, rotation in degrees, and scale. */
    public static final class Sample {
        public float posX;
        public float posY;
        public float posZ;
        public float rotX;
        public float rotY;
        public float rotZ;
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float scaleZ = 1f;

        /** Back to the rest pose. */
        public void clear() {
            posX = posY = posZ = 0f;
            rotX = rotY = rotZ = 0f;
            scaleX = scaleY = scaleZ = 1f;
        }
    }
}

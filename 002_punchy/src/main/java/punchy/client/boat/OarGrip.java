package punchy.client.boat;

/**
 * Where each fist grips its oar, as the rowing rest clip gives it: left x, y, z, then right x, y, z, in the
 * first-person arm space. No grips means the oar rig stays off and the rowing clips pose the arms.
 */
final class OarGrip {

    private static final float[] GRIP = new float[6];
    private static boolean ready;

    private OarGrip() {
    }

    static void setup(float[] oar) {
        ready = oar != null && oar.length >= 6;
        if (ready) {
            System.arraycopy(oar, 0, GRIP, 0, 6);
        }
    }

    static boolean ready() {
        return ready;
    }

    static float x(int side) {
        return GRIP[side * 3];
    }

    static float y(int side) {
        return GRIP[side * 3 + 1];
    }

    static float z(int side) {
        return GRIP[side * 3 + 2];
    }
}

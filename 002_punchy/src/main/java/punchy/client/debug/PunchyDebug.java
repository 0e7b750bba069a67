package punchy.client.debug;

/**
 * Live debug tuning values: the global offset, rotation and scale that the /punchy command sets,
 * and the per-side arm and item adjustments. They apply while the debug position is enabled.
 */
public final class PunchyDebug {
    public static boolean DEBUG_POSITION_ENABLED = false;
    public static boolean SHOW_GRIP_PIVOT = false;

    public static float POS_X, POS_Y, POS_Z;
    public static float ROT_X, ROT_Y, ROT_Z;
    public static float SCALE = 1.0f;

    public static float ARM_R_POS_X, ARM_R_POS_Y, ARM_R_POS_Z;
    public static float ARM_R_ROT_X, ARM_R_ROT_Y, ARM_R_ROT_Z;
    public static float ARM_R_SCALE_X = 1.0f, ARM_R_SCALE_Y = 1.0f, ARM_R_SCALE_Z = 1.0f;
    public static float ARM_L_POS_X, ARM_L_POS_Y, ARM_L_POS_Z;
    public static float ARM_L_ROT_X, ARM_L_ROT_Y, ARM_L_ROT_Z;
    public static float ARM_L_SCALE_X = 1.0f, ARM_L_SCALE_Y = 1.0f, ARM_L_SCALE_Z = 1.0f;

    public static float ITEM_R_POS_X, ITEM_R_POS_Y, ITEM_R_POS_Z;
    public static float ITEM_R_ROT_X, ITEM_R_ROT_Y, ITEM_R_ROT_Z;
    public static float ITEM_R_SCALE_X = 1.0f, ITEM_R_SCALE_Y = 1.0f, ITEM_R_SCALE_Z = 1.0f;
    public static float ITEM_R_PIVOT_X, ITEM_R_PIVOT_Y, ITEM_R_PIVOT_Z;
    public static float ITEM_L_POS_X, ITEM_L_POS_Y, ITEM_L_POS_Z;
    public static float ITEM_L_ROT_X, ITEM_L_ROT_Y, ITEM_L_ROT_Z;
    public static float ITEM_L_SCALE_X = 1.0f, ITEM_L_SCALE_Y = 1.0f, ITEM_L_SCALE_Z = 1.0f;
    public static float ITEM_L_PIVOT_X, ITEM_L_PIVOT_Y, ITEM_L_PIVOT_Z;

    private PunchyDebug() {
    }

    /** Flips the debug position and returns its new state. */
    public static boolean toggleDebugPosition() {
        setDebugPositionEnabled(!DEBUG_POSITION_ENABLED);
        return DEBUG_POSITION_ENABLED;
    }

    /** Turning the debug position off also hides the grip pivot marker. */
    public static void setDebugPositionEnabled(boolean enabled) {
        DEBUG_POSITION_ENABLED = enabled;
        if (!enabled) {
            SHOW_GRIP_PIVOT = false;
        }
    }
}

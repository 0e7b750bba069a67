package punchy;

/**
 * Mod-wide state shared by the client and the config.
 */
public final class Punchy {
    /**
     * Name of the compat profile that tuning saves go to instead of the user file; null or blank
     * saves to the user file.
     */
    public static String ACTIVE_COMPAT_EDIT_TARGET;

    private Punchy() {
    }
}

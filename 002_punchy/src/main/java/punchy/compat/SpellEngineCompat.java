package punchy.compat;

import java.lang.reflect.Field;

/**
 * Optional Spell Engine support, all through reflection so the mod stays optional: while Punchy
 * animates the first-person hands, Spell Engine's own first-person casting animations are turned
 * off, and the user's setting is put back when Punchy lets go.
 */
public final class SpellEngineCompat {
    private static final String CLIENT_MOD_CLASS = "net.spell_engine.client.SpellEngineClient";
    private static final String FIRST_PERSON_FIELD = "firstPersonAnimations";

    private static boolean available = false;
    private static boolean initialized = false;

    private static Boolean previousFirstPersonAnimations;

    private SpellEngineCompat() {}

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            Class.forName(CLIENT_MOD_CLASS);
            available = true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            available = false;
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void applyFirstPersonAnimations(boolean enabled) {
        if (!available) {
            return;
        }
        try {
            Object config = Class.forName(CLIENT_MOD_CLASS).getField("config").get(null);
            if (config == null) {
                return;
            }
            Field firstPerson = config.getClass().getField(FIRST_PERSON_FIELD);
            // The user's own setting is remembered so it can be restored when disabled.
            if (enabled) {
                if (previousFirstPersonAnimations == null) {
                    previousFirstPersonAnimations = firstPerson.getBoolean(config);
                }
                firstPerson.setBoolean(config, false);
            } else if (previousFirstPersonAnimations != null) {
                firstPerson.setBoolean(config, previousFirstPersonAnimations);
                previousFirstPersonAnimations = null;
            }
        } catch (Exception ignored) {
        }
    }
}

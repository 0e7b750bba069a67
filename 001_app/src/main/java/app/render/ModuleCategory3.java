package app.render;

/**
 * The category of a logic module (Module3); the click GUI maps it to a ModuleCategory.
 */
public enum ModuleCategory3 {
    COMBAT,
    LEGIT,
    MOVEMENT,
    VISUAL,
    RENDER,
    PLAYER,
    MISC,
    TEST
}

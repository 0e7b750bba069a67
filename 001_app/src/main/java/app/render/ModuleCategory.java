package app.render;

/**
 * The category tabs of the click GUI, one per group of GUI modules.
 */
public enum ModuleCategory {
    Combat,
    Legit,
    Movement,
    Visuals,
    Render,
    Player,
    Misc,
    Test
}

package punchy.client.menu.core.ui;

/** The player's choices about the menu itself. */
public interface ShellPrefs {

    /** How large the menu is drawn. */
    enum Size {
        SMALLER,
        AUTO,
        LARGER
    }

    /** Whether the menu cuts its animations. {@link #AUTO} follows the game's distortion effects. */
    enum Motion {
        AUTO,
        ON,
        OFF
    }

    Size menuSize();

    void setMenuSize(Size size);

    Motion reduceMotion();

    void setReduceMotion(Motion motion);

    boolean pauseWhileOpen();

    void setPauseWhileOpen(boolean pause);

    boolean interfaceSounds();

    void setInterfaceSounds(boolean sounds);
}

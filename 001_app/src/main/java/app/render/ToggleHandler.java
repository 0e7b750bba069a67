/*
 * A module of the handler family (Module2): a switch whose on state is "sneaking", a category
 * (direction), and a key bind kept as a speed (0 for a mouse button, 1 for a key) and a progress
 * (the button or key code, -1 unbound). RubidiumConfigModule shows one in the click GUI and
 * DelayedTaskQueue queues rotation requests per handler.
 */
package app.render;

public interface ToggleHandler {
    String getName();

    String getDisplayName();

    ModuleCategory4 getDirection();

    int getProgress();

    void setProgress(int progress);

    int getSpeed();

    void setSpeed(int speed);

    boolean isSneaking();

    void setSneakingState(boolean state);

    void toggleSneaking();

    void tick();
}

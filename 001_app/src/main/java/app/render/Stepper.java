/*
 * The open and close animation of the click GUI's colour picker (ConfigHolder.scrollAnimator):
 * FORWARDS runs its progress up to 1 over 300 ms, BACKWARDS back down to 0, each from where it
 * stands. It starts closed.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class Stepper {
    private final Animation2 animation = new Smoother(300, 1.0D);

    public Stepper() {
        animation.setDirection(Direction.BACKWARDS);
    }

    public void setDirection(Direction direction) {
        animation.setDirection(direction);
    }

    public float getProgress() {
        return animation.getValue().floatValue();
    }
}

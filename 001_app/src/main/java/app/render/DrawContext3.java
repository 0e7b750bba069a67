/*
 * The game's GUI draw context of the frame, handed to the click GUI's renderer and click handler;
 * a click arrives without one.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class DrawContext3 {
    private final class_332 graphics;

    public DrawContext3(class_332 graphics) {
        this.graphics = graphics;
    }

    public class_332 getGraphics() {
        return graphics;
    }
}

package app.render;

import net.minecraft.class_2338;
import net.minecraft.class_2350;

/**
 * A block position paired with a direction.
 */
public record BlockTarget(class_2338 blockPos,
                          class_2350 direction) implements Marker {
}

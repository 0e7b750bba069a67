/*
 * Pairs a class_243 position, read through pos(), with a tick() hook.
 */
package app.render;

import net.minecraft.class_243;

public interface TickablePosition {

    class_243 pos();

    void tick();
}

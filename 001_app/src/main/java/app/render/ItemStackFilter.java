/*
 * A test on an item stack, for inventory searches.
 */
package app.render;

import net.minecraft.class_1799;

@FunctionalInterface
public interface ItemStackFilter {
    boolean matches(class_1799 stack);
}

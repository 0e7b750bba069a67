/*
 * Single-method test on a class_1799, so it can be written as a lambda or method reference.
 */
package app.render;

import net.minecraft.class_1799;

@FunctionalInterface
public interface ItemPredicate {
    boolean matches(class_1799 stack);
}

/*
 * Shares one client instance, taken once from class_310.method_1551.
 */
package app.render;

import net.minecraft.class_310;

public interface ClientHolder {
    class_310 client = class_310.method_1551();
}

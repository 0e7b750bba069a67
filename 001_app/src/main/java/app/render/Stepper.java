/*
 * Kept in the click GUI's shared state; nothing reads from it yet.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class Stepper {
}

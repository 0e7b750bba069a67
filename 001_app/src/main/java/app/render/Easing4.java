/*
 * Maps an animation progress value to an eased value; client-side only.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@FunctionalInterface
@Environment(EnvType.CLIENT)
public interface Easing4
{
    double ease(double progress);
}

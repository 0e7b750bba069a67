/*
 * Two easing kinds, loaded only in the client environment.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum EasingType {
    BEZIER,
    EASING
}

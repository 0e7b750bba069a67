/*
 * Restarts the shared ClientContext animations: scale is retargeted to 1 over 0.2, slide replays
 * from 0 to 1 over 0.4, hover is reset and fade is completed.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientSetup
        extends ClientContext {
    public static void init() {
        ClientContext.scaleAnimation = ClientContext.scaleAnimation.retarget(1.0, 0.20000000298023224);
        // Snapping first makes the slide always replay from 0.
        ClientContext.slideAnimation.snapTo(0.0);
        ClientContext.slideAnimation.animateTo(1.0, 0.4000000059604645, Channel.DEFAULT);
        ClientContext.active = false;
        ClientContext.hoverAnimation.reset();
        ClientContext.fadeAnimation.setProgress(1.0);
    }
}

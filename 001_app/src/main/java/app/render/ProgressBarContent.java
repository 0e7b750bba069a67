/*
 * A number slider of the click GUI: the value moves between a minimum and a maximum in steps, as
 * the panel fields of OverlayPanel hold them (posX value, posY minimum, width maximum, height
 * step).
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ProgressBarContent extends OverlayPanel {
    public ProgressBarContent(String label, float value, float minimum, float maximum, float step, boolean visible) {
        super(label, value, minimum, maximum, step, visible);
    }
}

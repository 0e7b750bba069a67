/*
 * An on/off setting of the click GUI with its tooltip, under the name the module code uses; it is
 * a WidgetOptions.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TooltipLine extends WidgetOptions {
    public TooltipLine(String label, boolean enabled) {
        super(label, enabled);
    }

    public TooltipLine(String label, boolean enabled, String tooltip) {
        super(label, enabled, tooltip);
    }
}

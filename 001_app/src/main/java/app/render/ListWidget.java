/*
 * A multiple choice setting of the click GUI: one on/off chip per value.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ListWidget extends ClientOptionHolder {
    public final List<TooltipLine> options;
    /** How far each value's chip has blended toward its on look, 0 to 1, by value label. */
    public final Map<String, Float> states = new HashMap<>();

    public ListWidget(String label, TooltipLine... options) {
        this.label = label;
        this.options = new ArrayList<>(List.of(options));
    }
}

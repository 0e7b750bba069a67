/*
 * A multiple choice setting of the click GUI: one on/off line per value.
 */
package app.render;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ListWidget extends ClientOptionHolder {
    public final List<TooltipLine> options;

    public ListWidget(String label, TooltipLine... options) {
        this.label = label;
        this.options = new ArrayList<>(List.of(options));
    }
}

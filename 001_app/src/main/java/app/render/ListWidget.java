/*
 * A multiple choice in the click GUI: one on/off entry for each value, laid out as a row of chips.
 */
package app.render;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ListWidget extends ClientOptionHolder {
    public final List<TooltipLine> options;

    public ListWidget(String label, TooltipLine... options) {
        this.label = label;
        this.options = Arrays.asList(options);
    }
}

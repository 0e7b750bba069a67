/*
 * Holds one static follow hook whose body ignores every argument and does nothing.
 */
package punchy.client.menu.mc;

import net.minecraft.client.Minecraft;

import punchy.client.menu.core.ui.Ui;

public final class TextInputs {
    private TextInputs() {
    }

    public static void follow(Minecraft game, Object screen, Ui ui, int zoom) {
        // No-op.
    }
}

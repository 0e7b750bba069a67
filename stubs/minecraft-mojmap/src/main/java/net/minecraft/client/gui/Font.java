// Stand-in for Minecraft's font (net.minecraft.client.gui.Font): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    /** Width in pixels: six per character, as the stand-in has no glyphs. */
    public int width(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}

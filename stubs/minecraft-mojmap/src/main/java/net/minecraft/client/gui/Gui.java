// Stand-in for Minecraft's HUD (net.minecraft.client.gui.Gui): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    /** The action bar message: printed, as the stand-in has no HUD. */
    public void m_93063_(Component message, boolean animateColor) {
        System.out.println("[action bar] " + message.getString());
    }
}

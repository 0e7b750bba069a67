// Stand-in for Minecraft's "open this link?" screen (net.minecraft.client.gui.screens.ConfirmLinkScreen): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final BooleanConsumer callback;

    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(Component.translatable("chat.link.confirm"));
        this.callback = callback;
    }

    /** Leaving the screen answers no. */
    @Override
    public void onClose() {
        callback.accept(false);
    }
}

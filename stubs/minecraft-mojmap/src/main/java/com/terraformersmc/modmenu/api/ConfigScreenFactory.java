// Stand-in for Mod Menu's config screen factory (com.terraformersmc.modmenu.api.ConfigScreenFactory): only what the mods call, plain state, no game logic.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}

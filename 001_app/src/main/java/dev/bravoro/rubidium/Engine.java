/*
 * Entry point for both common and client start-up: common setup initializes the sound registry and
 * then the text batch renderer, and client setup hands off to an AppHost created with the
 * instance.
 */
package dev.bravoro.rubidium;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import app.render.RenderSystem2;
import app.render.SoundRegistry;
import app.render.AppHost;

public class Engine implements ModInitializer, ClientModInitializer {
    private final AppHost manager = new AppHost();

    @Override
    public void onInitialize() {
        SoundRegistry.init();
        RenderSystem2.init();
    }

    @Override
    public void onInitializeClient() {
        manager.init();
    }
}

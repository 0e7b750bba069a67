/*
 * Builds, once at start-up, the click GUI state that the screen otherwise creates on its first
 * frame: the scroll tracker of each category tab and of the module and settings lists, and the
 * expand and reveal curves of each module card. Needs no renderer, so it runs before GL exists.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class AssetPreloader {
    private AssetPreloader() {
    }

    public static void preload() {
        for (ModuleCategory category : ModuleCategory.values()) {
            ConfigHolder.getTrackerFor(category);
        }
        ConfigHolder.getPrimaryTracker();
        ConfigHolder.getSecondaryTracker();
        if (Rubidium.get == null || Rubidium.get.manager == null) return;
        for (ToggleModule module : Rubidium.get.manager.modules) {
            ConfigHolder.getSmootherFor(module);
            ConfigHolder.getSmootherBFor(module);
        }
    }
}

/*
 * Builds the click GUI's module list: the ClickGUI module first, then one AutoClicker adapter for
 * each logic module of the feature registry, in the registry's order. prepare re-reads each
 * adapter's key and enabled state from its logic module; rebuild adds adapters for logic modules
 * that have none yet and rebuilds every adapter's setting widgets.
 */
package app;

import app.render.AutoClicker;
import app.render.ClickGuiModule;
import app.render.ClientMod2;
import app.render.FeatureRegistry;
import app.render.Module3;
import app.render.ModuleList;
import app.render.ToggleModule;

import dev.bravoro.rubidium.Rubidium;

public final class ModuleUtil {
    private ModuleUtil() {
    }

    public static ModuleList createModuleList() {
        ModuleList list = new ModuleList();
        list.modules.add(new ClickGuiModule());
        addAdapters(list);
        return list;
    }

    public static void prepare() {
        ModuleList list = currentList();
        if (list == null) return;
        for (ToggleModule module : list.modules) {
            if (module instanceof AutoClicker adapter) {
                adapter.syncState();
                adapter.updateKeyCode();
            }
        }
    }

    public static void rebuild() {
        ModuleList list = currentList();
        if (list == null) return;
        addAdapters(list);
        for (ToggleModule module : list.modules) {
            if (module instanceof AutoClicker adapter) {
                adapter.refreshBindings();
            }
        }
    }

    private static ModuleList currentList() {
        return Rubidium.get == null ? null : Rubidium.get.manager;
    }

    private static void addAdapters(ModuleList list) {
        FeatureRegistry registry = ClientMod2.getCurrentRenderer();
        if (registry == null) return;
        outer:
        for (Module3 feature : registry.getAllFeatures()) {
            for (ToggleModule module : list.modules) {
                if (module instanceof AutoClicker adapter && adapter.getSettings() == feature) continue outer;
            }
            list.modules.add(new AutoClicker(feature));
        }
    }
}

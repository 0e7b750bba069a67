package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModuleList {
    public final ArrayList<ToggleModule> modules = new ArrayList<>();

    public List<ToggleModule> getModules() {
        return this.modules;
    }

    public <T extends ToggleModule> T getModuleOfType(Class<T> type) {
        return this.modules.stream().filter((module) -> {
            return type.isAssignableFrom(module.getClass());
        }).map(type::cast).findFirst().orElse(null);
    }

    public ToggleModule getModuleExact(Class<?> type) {
        Iterator<ToggleModule> iterator = this.modules.iterator();

        ToggleModule module;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            module = iterator.next();
        } while (module.getClass() != type);

        return module;
    }

    public ArrayList<ToggleModule> getModulesByCategory(ModuleCategory category) {
        ArrayList result = new ArrayList();
        Iterator<ToggleModule> iterator = this.modules.iterator();

        while (iterator.hasNext()) {
            ToggleModule module = iterator.next();
            if (module.category == category) {
                result.add(module);
            }
        }

        return result;
    }

    public ToggleModule[] getModulesById(int id) {
        return this.modules.stream().filter((module) -> {
            return module.bindKey == id;
        }).toArray((size) -> {
            return new ToggleModule[size];
        });
    }
}

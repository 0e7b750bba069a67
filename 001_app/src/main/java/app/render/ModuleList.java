package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModuleList {
    public final ArrayList<Module> modules = new ArrayList<>();

    public List<Module> getModules() {
        return this.modules;
    }

    public <T extends Module> T getModuleOfType(Class<T> type) {
        return this.modules.stream().filter((module) -> {
            return type.isAssignableFrom(module.getClass());
        }).map(type::cast).findFirst().orElse(null);
    }

    public Module getModuleExact(Class<?> type) {
        Iterator<Module> iterator = this.modules.iterator();

        Module module;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            module = iterator.next();
        } while (module.getClass() != type);

        return module;
    }

    public ArrayList<Module> getModulesByCategory(ModuleCategory category) {
        ArrayList result = new ArrayList();
        Iterator<Module> iterator = this.modules.iterator();

        while (iterator.hasNext()) {
            Module module = iterator.next();
            if (module.category == category) {
                result.add(module);
            }
        }

        return result;
    }

    public Module[] getModulesById(int id) {
        return this.modules.stream().filter((module) -> {
            return module.bindKey == id;
        }).toArray((size) -> {
            return new Module[size];
        });
    }
}

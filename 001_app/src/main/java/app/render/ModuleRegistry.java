/*
 * Keeps modules in two lists, regular and startup, and rejects a second module of the same
 * concrete class. The getters return the live lists, so changes made by callers alter the
 * registry. getAllModules instead returns a fresh copy with the regular modules first.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModuleRegistry {
    private final List<Module2> regularModules = new ArrayList<>();
    private final List<Module2> startupModules = new ArrayList<>();
    private final Set<Class<? extends Module2>> registeredTypes = new HashSet<>();

    public List<Module2> getRegularModules() { return regularModules; }
    public List<Module2> getStartupModules() { return startupModules; }

    public void initialize() {}

    public ModuleBuilder createBuilder() {
        return new ModuleBuilder(this);
    }

    public void register(Module2 module, boolean startup) {
        Class<? extends Module2> type = module.getClass();
        // Uniqueness is per runtime class, not per instance, so registering a second instance of
        // one class throws even if the two differ.
        if (registeredTypes.contains(type)) throw new DuplicateModuleException(type.getSimpleName());
        registeredTypes.add(type);
        if (startup) {
            startupModules.add(module);
            // Only startup modules receive this call; regular modules are left as they were built.
            module.setSneakingState(true);
        } else {
            regularModules.add(module);
        }
    }

    public List<Module2> getCoreModules() { return regularModules; }
    public List<Module2> getDeferredModules() { return startupModules; }
    public List<Module2> getAllModules() {
        List<Module2> all = new ArrayList<>(regularModules);
        all.addAll(startupModules);
        return all;
    }
}

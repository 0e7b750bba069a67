/*
 * Wraps a SettingGroup as a Module. The constructor copies the group's name, category,
 * description, key and enabled flag. Afterwards, every enable, disable, setEnabled and toggle
 * re-reads the enabled flag from the group, so the group stays the source of truth. Key bindings
 * are packed into one int: mouse buttons sit at -100 and below, and unbound is -1. Key changes and
 * toggles save the config whenever the global instance and its config manager exist.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

public final class AutoClicker extends ToggleModule {
    private final Module3 settings;

    public AutoClicker(Module3 source) {
        super(source.getName(), parseMode(source.getCategory()), source.getDescription(), getKeyCode(source.getKey()));
        this.settings = source;
        this.enabled = source.isEnabled3();
        // Sets the widgets from the group's binds and syncs the enabled flag again after the
        // assignment above.
        refreshBindings();
    }

    public Module3 getSettings() {
        return settings;
    }

    public void refreshBindings() {
        // Clearing first keeps widgets from piling up when this is called more than once.
        getWidgets().clear();
        addWidgets(DrawHelper.collectFromModule(settings).toArray(new ClientOptionHolder[0]));
        syncState();
    }

    public void syncState() {
        this.enabled = settings.isEnabled3();
    }

    public void updateKeyCode() {
        try {
            // A failure while reading the key is swallowed, so the previously cached code stays in
            // place.
            this.bindKey = getKeyCode(settings.getKey());
        } catch (Throwable ignored) {
        }
    }

    public static void updateAll() {
        try {
            // Returns quietly until the global instance and its module manager are both available.
            if (Rubidium.get == null || Rubidium.get.manager == null) return;
            for (ToggleModule module : Rubidium.get.manager.modules) {
                if (module instanceof AutoClicker) {
                    ((AutoClicker) module).updateKeyCode();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // Key codes at or below -100 encode mouse buttons, negative values above that mean unbound.
    public void setBinding(int nativeKeyCode) {
        this.bindKey = nativeKeyCode;
        // For example, -102 becomes mouse button 2, 65 becomes keyboard code 65, and -1 through
        // -99 become unbound.
        KeyBinding keyBinding = nativeKeyCode <= -100
                ? KeyBinding.ofMouse(-nativeKeyCode - 100)
                : nativeKeyCode >= 0 ? KeyBinding.ofKeyboard(nativeKeyCode) : KeyBinding.UNBOUND;
        settings.setKey(keyBinding);
        if (Rubidium.get != null && Rubidium.get.configManager != null) {
            Rubidium.get.configManager.save();
        }
    }

    private static ModuleCategory parseMode(ModuleCategory3 category) {
        return switch (category) {
            case COMBAT -> ModuleCategory.Combat;
            case LEGIT -> ModuleCategory.Legit;
            case MOVEMENT -> ModuleCategory.Movement;
            case VISUAL -> ModuleCategory.Visuals;
            case RENDER -> ModuleCategory.Render;
            case PLAYER -> ModuleCategory.Player;
            case MISC -> ModuleCategory.Misc;
            case TEST -> ModuleCategory.Test;
        };
    }

    public static int getKeyCode(KeyBinding keyBinding) {
        if (keyBinding != null && keyBinding.isBound()) {
            // Mouse button 2 gives -100 - 2 = -102, which setBinding turns back into button 2;
            // null or unbound bindings give -1.
            return keyBinding.getType() == InputSource.MOUSE ? -100 - keyBinding.getCode() : keyBinding.getCode();
        } else {
            return -1;
        }
    }

    @Override
    public void enable() {
        syncState();
    }

    @Override
    public void disable() {
        syncState();
    }

    @Override
    public void setEnabled(boolean newState) {
        // If the group already holds the requested state, only the local flag is updated and
        // setEnabled is not called on the group.
        if (settings.isEnabled3() == newState) {
            this.enabled = newState;
            return;
        }

        settings.setEnabled(newState);
        this.enabled = settings.isEnabled3();
    }

    @Override
    public void toggle() {
        try {
            settings.toggle();
        } finally {
            this.enabled = settings.isEnabled3();
        }
        if (Rubidium.get != null && Rubidium.get.configManager != null) {
            Rubidium.get.configManager.save();
        }
    }
}

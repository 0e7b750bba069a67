package app.render;

/**
 * Told when a logic module is enabled or disabled, so the module's handlers can be registered on
 * the event bus while it is enabled.
 */
public interface Listener {
    void setValueChanged(Module3 module);

    void onModuleDisabled(Module3 module);
}

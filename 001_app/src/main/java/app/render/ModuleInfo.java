/*
 * Provides a cancellable event carrying a module name, stored as "" when given null, and an
 * aliases array.
 */
package app.render;

public final class ModuleInfo extends CancellableEvent {

    private final String name;

    private String[] aliases;

    public ModuleInfo(String name) {
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAliases(String[] aliases) {
        // setAliases turns null into an empty array, but getAliases returns null until setAliases
        // is called.
        this.aliases = aliases == null ? new String[0] : aliases;
    }
}

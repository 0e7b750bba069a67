/*
 * Immutable pairing of a Module3 with an enabled flag, marked through Marker; the constructor sets
 * both final fields.
 */
package app.render;

public final class ValueWrapper implements Marker {
    private final Module3 module;
    private final boolean enabled;

    public ValueWrapper(Module3 module, boolean enabled) {
        super();
        this.module = module;
        this.enabled = enabled;
    }

    public Module3 getModule() {
        return this.module;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}

/*
 * The running client of the mod, as the rest of the code reaches it: the feature registry that
 * holds the logic modules (getCurrentRenderer, getRenderer) and the event bus (getHub,
 * dispatchEvent). AppCore creates it once at start. Until then there is no instance, the registry
 * getter returns null and dispatchEvent hands the event back untouched.
 */
package app.render;

public final class ClientMod2 {
    private static volatile ClientMod2 instance;

    private final FeatureRegistry renderer;
    private final EventBus hub;

    ClientMod2(FeatureRegistry renderer, EventBus hub) {
        this.renderer = renderer;
        this.hub = hub;
    }

    static void setInstance(ClientMod2 client) {
        instance = client;
    }

    public static ClientMod2 getInstance() {
        return instance;
    }

    public static FeatureRegistry getCurrentRenderer() {
        ClientMod2 client = instance;
        return client == null ? null : client.renderer;
    }

    /** Posts the event on the bus and returns it, so callers can read back what handlers changed. */
    public static <T> T dispatchEvent(T event) {
        ClientMod2 client = instance;
        return client == null ? event : client.hub.post(event);
    }

    public FeatureRegistry getRenderer() {
        return renderer;
    }

    public EventBus getHub() {
        return hub;
    }
}

package app.render;

import net.minecraft.class_310;

/**
 * Posted on the event bus once every client tick, before the tick runs.
 */
public final class TickEvent implements Marker {
    private final class_310 client;

    public TickEvent(class_310 client) {
        this.client = client;
    }

    public class_310 getClient() {
        return client;
    }
}

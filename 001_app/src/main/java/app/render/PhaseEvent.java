/*
 * Marks a client tick event as happening before or after the tick, carrying the client it belongs
 * to.
 */
package app.render;

import net.minecraft.class_310;

public abstract class PhaseEvent implements Marker {
    private final class_310 client;
    private final TickPhase phase;

    /**
     * Being private, the constructor can only be called from the nested classes, so PreEvent and
     * PostEvent are the only subclasses.
     */
    private PhaseEvent(class_310 client, TickPhase phase) {
        this.client = client;
        this.phase = phase;
    }

    public class_310 getClient() {
        return client;
    }

    public TickPhase getPhase() {
        return phase;
    }

    public boolean isPre() {
        return this.phase == TickPhase.PRE;
    }

    public boolean isPost() {
        return this.phase == TickPhase.POST;
    }

    public static final class PostEvent extends PhaseEvent {
        public PostEvent(class_310 client) {
            super(client, TickPhase.POST);
        }
    }

    public static final class PreEvent extends PhaseEvent {
        public PreEvent(class_310 client) {
            super(client, TickPhase.PRE);
        }
    }
}

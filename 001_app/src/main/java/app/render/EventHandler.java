/*
 * Shares one EventHandler through getInstance; onEvent takes a Module4 event and an
 * ignoreCancelled flag.
 */
package app.render;

public class EventHandler {

    private static final EventHandler INSTANCE = new EventHandler();

    public static EventHandler getInstance() {
        return INSTANCE;
    }

    public void onEvent(Module4 event,
                        boolean ignoreCancelled) {
    }

}

/*
 * The core that AppHost builds once at start: init creates the event bus and the feature registry
 * with every logic module, publishes them as the ClientMod2 instance, and starts it. start puts the
 * registry on the bus, so key and mouse presses reach it, and the chat command manager, so chat
 * that starts with its prefix runs a command; later calls do nothing. The client tick
 * reaches the registry through the tick mixin.
 */
package app.render;

public class AppCore {
    private ClientMod2 client;
    private boolean started;

    public void init() {
        if (client != null) return;
        EventBus hub = new EventBus();
        FeatureRegistry registry = new FeatureRegistry(hub);
        client = new ClientMod2(registry, hub);
        ClientMod2.setInstance(client);
        registry.load();
        start();
    }

    public void start() {
        if (started || client == null) return;
        started = true;
        client.getHub().register(client.getRenderer());
        CommandManager commands = new CommandManager();
        commands.init();
        client.getHub().register(commands);
    }
}

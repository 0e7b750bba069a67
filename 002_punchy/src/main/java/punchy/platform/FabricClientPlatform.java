/*
 * Implements the client platform service with Fabric API calls. Key mappings go to Fabric's key
 * mapping registry, tick handlers run at the end of every client tick, and reload handlers run
 * each time client resources are reloaded. Each method only forwards to Fabric, wrapping the
 * caller's handler, so registration must happen before those events occur.
 */
package punchy.platform;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

import punchy.platform.services.IClientPlatform;

public class FabricClientPlatform implements IClientPlatform {

    @Override
    public void registerKeyMapping(KeyMapping mapping) {
        KeyMappingHelper.registerKeyMapping(mapping);
    }

    @Override
    public void registerClientTickEnd(java.util.function.Consumer<Minecraft> handler) {
        // The lambda adapts Fabric's callback to the plain Consumer, passing the client it
        // receives on each tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> handler.accept(client));
    }

    @Override
    public void registerReloadListener(ResourceLocation id, java.util.function.Consumer<net.minecraft.server.packs.resources.ResourceManager> handler) {
        ResourceManagerHelper.get(PackType.CLIENT_RESOURCES).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            // Fabric knows the listener by the identifier the caller supplies.
            @Override public Identifier getFabricId() { return id; }
            @Override public void onResourceManagerReload(net.minecraft.server.packs.resources.ResourceManager manager) {
                handler.accept(manager);
            }
        });
    }
}

/*
 * Client-side Fabric entry point that registers the mod's bundled resource pack as enabled by
 * default, then initializes the client and registers its commands.
 */
package punchy.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.ResourcePackActivationType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import punchy.client.PunchyClient;
import punchy.client.command.PunchyCommands;

public class PunchyFabricClient implements ClientModInitializer {

    private static final Identifier BUILTIN_PACK_ID = Identifier.fromNamespaceAndPath("punchy", "punchy");

    @Override
    public void onInitializeClient() {
        // The pack is registered only when the loader finds a mod container with id "punchy". If
        // none is found, registration is skipped silently and initialization still continues.
        FabricLoader.getInstance()
            .getModContainer("punchy")
            .ifPresent(container ->
                ResourceManagerHelper.registerBuiltinResourcePack(
                    BUILTIN_PACK_ID,
                    container,
                    Component.literal("§bPunchy!"),
                    ResourcePackActivationType.DEFAULT_ENABLED
                )
            );

        // Runs after the pack registration above, and client init comes before command
        // registration.
        PunchyClient.init();
        PunchyCommands.register();
    }
}

/*
 * Implements IClientPlatform for Forge by storing each registration in a static list and replaying
 * the lists when Forge fires the matching events, which init subscribes to. Key mappings and
 * reload listeners are only read when their registration events fire, so they must be registered
 * before that. Tick handlers are read on every client tick. It also adds a resource pack built
 * into the mod jar and registers the debug client commands.
 */
package punchy.platform;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.resource.PathPackResources;

import punchy.client.command.PunchyDebugCommands;
import punchy.platform.services.IClientPlatform;

public class ForgeClientPlatform implements IClientPlatform {
    /**
     * Folder inside the mod jar that is resolved into the built-in pack's root.
     */
    private static final String BUILTIN_PACK_PATH = "resourcepacks/punchy";
    private static final Component BUILTIN_PACK_TITLE = Component.m_237113_("Punchy!");
    /**
     * Shared across all instances because the fields are static; onRegisterKeyMappings copies them
     * to Forge only when that event fires.
     */
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final List<Consumer<Minecraft>> TICK_HANDLERS = new ArrayList<>();
    private static final List<Consumer<ResourceManager>> RELOAD_HANDLERS = new ArrayList<>();

    /**
     * Registration events go on the mod bus, while ticks and client commands go on the main Forge
     * bus. This must run before those events fire, or the stored lists are never handed over.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(ForgeClientPlatform::onRegisterKeyMappings);
        modBus.addListener(ForgeClientPlatform::onRegisterReloadListeners);
        modBus.addListener(ForgeClientPlatform::onAddPackFinders);
        MinecraftForge.EVENT_BUS.addListener(ForgeClientPlatform::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(ForgeClientPlatform::onRegisterClientCommands);
    }

    @Override
    public void registerKeyMapping(KeyMapping keyMapping) {
        KEY_MAPPINGS.add(keyMapping);
    }

    @Override
    public void registerClientTickEnd(Consumer<Minecraft> tick) {
        TICK_HANDLERS.add(tick);
    }

    /**
     * The id is not used, and listeners are kept in call order with duplicates allowed.
     */
    @Override
    public void registerReloadListener(ResourceLocation id, Consumer<ResourceManager> listener) {
        RELOAD_HANDLERS.add(listener);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        for (KeyMapping keyMapping : KEY_MAPPINGS) event.register(keyMapping);
    }

    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        for (var handler : RELOAD_HANDLERS) {
            // The cast turns each Consumer into the single reload method of
            // ResourceManagerReloadListener, so the handler gets the resource manager on every
            // resource reload.
            event.registerReloadListener((ResourceManagerReloadListener) handler::accept);
        }
    }

    private static void onAddPackFinders(AddPackFindersEvent event) {
        // The event also fires for server data, and this pack is only offered for client
        // resources.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;

        IModFileInfo modFileInfo = ModList.get().getModFileById("punchy");
        // If the mod file cannot be found, no pack is added and no error is raised.
        if (modFileInfo == null) return;

        // Built-in resource pack shipped inside the mod jar
        Path packRoot = modFileInfo.getFile().findResource(BUILTIN_PACK_PATH);
        Pack pack = Pack.m_245429_(
                "mod/punchy:punchy",
                BUILTIN_PACK_TITLE,
                true,
                location -> new PathPackResources(location, true, packRoot),
                PackType.CLIENT_RESOURCES,
                Pack.Position.BOTTOM,
                PackSource.f_10528_
        );
        // The factory may give null, and then nothing is added to the repository.
        if (pack != null) event.addRepositorySource(source -> source.accept(pack));
    }

    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        PunchyDebugCommands.register(event.getDispatcher());
    }

    private static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires for both START and END; only END runs the handlers, as
        // registerClientTickEnd promises.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // Handlers run in registration order, and an exception from one stops the rest for that
        // tick.
        for (var handler : TICK_HANDLERS) handler.accept(minecraft);
    }
}

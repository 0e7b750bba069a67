package punchy.platform;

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
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import punchy.client.command.PunchyDebugCommands;
import punchy.client.state.AttackActionTracker;
import punchy.platform.services.IClientPlatform;

public class NeoForgeClientPlatform implements IClientPlatform {
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final List<Consumer<Minecraft>> TICK_HANDLERS = new ArrayList<>();
    private static final List<Consumer<ResourceManager>> RELOAD_HANDLERS = new ArrayList<>();

    /**
     * Hooks the collected client registrations into the mod and game event buses.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(NeoForgeClientPlatform::onRegisterKeyMappings);
        modBus.addListener(NeoForgeClientPlatform::onRegisterReloadListeners);
        modBus.addListener(NeoForgeClientPlatform::onAddPackFinders);
        NeoForge.EVENT_BUS.addListener(NeoForgeClientPlatform::onClientTick);
        NeoForge.EVENT_BUS.addListener(NeoForgeClientPlatform::onRegisterClientCommands);
        // LOWEST + receiveCanceled: runs after every other handler and still sees events
        // that were canceled, which are the only ones this handler acts on.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, true,
                InputEvent.InteractionKeyMappingTriggered.class,
                NeoForgeClientPlatform::onInteractionKeyMappingTriggered);
    }

    @Override
    public void registerKeyMapping(KeyMapping mapping) {
        KEY_MAPPINGS.add(mapping);
    }

    @Override
    public void registerClientTickEnd(Consumer<Minecraft> handler) {
        TICK_HANDLERS.add(handler);
    }

    @Override
    public void registerReloadListener(ResourceLocation id, Consumer<ResourceManager> handler) {
        RELOAD_HANDLERS.add(handler);
    }

    private static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        for (KeyMapping mapping : KEY_MAPPINGS) {
            event.register(mapping);
        }
    }

    /**
     * Wraps each registered handler in a resource-manager reload listener.
     */
    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        for (Consumer<ResourceManager> handler : RELOAD_HANDLERS) {
            event.registerReloadListener((ResourceManagerReloadListener) handler::accept);
        }
    }

    /**
     * Adds the bundled client resource pack as a built-in pack at the bottom of the pack list.
     */
    private static void onAddPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() != PackType.CLIENT_RESOURCES) {
            return;
        }
        event.addPackFinders(BUILTIN_PACK_LOCATION, PackType.CLIENT_RESOURCES,
                BUILTIN_PACK_TITLE, PackSource.BUILT_IN, true, Pack.Position.BOTTOM);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        for (Consumer<Minecraft> handler : TICK_HANDLERS) {
            handler.accept(client);
        }
    }

    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        PunchyDebugCommands.register(event.getDispatcher());
    }

    private static void onInteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isCanceled() || !event.shouldSwingHand() || !event.isAttack()) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.hitResult == null) {
            return;
        }
        if (client.hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        AttackActionTracker.recordAttack(event.getHand());
    }

    private static final String LICENSE_NOTICE = IClientPlatform.LICENSE_NOTICE;
    private static final ResourceLocation BUILTIN_PACK_LOCATION = ResourceLocation.fromNamespaceAndPath("punchy", "resourcepacks/punchy");
    private static final Component BUILTIN_PACK_TITLE = Component.literal("Punchy!");
}

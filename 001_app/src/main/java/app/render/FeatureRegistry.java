/*
 * Holds the logic modules (Module3), one instance of each, created in a fixed order when the core
 * starts. A module that is enabled has its handlers on the event bus; it is taken off again when it
 * is disabled. Every client tick runs onInit on the enabled modules, and a key or mouse press with
 * no screen open toggles each module bound to it.
 */
package app.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FeatureRegistry implements Listener {
    private static final Logger LOGGER = LoggerFactory.getLogger(FeatureRegistry.class);

    /** Every logic module, by class name, in the order the module lists show them. */
    static final String[] MODULE_CLASSES = {
            "AuraModule", "AutoPlacer", "AutoPotion", "AutoSprint", "AutoStashModule", "AutoTotem", "AutoTotem2",
            "AutoWeaponSwap", "BlockHighlighter", "BlockOutlineHighlight", "BlockOutlineModule",
            "DayTimeSync", "ElytraWings", "EntityChams", "EntityTrail", "EspModule", "FreecamModule",
            "GhostTriangleOverlay", "GuiScaler", "HaloModule", "HealthBarModule", "HeldItemAnimator",
            "HighlightModule", "HitmarkerOverlay", "InstantBreak", "InventoryMove", "ItemUseLimiter",
            "KeepSprintModule", "MobSoundPlayer", "NightVisionModule", "PacketHandshake",
            "PlayerFilterModule", "PlayerHazardGuard", "PlayerNameHider", "PostEffectHandler",
            "PredictiveAim", "RenderModule", "ShaderOverlayModule", "SpeedMine", "SpeedModule",
            "SpeedModule2", "StrafeModule", "ThemeSetting", "ToggleKeyBinding", "ToggleModule3",
            "TotemSwapModule", "TrailModule", "TrailRenderer", "ZoomModule"
    };

    private final EventBus bus;
    private final List<Module3> modules = new ArrayList<>();
    private final List<Module3> readOnlyModules = Collections.unmodifiableList(modules);

    FeatureRegistry(EventBus bus) {
        this.bus = bus;
    }

    /**
     * Creates each module once. A module whose class is not in this build, or whose constructor
     * throws, is logged and left out; the others still load.
     */
    void load() {
        if (!modules.isEmpty()) return;
        for (String name : MODULE_CLASSES) {
            try {
                Class<? extends Module3> type = Class.forName(FeatureRegistry.class.getPackageName() + "." + name)
                        .asSubclass(Module3.class);
                add(type.getConstructor().newInstance());
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                LOGGER.warn("Module {} not created: {}", name, e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    void add(Module3 module) {
        modules.add(module);
        module.setManager(this);
    }

    public List<Module3> getAllFeatures() {
        return readOnlyModules;
    }

    public <T extends Module3> Optional<T> findFeature(Class<T> type) {
        for (Module3 module : modules) {
            if (type.isInstance(module)) return Optional.of(type.cast(module));
        }
        return Optional.empty();
    }

    /** The resource pack feature, while it is enabled. */
    public Optional<PacketHandshake> findPacketHandshake() {
        return findFeature(PacketHandshake.class).filter(Module3::isEnabled3);
    }

    /** Whether a module of this type is loaded and enabled. */
    public boolean hasFeature(Class<? extends Module3> type) {
        return findFeature(type).map(Module3::isEnabled3).orElse(false);
    }

    @Override
    public void setValueChanged(Module3 module) {
        bus.register(module);
    }

    @Override
    public void onModuleDisabled(Module3 module) {
        bus.unregister(module);
    }

    /** Runs one client tick of every enabled module. */
    public void tick(class_310 client) {
        for (Module3 module : modules) {
            if (!module.isEnabled3()) continue;
            try {
                module.onInit(client);
            } catch (RuntimeException e) {
                LOGGER.warn("Module {} failed on tick", module.getClass().getSimpleName(), e);
            }
        }
    }

    @EventHandler2
    private void onKeyInput(KeyInputEvent event) {
        if (event.action() != GLFW.GLFW_PRESS || event.screen() != null) return;
        InputSource source = event.type() == class_3675.class_307.field_1672 ? InputSource.MOUSE : InputSource.KEYBOARD;
        for (Module3 module : modules) {
            KeyBinding key = module.getKey();
            if (key != null && key.isBound() && key.getType() == source && key.getCode() == event.key()) {
                module.toggle();
            }
        }
    }
}

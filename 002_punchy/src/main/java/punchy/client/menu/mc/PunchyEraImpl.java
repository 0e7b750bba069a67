/*
 * Connects the menu's era interface to the game's light Mix era. It reports the era, passes map
 * application and runtime config through, builds the Hand Editor and key binds screens, and picks
 * the Mix slot that matches the held item. It also reads a slot's clip names, using a public
 * config accessor when one exists and the config's private catalog by reflection otherwise, with
 * any failure giving an empty list. Screens come in and go out as Object, so callers must pass a
 * Screen.
 */
package punchy.client.menu.mc;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.menu.punchy.CatalogEntry;
import punchy.client.menu.punchy.PunchyEra;
import punchy.client.menu.punchy.ShowcaseClips;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.tuning.TuningWorkbenchScreen;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * The light mix era: the menu applies the Mix maps, opens the Hand Editor, lists binds through
 * vanilla's key binds screen, and reads a Mix slot's clip names.
 */
public final class PunchyEraImpl implements PunchyEra {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set after the first clip-name failure, so repeated menu refreshes log the warning only once
     * per instance.
     */
    private boolean clipNamesWarned;

    @Override
    public MixEra mixEra() {
        return MixEra.M3_LIGHT;
    }

    @Override
    public void applyMaps() {
        PunchyAnimationManager.applyMixSelectionsNowLight();
    }

    @Override
    public void tick() {}

    @Override
    public void pushRuntime(PunchyConfig.Data data) {
        PunchyConfig.applyRuntime(data);
    }

    @Override
    public Object handEditor(Object menuScreen) {
        try {
            // Prefers a constructor that takes the menu as the editor's parent; a menuScreen that
            // is not a Screen makes newInstance throw IllegalArgumentException, which is not
            // caught here.
            Constructor<TuningWorkbenchScreen> withParent = TuningWorkbenchScreen.class.getConstructor(Screen.class);
            return withParent.newInstance(menuScreen);
        } catch (NoSuchMethodException noParent) {
            // No constructor taking a parent: open the workbench standalone.
            return new TuningWorkbenchScreen();
        } catch (ReflectiveOperationException unexpected) {
            // Other reflective failures, such as the constructor itself throwing, still open the
            // editor, only without a parent.
            LOGGER.warn("Punchy menu: the Hand Editor could not be opened with the menu as its parent", unexpected);
            return new TuningWorkbenchScreen();
        }
    }

    @Override
    public Object keyBindsScreen(Object menuScreen) {
        // The cast is direct, so a non-Screen argument throws ClassCastException.
        return new KeyBindsScreen((Screen) menuScreen, Minecraft.getInstance().options);
    }

    @Override
    public String heldSlot(List<String> slotIds) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return null;
        }
        ItemStack stack = minecraft.player.getMainHandItem();
        // Slot ids carry a prefix, so the constant EMPTY_HAND becomes "kind:empty_hand".
        String emptyHand = "kind:" + VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND.name().toLowerCase(Locale.ROOT);
        if (stack.isEmpty()) {
            // Offer the empty-hand slot only when it is among the given slots.
            return slotIds.contains(emptyHand) ? emptyHand : null;
        }
        // An exact item match wins over its kind: a held item with key minecraft:stick tries
        // "specific:minecraft:stick" first.
        String specific = "specific:" + String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        if (slotIds.contains(specific)) {
            return specific;
        }
        // Otherwise the resolved tool kind is used, with EMPTY_HAND as the resolver's default; if
        // that kind has no slot either, the result is null.
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack,
                VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND);
        String kindSlot = "kind:" + kind.name().toLowerCase(Locale.ROOT);
        return slotIds.contains(kindSlot) ? kindSlot : null;
    }

    @Override
    public List<String> clipNames(String slot, String option) {
        try {
            // The accessor is looked up on every call and is preferred; the private catalog is
            // read only when it is absent.
            Method accessor = findAccessor();
            if (accessor != null) {
                return copy(accessor.invoke(null, slot, option));
            }
            return readCatalog(slot, option);
        } catch (ReflectiveOperationException | RuntimeException failed) {
            if (!clipNamesWarned) {
                clipNamesWarned = true;
                LOGGER.warn("Punchy menu: the clip names of a Mix slot could not be read ({})", failed.toString());
            }
            return List.of();
        }
    }

    /**
     * The dedicated accessor, matched by signature; null when the config class has none.
     */
    private static Method findAccessor() {
        try {
            return PunchyTuningConfig.class.getMethod(
                "getMixPackSlotClipNames", String.class, String.class);
        } catch (NoSuchMethodException notThisBuild) {
            return null;
        }
    }

    /**
     * Reads the private Mix catalog by reflection: a pinned option's own clip names, or the
     * referenced clip names of the slot for punchy_default.
     */
    private static List<String> readCatalog(String slot, String option) throws ReflectiveOperationException {
        // Walks from MIX_CATALOG to its slots map, keyed by slot id, and then to the slot
        // definition; a null catalog or an unknown slot gives an empty list.
        Field catalogField = PunchyTuningConfig.class.getDeclaredField("MIX_CATALOG");
        catalogField.setAccessible(true);
        Object catalog = catalogField.get(null);
        if (catalog == null) {
            return List.of();
        }
        Field slotsField = catalog.getClass().getDeclaredField("slots");
        slotsField.setAccessible(true);
        Object def = ((Map<?, ?>) slotsField.get(catalog)).get(slot);
        if (def == null) {
            return List.of();
        }
        // getDeclaredMethod needs an exact parameter type, so the collector must be declared with
        // the definition's runtime class.
        if ("punchy_default".equals(option)) {
            Method collect = PunchyTuningConfig.class.getDeclaredMethod(
                "collectReferencedClipNamesForSlot", def.getClass());
            collect.setAccessible(true);
            return copy(collect.invoke(null, def));
        }
        Field optionsField = def.getClass().getDeclaredField("optionClipNames");
        optionsField.setAccessible(true);
        // An option missing from the map gives null, which copy turns into an empty list.
        return copy(((Map<?, ?>) optionsField.get(def)).get(option));
    }

    private static List<String> copy(Object names) {
        // Only Set and List values are accepted, and anything else, including null, becomes empty.
        // Elements pass through String.valueOf, so a null element becomes "null", and toList
        // returns an unmodifiable list.
        if (!(names instanceof Set<?>) && !(names instanceof List<?>)) {
            return List.of();
        }
        return ((Collection<?>) names).stream().map(String::valueOf).toList();
    }

    @Override
    public String readResource(String id) {
        // Returns null for an id that does not parse, a missing resource or a read error;
        // otherwise returns the whole resource decoded as UTF-8.
        Identifier resource = Identifier.tryParse(id);
        if (resource == null) {
            return null;
        }
        Optional<Resource> found = Minecraft.getInstance().getResourceManager().getResource(resource);
        if (found.isEmpty()) {
            return null;
        }
        try (InputStream in = found.get().open()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException gone) {
            return null;
        }
    }

    @Override
    public List<CatalogEntry> blacklistCatalog() {
        return ItemCatalog.entries();
    }

    @Override
    public boolean itemExists(String id) {
        Identifier item = Identifier.tryParse(id);
        // Gives false, rather than throwing, for an id that does not parse.
        return item != null && BuiltInRegistries.ITEM.containsKey(item);
    }

    private ShowcaseClipsImpl showcaseClips;

    @Override
    public ShowcaseClips showcaseClips() {
        // Created on first request and reused after that.
        if (showcaseClips == null) {
            showcaseClips = new ShowcaseClipsImpl();
        }
        return showcaseClips;
    }
}

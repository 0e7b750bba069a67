/*
 * Exposes guns from an optional gun mod as extra entries and keys, reached entirely by reflection
 * so nothing breaks when that mod is absent. collectGunEntries walks the mod's client gun index
 * and turns each gun id into a VirtualEntry with a lowercased id and namespace, a display name and
 * an icon; appendVirtualKeys adds the gun id of a stack to a caller's key set. Names come from the
 * index's getName or else humanizePath, and every reflective step swallows Throwable and returns
 * an empty list, null or ItemStack.EMPTY instead.
 */
package punchy.compat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import punchy.platform.Services;

public final class TaczBlacklistCompat {
    private static final String TACZ_MOD_ID = "tacz";
    private static final String TIMELESS_API_CLASS = "com.tacz.guns.api.TimelessAPI";
    private static final String GUN_ITEM_MANAGER_CLASS = "com.tacz.guns.api.item.gun.GunItemManager";
    private static final String GUN_ITEM_INTERFACE = "com.tacz.guns.api.item.IGun";
    private static final String CLIENT_GUN_INDEX_CLASS = "com.tacz.guns.client.resource.index.ClientGunIndex";
    private static final String REGISTRY_OBJECT_CLASS = "net.minecraftforge.registries.RegistryObject";
    private static final String GUN_BASE_ITEM_ID = "tacz:modern_kinetic_gun";

    private TaczBlacklistCompat() {}

    public static boolean isAvailable() {
        // Both public methods check this first; a missing platform service counts as unavailable.
        return Services.PLATFORM != null && Services.PLATFORM.isModLoaded(TACZ_MOD_ID);
    }

    public static List<VirtualEntry> collectGunEntries() {
        if (!isAvailable()) {
            return List.of();
        }

        try {
            Class<?> timelessApiClass = Class.forName(TIMELESS_API_CLASS);
            Method getAllClientGunIndexMethod = timelessApiClass.getMethod("getAllClientGunIndex");
            Object rawEntries = getAllClientGunIndexMethod.invoke(null);
            // Anything other than an Iterable, null included, gives an empty list.
            if (!(rawEntries instanceof Iterable<?> iterable)) {
                return List.of();
            }

            List<VirtualEntry> entries = new ArrayList<>();
            for (Object rawEntry : iterable) {
                // Only Map.Entry items whose key is a ResourceLocation are kept; others are
                // skipped.
                if (!(rawEntry instanceof Map.Entry<?, ?> entry)) {
                    continue;
                }

                ResourceLocation id = asResourceLocation(entry.getKey());
                if (id == null) {
                    continue;
                }

                String displayName = resolveGunDisplayName(entry.getValue(), id);
                ItemStack icon = createGunIconStack(id);
                entries.add(new VirtualEntry(
                        id.toString().toLowerCase(Locale.ROOT),
                        id.getNamespace().toLowerCase(Locale.ROOT),
                        displayName,
                        "gun",
                        icon
                ));
            }
            return entries;
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    public static void appendVirtualKeys(ItemStack stack, Set<String> keys) {
        if (!isAvailable() || stack == null || stack.isEmpty() || keys == null) {
            return;
        }

        // Adds the id in its toString form without lowercasing; nothing is added when the stack
        // isn't a gun.
        ResourceLocation gunId = resolveGunId(stack);
        if (gunId != null) {
            keys.add(gunId.toString());
        }
    }

    private static String resolveGunDisplayName(Object clientGunIndex, ResourceLocation id) {
        if (clientGunIndex != null) {
            try {
                Class<?> indexClass = Class.forName(CLIENT_GUN_INDEX_CLASS);
                // The value is used only if it is an instance of the index class; a blank name
                // counts as missing.
                if (indexClass.isInstance(clientGunIndex)) {
                    Method getNameMethod = indexClass.getMethod("getName");
                    Object result = getNameMethod.invoke(clientGunIndex);
                    if (result instanceof String name && !name.isBlank()) {
                        return name;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return humanizePath(id.getPath());
    }

    private static ItemStack createGunIconStack(ResourceLocation gunId) {
        // Example: a gun whose registry object yields an item gets that item's default stack;
        // otherwise the base gun item from the item registry; if that is absent too, a crossbow,
        // so the result is never empty.
        ItemStack exactStack = createRegisteredGunStack(gunId);
        if (!exactStack.isEmpty()) {
            return exactStack;
        }

        ItemStack fallback = createFallbackGunBaseStack();
        if (!fallback.isEmpty()) {
            return fallback;
        }

        return new ItemStack(Items.CROSSBOW);
    }

    private static ItemStack createRegisteredGunStack(ResourceLocation gunId) {
        try {
            Class<?> gunItemManagerClass = Class.forName(GUN_ITEM_MANAGER_CLASS);
            Method getGunItemRegistryObjectMethod = gunItemManagerClass.getMethod("getGunItemRegistryObject", String.class);
            Object registryObject = getGunItemRegistryObjectMethod.invoke(null, gunId.toString());
            if (registryObject == null) {
                return ItemStack.EMPTY;
            }

            Class<?> registryObjectClass = Class.forName(REGISTRY_OBJECT_CLASS);
            // Must be a RegistryObject so its get method can supply the Item.
            if (!registryObjectClass.isInstance(registryObject)) {
                return ItemStack.EMPTY;
            }

            Method getMethod = registryObjectClass.getMethod("get");
            Object itemObject = getMethod.invoke(registryObject);
            if (itemObject instanceof Item item) {
                ItemStack stack = item.getDefaultInstance();
                return stack == null ? ItemStack.EMPTY : stack;
            }
            return ItemStack.EMPTY;
        } catch (Throwable ignored) {
            return ItemStack.EMPTY;
        }
    }

    private static ItemStack createFallbackGunBaseStack() {
        try {
            // getOptional gives empty rather than a default item when the id isn't registered.
            Optional<Item> item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(GUN_BASE_ITEM_ID));
            if (item.isPresent()) {
                ItemStack stack = item.get().getDefaultInstance();
                return stack == null ? ItemStack.EMPTY : stack;
            }
        } catch (Throwable ignored) {
        }
        return ItemStack.EMPTY;
    }

    private static ResourceLocation resolveGunId(ItemStack stack) {
        try {
            Class<?> gunInterfaceClass = Class.forName(GUN_ITEM_INTERFACE);
            Method getIGunOrNullMethod = gunInterfaceClass.getMethod("getIGunOrNull", ItemStack.class);
            // Called statically with the stack; a null result means the stack isn't a gun.
            Object gunAccessor = getIGunOrNullMethod.invoke(null, stack);
            if (gunAccessor == null) {
                return null;
            }

            Method getGunIdMethod = gunInterfaceClass.getMethod("getGunId", ItemStack.class);
            // Invoked on the accessor rather than statically, again passing the stack; a
            // non-ResourceLocation result becomes null.
            Object result = getGunIdMethod.invoke(gunAccessor, stack);
            return asResourceLocation(result);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static ResourceLocation asResourceLocation(Object value) {
        return value instanceof ResourceLocation id ? id : null;
    }

    private static String humanizePath(String path) {
        if (path == null || path.isBlank()) {
            return "Unknown TACZ Gun";
        }

        // Splits on runs of underscores and hyphens, capitalizes each part's first character and
        // joins with spaces: "ak47_long-barrel" gives "Ak47 Long Barrel".
        String[] parts = path.split("[_\\-]+");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // A leading separator yields an empty first part, which is skipped, so "_mk2" gives
            // "Mk2".
            if (part == null || part.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                builder.append(part.substring(1));
            }
        }
        // If no non-blank part remains, as for "__", the raw path is returned.
        return builder.length() > 0 ? builder.toString() : path;
    }

    public record VirtualEntry(String id, String namespace, String displayName, String type, ItemStack icon) {
        public String searchName() {
            // Example: displayName "Ak47", id "tacz:ak47", namespace "tacz", type "gun" gives
            // "ak47 tacz:ak47 tacz gun".
            return (displayName + " " + id + " " + namespace + " " + type).toLowerCase(Locale.ROOT);
        }
    }
}

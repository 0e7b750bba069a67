/*
 * Turns the "variants" array of an item's JSON options into Variant records and tests them against
 * a stack. read walks the array and hands each object to parse, which reads the "when" conditions
 * (potion ids, a charged flag or loaded projectile ids) and keeps the rest of the object as the
 * variant's look. A bad entry, an empty "when" or an unknown or unreadable condition drops only
 * that variant, with a warning. matches asks ItemStates about the stack, and every condition the
 * variant sets must hold.
 */
package punchy.client.bedrockitems;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads an item's {@code variants}: other looks the same item carries for other states, each
 * given by the variant's own object without its {@code when}.
 */
final class ItemVariants {

    /** The list of variants in an item's options. */
    static final String KEY = "variants";
    private static final Logger LOG = LoggerFactory.getLogger("Punchy");

    private ItemVariants() {
    }

    /**
     * One variant: the conditions it asks and the part of the file that applies when they hold. A
     * variant with no {@code potion} asks nothing about potions; one with no {@code charged}
     * asks nothing about crossbows.
     */
    record Variant(List<String> potions, Boolean charged, List<String> projectiles,
                   JsonObject look) {

        /** True when the stack is in the state the variant asks. */
        boolean matches(ItemStack stack) {
            // A null list means the variant asks nothing about potions. When potions are asked, a
            // stack carrying no potion fails.
            if (potions != null) {
                String potion = ItemStates.potion(stack);
                if (potion == null || !potions.contains(potion)) {
                    return false;
                }
            }

            // Loaded projectiles are looked up only when a crossbow condition is set. A stack
            // counts as charged when it holds at least one non-empty projectile. The projectile
            // test needs just one loaded id in the list: asking for [minecraft:firework_rocket]
            // while holding only minecraft:arrow fails.
            if (charged != null || projectiles != null) {
                List<String> loaded = ItemStates.chargedProjectiles(stack);
                boolean isCharged = !loaded.isEmpty();
                if (charged != null && charged != isCharged) {
                    return false;
                }

                if (projectiles != null && loaded.stream().noneMatch(projectiles::contains)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * The variants declared in the given source object; {@code where} names it in warnings.
     */
    static List<Variant> read(JsonObject source, String where) {
        // A null source, or a missing or non-array "variants", gives an empty immutable list.
        JsonElement element = source == null ? null : source.get(KEY);
        if (element == null || !element.isJsonArray()) {
            return Collections.emptyList();
        }

        List<Variant> out = new ArrayList<>();
        JsonArray array = element.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonElement each = array.get(i);
            if (!each.isJsonObject()) {
                LOG.warn("Punchy: variant {} of {} is not an object; it is left out", i, where);
                continue;
            }

            Variant variant = parse(each.getAsJsonObject(), where, i);
            if (variant != null) {
                out.add(variant);
            }
        }
        return out;
    }

    private static Variant parse(JsonObject object, String where, int index) {
        JsonElement when = object.get("when");
        // An empty "when" is refused because a variant with every condition null would match any
        // stack.
        if (when == null || !when.isJsonObject() || when.getAsJsonObject().size() == 0) {
            LOG.warn("Punchy: variant {} of {} has no conditions in \"when\"; it is left out",
                    index, where);
            return null;
        }

        List<String> potions = null;
        Boolean charged = null;
        List<String> projectiles = null;
        for (Map.Entry<String, JsonElement> condition : when.getAsJsonObject().entrySet()) {
            // Keys match without regard to case, but warnings quote the key as written.
            String name = condition.getKey().toLowerCase(Locale.ROOT);
            JsonElement value = condition.getValue();
            switch (name) {
                case "potion":
                    potions = ids(value);
                    break;

                // "charged" takes two forms: a boolean asks loaded or not, while a string or array
                // lists the projectile ids, one of which must be loaded.
                case "charged":
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                        charged = value.getAsBoolean();
                    } else {
                        projectiles = ids(value);
                    }
                    break;

                // One unknown condition drops the whole variant rather than being ignored, so it
                // can never match more widely than the file meant.
                default:
                    LOG.warn("Punchy: variant {} of {} asks for \"{}\", "
                            + "which this Punchy does not know; it is left out",
                            index, where, condition.getKey());
                    return null;
            }

            // ids returns null when nothing could be read, so "potion": 5 or "potion": [] drops
            // the variant.
            if (("potion".equals(name) && potions == null)
                    || ("charged".equals(name) && charged == null && projectiles == null)) {
                LOG.warn("Punchy: variant {} of {} has an unreadable \"{}\"; it is left out",
                        index, where, condition.getKey());
                return null;
            }
        }

        // The copy keeps the removal of "when" from changing the caller's source object.
        JsonObject look = object.deepCopy();
        look.remove("when");
        return new Variant(potions, charged, projectiles, look);
    }

    private static List<String> ids(JsonElement value) {
        List<String> out = new ArrayList<>();
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            add(out, value.getAsString());
        } else if (value.isJsonArray()) {
            for (JsonElement each : value.getAsJsonArray()) {
                if (each.isJsonPrimitive() && each.getAsJsonPrimitive().isString()) {
                    add(out, each.getAsString());
                }
            }
        }
        // Null rather than an empty list is what tells parse the value was unreadable.
        return out.isEmpty() ? null : List.copyOf(out);
    }

    private static void add(List<String> out, String id) {
        String clean = id.trim().toLowerCase(Locale.ROOT);
        if (!clean.isEmpty()) {
            // A bare id gets the minecraft namespace: " Swiftness " becomes "minecraft:swiftness",
            // while "mod:x" is kept. This matches the namespace:path form ItemStates produces.
            out.add(clean.indexOf(':') < 0 ? "minecraft:" + clean : clean);
        }
    }
}

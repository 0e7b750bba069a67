package punchy.config;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;

/**
 * Config loader for per-item tuning and animations.
 * Located at punchy/punchy_tuning.json inside the config directory.
 */
public final class PunchyTuningConfig {

    private static final class MixSlotPayload {
        VanillaFirstPersonItemLayer.ToolKind kind;
        List<CustomAnimationEntry> customAnimation;
        List<CustomAnimationEntry> customItemAnimations;
    }

    private static final class MixSlotDef {
        String slotId;
        String label;
        MixSlotType type;
        VanillaFirstPersonItemLayer.ToolKind kind;
        ResourceLocation itemId;
        final LinkedHashSet<String> optionOrder = new LinkedHashSet<>();
        final LinkedHashMap<String, MixSlotPayload> optionPayloads = new LinkedHashMap<>();
        final LinkedHashSet<ResourceLocation> mergedSpecificItems = new LinkedHashSet<>();
        final LinkedHashMap<String, LinkedHashMap<ResourceLocation, MixSlotPayload>> optionSpecificPayloads = new LinkedHashMap<>();
        String resourceOrderOption;
    }

    private static final Map<String, List<String>> REGISTRY_CUSTOM_GROUPS = new HashMap<>();

    private static MixCatalog MIX_CATALOG = new MixCatalog();

    public static List<String> getMixPackExpandableEntryTypes(String slotId) {
        List<String> types = getMixPackSlotEntryTypes(slotId);
        if (types.isEmpty()) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        for (String type : types) {
            if (getMixPackSlotEntryTypeOptionIds(slotId, type).size() > 1) {
                out.add(type);
            }
        }
        return out;
    }

    public static List<String> getMixPackSlotEntryTypeOptionIds(String slotId, String entryType) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return List.of();
        }
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        ids.add("punchy_default");
        for (String optionId : slot.optionOrder) {
            MixSlotPayload payload = slot.optionPayloads.get(optionId);
            if (payloadHasType(payload, normalizedType)) {
                ids.add(optionId);
            }
        }
        return new ArrayList<>(ids);
    }

    public static String getMixPackSelectedEntryTypeOption(String slotId, String entryType) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return "punchy_default";
        }
        String main = getMixPackSelectedOption(slotId);
        return resolveSelectedTypeOption(slot, normalizedType, main);
    }

    public static boolean hasMixPackEntryTypeOverride(String slotId, String entryType) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return false;
        }
        String selected = PunchyConfig.getAnimationPackTypeSelection(slot.slotId, normalizedType);
        return selected != null && !selected.isBlank();
    }

    public static boolean setMixPackEntryTypeSelection(String slotId, String entryType, String optionId) {
        MixSlotDef slot = MIX_CATALOG.slots.get(slotId);
        String normalizedType = normalizeEntryType(entryType);
        if (slot == null || normalizedType == null) {
            return false;
        }
        String normalizedOption = normalizeMixOption(optionId);
        if (normalizedOption == null) {
            return false;
        }

        List<String> allowed = getMixPackSlotEntryTypeOptionIds(slotId, normalizedType);
        String mainOption = getMixPackSelectedOption(slotId);
        if (!allowed.contains(normalizedOption) && (mainOption == null || mainOption.isBlank() || !mainOption.equals(normalizedOption))) {
            return false;
        }

        if (normalizedOption.equals(mainOption)) {
            PunchyConfig.setAnimationPackTypeSelection(slot.slotId, normalizedType, null);
        } else if ("punchy_default".equals(normalizedOption)) {
            PunchyConfig.setAnimationPackTypeSelection(slot.slotId, normalizedType, null);
        } else {
            PunchyConfig.setAnimationPackTypeSelection(slot.slotId, normalizedType, normalizedOption);
        }
        return true;
    }

    public static String getMixPreferredOptionForStack(ItemStack stack) {
        if (!isMixThePacksEnabled()) {
            return null;
        }
        if (stack == null || stack.m_41619_()) {
            return "punchy_default";
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return "punchy_default";
        }

        String specificSlotId = "specific:" + itemId;
        MixSlotDef specificSlot = MIX_CATALOG.slots.get(specificSlotId);
        if (specificSlot != null && (isSpecificSlotForced(specificSlot) || shouldAutoUseSpecificSlot(specificSlot))) {
            return resolveSelectedOption(specificSlot);
        }

        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == null) {
            return "punchy_default";
        }
        String kindSlotId = "kind:" + kind.name().toLowerCase(Locale.ROOT);
        MixSlotDef kindSlot = MIX_CATALOG.slots.get(kindSlotId);
        if (kindSlot == null) {
            return "punchy_default";
        }
        return resolveSelectedOption(kindSlot);
    }

    public static void resetMixPackSelectionsToResourcepackOrder() {
        PunchyConfig.clearAnimationPackSelections();
    }

    /** Clears the registered custom groups. */
    public static void clearGroupsRegistry() {
        REGISTRY_CUSTOM_GROUPS.clear();
    }

    // ---------------- Helpers ----------------

    /** Matches either a direct item id, or a registered custom group name containing the item. */
    public static boolean matchesItemList(ItemStack stack, List<String> items) {
        if (stack == null || items == null || items.isEmpty()) return false;
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        String current = (itemId == null) ? null : itemId.toString();
        if (current == null || current.isBlank()) return false;
        for (String e : items) {
            if (e == null) continue;
            String t = e.trim();
            if (t.isEmpty()) continue;
            List<String> groupItems = resolveCustomGroupItems(t);
            if (groupItems != null && groupItems.contains(current)) return true;
            ResourceLocation key = ResourceLocation.m_135820_(t);
            if (key != null && current.equals(key.toString())) return true;
        }
        return false;
    }

    private static List<String> resolveCustomGroupItems(String groupName) {
        if (groupName == null) return null;
        List<String> items = REGISTRY_CUSTOM_GROUPS.get(groupName);
        if (items != null) return items;
        for (Map.Entry<String, List<String>> entry : REGISTRY_CUSTOM_GROUPS.entrySet()) {
            if (entry.getKey() == null) continue;
            if (entry.getKey().equalsIgnoreCase(groupName)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static List<String> readCompatParticleEffects(SpecificEntry entry) {
        if (entry == null) return null;
        List<String> out = new ArrayList<>();
        appendCompatParticleEffects(out, entry.particleEmitters);
        appendCompatParticleEffects(out, entry.particle);
        appendCompatParticleEffects(out, entry.particles);
        appendCompatParticleEffects(out, entry.particleEffects);
        appendCompatParticleEffects(out, entry.particleEmission);
        return out.isEmpty() ? null : out;
    }

    private static List<String> readCompatParticleEffects(GroupEntry entry) {
        if (entry == null) return null;
        List<String> out = new ArrayList<>();
        appendCompatParticleEffects(out, entry.particleEmitters);
        appendCompatParticleEffects(out, entry.particle);
        appendCompatParticleEffects(out, entry.particles);
        appendCompatParticleEffects(out, entry.particleEffects);
        appendCompatParticleEffects(out, entry.particleEmission);
        return out.isEmpty() ? null : out;
    }

    private static void appendCompatParticleEffects(List<String> out, JsonElement element) {
        if (out == null || element == null || element.isJsonNull()) return;
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                appendCompatParticleEffects(out, child);
            }
            return;
        }
        if (element.isJsonObject()) {
            String script = compatParticleObjectToScript(element.getAsJsonObject());
            if (script != null && !script.isBlank()) out.add(script);
            return;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String normalized = normalizeCompatParticleEffect(element.getAsString());
            if (normalized != null && !normalized.isBlank()) out.add(normalized);
        }
    }

    private static String normalizeCompatParticleEffect(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String trimmed = raw.trim();
        if (trimmed.startsWith("particle(") && trimmed.endsWith(")")) return trimmed;
        if (trimmed.contains("=")) return "particle(" + trimmed + ")";
        ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
        if (parsed != null) return "particle(type=" + parsed + ")";
        return null;
    }

    private static String compatParticleObjectToScript(JsonObject object) {
        if (object == null) return null;
        if (object.has("enabled") && object.get("enabled").isJsonPrimitive()
                && !readCompatBoolean(object.get("enabled"), true)) {
            return null;
        }
        StringJoiner joiner = new StringJoiner(", ");
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String key = entry.getKey();
            if (key == null || key.isBlank() || "enabled".equalsIgnoreCase(key)
                    || isIgnoredCompatParticleRenderHint(key)) {
                continue;
            }
            if ("triggers".equalsIgnoreCase(key) && entry.getValue() != null && !entry.getValue().isJsonNull()) {
                appendCompatTriggerTokens(joiner, entry.getValue());
                continue;
            }
            if ("on_animation".equalsIgnoreCase(key) && entry.getValue() != null && entry.getValue().isJsonObject()) {
                appendCompatOnAnimationTokens(joiner, entry.getValue().getAsJsonObject());
                continue;
            }
            String value = compatParticleValueToToken(entry.getValue());
            if (value == null || value.isBlank()) continue;
            joiner.add(key.trim() + "=" + value);
        }
        String body = joiner.toString();
        return body.isBlank() ? null : "particle(" + body + ")";
    }

    private static boolean isIgnoredCompatParticleRenderHint(String key) {
        if (key == null || key.isBlank()) return false;
        String normalized = key.trim().toLowerCase(Locale.ROOT);
        return "emissive_strength".equals(normalized)
                || "emission_strength".equals(normalized)
                || "emissive_blur".equals(normalized)
                || "emission_blur".equals(normalized)
                || "emissive_clamp".equals(normalized)
                || "emission_clamp".equals(normalized);
    }

    private static String compatParticleValueToToken(JsonElement value) {
        if (value == null || value.isJsonNull()) return null;
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        }
        if (value.isJsonArray()) {
            JsonArray arr = value.getAsJsonArray();
            if (arr.size() != 3) return null;
            StringJoiner joiner = new StringJoiner(":");
            for (JsonElement part : arr) {
                if (part == null || !part.isJsonPrimitive()) return null;
                joiner.add(part.getAsString());
            }
            return joiner.toString();
        }
        if (value.isJsonObject()) {
            JsonObject obj = value.getAsJsonObject();
            if (obj.has("x") && obj.has("y") && obj.has("z")
                    && obj.get("x").isJsonPrimitive() && obj.get("y").isJsonPrimitive() && obj.get("z").isJsonPrimitive()) {
                return obj.get("x").getAsString() + ":"
                        + obj.get("y").getAsString() + ":"
                        + obj.get("z").getAsString();
            }
        }
        return null;
    }

    private static void appendCompatOnAnimationTokens(StringJoiner joiner, JsonObject onAnimation) {
        if (joiner == null || onAnimation == null) return;
        JsonElement name = onAnimation.get("name");
        JsonElement timecode = onAnimation.get("timecode");
        if (name != null && name.isJsonPrimitive()) {
            String n = name.getAsString();
            if (n != null && !n.isBlank()) {
                joiner.add("on_animation_name=" + n.trim());
            }
        }
        if (timecode != null && timecode.isJsonPrimitive()) {
            joiner.add("on_animation_timecode=" + timecode.getAsString());
        }
    }

    private static void appendCompatTriggerTokens(StringJoiner joiner, JsonElement triggersElement) {
        if (joiner == null || triggersElement == null || triggersElement.isJsonNull()) return;
        if (triggersElement.isJsonObject()) {
            appendCompatTriggerTokens(joiner, triggersElement.getAsJsonObject());
            return;
        }
        if (triggersElement.isJsonArray()) {
            appendCompatTriggerList(joiner, triggersElement.getAsJsonArray());
            return;
        }
        if (triggersElement.isJsonPrimitive()) {
            appendCompatNamedTrigger(joiner, triggersElement.getAsString());
        }
    }

    private static void appendCompatTriggerTokens(StringJoiner joiner, JsonObject triggers) {
        if (joiner == null || triggers == null) return;
        appendCompatTrueTrigger(joiner, triggers, "trigger_jump", "jump", "trigger_jump", "triggerJump");
        appendCompatTrueTrigger(joiner, triggers, "trigger_landing", "landing", "trigger_landing", "triggerLanding");
        appendCompatTrueTrigger(joiner, triggers, "trigger_walking", "walking", "walkgin", "trigger_walking", "triggerWalking");
        appendCompatTrueTrigger(joiner, triggers, "trigger_sprinting", "sprinting", "trigger_sprinting", "triggerSprinting");
        appendCompatTrueTrigger(joiner, triggers, "trigger_swimming", "swimming", "swiming", "trigger_swimming", "triggerSwimming");
        appendCompatTrueTrigger(joiner, triggers, "trigger_attacking", "attacking", "attack", "trigger_attacking", "triggerAttacking");
        appendCompatTrueTrigger(joiner, triggers, "trigger_use_item", "use_item", "useitem", "useItem", "trigger_use_item", "triggerUseItem", "trigger_useitem", "triggerUseitem");
        appendCompatTrueTrigger(joiner, triggers, "trigger_mining", "mining", "trigger_mining", "triggerMining");

        JsonElement falling = triggers.get("falling");
        if (falling != null && !falling.isJsonNull()) {
            if (falling.isJsonPrimitive()) {
                if (readCompatBoolean(falling, false)) {
                    joiner.add("trigger_falling=true");
                }
            } else if (falling.isJsonObject()) {
                joiner.add("trigger_falling=true");
                Float minBlocks = readCompatFallingMinBlocks(falling.getAsJsonObject());
                if (minBlocks != null) {
                    joiner.add("trigger_falling_min_blocks=" + minBlocks);
                }
            }
        }

        List<String> biomes = readCompatTriggerBiomeNames(triggers.get("biome"));
        if (!biomes.isEmpty()) {
            joiner.add("trigger_biomes=" + String.join("|", biomes));
        }
    }

    private static void appendCompatTriggerList(StringJoiner joiner, JsonArray triggers) {
        if (joiner == null || triggers == null) return;
        joiner.add("trigger_mode=any");
        for (JsonElement element : triggers) {
            if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) continue;
            appendCompatNamedTrigger(joiner, element.getAsString());
        }
    }

    private static void appendCompatNamedTrigger(StringJoiner joiner, String name) {
        if (joiner == null || name == null || name.isBlank()) return;
        String normalized = name.trim().toLowerCase(Locale.ROOT);
        switch (normalized) {
            case "jump", "trigger_jump", "triggerjump" -> joiner.add("trigger_jump=true");
            case "landing", "trigger_landing", "triggerlanding" -> joiner.add("trigger_landing=true");
            case "walking", "walkgin", "trigger_walking", "triggerwalking" -> joiner.add("trigger_walking=true");
            case "sprinting", "trigger_sprinting", "triggersprinting" -> joiner.add("trigger_sprinting=true");
            case "swimming", "swiming", "trigger_swimming", "triggerswimming" -> joiner.add("trigger_swimming=true");
            case "attacking", "attack", "trigger_attacking", "triggerattacking" -> joiner.add("trigger_attacking=true");
            case "use_item", "useitem", "trigger_use_item", "triggeruseitem" -> joiner.add("trigger_use_item=true");
            case "mining", "trigger_mining", "triggermining" -> joiner.add("trigger_mining=true");
            case "falling", "trigger_falling", "triggerfalling" -> joiner.add("trigger_falling=true");
            default -> {
            }
        }
    }

    private static void appendCompatTrueTrigger(StringJoiner joiner, JsonObject triggers, String tokenKey, String... keys) {
        if (joiner == null || triggers == null || tokenKey == null || keys == null) return;
        for (String key : keys) {
            if (key == null || key.isBlank()) continue;
            if (!readCompatBoolean(triggers.get(key), false)) continue;
            joiner.add(tokenKey + "=true");
            return;
        }
    }

    private static boolean readCompatBoolean(JsonElement element, boolean fallback) {
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) return fallback;
        try {
            if (element.getAsJsonPrimitive().isBoolean()) return element.getAsBoolean();
            if (element.getAsJsonPrimitive().isNumber()) return element.getAsInt() != 0;
            String value = element.getAsString();
            if (value == null) return fallback;
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if ("true".equals(normalized) || "1".equals(normalized) || "yes".equals(normalized)) return true;
            if ("false".equals(normalized) || "0".equals(normalized) || "no".equals(normalized)) return false;
        } catch (Exception ignored) {
        }
        return fallback;
    }

    private static Float readCompatFallingMinBlocks(JsonObject obj) {
        if (obj == null) return null;
        String[] keys = new String[]{"min_blocks", "minBlocks", "min_height", "minHeight", "min"};
        for (String key : keys) {
            JsonElement element = obj.get(key);
            if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) continue;
            float value = element.getAsFloat();
            return Math.max(0.0F, value);
        }
        return null;
    }

    private static List<String> readCompatTriggerBiomeNames(JsonElement biome) {
        if (biome == null || biome.isJsonNull()) return List.of();
        List<String> out = new ArrayList<>();
        if (biome.isJsonPrimitive() && biome.getAsJsonPrimitive().isString()) {
            String value = biome.getAsString();
            if (value != null && !value.isBlank()) out.add(value.trim());
            return out;
        }
        if (biome.isJsonArray()) {
            for (JsonElement el : biome.getAsJsonArray()) {
                if (el == null || !el.isJsonPrimitive() || !el.getAsJsonPrimitive().isString()) continue;
                String value = el.getAsString();
                if (value != null && !value.isBlank()) out.add(value.trim());
            }
            return out;
        }
        if (!biome.isJsonObject()) return out;

        JsonObject obj = biome.getAsJsonObject();
        JsonElement names = obj.has("names") ? obj.get("names") : obj.get("biomes");
        if (names != null) {
            out.addAll(readCompatTriggerBiomeNames(names));
            return out;
        }

        JsonElement one = obj.has("name") ? obj.get("name") : obj.get("biome");
        if (one != null) {
            out.addAll(readCompatTriggerBiomeNames(one));
        }
        return out;
    }

    private static File getFile() {
        Path configDir = getConfigDirectory();
        try { Files.createDirectories(configDir); } catch (Exception ignored) {}
        return configDir.resolve("punchy").resolve("punchy_tuning.json").toFile();
    }

    public static void loadAndApply() {
        loadAndApply(Minecraft.m_91087_() != null ? Minecraft.m_91087_().m_91098_() : null);
    }
}

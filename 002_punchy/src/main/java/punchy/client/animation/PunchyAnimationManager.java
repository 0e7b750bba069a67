/*
 * Keeps the client's animation clips and decides, each frame, which clip plays and what each hand
 * shows. On a resource reload, loadAnimations takes every clip name's per-pack variants from
 * PunchyAnimationLoader, layers each variant over the bundled punchy_default clip, then picks one
 * active clip per name and copies the well-known ones into the public static fields. The resolve
 * methods choose a variant by clip name, by hand or by action type, preferring a pack option that
 * comes from the caller or from the config for the held stack. The update methods read
 * POSE_HANDLER's current clip and time to rebuild item overrides, mesh-animation suppression and
 * timed sounds. All of this is static state shared by every caller.
 */
package punchy.client.animation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import punchy.client.PunchyClient;
import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.io.PunchyAnimationLoader;
import punchy.client.render.UseAnimationSuppressor;
import punchy.client.state.ConsumeStateMachine;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.util.ResourceLocationCompat;

/**
 * Has no instance state; every field and method is static, so callers share one set of clips,
 * overrides and flags.
 */
public class PunchyAnimationManager {

    /**
     * The pose handler whose current clip and time drive blacklist enforcement, item overrides,
     * mesh suppression, sounds and the source-arm checks below.
     */
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    /**
     * Within this class it is read only by isSwimDualHandedActive.
     */
    public static final PoseHandler SWIM_HANDLER = new PoseHandler();

    /**
     * The clip fields from here down are reassigned by assignKnownClips on every load and hold
     * null when no loaded clip has the matching name, so readers must null-check them.
     */
    public static AnimationClip PUNCH_CLIP;
    public static AnimationClip INTERACT_CLIP;
    public static AnimationClip USE_BOW_RIGHT_CLIP;
    public static AnimationClip USE_BOW_LEFT_CLIP;
    public static AnimationClip ATTACK_CLIP;
    public static AnimationClip ATTACK_SPEAR_CLIP;
    public static AnimationClip ATTACK_TRIDENT_CLIP;
    public static AnimationClip ATTACK_MACE_CLIP;
    public static AnimationClip USE_SPEAR_POSE_1;
    public static AnimationClip USE_SPEAR_POSE_2;
    public static AnimationClip USE_SPEAR_POSE_3_RIGHT;
    public static AnimationClip USE_SPEAR_POSE_3_LEFT;
    public static AnimationClip USE_SHIELD_RIGHT_CLIP;
    public static AnimationClip USE_SHIELD_LEFT_CLIP;
    public static AnimationClip USE_CROSSBOW_RIGHT_CLIP;
    public static AnimationClip USE_CROSSBOW_LEFT_CLIP;
    public static AnimationClip USE_CROSSBOW_SHOT_CLIP;
    public static AnimationClip USE_TRIDENT_CLIP;
    public static AnimationClip USE_TRIDENT_THROW_CLIP;
    public static AnimationClip USE_EAT_CLIP;
    public static AnimationClip USE_DRINK_CLIP;
    public static AnimationClip SWIMING_CLIP;
    public static AnimationClip ROWING_CLIP;
    public static AnimationClip ROWING_BACK_CLIP;
    public static AnimationClip FALLING_IN_WATER_CLIP;
    public static AnimationClip WALK_ON_WATER_CLIP;
    public static AnimationClip DRY_OUT_CLIP;
    public static AnimationClip USE_TRIDENT_THROW_LOYALTY_CLIP;
    public static AnimationClip USE_TRIDENT_THROW_RIPTIDE_CLIP;
    public static AnimationClip MINING_FORWARD_CLIP;
    public static AnimationClip MINING_SIDEWAYS_CLIP;
    public static AnimationClip MINING_DIGGING_CLIP;
    public static AnimationClip MINING_USE_FORWARD_CLIP;
    public static AnimationClip MINING_USE_DIGGING_CLIP;
    public static AnimationClip PUT_OUT_FIRE_CLIP;
    public static AnimationClip HAND_IN_CLIP;
    public static AnimationClip HAND_OUT_CLIP;
    public static AnimationClip WAKE_UP_CLIP;

    /**
     * setAnimationSpeed clamps writes to the config's min and max, but the field is public, so a
     * direct write skips the clamp; clipSpeedMultiplier floors it at 0.01 before dividing.
     */
    public static float ANIMATION_SPEED = PunchyConfig.ANIMATION_SPEED_DEFAULT;

    /**
     * Rebuilt in full by updateItemOverrides and emptied when there is no player or clip, so each
     * entry reflects one frame only.
     */
    private static final EnumMap<HumanoidArm, ItemOverrideState> ITEM_OVERRIDES = new EnumMap<>(HumanoidArm.class);
    /**
     * Unlike ITEM_OVERRIDES, entries here are created lazily and then kept; clearing only flips
     * active off and resets the stack.
     */
    private static final EnumMap<HumanoidArm, EquipOverrideState> EQUIP_OVERRIDES = new EnumMap<>(HumanoidArm.class);
    /**
     * The arm that started the current two-handed action; null means unknown, and several checks
     * treat unknown differently from a known arm.
     */
    private static HumanoidArm activeSourceArm = null;

    /**
     * Together with lastSoundTime, remembers how far sound playback has got in the current clip so
     * that each timed sound is played once per pass.
     */
    private static AnimationClip lastSoundClip = null;
    private static float lastSoundTime = 0.0f;
    /**
     * False by default; while false, updateSoundEffects only resets the playback tracking.
     */
    public static boolean SOUND_ENABLED = false;
    /**
     * The suppression is tied to the exact clip instance stored next to it and is dropped lazily
     * once that clip stops or another one replaces it.
     */
    private static boolean suppressOffhandForAttack = false;
    private static AnimationClip suppressOffhandClip = null;
    /**
     * setCustomItemUsageControl keeps these two flags from both being true: starting usage now
     * wins over suppressing it.
     */
    private static boolean suppressItemUsageFromCustomEntry = false;
    private static boolean startItemUsageNowFromCustomEntry = false;

    /**
     * Clip name to the one active clip for that name, as chosen by
     * rebuildActiveClipsFromSelections.
     */
    private static final Map<String, AnimationClip> ALL_CLIPS = new HashMap<>();
    /**
     * Clip name to option id to clip, in the loader's order; that insertion order matters because
     * resourcePackOrderOption picks the last non-default key.
     */
    private static final Map<String, LinkedHashMap<String, AnimationClip>> ALL_CLIP_VARIANTS = new HashMap<>();
    /**
     * Union of all option ids seen across clips; punchy_default is inserted first on each rebuild,
     * so it stays first in this ordered set.
     */
    private static final Set<String> ALL_PACK_OPTIONS = new LinkedHashSet<>();
    /**
     * Built once when the class is initialised; keys are already normalised by normalizeTypeKey,
     * so lookups must normalise the type the same way.
     */
    private static final Map<String, List<String>> TYPE_CLIP_ALIASES = buildTypeClipAliases();

    /**
     * The hide and show prefixes do not start with these two switch prefixes, so a startsWith test
     * on a plain switch prefix never matches a hide or show effect.
     */
    private static final String LEFT_SWITCH_PREFIX = "left_switch_item_";
    private static final String RIGHT_SWITCH_PREFIX = "right_switch_item_";
    private static final String HIDE_LEFT_SWITCH_PREFIX = "hide_left_switch_item_";
    private static final String HIDE_RIGHT_SWITCH_PREFIX = "hide_right_switch_item_";
    /**
     * The exact show ids carry no item; the prefixed forms below add one, and the exact form is
     * checked first in applyItemEffect.
     */
    private static final String SHOW_LEFT_SWITCH = "show_left_switch_item";
    private static final String SHOW_RIGHT_SWITCH = "show_right_switch_item";
    private static final String SHOW_LEFT_SWITCH_PREFIX = "show_left_switch_item_";
    private static final String SHOW_RIGHT_SWITCH_PREFIX = "show_right_switch_item_";
    /**
     * Hides the item in the arm opposite the source arm; see applyHideItemEffect.
     */
    private static final String HIDE_ITEM_EFFECT = "hide_item";
    /**
     * An option id together with its readable label from packOptionLabel, for building selection
     * lists.
     */
    public record PackOption(String optionId, String label) {}
    /**
     * A resolved clip (may be null), the option id it came from (may be null) and a short note
     * naming the branch that produced it.
     */
    public record ClipResolution(AnimationClip clip, String optionId, String note) {}

    /**
     * Maps an action type to candidate clip names tried in list order, the first that resolves
     * winning; keys go through normalizeTypeKey, so "useItem", "use_item" and "USE-ITEM" all reach
     * the same list.
     */
    private static Map<String, List<String>> buildTypeClipAliases() {
        Map<String, List<String>> aliases = new HashMap<>();
        aliases.put(normalizeTypeKey("attack"), List.of("attack"));
        aliases.put(normalizeTypeKey("mining"), List.of("mining", "mining_foward", "mining_forward", "mining_sideways", "mining_digging"));
        aliases.put(normalizeTypeKey("useItem"), List.of("use_item", "useitem", "interact", "mining_use_foward", "mining_use_forward", "mining_use_digging"));
        aliases.put(normalizeTypeKey("interaction"), List.of("interaction", "interact", "use_item", "useitem"));
        aliases.put(normalizeTypeKey("inspect"), List.of("inspect"));
        aliases.put(normalizeTypeKey("hand_in"), List.of("hand_in", "handin"));
        aliases.put(normalizeTypeKey("hand_out"), List.of("hand_out", "handout"));
        aliases.put(normalizeTypeKey("falling"), List.of("falling"));
        aliases.put(normalizeTypeKey("triggerable"), List.of("triggerable"));
        aliases.put(normalizeTypeKey("useEat"), List.of("use_eat", "useeat"));
        aliases.put(normalizeTypeKey("useDrink"), List.of("use_drink", "usedrink"));
        aliases.put(normalizeTypeKey("idle"), List.of("idle"));
        return aliases;
    }

    /**
     * Clearing first means clips from packs no longer loaded disappear; overlays must be composed
     * before active clips are chosen so that ALL_CLIPS and the static fields hold the merged
     * clips.
     */
    public static void loadAnimations(ResourceManager manager) {
        ALL_CLIP_VARIANTS.clear();
        ALL_CLIP_VARIANTS.putAll(PunchyAnimationLoader.loadAllWithPackVariants(manager));
        composePackOverlays();
        rebuildActiveClipsFromSelections();
    }

    // Layers every pack variant over the bundled default clip of the same name.
    private static void composePackOverlays() {
        for (Map.Entry<String, LinkedHashMap<String, AnimationClip>> entry : ALL_CLIP_VARIANTS.entrySet()) {
            if (entry == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            LinkedHashMap<String, AnimationClip> variants = entry.getValue();
            // A name with no punchy_default variant is skipped entirely, so its pack clips stay
            // exactly as the loader produced them.
            AnimationClip bundled = variants.get("punchy_default");
            if (bundled == null) {
                continue;
            }
            // Results go into a fresh map and are swapped in afterwards, keeping the original key
            // order that resourcePackOrderOption depends on.
            LinkedHashMap<String, AnimationClip> merged = new LinkedHashMap<>();
            for (Map.Entry<String, AnimationClip> variantEntry : variants.entrySet()) {
                if (variantEntry == null || variantEntry.getKey() == null) {
                    continue;
                }
                String optionId = variantEntry.getKey();
                AnimationClip clip = variantEntry.getValue();
                if ("punchy_default".equals(optionId)) {
                    merged.put(optionId, AnimationClip.copyOf(bundled));
                } else {
                    merged.put(optionId, AnimationClip.merge(bundled, clip));
                }
            }
            variants.clear();
            variants.putAll(merged);
        }
    }

    public static List<String> getMixPackAnimationNames() {
        return PunchyTuningConfig.getMixPackSlotIds();
    }

    public static String getMixPackEntryLabel(String entryId) {
        return PunchyTuningConfig.getMixPackSlotLabel(entryId);
    }

    /**
     * Turns the slot's option ids into PackOption entries with readable labels; an unknown slot,
     * or one the config reports as null or empty, yields an empty list.
     */
    public static List<PackOption> getMixPackOptions(String animationName) {
        List<String> optionIds = PunchyTuningConfig.getMixPackSlotOptionIds(animationName);
        if (optionIds == null || optionIds.isEmpty()) {
            return List.of();
        }
        List<PackOption> options = new ArrayList<>();
        for (String optionId : optionIds) {
            options.add(new PackOption(optionId, packOptionLabel(optionId)));
        }
        return options;
    }

    public static String getSelectedMixPackOption(String animationName) {
        return PunchyTuningConfig.getMixPackSelectedOption(animationName);
    }

    /**
     * Reapplies the tuning config only when the config reports that the stored selection really
     * changed, so repeated clicks on the same option do no reload work and return false.
     */
    public static boolean selectMixPackOption(String animationName, String optionId) {
        boolean changed = PunchyTuningConfig.setMixPackSelection(animationName, optionId);
        if (!changed) {
            return false;
        }
        Minecraft client = Minecraft.m_91087_();
        // Uses the client's m_91098_ resources when both the client and they are present,
        // otherwise the config's no-argument load.
        if (client != null && client.m_91098_() != null) {
            PunchyTuningConfig.loadAndApply(client.m_91098_());
        } else {
            PunchyTuningConfig.loadAndApply();
        }
        return true;
    }

    public static List<String> getMixPackEntryTypes(String animationName) {
        return PunchyTuningConfig.getMixPackSlotEntryTypes(animationName);
    }

    public static List<String> getMixPackExpandableEntryTypes(String animationName) {
        return PunchyTuningConfig.getMixPackExpandableEntryTypes(animationName);
    }

    /**
     * Lists the options for one entry type of a slot and makes sure the slot's main selection is
     * among them: with type options [a, b] and main selection c, the result is [c, a, b]. A null
     * list from the config returns empty at once, but an empty list with a main selection still
     * yields that one option.
     */
    public static List<PackOption> getMixPackTypeOptions(String animationName, String entryType) {
        List<String> optionIds = PunchyTuningConfig.getMixPackSlotEntryTypeOptionIds(animationName, entryType);
        if (optionIds == null) {
            return List.of();
        }

        List<String> normalizedOptionIds = new ArrayList<>(optionIds);
        String selectedMain = getSelectedMixPackOption(animationName);
        // A blank main selection is not added, so it never shows up as an option with the
        // "Unknown" label.
        if (selectedMain != null && !selectedMain.isBlank() && !normalizedOptionIds.contains(selectedMain)) {
            normalizedOptionIds.add(0, selectedMain);
        }
        if (normalizedOptionIds.isEmpty()) {
            return List.of();
        }

        List<PackOption> options = new ArrayList<>();
        for (String optionId : normalizedOptionIds) {
            options.add(new PackOption(optionId, packOptionLabel(optionId)));
        }
        return options;
    }

    public static String getSelectedMixPackTypeOption(String animationName, String entryType) {
        return PunchyTuningConfig.getMixPackSelectedEntryTypeOption(animationName, entryType);
    }

    public static boolean hasExplicitMixPackTypeOption(String animationName, String entryType) {
        return PunchyTuningConfig.hasMixPackEntryTypeOverride(animationName, entryType);
    }

    /**
     * Same pattern as selectMixPackOption, for one entry type: reload only on a real change.
     */
    public static boolean selectMixPackTypeOption(String animationName, String entryType, String optionId) {
        boolean changed = PunchyTuningConfig.setMixPackEntryTypeSelection(animationName, entryType, optionId);
        if (!changed) {
            return false;
        }
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.m_91098_() != null) {
            PunchyTuningConfig.loadAndApply(client.m_91098_());
        } else {
            PunchyTuningConfig.loadAndApply();
        }
        return true;
    }

    /** Applies the stored mix choices to the loaded clips at once, without a resource reload. */
    public static void applyMixSelectionsNowLight() {
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.m_91098_() != null) {
            PunchyTuningConfig.loadAndApply(client.m_91098_());
        } else {
            PunchyTuningConfig.loadAndApply();
        }
    }

    /**
     * The stored selections are reset first so the following load works from the reset state.
     */
    public static void resetMixPacksToResourcePackOrder() {
        PunchyTuningConfig.resetMixPackSelectionsToResourcepackOrder();
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.m_91098_() != null) {
            PunchyTuningConfig.loadAndApply(client.m_91098_());
        } else {
            PunchyTuningConfig.loadAndApply();
        }
    }

    /**
     * Rebuilds ALL_PACK_OPTIONS and ALL_CLIPS from the variant maps, choosing each name's active
     * clip by resource pack order, then refreshes the static clip fields; stored mix selections
     * are not read here.
     */
    private static void rebuildActiveClipsFromSelections() {
        ALL_CLIPS.clear();
        ALL_PACK_OPTIONS.clear();
        // Added before the loop so that punchy_default keeps the first position in the ordered set
        // even when no clip has a default variant.
        ALL_PACK_OPTIONS.add("punchy_default");
        for (LinkedHashMap<String, AnimationClip> variants : ALL_CLIP_VARIANTS.values()) {
            if (variants == null || variants.isEmpty()) {
                continue;
            }
            ALL_PACK_OPTIONS.addAll(variants.keySet());
        }
        for (Map.Entry<String, LinkedHashMap<String, AnimationClip>> entry : ALL_CLIP_VARIANTS.entrySet()) {
            String clipName = entry.getKey();
            LinkedHashMap<String, AnimationClip> variants = entry.getValue();
            if (clipName == null || variants == null || variants.isEmpty()) {
                continue;
            }
            String selected = resourcePackOrderOption(variants);
            AnimationClip clip = selected == null ? null : variants.get(selected);
            if (clip == null) {
                String fallbackOption = resourcePackOrderOption(variants);
                if (fallbackOption != null) {
                    clip = variants.get(fallbackOption);
                }
            }
            // Last resort when the chosen key maps to a null clip: the first variant in load
            // order, which may itself be null, hence the check below.
            if (clip == null) {
                clip = variants.values().iterator().next();
            }
            if (clip != null) {
                ALL_CLIPS.put(clipName, clip);
            }
        }
        assignKnownClips();
    }

    /**
     * Exact-name lookups; clip names are used as spelled, such as "swiming" and "mining_foward",
     * and any name not loaded leaves its field null.
     */
    private static void assignKnownClips() {
        PUNCH_CLIP = ALL_CLIPS.get("punch");
        INTERACT_CLIP = ALL_CLIPS.get("interact");
        USE_BOW_RIGHT_CLIP = ALL_CLIPS.get("use_bow_right");
        USE_BOW_LEFT_CLIP = ALL_CLIPS.get("use_bow_left");
        ATTACK_CLIP = ALL_CLIPS.get("attack");
        ATTACK_SPEAR_CLIP = ALL_CLIPS.get("attack_spear");
        ATTACK_TRIDENT_CLIP = ALL_CLIPS.get("attack_trident");
        ATTACK_MACE_CLIP = ALL_CLIPS.get("attack_mace");
        USE_SPEAR_POSE_1 = ALL_CLIPS.get("use_spear_pose_1");
        USE_SPEAR_POSE_2 = ALL_CLIPS.get("use_spear_pose_2");
        USE_SPEAR_POSE_3_RIGHT = ALL_CLIPS.get("use_spear_pose_3_right");
        USE_SPEAR_POSE_3_LEFT = ALL_CLIPS.get("use_spear_pose_3_left");
        USE_SHIELD_RIGHT_CLIP = ALL_CLIPS.get("use_shield_right");
        USE_SHIELD_LEFT_CLIP = ALL_CLIPS.get("use_shield_left");
        USE_CROSSBOW_RIGHT_CLIP = ALL_CLIPS.get("use_crossbow_right");
        USE_CROSSBOW_LEFT_CLIP = ALL_CLIPS.get("use_crossbow_left");
        USE_CROSSBOW_SHOT_CLIP = ALL_CLIPS.get("use_crossbow_shot");
        USE_TRIDENT_CLIP = ALL_CLIPS.get("use_trident");
        USE_TRIDENT_THROW_CLIP = ALL_CLIPS.get("use_trident_throw");
        USE_EAT_CLIP = ALL_CLIPS.get("use_eat");
        USE_DRINK_CLIP = ALL_CLIPS.get("use_drink");
        SWIMING_CLIP = ALL_CLIPS.get("swiming");
        ROWING_CLIP = ALL_CLIPS.get("rowing");
        ROWING_BACK_CLIP = ALL_CLIPS.get("rowing_back");
        FALLING_IN_WATER_CLIP = ALL_CLIPS.get("falling_in_water");
        WALK_ON_WATER_CLIP = ALL_CLIPS.get("walk_on_water");
        DRY_OUT_CLIP = ALL_CLIPS.get("dry_out");
        USE_TRIDENT_THROW_LOYALTY_CLIP = ALL_CLIPS.get("use_trident_throw_loyalty");
        USE_TRIDENT_THROW_RIPTIDE_CLIP = ALL_CLIPS.get("use_trident_throw_riptide");
        MINING_FORWARD_CLIP = ALL_CLIPS.get("mining_foward");
        MINING_SIDEWAYS_CLIP = ALL_CLIPS.get("mining_sideways");
        MINING_DIGGING_CLIP = ALL_CLIPS.get("mining_digging");
        MINING_USE_FORWARD_CLIP = ALL_CLIPS.get("mining_use_foward");
        MINING_USE_DIGGING_CLIP = ALL_CLIPS.get("mining_use_digging");
        PUT_OUT_FIRE_CLIP = ALL_CLIPS.get("put_out_fire");
        HAND_IN_CLIP = ALL_CLIPS.get("hand_in");
        HAND_OUT_CLIP = ALL_CLIPS.get("hand_out");
        WAKE_UP_CLIP = ALL_CLIPS.get("wake_up");
    }

    /**
     * Blank input becomes null so callers treat it as no preference; otherwise trimmed and
     * lowercased, so " Pack:Foo " becomes "pack:foo", which only matches a variant key stored in
     * lowercase.
     */
    private static String normalizeOptionId(String optionId) {
        if (optionId == null || optionId.isBlank()) {
            return null;
        }
        return optionId.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Builds a display label from an option id. Worked example: "pack:file/my_cool-pack.zip" loses
     * "pack:", then "file/", then ".zip", giving "my_cool-pack"; separators become spaces and each
     * word is capitalised, giving "My Cool Pack". Null, blank, or ids that are empty after
     * stripping give "Unknown".
     */
    private static String packOptionLabel(String optionId) {
        if (optionId == null || optionId.isBlank()) {
            return "Unknown";
        }
        if ("punchy_default".equals(optionId)) {
            return "Punchy Default";
        }
        String cleaned = optionId;
        if (cleaned.startsWith("pack:")) {
            cleaned = cleaned.substring("pack:".length());
        }
        if (cleaned.startsWith("file/")) {
            cleaned = cleaned.substring("file/".length());
        }
        if (cleaned.startsWith("file\\")) {
            cleaned = cleaned.substring("file\\".length());
        }
        // Both suffix checks run in turn, so "x.jar.zip" loses both suffixes; 4 is the length of
        // ".zip" and of ".jar".
        if (cleaned.endsWith(".zip")) {
            cleaned = cleaned.substring(0, cleaned.length() - 4);
        }
        if (cleaned.endsWith(".jar")) {
            cleaned = cleaned.substring(0, cleaned.length() - 4);
        }
        if (cleaned.isBlank()) {
            return "Unknown";
        }
        cleaned = cleaned.replace('_', ' ')
            .replace('-', ' ')
            .replace('/', ' ')
            .replace('\\', ' ');
        String[] parts = cleaned.trim().split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // Drops a leftover "file" word, such as one exposed once a prefix mix like "file\\"
            // has been turned into spaces.
            if (part == null || part.isBlank() || "file".equalsIgnoreCase(part)) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            String lowered = part.toLowerCase(Locale.ROOT);
            builder.append(Character.toUpperCase(lowered.charAt(0)));
            if (lowered.length() > 1) {
                builder.append(lowered.substring(1));
            }
        }
        return builder.isEmpty() ? "Unknown" : builder.toString();
    }

    /**
     * Returns punchy_default first when known, then the other options sorted by their labels
     * ignoring case, so the order matches what a user reads rather than load order.
     */
    private static List<String> orderedPackOptions() {
        if (ALL_PACK_OPTIONS.isEmpty()) {
            return List.of();
        }
        List<String> ordered = new ArrayList<>();
        if (ALL_PACK_OPTIONS.contains("punchy_default")) {
            ordered.add("punchy_default");
        }
        List<String> others = new ArrayList<>();
        for (String option : ALL_PACK_OPTIONS) {
            if (option == null || option.isBlank()) {
                continue;
            }
            if (!"punchy_default".equals(option)) {
                others.add(option);
            }
        }
        others.sort((first, second) -> packOptionLabel(first).compareToIgnoreCase(packOptionLabel(second)));
        ordered.addAll(others);
        return ordered;
    }

    /**
     * Lowercases and strips underscores, hyphens and spaces, so "Use_Item" becomes "useitem"; null
     * or blank becomes "", which has no alias entry.
     */
    private static String normalizeTypeKey(String type) {
        if (type == null || type.isBlank()) {
            return "";
        }
        return type.trim().toLowerCase(Locale.ROOT)
            .replace("_", "")
            .replace("-", "")
            .replace(" ", "");
    }

    // The last non-default variant wins, mirroring resource pack load order.
    private static String resourcePackOrderOption(LinkedHashMap<String, AnimationClip> variants) {
        if (variants == null || variants.isEmpty()) {
            return null;
        }
        String lastNonDefault = null;
        for (String optionId : variants.keySet()) {
            if (optionId == null || optionId.isBlank()) {
                continue;
            }
            if (!"punchy_default".equals(optionId)) {
                lastNonDefault = optionId;
            }
        }
        if (lastNonDefault != null) {
            return lastNonDefault;
        }
        if (variants.containsKey("punchy_default")) {
            return "punchy_default";
        }
        return variants.keySet().iterator().next();
    }

    /**
     * Names without a variant map fall back to ALL_CLIPS. With a preferred option, the exact
     * variant is returned if present, otherwise the bundled default, which may be null; without
     * one, the resource-order choice and then the first variant.
     */
    private static AnimationClip resolveClipByOption(String clipName, String preferredOptionId) {
        if (clipName == null || clipName.isBlank()) {
            return null;
        }
        LinkedHashMap<String, AnimationClip> variants = ALL_CLIP_VARIANTS.get(clipName);
        if (variants == null || variants.isEmpty()) {
            return ALL_CLIPS.get(clipName);
        }

        String normalized = normalizeOptionId(preferredOptionId);
        if (normalized != null) {
            AnimationClip preferred = variants.get(normalized);
            if (preferred != null) {
                return preferred;
            }
            AnimationClip bundled = variants.get("punchy_default");
            if ("punchy_default".equals(normalized)) {
                return bundled == null ? null : bundled;
            }
            return bundled == null ? null : bundled;
        }

        String fallback = resourcePackOrderOption(variants);
        if (fallback != null) {
            AnimationClip chosen = variants.get(fallback);
            if (chosen != null) {
                return chosen;
            }
        }
        return variants.values().iterator().next();
    }

    /**
     * Exact lookup of the trimmed name among the active clips, with no handedness and no option
     * preference.
     */
    public static AnimationClip resolveCustomClip(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        String key = name.trim();
        return ALL_CLIPS.get(key);
    }

    public static AnimationClip resolveHandedClip(String baseName, Minecraft client, InteractionHand hand) {
        return resolveHandedClip(baseName, client, hand, null);
    }

    /**
     * When either a "_right" or "_left" variant exists, handedness decides and the unsuffixed base
     * clip is ignored; without a player, a hand or a client, null is returned even if a base clip
     * exists, and null is also returned when only the other side's variant exists.
     */
    public static AnimationClip resolveHandedClip(String baseName, Minecraft client, InteractionHand hand, String preferredOptionId) {
        if (baseName == null || baseName.isBlank()) {
            return null;
        }
        String preferred = preferredOptionId;
        if (preferred == null || preferred.isBlank()) {
            // With no explicit preference, the option is taken from the tuning config for the
            // stack held in that hand.
            preferred = inferPreferredOptionFromHand(client, hand);
        }

        String key = baseName.trim();
        AnimationClip base = resolveClipByOption(key, preferred);
        AnimationClip right = resolveClipByOption(key + "_right", preferred);
        AnimationClip left = resolveClipByOption(key + "_left", preferred);
        boolean hasSuffixed = right != null || left != null;
        if (hasSuffixed) {
            if (client == null || client.f_91074_ == null || hand == null) {
                return null;
            }
            // Right is used when "is main hand" and "main arm is right" agree: main hand of a
            // right-handed player gives right, off hand of a left-handed player gives right, and
            // the other two cases give left.
            boolean useRight = (hand == InteractionHand.MAIN_HAND) == (client.f_91074_.m_5737_() == HumanoidArm.RIGHT);
            return useRight ? right : left;
        }
        return base;
    }

    public static AnimationClip resolveNamedClip(String name, Minecraft client, InteractionHand hand) {
        return resolveNamedClip(name, client, hand, null);
    }

    /**
     * Names already ending in "_left" or "_right" are resolved directly with no hand logic; other
     * names go through resolveHandedClip, which may swap in a handed variant.
     */
    public static AnimationClip resolveNamedClip(String name, Minecraft client, InteractionHand hand, String preferredOptionId) {
        if (name == null || name.isBlank()) {
            return null;
        }
        String preferred = preferredOptionId;
        if (preferred == null || preferred.isBlank()) {
            preferred = inferPreferredOptionFromHand(client, hand);
        }

        String key = name.trim();
        if (key.endsWith("_left") || key.endsWith("_right")) {
            return resolveClipByOption(key, preferred);
        }
        return resolveHandedClip(key, client, hand, preferred);
    }

    /**
     * Same flow as resolveNamedClip, but returns the ClipResolution so callers can see which
     * option and branch produced the clip.
     */
    public static ClipResolution resolveNamedClipWithSource(String name, Minecraft client, InteractionHand hand, String preferredOptionId) {
        if (name == null || name.isBlank()) {
            return new ClipResolution(null, null, "name_blank");
        }
        String preferred = preferredOptionId;
        if (preferred == null || preferred.isBlank()) {
            preferred = inferPreferredOptionFromHand(client, hand);
        }

        String key = name.trim();
        if (key.endsWith("_left") || key.endsWith("_right")) {
            return resolveClipByOptionWithSource(key, preferred);
        }
        return resolveHandedClipWithSource(key, client, hand, preferred);
    }

    /**
     * Mirrors resolveHandedClip; the returned side keeps its own note, so a missing side comes
     * back with a null clip and that side's note rather than the base clip.
     */
    public static ClipResolution resolveHandedClipWithSource(String baseName, Minecraft client, InteractionHand hand, String preferredOptionId) {
        if (baseName == null || baseName.isBlank()) {
            return new ClipResolution(null, null, "base_blank");
        }

        String preferred = preferredOptionId;
        if (preferred == null || preferred.isBlank()) {
            preferred = inferPreferredOptionFromHand(client, hand);
        }

        String key = baseName.trim();
        ClipResolution base = resolveClipByOptionWithSource(key, preferred);
        ClipResolution right = resolveClipByOptionWithSource(key + "_right", preferred);
        ClipResolution left = resolveClipByOptionWithSource(key + "_left", preferred);
        boolean hasSuffixed = right.clip() != null || left.clip() != null;
        if (hasSuffixed) {
            if (client == null || client.f_91074_ == null || hand == null) {
                return new ClipResolution(null, null, "suffixed_no_context");
            }
            boolean useRight = (hand == InteractionHand.MAIN_HAND) == (client.f_91074_.m_5737_() == HumanoidArm.RIGHT);
            return useRight ? right : left;
        }

        return base;
    }

    public static AnimationClip resolveTypeFallbackClip(String type, Minecraft client, InteractionHand hand) {
        return resolveTypeFallbackClip(type, client, hand, null);
    }

    public static AnimationClip resolveTypeFallbackClip(String type, Minecraft client, InteractionHand hand, String preferredOptionId) {
        return resolveTypeFallbackClipWithSource(type, client, hand, preferredOptionId).clip();
    }

    /**
     * Tries each alias of the type in order and wraps the first hit's note, so an "interaction"
     * type found through "interact" with a matching preference yields the note
     * "type_fallback:interact:preferred". "type_unmapped" means the type has no alias list;
     * "type_missing" means no candidate resolved.
     */
    public static ClipResolution resolveTypeFallbackClipWithSource(String type, Minecraft client, InteractionHand hand, String preferredOptionId) {
        List<String> candidates = TYPE_CLIP_ALIASES.get(normalizeTypeKey(type));
        if (candidates == null || candidates.isEmpty()) {
            return new ClipResolution(null, null, "type_unmapped");
        }

        for (String candidate : candidates) {
            if (candidate == null || candidate.isBlank()) {
                continue;
            }
            ClipResolution resolution = resolveNamedClipWithSource(candidate, client, hand, preferredOptionId);
            if (resolution != null && resolution.clip() != null) {
                return new ClipResolution(resolution.clip(), resolution.optionId(), "type_fallback:" + candidate + ":" + resolution.note());
            }
        }

        return new ClipResolution(null, null, "type_missing");
    }

    /**
     * Checks only that a base or handed variant exists, without needing a player or hand, so it
     * can report true for a handed clip that resolveTypeFallbackClip would return as null without
     * that context.
     */
    public static boolean hasTypeFallbackClip(String type, String preferredOptionId) {
        List<String> candidates = TYPE_CLIP_ALIASES.get(normalizeTypeKey(type));
        if (candidates == null || candidates.isEmpty()) {
            return false;
        }

        for (String candidate : candidates) {
            if (hasNamedOrHandedClip(candidate, preferredOptionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same choice as resolveClipByOption, with notes: "variants_missing" for names without a
     * variant map, "preferred", "preferred_default", "preferred_default_missing",
     * "preferred_missing_fallback_default" (reported as option punchy_default),
     * "preferred_missing_no_default", "fallback_resource_order" and "fallback_first_variant".
     */
    private static ClipResolution resolveClipByOptionWithSource(String clipName, String preferredOptionId) {
        if (clipName == null || clipName.isBlank()) {
            return new ClipResolution(null, null, "clip_blank");
        }

        LinkedHashMap<String, AnimationClip> variants = ALL_CLIP_VARIANTS.get(clipName);
        if (variants == null || variants.isEmpty()) {
            AnimationClip fallback = ALL_CLIPS.get(clipName);
            return new ClipResolution(fallback, null, "variants_missing");
        }

        String normalized = normalizeOptionId(preferredOptionId);
        if (normalized != null) {
            AnimationClip preferred = variants.get(normalized);
            if (preferred != null) {
                return new ClipResolution(preferred, normalized, "preferred");
            }
            AnimationClip bundled = variants.get("punchy_default");
            if ("punchy_default".equals(normalized)) {
                return bundled == null
                    ? new ClipResolution(null, "punchy_default", "preferred_default_missing")
                    : new ClipResolution(bundled, "punchy_default", "preferred_default");
            }
            if (bundled != null) {
                return new ClipResolution(bundled, "punchy_default", "preferred_missing_fallback_default");
            }
            return new ClipResolution(null, normalized, "preferred_missing_no_default");
        }

        String fallback = resourcePackOrderOption(variants);
        if (fallback != null) {
            AnimationClip chosen = variants.get(fallback);
            if (chosen != null) {
                return new ClipResolution(chosen, fallback, "fallback_resource_order");
            }
        }
        AnimationClip first = variants.values().iterator().next();
        return new ClipResolution(first, null, "fallback_first_variant");
    }

    /**
     * True when the base name or either handed variant resolves under the given preference.
     */
    private static boolean hasNamedOrHandedClip(String clipName, String preferredOptionId) {
        if (clipName == null || clipName.isBlank()) {
            return false;
        }
        if (resolveClipByOption(clipName, preferredOptionId) != null) {
            return true;
        }
        return resolveClipByOption(clipName + "_left", preferredOptionId) != null
            || resolveClipByOption(clipName + "_right", preferredOptionId) != null;
    }

    /**
     * Returns null without a player or hand, which callers then treat as no preference.
     */
    private static String inferPreferredOptionFromHand(Minecraft client, InteractionHand hand) {
        if (client == null || client.f_91074_ == null || hand == null) {
            return null;
        }
        return PunchyTuningConfig.getMixPreferredOptionForStack(client.f_91074_.m_21120_(hand));
    }

    public static void logMixSelectionTrace(String context, String key, String clipName, String preferredOptionId, ClipResolution resolution) {
    }

    /**
     * Matches the base name or its "_left" or "_right" form exactly: "use_bow" matches
     * "use_bow_left" but not "use_bow_charged", so "use_crossbow" does not match
     * "use_crossbow_shot".
     */
    public static boolean isClipNamed(AnimationClip clip, String baseName) {
        if (clip == null || baseName == null || baseName.isBlank()) {
            return false;
        }
        String name = clip.getName();
        String key = baseName.trim();
        return key.equals(name) || (key + "_left").equals(name) || (key + "_right").equals(name);
    }

    /**
     * Maps the arm to a hand through the player's main arm before asking the config; false when
     * there is no player.
     */
    public static boolean isHandBlacklisted(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return false;
        }
        InteractionHand hand = getHandForArm(mc, arm);
        return PunchyConfig.isHandBlacklisted(mc.f_91074_, hand);
    }

    /**
     * A null hand is checked as the main hand.
     */
    public static boolean isHandBlacklisted(Minecraft client, InteractionHand hand) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        InteractionHand resolved = hand == null ? InteractionHand.MAIN_HAND : hand;
        return PunchyConfig.isHandBlacklisted(client.f_91074_, resolved);
    }

    public static boolean isAnyHandBlacklisted() {
        return isHandBlacklisted(HumanoidArm.RIGHT) || isHandBlacklisted(HumanoidArm.LEFT);
    }

    /**
     * Blocks when the playing arm is blacklisted. For a clip that has dual_handed anywhere, with
     * either hand blacklisted, it blocks when the source arm is unknown, or else only when the
     * source arm itself is blacklisted.
     */
    public static boolean shouldBlockClip(AnimationClip clip, HumanoidArm activeArm) {
        if (clip == null) {
            return false;
        }
        if (activeArm != null && isHandBlacklisted(activeArm)) {
            return true;
        }
        if (clip.hasEffectAny("dual_handed") && isAnyHandBlacklisted()) {
            HumanoidArm sourceArm = getSourceArm();
            if (sourceArm == null) {
                return true;
            }
            return isHandBlacklisted(sourceArm);
        }
        return false;
    }

    /**
     * Only acts on a playing clip; looping is switched off before the stop so the handler is left
     * in a non-looping state.
     */
    public static void enforceBlacklist(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null || !POSE_HANDLER.isPlaying()) {
            return;
        }
        HumanoidArm arm = POSE_HANDLER.getActiveArm();
        if (shouldBlockClip(clip, arm)) {
            POSE_HANDLER.setLooping(false);
            POSE_HANDLER.stopImmediateWithBlendOut();
        }
    }

    /**
     * Picks the main or off hand stack by comparing the arm with the player's main arm; returns
     * ItemStack.f_41583_ for a null player or arm.
     */
    private static ItemStack getStackForArm(Player player, HumanoidArm arm) {
        if (player == null || arm == null) {
            return ItemStack.f_41583_;
        }
        boolean mainRight = player.m_5737_() == HumanoidArm.RIGHT;
        return arm == HumanoidArm.RIGHT
            ? (mainRight ? player.m_21205_() : player.m_21206_())
            : (mainRight ? player.m_21206_() : player.m_21205_());
    }

    /**
     * Example: with limits the config defines, a value above the maximum is stored as the maximum.
     */
    public static void setAnimationSpeed(float speed) {
        ANIMATION_SPEED = Mth.m_14036_(speed, PunchyConfig.ANIMATION_SPEED_MIN, PunchyConfig.ANIMATION_SPEED_MAX);
    }

    /**
     * Checks dual_handed at the handler's current time, so it is false outside the clip's timed
     * dual_handed window, unlike the hasEffectAny checks elsewhere.
     */
    public static boolean isDualHandedActive() {
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return false;
        }
        float time = POSE_HANDLER.getCurrentTime();
        return clip.isEffectActive("dual_handed", time);
    }

    /** Whether the clip moves both arms at that time of it. */
    public static boolean isDualHandedActive(Minecraft client, AnimationClip clip, float time) {
        return clip != null && clip.isEffectActive("dual_handed", time);
    }

    /**
     * Only a swim clip playing with no active arm, that is on both arms, and carrying dual_handed
     * anywhere counts.
     */
    public static boolean isSwimDualHandedActive() {
        if (!SWIM_HANDLER.isPlaying()) {
            return false;
        }
        if (SWIM_HANDLER.getActiveArm() != null) {
            return false;
        }
        AnimationClip clip = SWIM_HANDLER.getCurrentClip();
        if (clip == null) {
            return false;
        }
        return clip.hasEffectAny("dual_handed");
    }

    /**
     * True only when the given hand is blacklisted, a dual_handed clip is playing, the source arm
     * is known, and the given hand is not the source hand, so the blacklisted hand is the passive
     * side of a two-handed pose.
     */
    public static boolean shouldKeepBlacklistedOppositeHandForDualHanded(Minecraft client, InteractionHand hand) {
        if (client == null || client.f_91074_ == null || hand == null) {
            return false;
        }
        if (!PunchyConfig.isHandBlacklisted(client.f_91074_, hand)) {
            return false;
        }
        if (!POSE_HANDLER.isPlaying()) {
            return false;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null || !clip.hasEffectAny("dual_handed")) {
            return false;
        }

        HumanoidArm sourceArm = getSourceArm();
        if (sourceArm == null) {
            return false;
        }

        InteractionHand sourceHand = getHandForArm(client, sourceArm);
        return sourceHand != hand;
    }

    /**
     * Decides per frame whether the item-use mesh animation is held back. Order of precedence: no
     * player, use in a blacklisted hand, no clip, start-now flag, suppress flag, shield or trident
     * clip, then the clip's own trigger effects. Trace: suppress_mesh_animation at 0.1 and
     * load_start at 0.4; at time 0.2 the last suppress 0.1 beats the last start of negative
     * infinity, so it stays suppressed; at 0.5 the start 0.4 wins and use is released.
     */
    public static void updateUseMeshSuppression(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            clearCustomItemUsageControl();
            UseAnimationSuppressor.clear();
            return;
        }
        // Using an item in a blacklisted hand drops all custom control and forces the suppressor
        // off.
        if (client.f_91074_.m_6117_() && PunchyConfig.isHandBlacklisted(client.f_91074_, client.f_91074_.m_7655_())) {
            clearCustomItemUsageControl();
            UseAnimationSuppressor.clear();
            UseAnimationSuppressor.force(false);
            return;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            clearCustomItemUsageControl();
            UseAnimationSuppressor.clear();
            return;
        }
        if (startItemUsageNowFromCustomEntry) {
            // Remaining use starts from m_21212_ while using and is replaced by m_41779_ of the
            // stack from m_21211_ when that stack is not empty; it is 0 when not using.
            int remaining = client.f_91074_.m_6117_() ? client.f_91074_.m_21212_() : 0;
            if (client.f_91074_.m_6117_()) {
                ItemStack useStack = client.f_91074_.m_21211_();
                if (!useStack.m_41619_()) {
                    remaining = useStack.m_41779_();
                }
            }
            UseAnimationSuppressor.release(client.f_91073_.m_46467_(), remaining);
            return;
        }
        if (suppressItemUsageFromCustomEntry) {
            UseAnimationSuppressor.suppress();
            return;
        }
        // Shield and trident clips keep the mesh animation suppressed for their whole run,
        // whatever effects they carry.
        if (isClipNamed(clip, "use_shield") || isClipNamed(clip, "use_trident")) {
            UseAnimationSuppressor.suppress();
            return;
        }
        float time = POSE_HANDLER.getCurrentTime();
        boolean hasTrigger = clip.hasEffectAny("start_mesh_animation")
            || clip.hasEffectAny("loadstart")
            || clip.hasEffectAny("load_start")
            || clip.hasEffectAny("suppress_mesh_animation");

        // A clip with none of the four trigger effects gives control back by clearing the
        // suppressor.
        if (!hasTrigger) {
            UseAnimationSuppressor.clear();
            return;
        }

        float lastSuppress = getLastEffectTime(clip, "suppress_mesh_animation", time);
        float lastStart = Math.max(
            getLastEffectTime(clip, "start_mesh_animation", time),
            Math.max(
                getLastEffectTime(clip, "loadstart", time),
                getLastEffectTime(clip, "load_start", time)
            )
        );

        // A clip-wide suppress and a clip-wide start both return positive infinity; they are
        // equal, not greater, so the start wins and use is released.
        if (lastSuppress > lastStart) {
            UseAnimationSuppressor.suppress();
            return;
        }

        // A start time of zero or later means a start effect has been reached; negative infinity
        // means none yet.
        boolean started = lastStart >= 0.0f;
        if (!started) {
            UseAnimationSuppressor.suppress();
        } else {
            int remaining = client.f_91074_.m_6117_() ? client.f_91074_.m_21212_() : 0;
            if (client.f_91074_.m_6117_()) {
                ItemStack useStack = client.f_91074_.m_21211_();
                if (!useStack.m_41619_()) {
                    remaining = useStack.m_41779_();
                }
            }
            UseAnimationSuppressor.release(client.f_91073_.m_46467_(), remaining);
        }
    }

    // A clip-wide effect counts as always active; otherwise the latest timeline hit up to the given time.
    private static float getLastEffectTime(AnimationClip clip, String effect, float time) {
        if (clip == null || effect == null || effect.isEmpty()) {
            return Float.NEGATIVE_INFINITY;
        }
        if (clip.hasEffect(effect)) {
            return Float.POSITIVE_INFINITY;
        }
        float lastTime = Float.NEGATIVE_INFINITY;
        // Keeps the key of the last matching entry in iteration order of the timeline entries up
        // to the given time.
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            if (entry.getValue().contains(effect)) {
                lastTime = entry.getKey();
            }
        }
        return lastTime;
    }

    /**
     * Builds fresh left and right states each call: clip-wide effects first, then each timeline
     * set up to the current time in turn, so later sets overwrite earlier ones and the result
     * reflects everything reached so far.
     */
    public static void updateItemOverrides(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            clearItemOverrides();
            return;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            clearItemOverrides();
            return;
        }
        float time = POSE_HANDLER.getCurrentTime();
        ItemOverrideState left = new ItemOverrideState();
        ItemOverrideState right = new ItemOverrideState();

        applyItemEffectsOrdered(clip.getEffects(), left, right);

        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            applyItemEffectsOrdered(entry.getValue(), left, right);
        }

        ITEM_OVERRIDES.put(HumanoidArm.RIGHT, right);
        ITEM_OVERRIDES.put(HumanoidArm.LEFT, left);
    }

    /**
     * Plays each timed sound once as the clip advances. Example: last time 0.3, now 0.6, so sounds
     * between 0.3 and 0.6 play. When time goes backwards, as in a loop from 0.9 to 0.1, the range
     * restarts at 0. A new clip first plays its sounds at 0. Disabled, missing or stopped states
     * reset tracking, so playback restarts from the clip's start.
     */
    public static void updateSoundEffects(Minecraft client) {
        if (!SOUND_ENABLED) {
            lastSoundClip = null;
            lastSoundTime = 0.0f;
            return;
        }
        if (client == null) {
            lastSoundClip = null;
            lastSoundTime = 0.0f;
            return;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null || !POSE_HANDLER.isPlaying()) {
            lastSoundClip = null;
            lastSoundTime = 0.0f;
            return;
        }

        float currentTime = POSE_HANDLER.getCurrentTime();

        if (clip != lastSoundClip) {
            lastSoundClip = clip;
            lastSoundTime = 0.0f;
            playSoundsAtTime(clip, 0.0f, client);
        }

        if (currentTime < lastSoundTime) {
            playSoundsBetween(clip, 0.0f, currentTime, client);
        } else {
            playSoundsBetween(clip, lastSoundTime, currentTime, client);
        }

        lastSoundTime = currentTime;
    }

    /**
     * Chooses the stack drawn in an arm, first match wins: the arm using an item keeps its stack;
     * a forced consume stack; off-hand suppression unless force-shown; the source arm during a
     * trident throw is emptied; a hidden override; an override stack; an active equip override;
     * the dual-handed base-item hide; else the base stack.
     */
    public static ItemStack resolveRenderStack(Player player, HumanoidArm arm, ItemStack baseStack) {
        if (player == null || arm == null) {
            return baseStack;
        }

        ItemOverrideState override = ITEM_OVERRIDES.get(arm);
        boolean forceShow = override != null && override.forceShow;

        if (player.m_6117_()) {
            InteractionHand usedHand = player.m_7655_();
            HumanoidArm usedArm = usedHand == InteractionHand.MAIN_HAND ? player.m_5737_() : opposite(player.m_5737_());
            if (usedArm == arm) {
                return baseStack; // let vanilla render the used item naturally
            }
        }

        ItemStack forcedConsumeStack = ConsumeStateMachine.getForcedRenderStack(arm);
        if (forcedConsumeStack != null && !forcedConsumeStack.m_41619_()) {
            return forcedConsumeStack;
        }

        if (!forceShow && PunchyClient.shouldSuppressOffhandRender(player)) {
            HumanoidArm offArm = player.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
            if (arm == offArm) {
                return ItemStack.f_41583_;
            }
        }

        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        // All three trident throw clips empty only the source arm, and only when that arm is
        // known.
        if ((isClipNamed(clip, "use_trident_throw") || isClipNamed(clip, "use_trident_throw_loyalty")
            || isClipNamed(clip, "use_trident_throw_riptide"))
            && activeSourceArm != null && arm == activeSourceArm) {
            return ItemStack.f_41583_;
        }

        // hidden is checked before the override stack, so a hide later in the same frame wins over
        // a switch.
        if (override != null && override.hidden) {
            return ItemStack.f_41583_;
        }
        if (override != null && !override.stack.m_41619_()) {
            return override.stack;
        }
        EquipOverrideState equipOverride = EQUIP_OVERRIDES.get(arm);
        if (equipOverride != null && equipOverride.active) {
            // An active equip override is returned even when its stack is ItemStack.f_41583_, so
            // it can blank the arm; hasRenderableEquipOverride is the check for a drawable one.
            return equipOverride.stack;
        }
        if (shouldHideBaseItem(player, arm)) {
            return ItemStack.f_41583_;
        }
        return baseStack;
    }

    /**
     * Hides the base item of the arm opposite the known source arm during the timed dual_handed
     * window, except for shield clips and force-shown arms.
     */
    private static boolean shouldHideBaseItem(Player player, HumanoidArm arm) {
        if (player == null || arm == null) {
            return false;
        }
        ItemOverrideState override = ITEM_OVERRIDES.get(arm);
        if (override != null && override.forceShow) {
            return false;
        }
        if (!isDualHandedActive()) {
            return false;
        }
        if (activeSourceArm == null) {
            return false;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (isClipNamed(clip, "use_shield")) {
            return false;
        }
        return arm != activeSourceArm;
    }

    /**
     * Without a player getUseArm returns RIGHT, so the source arm is then RIGHT rather than null.
     */
    public static void setSourceHand(Minecraft client, InteractionHand hand) {
        activeSourceArm = getUseArm(client, hand);
    }

    public static void clearSourceHand() {
        activeSourceArm = null;
    }

    public static HumanoidArm getSourceArm() {
        return activeSourceArm;
    }

    /**
     * Can only clear the source arm: when nothing plays or the clip has no dual_handed effect; it
     * never sets one.
     */
    public static void syncSourceHandToActiveClip() {
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (!POSE_HANDLER.isPlaying() || clip == null || !clip.hasEffectAny("dual_handed")) {
            activeSourceArm = null;
        }
    }

    public static void setSuppressOffhandForAttack(AnimationClip clip, boolean enable) {
        if (enable && clip != null) {
            suppressOffhandForAttack = true;
            suppressOffhandClip = clip;
        } else {
            suppressOffhandForAttack = false;
            suppressOffhandClip = null;
        }
    }

    /**
     * Passing (true, true) stores suppress false and start true, so the start flag always takes
     * priority.
     */
    public static void setCustomItemUsageControl(boolean suppressItemUsage, boolean startItemUsageNow) {
        suppressItemUsageFromCustomEntry = suppressItemUsage && !startItemUsageNow;
        startItemUsageNowFromCustomEntry = startItemUsageNow;
    }

    public static void clearCustomItemUsageControl() {
        suppressItemUsageFromCustomEntry = false;
        startItemUsageNowFromCustomEntry = false;
    }

    /**
     * Drops the flag as soon as the pose handler stops or plays a clip instance other than the one
     * it was set for, so it cannot outlive that attack.
     */
    public static boolean shouldSuppressOffhandForAttack() {
        if (!suppressOffhandForAttack) {
            return false;
        }
        if (!POSE_HANDLER.isPlaying()) {
            suppressOffhandForAttack = false;
            suppressOffhandClip = null;
            return false;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null || clip != suppressOffhandClip) {
            suppressOffhandForAttack = false;
            suppressOffhandClip = null;
            return false;
        }
        return true;
    }

    public static boolean isItemForceShown(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        ItemOverrideState state = ITEM_OVERRIDES.get(arm);
        return state != null && state.forceShow;
    }

    private static void clearItemOverrides() {
        ITEM_OVERRIDES.clear();
    }

    /**
     * The clip decides which sound times fall inside the range; each name at each time is played
     * in turn.
     */
    private static void playSoundsBetween(AnimationClip clip, float start, float end, Minecraft client) {
        if (clip == null || client == null) {
            return;
        }
        for (Map.Entry<Float, Set<String>> entry : clip.getSoundEffectsBetween(start, end).entrySet()) {
            for (String name : entry.getValue()) {
                playAnimationSound(name, client);
            }
        }
    }

    private static void playSoundsAtTime(AnimationClip clip, float time, Minecraft client) {
        if (clip == null || client == null) {
            return;
        }
        for (String name : clip.getSoundEffectsAt(time)) {
            playAnimationSound(name, client);
        }
    }

    /**
     * The sound plays only when the file resource exists: "swoosh" needs
     * "punchy:sounds/animationssounds/swoosh.ogg" and plays the event
     * "punchy:animationssounds/swoosh". A missing file or any exception during the check skips the
     * sound without an error.
     */
    private static void playAnimationSound(String name, Minecraft client) {
        if (name == null || name.isBlank() || client == null) {
            return;
        }
        String clean = name.trim();
        ResourceLocation fileId = ResourceLocationCompat.fromNamespaceAndPath(
            "punchy",
            "sounds/animationssounds/" + clean + ".ogg"
        );
        try {
            if (client.m_91098_().m_213713_(fileId).isEmpty()) {
                return;
            }
        } catch (Exception ignored) {
            return;
        }
        ResourceLocation soundId = ResourceLocationCompat.fromNamespaceAndPath(
            "punchy",
            "animationssounds/" + clean
        );
        SoundEvent event = SoundEvent.m_262824_(soundId);
        client.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(event, 1.0f));
    }

    /**
     * A null stack is stored as ItemStack.f_41583_, so an active override always holds a stack and
     * blanks the arm in resolveRenderStack.
     */
    public static void setEquipOverride(HumanoidArm arm, ItemStack stack) {
        if (arm == null) {
            return;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.computeIfAbsent(arm, key -> new EquipOverrideState());
        state.active = true;
        state.stack = stack == null ? ItemStack.f_41583_ : stack;
    }

    /**
     * Keeps the map entry but marks it inactive, so later setEquipOverride calls reuse it.
     */
    public static void clearEquipOverride(HumanoidArm arm) {
        if (arm == null) {
            return;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.get(arm);
        if (state == null) {
            return;
        }
        state.active = false;
        state.stack = ItemStack.f_41583_;
    }

    public static void clearAllEquipOverrides() {
        for (HumanoidArm arm : HumanoidArm.values()) {
            clearEquipOverride(arm);
        }
    }

    public static boolean isEquipOverrideActive(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.get(arm);
        return state != null && state.active;
    }

    /**
     * Needs an active override whose stack is not null and not reported empty by m_41619_.
     */
    public static boolean hasRenderableEquipOverride(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.get(arm);
        return state != null
            && state.active
            && state.stack != null
            && !state.stack.m_41619_();
    }

    public static ItemStack getEquipOverrideStack(HumanoidArm arm) {
        if (arm == null) {
            return ItemStack.f_41583_;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.get(arm);
        if (state == null || !state.active || state.stack == null) {
            return ItemStack.f_41583_;
        }
        return state.stack;
    }

    // Switch effects are applied first so hide/show effects in the same set take precedence.
    private static void applyItemEffectsOrdered(Iterable<String> effects, ItemOverrideState left, ItemOverrideState right) {
        if (effects == null) {
            return;
        }
        for (String effect : effects) {
            if (effect == null || effect.isBlank()) {
                continue;
            }
            String normalized = effect.toLowerCase(Locale.ROOT).trim();
            // "hide_left_switch_item_x" and "show_left_switch_item_x" do not start with
            // "left_switch_item_", so this pass ignores them.
            if (normalized.startsWith(LEFT_SWITCH_PREFIX) || normalized.startsWith(RIGHT_SWITCH_PREFIX)) {
                applyItemEffect(normalized, left, right);
            }
        }
        for (String effect : effects) {
            if (effect == null || effect.isBlank()) {
                continue;
            }
            String normalized = effect.toLowerCase(Locale.ROOT).trim();
            if (normalized.startsWith(HIDE_LEFT_SWITCH_PREFIX) || normalized.startsWith(HIDE_RIGHT_SWITCH_PREFIX)) {
                applyItemEffect(normalized, left, right);
            }
            if (normalized.equals(SHOW_LEFT_SWITCH) || normalized.equals(SHOW_RIGHT_SWITCH)
                || normalized.startsWith(SHOW_LEFT_SWITCH_PREFIX) || normalized.startsWith(SHOW_RIGHT_SWITCH_PREFIX)) {
                applyItemEffect(normalized, left, right);
            }
            if (HIDE_ITEM_EFFECT.equals(normalized)) {
                applyHideItemEffect(left, right);
            }
        }
    }

    /**
     * Example: "right_switch_item_minecraft:shield" sets the right stack to that item and
     * force-shows it. "show_left_switch_item_*" force-shows the left arm with ItemStack.f_41583_,
     * so resolveRenderStack skips the override stack and falls back to the base stack, while
     * forceShow still exempts it from off-hand suppression and dual-handed hiding.
     */
    private static void applyItemEffect(String effect, ItemOverrideState left, ItemOverrideState right) {
        if (effect == null || effect.isBlank()) {
            return;
        }
        String normalized = effect.toLowerCase(Locale.ROOT).trim();

        if (normalized.startsWith(LEFT_SWITCH_PREFIX)) {
            left.stack = resolveItemStack(normalized.substring(LEFT_SWITCH_PREFIX.length()));
            left.hidden = false;
            left.forceShow = true;
        } else if (normalized.startsWith(RIGHT_SWITCH_PREFIX)) {
            right.stack = resolveItemStack(normalized.substring(RIGHT_SWITCH_PREFIX.length()));
            right.hidden = false;
            right.forceShow = true;
        } else if (normalized.startsWith(HIDE_LEFT_SWITCH_PREFIX)) {
            left.stack = ItemStack.f_41583_;
            left.hidden = true;
            left.forceShow = false;
        } else if (normalized.startsWith(HIDE_RIGHT_SWITCH_PREFIX)) {
            right.stack = ItemStack.f_41583_;
            right.hidden = true;
            right.forceShow = false;
        } else if (normalized.equals(SHOW_LEFT_SWITCH)) {
            left.stack = ItemStack.f_41583_;
            left.hidden = false;
            left.forceShow = true;
        } else if (normalized.equals(SHOW_RIGHT_SWITCH)) {
            right.stack = ItemStack.f_41583_;
            right.hidden = false;
            right.forceShow = true;
        } else if (normalized.startsWith(SHOW_LEFT_SWITCH_PREFIX)) {
            String suffix = normalized.substring(SHOW_LEFT_SWITCH_PREFIX.length()).trim();
            if (suffix.isBlank() || "*".equals(suffix)) {
                left.stack = ItemStack.f_41583_;
            } else {
                left.stack = resolveItemStack(suffix);
            }
            left.hidden = false;
            left.forceShow = true;
        } else if (normalized.startsWith(SHOW_RIGHT_SWITCH_PREFIX)) {
            String suffix = normalized.substring(SHOW_RIGHT_SWITCH_PREFIX.length()).trim();
            if (suffix.isBlank() || "*".equals(suffix)) {
                right.stack = ItemStack.f_41583_;
            } else {
                right.stack = resolveItemStack(suffix);
            }
            right.hidden = false;
            right.forceShow = true;
        }
    }

    /**
     * Hides the arm opposite the source arm and leaves forceShow untouched; with no known source
     * arm nothing happens.
     */
    private static void applyHideItemEffect(ItemOverrideState left, ItemOverrideState right) {
        if (activeSourceArm == null) {
            return;
        }
        if (activeSourceArm == HumanoidArm.RIGHT) {
            left.stack = ItemStack.f_41583_;
            left.hidden = true;
        } else {
            right.stack = ItemStack.f_41583_;
            right.hidden = true;
        }
    }

    /**
     * An id that m_135820_ cannot parse yields null and so ItemStack.f_41583_; an id missing from
     * the registry falls back to Items.f_41852_, which is also mapped to ItemStack.f_41583_. Ids
     * arrive already lowercased by the effect parsing.
     */
    private static ItemStack resolveItemStack(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return ItemStack.f_41583_;
        }
        ResourceLocation id = ResourceLocation.m_135820_(itemId.trim());
        if (id == null) {
            return ItemStack.f_41583_;
        }
        Item item = BuiltInRegistries.f_257033_.m_6612_(id).orElse(Items.f_41852_);
        if (item == Items.f_41852_) {
            return ItemStack.f_41583_;
        }
        return new ItemStack(item);
    }

    /**
     * Per-arm result of clip item effects: hidden wins over stack in resolveRenderStack, and
     * forceShow exempts the arm from off-hand suppression and base-item hiding.
     */
    private static final class ItemOverrideState {
        ItemStack stack = ItemStack.f_41583_;
        boolean hidden = false;
        boolean forceShow = false;
    }

    /**
     * An externally set stack for one arm, used in resolveRenderStack only while active is true.
     */
    private static final class EquipOverrideState {
        ItemStack stack = ItemStack.f_41583_;
        boolean active = false;
    }

    /**
     * Playback speed factor per clip. Example: ANIMATION_SPEED 2 gives 0.5 for the listed use,
     * trident, mace, hand and water clips and 5.4 / 2 = 2.7 for interact; a speed of 0 is floored
     * to 0.01, giving 100. Eat, drink, falling_in_water and any other clip stay at 1.
     */
    public static float clipSpeedMultiplier(AnimationClip clip) {
        if (clip == null) {
            return 1.0f;
        }
        if (isClipNamed(clip, "use_bow")
            || isClipNamed(clip, "use_shield")
            || isClipNamed(clip, "use_crossbow")
            || isClipNamed(clip, "use_crossbow_shot")) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "use_trident")
            || isClipNamed(clip, "use_trident_throw")
            || isClipNamed(clip, "use_trident_throw_loyalty")
            || isClipNamed(clip, "use_trident_throw_riptide")
            || isClipNamed(clip, "attack_mace")) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "use_eat") || isClipNamed(clip, "use_drink")) {
            return 1.0f;
        }
        // These two compare by identity, so only the exact active SWIMING_CLIP and
        // WALK_ON_WATER_CLIP instances match, not other variants of those names.
        if (clip == SWIMING_CLIP || clip == WALK_ON_WATER_CLIP) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "falling_in_water")) {
            return 1.0f;
        }
        if (clip == DRY_OUT_CLIP) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "hand_in") || isClipNamed(clip, "hand_out")) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "interact")) {
            return 5.4f / Math.max(0.01f, ANIMATION_SPEED);
        }
        return 1.0f;
    }

    /**
     * The player's main arm, or RIGHT when there is no player.
     */
    public static HumanoidArm getMiningArm() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? HumanoidArm.RIGHT : mc.f_91074_.m_5737_();
    }

    /**
     * The off hand maps to the arm opposite the main arm; without a player the answer is RIGHT.
     */
    public static HumanoidArm getUseArm(Minecraft mc, InteractionHand hand) {
        if (mc == null || mc.f_91074_ == null) {
            return HumanoidArm.RIGHT;
        }
        return hand == InteractionHand.OFF_HAND ? opposite(mc.f_91074_.m_5737_()) : mc.f_91074_.m_5737_();
    }

    /**
     * Inverse of getUseArm: the arm matching the main arm is the main hand; missing input gives
     * MAIN_HAND.
     */
    public static InteractionHand getHandForArm(Minecraft mc, HumanoidArm arm) {
        if (mc == null || mc.f_91074_ == null || arm == null) {
            return InteractionHand.MAIN_HAND;
        }
        boolean mainRight = mc.f_91074_.m_5737_() == HumanoidArm.RIGHT;
        if (arm == HumanoidArm.RIGHT) {
            return mainRight ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        }
        return mainRight ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    /**
     * Any value other than LEFT, null included, maps to LEFT.
     */
    private static HumanoidArm opposite(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
    }
}

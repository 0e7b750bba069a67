/*
 * Picks per-item custom animation entries from the tuning config and turns them into clip names,
 * playback flags and clips for the client's animation state code. A lookup starts from
 * ToolTuning's entry list for a stack and keeps entries whose normalized type matches. For custom
 * entries it then filters by item ids or tags and by world triggers (water, weather, time, nearby
 * blocks, biome) read from the current client, and sorts them by how many triggers they set.
 * Interaction entries are matched against a block state instead of the item. Name resolvers then
 * choose among an entry's fields with fixed fallbacks, and the play helpers write blend and loop
 * settings onto the shared PunchyAnimationManager.POSE_HANDLER before playing.
 */
package punchy.client.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyTuningConfig;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
final class CustomAnimationResolver {
    private CustomAnimationResolver() {
    }

    /**
     * Result of a clip lookup: clip may be null when nothing resolved, entry is the entry passed
     * in, resolvedName is the name that produced the clip or the one that was tried, and
     * usedTypeFallback is true only when the clip came from the type fallback rather than from the
     * entry's own name.
     */
    record ClipLookup(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry, String resolvedName, boolean usedTypeFallback) {
    }

    // Returns the first custom animation entry for the given type.
    static PunchyTuningConfig.CustomAnimationEntry findEntry(ItemStack stack, String targetType) {
        List<PunchyTuningConfig.CustomAnimationEntry> matches = findEntries(stack, targetType);
        // Because findEntries sorts by trigger count, the first element is the entry with the most
        // world triggers set; ties keep config order, since List.sort is stable.
        return matches.isEmpty() ? null : matches.get(0);
    }

    // Without defaults: only the entries configured for the stack's own item, not its group's or the defaults.
    static PunchyTuningConfig.CustomAnimationEntry findEntry(ItemStack stack, String targetType, boolean includeDefaults) {
        // With defaults allowed this is the same as the two-argument lookup; otherwise a stack
        // with no specific custom animation yields null before any type matching.
        if (includeDefaults) {
            return findEntry(stack, targetType);
        }
        // an item with entries of its own gets exactly those from ToolTuning.getCustomAnimation
        return ToolTuning.getSpecificCustomAnimation(stack) == null ? null : findEntry(stack, targetType);
    }

    /**
     * Takes the first interaction-typed entry in config order, with no sorting, whose world
     * triggers hold and whose items list names the target block; here items holds block ids, and
     * when it is empty only the entry's blockState properties are checked. A null stack or no
     * entries gives null.
     */
    static PunchyTuningConfig.CustomAnimationEntry findInteractionEntry(ItemStack stack, BlockState blockState) {
        if (stack == null) {
            return null;
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        // Normalized the same way as entry types, so config spellings such as "Interaction" or "
        // interaction " also match.
        String normalizedTarget = normalizeType("interaction");
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null) {
                continue;
            }
            if (!normalizedTarget.equals(normalizeType(entry.type))) {
                continue;
            }
            if (!matchesWorldTriggers(entry)) {
                continue;
            }
            // blockState may be null here; with a non-empty items list that never matches, and
            // with an empty one it matches only when the entry requires no properties.
            if (matchesInteractionBlocks(entry.items, blockState, entry.blockState)) {
                return entry;
            }
        }
        return null;
    }

    // Returns all custom animation entries for the given type, most specific triggers first.
    static List<PunchyTuningConfig.CustomAnimationEntry> findEntries(ItemStack stack, String targetType) {
        // A null stack or blank type yields an empty immutable list, so callers must not add to
        // the result in that case.
        if (stack == null || targetType == null || targetType.isBlank()) {
            return List.of();
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) {
            return List.of();
        }
        String normalizedTarget = normalizeType(targetType);
        List<PunchyTuningConfig.CustomAnimationEntry> matches = new java.util.ArrayList<>();
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            if (entry == null || entry.type == null) {
                continue;
            }
            // An entry passes when its normalized type equals the target, its items list is
            // absent, empty or names the stack's item or one of its tags, and every world trigger
            // it sets holds at the moment of the call.
            if (normalizedTarget.equals(normalizeType(entry.type))
                    && (entry.items == null || entry.items.isEmpty() || matchesItemList(stack, entry.items))
                    && matchesWorldTriggers(entry)) {
                matches.add(entry);
            }
        }
        if (matches.size() > 1) {
            // Sorts descending by the number of trigger fields set: an entry with in_water and
            // biome_detection (score 2) comes before one with only weather_detection (score 1);
            // equal scores stay in config order because the sort is stable.
            matches.sort((a, b) -> Integer.compare(triggerSpecificityScore(b), triggerSpecificityScore(a)));
        }
        return matches;
    }

    static PunchyTuningConfig.BetterCombatEntry findBetterCombatEntry(ItemStack stack, String targetType) {
        List<PunchyTuningConfig.BetterCombatEntry> matches = findBetterCombatEntries(stack, targetType);
        return matches.isEmpty() ? null : matches.get(0);
    }

    static List<PunchyTuningConfig.BetterCombatEntry> findBetterCombatEntries(ItemStack stack, String targetType) {
        if (stack == null || targetType == null || targetType.isBlank()) {
            return List.of();
        }
        // Unlike findEntries, these entries are filtered by type alone: no item list, world
        // triggers or sorting apply, so config order decides which one comes first.
        List<PunchyTuningConfig.BetterCombatEntry> entries = ToolTuning.getBetterCombat(stack);
        if (entries == null || entries.isEmpty()) {
            return List.of();
        }
        String normalizedTarget = normalizeType(targetType);
        List<PunchyTuningConfig.BetterCombatEntry> matches = new java.util.ArrayList<>();
        for (PunchyTuningConfig.BetterCombatEntry entry : entries) {
            if (entry == null || entry.type == null) {
                continue;
            }
            if (normalizedTarget.equals(normalizeType(entry.type))) {
                matches.add(entry);
            }
        }
        return matches;
    }

    // Resolves Better combat animation names from the entry.
    static List<String> resolveBetterCombatComboNames(PunchyTuningConfig.BetterCombatEntry entry) {
        // Capacity six covers the six attack slots. Blank or missing slots are dropped rather than
        // left as gaps, so setting only attack_1 and attack_3 gives a two-element list.
        List<String> names = new ArrayList<>(6);
        if (entry == null) {
            return names;
        }
        addIfPresent(names, entry.attack_1);
        addIfPresent(names, entry.attack_2);
        addIfPresent(names, entry.attack_3);
        addIfPresent(names, entry.attack_4);
        addIfPresent(names, entry.attack_5);
        addIfPresent(names, entry.attack_6);
        return names;
    }

    // Resolves animation names from the combo/named entry.
    static List<String> resolveComboNames(PunchyTuningConfig.CustomAnimationEntry entry) {
        List<String> names = new ArrayList<>(3);
        if (entry == null) {
            return names;
        }
        // Prefer combo names whenever they are present.
        addIfPresent(names, entry.var_1);
        addIfPresent(names, entry.var_2);
        addIfPresent(names, entry.var_3);
        // name is a fallback only when all three variants are blank. Example: var_1 " a " and
        // var_3 "c" give ["a", "c"], so a list index does not equal the var number.
        if (names.isEmpty()) {
            addIfPresent(names, entry.name);
        }
        return names;
    }

    // Resolves animation names from the single/named entry.
    static String resolveSingleName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        // Precedence is animation, then name, then var_1; each is trimmed, and a blank value
        // counts as absent.
        if (entry.animation != null && !entry.animation.isBlank()) {
            return entry.animation.trim();
        }
        if (entry.name != null && !entry.name.isBlank()) {
            return entry.name.trim();
        }
        if (entry.var_1 != null && !entry.var_1.isBlank()) {
            return entry.var_1.trim();
        }
        return null;
    }

    // Resolves animation names from the interaction entry.
    static String resolveInteractionName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        // resolveSingleName also begins with animation, so for any entry this returns the same
        // result as that chain.
        if (entry.animation != null && !entry.animation.isBlank()) {
            return entry.animation.trim();
        }
        return resolveSingleName(entry);
    }

    // Resolves animation names from the start name.
    static String resolveStartName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        // start wins when set; otherwise the single name (animation, name, var_1) serves, so an
        // entry with one clip plays that same clip for start, loop and end.
        if (entry.start != null && !entry.start.isBlank()) {
            return entry.start.trim();
        }
        return resolveSingleName(entry);
    }

    // Resolves animation names from the looping name.
    static String resolveLoopingName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        // looping takes precedence over keep_looping; both are trimmed, and a blank value means
        // unset.
        if (entry.looping != null && !entry.looping.isBlank()) {
            return entry.looping.trim();
        }
        if (entry.keep_looping != null && !entry.keep_looping.isBlank()) {
            return entry.keep_looping.trim();
        }
        return resolveSingleName(entry);
    }

    // Resolves animation names from the end name.
    static String resolveEndName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        // end falls back to the single name in the same way as start does.
        if (entry.end != null && !entry.end.isBlank()) {
            return entry.end.trim();
        }
        return resolveSingleName(entry);
    }

    static boolean isInteractionEntry(PunchyTuningConfig.CustomAnimationEntry entry) {
        // Trims and compares ignoring case only; unlike normalizeType it keeps underscores, dashes
        // and spaces, so "inter_action" is not an interaction here although findInteractionEntry
        // accepts it.
        return entry != null && entry.type != null && "interaction".equalsIgnoreCase(entry.type.trim());
    }

    // Resolves a critical hit animation name when present.
    static String resolveCriticalName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        // There is no fallback to other name fields: null tells the caller the entry has no
        // critical clip.
        if (entry.critical_hit != null && !entry.critical_hit.isBlank()) {
            return entry.critical_hit.trim();
        }
        return null;
    }
    static void applyLoopSpeed(PunchyTuningConfig.CustomAnimationEntry entry) {
        // A null entry resets the handler's loop speed parameters instead of leaving the previous
        // entry's values in place; otherwise loop_speed_max and loop_speed_ramp are passed through
        // unchecked.
        if (entry == null) {
            PunchyAnimationManager.POSE_HANDLER.resetLoopSpeedParams();
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.setLoopSpeedParams(entry.loop_speed_max, entry.loop_speed_ramp);
    }

    static boolean shouldStopImmediately(PunchyTuningConfig.CustomAnimationEntry entry) {
        // Boolean.TRUE.equals treats a null flag as false, so this check and the flag checks like
        // it stay off unless the config explicitly sets true.
        return entry != null && Boolean.TRUE.equals(entry.stop_immediate);
    }

    static boolean shouldSkipBlendIn(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.skip_blend_in);
    }

    static boolean shouldSkipBlendOut(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.skip_blend_out);
    }

    static boolean shouldSkipHandEquip(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.skip_hand_equip);
    }

    // Resolves a named or type fallback clip for the target type.
    static ClipLookup resolveNamedOrTypeFallback(ItemStack stack, String targetType, PunchyTuningConfig.CustomAnimationEntry entry,
                                                 Minecraft client, InteractionHand hand) {
        // A blank target type returns a lookup with no clip and no name that still carries the
        // entry.
        if (targetType == null || targetType.isBlank()) {
            return new ClipLookup(null, entry, null, false);
        }
        String resolvedName = resolveSingleName(entry);
        AnimationClip clip = null;
        // The entry's own name is tried first; the type fallback runs only when that name is
        // missing or resolves to no clip.
        if (resolvedName != null && !resolvedName.isBlank()) {
            clip = PunchyAnimationManager.resolveNamedClip(resolvedName, client, hand);
        }
        if (clip != null) {
            return new ClipLookup(clip, entry, resolvedName, false);
        }
        // The stack's preferred mix option is handed to the type fallback resolution along with
        // the type, client and hand.
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
        PunchyAnimationManager.ClipResolution resolution = PunchyAnimationManager.resolveTypeFallbackClipWithSource(targetType, client, hand, preferredOption);
        if (resolution != null && resolution.clip() != null) {
            // resolvedName becomes the fallback clip's name and usedTypeFallback is set, so
            // callers can tell that the clip did not come from the entry.
            return new ClipLookup(resolution.clip(), entry, resolution.clip().getName(), true);
        }
        // When nothing is found, the clip is null but the name that was tried, possibly null, is
        // kept.
        return new ClipLookup(null, entry, resolvedName, false);
    }

    static ClipLookup resolveNamedOrTypeFallback(ItemStack stack, String targetType, Minecraft client, InteractionHand hand) {
        // Uses the most trigger-specific entry for the type, which may be null; in that case
        // resolveSingleName gives null, the named step is skipped and only the type fallback is
        // tried.
        return resolveNamedOrTypeFallback(stack, targetType, findEntry(stack, targetType), client, hand);
    }

    static boolean shouldSuppressItemUsage(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.supressItemUsage);
    }

    static boolean shouldStartItemUsageNow(PunchyTuningConfig.CustomAnimationEntry entry) {
        return entry != null && Boolean.TRUE.equals(entry.starItemUsagenow);
    }

    static void applySkipBlendOut(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (shouldSkipBlendOut(entry)) {
            // Only ever sets zero; when the flag is off, the handler's next blend-out duration is
            // left as it was.
            PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0f);
        }
    }

    // Plays a clip of a custom entry with the entry's blend-out setting.
    static void playConfiguredClip(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry,
                                   float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame) {
        // A null clip returns before touching the handler, so no blend-out override is applied
        // either; otherwise the override is written before play is called.
        if (clip == null) {
            return;
        }
        applySkipBlendOut(entry);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, holdOnLastFrame);
    }

    // The first variation of the entry whose clip is loaded, or null.
    static PunchyTuningConfig.AnimationVariation selectVariation(PunchyTuningConfig.CustomAnimationEntry entry, Minecraft client) {
        if (entry == null || entry.variations == null || entry.variations.isEmpty()) {
            return null;
        }
        for (PunchyTuningConfig.AnimationVariation variation : entry.variations) {
            // Null variations and blank names are skipped; names are trimmed before the clip
            // lookup, and list order decides rather than chance.
            if (variation == null || variation.name == null || variation.name.isBlank()) {
                continue;
            }
            if (PunchyAnimationManager.resolveCustomClip(variation.name.trim()) != null) {
                return variation;
            }
        }
        return null;
    }

    // The held item's idle entry decides whether clips that start from the idle pose skip their blend-in.
    static boolean shouldSkipBlendInOnIdlePose() {
        Minecraft client = Minecraft.m_91087_();
        // Without a client or local player there is no stack to look up, so blend-in is not
        // skipped.
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        // The most trigger-specific idle entry for the stack decides; a missing entry means false.
        return shouldSkipBlendIn(findEntry(client.f_91074_.m_21205_(), "idle"));
    }

    private static void addIfPresent(List<String> names, String value) {
        // Null and whitespace-only values are dropped; the names that are stored are trimmed.
        if (value == null) {
            return;
        }
        String trimmed = value.trim();
        if (!trimmed.isEmpty()) {
            names.add(trimmed);
        }
    }

    // Lower-cases the type and strips underscores, dashes and spaces.
    private static String normalizeType(String type) {
        // Example: " Idle-Loop " and "idle_loop" both become "idleloop", so these spellings select
        // the same type.
        if (type == null) {
            return "";
        }
        return type.trim().toLowerCase(Locale.ROOT)
                .replace("_", "")
                .replace("-", "")
                .replace(" ", "");
    }

    private static boolean matchesInteractionBlocks(List<String> blocks, net.minecraft.world.level.block.state.BlockState state,
                                                    com.google.gson.JsonObject requiredState) {
        // With no block list, any block passes and only the required state properties decide; this
        // also holds when state is null and no properties are required.
        if (blocks == null || blocks.isEmpty()) {
            return matchesBlockState(state, requiredState);
        }
        if (state == null) {
            return false;
        }
        // Ids are compared as strings after each config entry is parsed, so an entry matches when
        // its parsed form prints the same as the block's registry id; blank and unparseable
        // entries are skipped. The first id that matches settles the result through the property
        // check.
        net.minecraft.resources.ResourceLocation blockId = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (blockId == null) {
            return false;
        }
        String current = blockId.toString();
        for (String entry : blocks) {
            if (entry == null) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            net.minecraft.resources.ResourceLocation parsed = net.minecraft.resources.ResourceLocation.m_135820_(trimmed);
            if (parsed != null && current.equals(parsed.toString())) {
                return matchesBlockState(state, requiredState);
            }
        }
        return false;
    }

    private static boolean matchesBlockState(net.minecraft.world.level.block.state.BlockState state,
                                             com.google.gson.JsonObject required) {
        // No required properties means any state, even null, passes.
        if (required == null || required.entrySet().isEmpty()) {
            return true;
        }
        if (state == null) {
            return false;
        }
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : required.entrySet()) {
            String key = entry.getKey();
            // Blank keys are ignored, but a key that names no property of this state fails the
            // whole match.
            if (key == null || key.isBlank()) {
                continue;
            }
            net.minecraft.world.level.block.state.properties.Property<?> property = findProperty(state, key.trim());
            if (property == null) {
                return false;
            }
            com.google.gson.JsonElement desiredElement = entry.getValue();
            // Only JSON primitives can be compared; objects, arrays and JSON null fail.
            if (desiredElement == null || !desiredElement.isJsonPrimitive()) {
                return false;
            }
            String desired = desiredElement.getAsString();
            if (desired == null) {
                return false;
            }
            // Compared as text, ignoring case, after trimming the wanted value: {"lit": "TRUE"}
            // matches a property whose value prints "true".
            String actual = String.valueOf(state.m_61143_(property));
            if (!desired.trim().equalsIgnoreCase(actual)) {
                return false;
            }
        }
        return true;
    }

    private static net.minecraft.world.level.block.state.properties.Property<?> findProperty(
            net.minecraft.world.level.block.state.BlockState state, String name) {
        // Returns the first property whose name equals the key ignoring case, or null when the
        // state has none.
        for (net.minecraft.world.level.block.state.properties.Property<?> prop : state.m_61147_()) {
            if (prop.m_61708_().equalsIgnoreCase(name)) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Counts how many of the six world triggers are set, from 0 to 6; only presence counts, not
     * how narrow each trigger is.
     */
    private static int triggerSpecificityScore(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return 0;
        }
        int score = 0;
        if (entry.in_water != null) score++;
        if (entry.inside_water != null) score++;
        if (entry.block_detection != null) score++;
        if (entry.weather_detection != null) score++;
        if (entry.time_detection != null) score++;
        if (entry.biome_detection != null) score++;
        return score;
    }

    private static boolean matchesWorldTriggers(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return false;
        }
        // Entries with no trigger pass without looking at the client, so they match even when no
        // level is loaded.
        if (entry.in_water == null && entry.inside_water == null && entry.block_detection == null
                && entry.weather_detection == null && entry.time_detection == null && entry.biome_detection == null) {
            return true;
        }
        Minecraft client = Minecraft.m_91087_();
        // Once any trigger is set, a missing client, player or level makes the entry fail rather
        // than pass.
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        net.minecraft.client.player.LocalPlayer player = client.f_91074_;
        Level level = client.f_91073_;
        if (level == null) {
            return false;
        }

        // Every trigger that is set must hold; the first failing one ends the check, and the flag
        // checks run before the block and biome scans.
        if (entry.in_water != null) {
            boolean inWater = isInWaterContact(level, player);
            // in_water false requires no contact, so it can select an entry for when the player is
            // out of the fluid.
            if (entry.in_water != inWater) {
                return false;
            }
        }

        if (entry.inside_water != null) {
            // inside_water is tested only through the player's own tag check, without the block
            // sampling used for in_water.
            boolean inside = player.m_204029_(net.minecraft.tags.FluidTags.f_13131_);
            if (entry.inside_water != inside) {
                return false;
            }
        }

        if (entry.weather_detection != null && !matchesWeather(entry.weather_detection, level)) {
            return false;
        }

        if (entry.time_detection != null && !matchesTime(entry.time_detection, level)) {
            return false;
        }

        // Block and biome searches centre on the BlockPos taken from the player, shifted by each
        // trigger's offsets.
        if (entry.block_detection != null && !matchesBlock(entry.block_detection, level, player.m_20183_())) {
            return false;
        }

        if (entry.biome_detection != null && !matchesBiome(entry.biome_detection, level, player.m_20183_())) {
            return false;
        }
        return true;
    }

    private static boolean isInWaterContact(Level level, net.minecraft.world.entity.player.Player player) {
        if (level == null || player == null) {
            return false;
        }
        // Either player-side check settles the answer before any block sampling.
        if (player.m_20069_() || player.m_204029_(net.minecraft.tags.FluidTags.f_13131_)) {
            return true;
        }
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        // Samples 27 points: three heights 0.05, 0.6 and 1.1 above y, each on a 3 by 3 grid at x
        // and z plus or minus 0.3. Contact is reported at the first block whose fluid state is in
        // the tag.
        double[] ys = {y + 0.05D, y + 0.6D, y + 1.1D};
        double[] xs = {x, x - 0.3D, x + 0.3D};
        double[] zs = {z, z - 0.3D, z + 0.3D};
        for (double sampleY : ys) {
            for (double sampleX : xs) {
                for (double sampleZ : zs) {
                    if (level.m_6425_(net.minecraft.core.BlockPos.m_274561_(sampleX, sampleY, sampleZ))
                            .m_205070_(net.minecraft.tags.FluidTags.f_13131_)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesWeather(PunchyTuningConfig.WeatherDetection weather, Level level) {
        // No weather trigger or no level counts as a match.
        if (weather == null || level == null) {
            return true;
        }
        boolean raining = level.m_46471_();
        boolean thundering = level.m_46470_();
        // Each set field must equal the current state. Raining true with the others unset matches
        // in rain with or without thunder; clear needs neither rain nor thunder, so clear true
        // together with raining true never matches.
        if (weather.raining != null && weather.raining != raining) {
            return false;
        }
        if (weather.thundering != null && weather.thundering != thundering) {
            return false;
        }
        if (weather.clear != null) {
            boolean clear = !raining && !thundering;
            if (weather.clear != clear) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesTime(PunchyTuningConfig.TimeDetection time, Level level) {
        if (time == null || level == null) {
            return true;
        }
        // Negative bounds mean unset; a null min or max defaults to -1.
        int min = time.min != null ? time.min : -1;
        int max = time.max != null ? time.max : -1;
        // A range with at least two values overrides min and max; any extra values are ignored.
        if (time.range != null && time.range.size() >= 2) {
            min = time.range.get(0);
            max = time.range.get(1);
        }
        if (min < 0 && max < 0) {
            return true;
        }
        // The level's value is reduced modulo 24000 before comparing, so for non-negative values
        // the bounds are checked against 0 to 23999.
        int dayTime = (int) (level.m_46468_() % 24000L);
        if (min < 0) {
            return dayTime <= max;
        }
        if (max < 0) {
            return dayTime >= min;
        }
        // Both ends are inclusive. When min exceeds max the window wraps: min 13000 and max 1000
        // accept 20000 and 500 but reject 5000.
        if (min <= max) {
            return dayTime >= min && dayTime <= max;
        }
        return dayTime >= min || dayTime <= max;
    }

    private static boolean matchesBlock(PunchyTuningConfig.BlockDetection block, Level level, BlockPos origin) {
        if (block == null || level == null || origin == null) {
            return true;
        }
        List<String> targets = block.blocks;
        // The single block field is used only when the blocks list is null or empty.
        if ((targets == null || targets.isEmpty()) && block.block != null) {
            targets = List.of(block.block);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        // A negative radius is clamped to 0; offsets default to 0 and shift the centre away from
        // origin.
        int radius = block.radius != null ? Math.max(0, block.radius) : 0;
        int offX = block.offsetX != null ? block.offsetX : 0;
        int offY = block.offsetY != null ? block.offsetY : 0;
        int offZ = block.offsetZ != null ? block.offsetZ : 0;
        BlockPos center = origin.m_7918_(offX, offY, offZ);
        if (radius == 0) {
            return matchesBlockList(level.m_8055_(center), targets);
        }
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Scans the cube of side 2r+1 around the centre and stops at the first hit, so radius 2
        // checks up to 125 positions per call and the count grows cubically with the radius. The
        // cursor is reused for every probe, so no position is allocated per cell.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (matchesBlockList(level.m_8055_(cursor), targets)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesBiome(PunchyTuningConfig.BiomeDetection biome, Level level, BlockPos origin) {
        if (biome == null || level == null || origin == null) {
            return true;
        }
        // Follows the same shape as matchesBlock: the single biome field is used only when biomes
        // is empty, radius 0 checks just the shifted centre, and otherwise the cube is scanned
        // until the first position whose biome matches.
        List<String> targets = biome.biomes;
        if ((targets == null || targets.isEmpty()) && biome.biome != null) {
            targets = List.of(biome.biome);
        }
        if (targets == null || targets.isEmpty()) {
            return true;
        }
        int radius = biome.radius != null ? Math.max(0, biome.radius) : 0;
        int offX = biome.offsetX != null ? biome.offsetX : 0;
        int offY = biome.offsetY != null ? biome.offsetY : 0;
        int offZ = biome.offsetZ != null ? biome.offsetZ : 0;
        BlockPos center = origin.m_7918_(offX, offY, offZ);
        if (radius == 0) {
            return matchesBiomeList(level, center, targets);
        }
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (matchesBiomeList(level, cursor, targets)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean matchesBiomeList(Level level, BlockPos pos, List<String> targets) {
        if (level == null || pos == null || targets == null || targets.isEmpty()) {
            return false;
        }
        // The biome holder is read once and tested against each entry in order, returning at the
        // first match.
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> holder = level.m_204166_(pos);
        for (String entry : targets) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            // A leading # names a biome tag; other entries are compared as biome keys. Entries
            // that parse to null are skipped rather than failing the whole list.
            if (trimmed.startsWith("#")) {
                net.minecraft.resources.ResourceLocation tagId = net.minecraft.resources.ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }
                net.minecraft.tags.TagKey<net.minecraft.world.level.biome.Biome> tag = net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256952_, tagId);
                if (holder.m_203656_(tag)) {
                    return true;
                }
                continue;
            }
            net.minecraft.resources.ResourceLocation parsed = net.minecraft.resources.ResourceLocation.m_135820_(trimmed);
            if (parsed == null) {
                continue;
            }
            net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome> key =
                    net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256952_, parsed);
            boolean match = holder.m_203565_(key);
            if (match) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesBlockList(net.minecraft.world.level.block.state.BlockState state, List<String> targets) {
        if (state == null || targets == null || targets.isEmpty()) {
            return false;
        }
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        // With no id, plain ids can never match, but tag entries still can.
        String current = id == null ? null : id.toString();
        for (String entry : targets) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            // Entries starting with # are tested as block tags on the state.
            if (trimmed.startsWith("#")) {
                net.minecraft.resources.ResourceLocation tagId = net.minecraft.resources.ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }
                net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> tag =
                        net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256747_, tagId);
                if (state.m_204336_(tag)) {
                    return true;
                }
                continue;
            }
            net.minecraft.resources.ResourceLocation parsed = net.minecraft.resources.ResourceLocation.m_135820_(trimmed);
            if (parsed != null && current != null && current.equals(parsed.toString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesItemList(ItemStack stack, List<String> items) {
        // A null stack, one where m_41619_ is true, or an empty list never matches here;
        // findEntries checks for an empty list first, so in that case an empty list means any
        // item.
        if (stack == null || stack.m_41619_() || items == null || items.isEmpty()) {
            return false;
        }
        net.minecraft.resources.ResourceLocation itemId = net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (itemId == null) {
            return false;
        }
        String current = itemId.toString();
        for (String entry : items) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            // Entries starting with # are item tags checked on the stack; other entries must parse
            // to the same id string as the stack's item.
            if (trimmed.startsWith("#")) {
                net.minecraft.resources.ResourceLocation tagId = net.minecraft.resources.ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }
                net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tag =
                        net.minecraft.tags.TagKey.m_203882_(net.minecraft.core.registries.Registries.f_256913_, tagId);
                if (stack.m_204117_(tag)) {
                    return true;
                }
                continue;
            }
            net.minecraft.resources.ResourceLocation parsed = net.minecraft.resources.ResourceLocation.m_135820_(trimmed);
            if (parsed != null && current.equals(parsed.toString())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Holds the mod's client settings as one static Data object, read from a JSON file under the
 * game's config directory and handed out through static getters. load() reads the file, or creates
 * it when none exists, and then passes the result through sanitize. Sanitize clamps the two ranged
 * floats, normalizes the item blacklist and fills any null collections, so the getters can reach
 * the maps directly. Settings screens can copy the live values with snapshot, edit the copy,
 * preview it with applyRuntime and persist it with applyAndSave. The animation pack setters
 * instead change the live maps in place and rewrite the whole file after each change.
 */
package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import punchy.platform.Services;

public final class PunchyConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "punchy_config.json";

	public static final float ANIMATION_SPEED_DEFAULT = 5.5f;
	public static final float ANIMATION_SPEED_MIN = 0.5f;
	public static final float ANIMATION_SPEED_MAX = 7.0f;

	public static final float FIRSTPERSON_HIDE_PITCH_DEFAULT = 60.0f;
	public static final float FIRSTPERSON_HIDE_PITCH_MIN = 0.0f;
	public static final float FIRSTPERSON_HIDE_PITCH_MAX = 90.0f;

	private static final String SPATIAL_GUI_MOD_ID = "spatialgui";

	/**
	 * The live settings. load, applyAndSave and applyRuntime swap in a new object, while the mix
	 * setters change its maps in place. It starts as defaults, so the getters return default
	 * values even before load runs.
	 */
	private static Data DATA = new Data();

	/**
	 * Gson maps this class to and from the JSON file, with each field name as its key. Gson builds
	 * it through the implicit no-arg constructor, so keys missing from the file keep the
	 * initializer values. An explicit JSON null still yields null, which sanitize repairs for the
	 * collections.
	 */
	public static final class Data {
		public boolean renderArmorArmsFP = true;
		/**
		 * The alternate names are only accepted when reading; writing always uses the value name.
		 */
		@SerializedName(value = "bettercombatCompat", alternate = {"BetterCombatCompat", "betterCombatCompat"})
		public boolean bettercombatCompat = false;
		@SerializedName(value = "swordBlockingCompat", alternate = {"SwordBlockingCompat", "swordblockingCompat"})
		public boolean swordBlockingCompat = false;
		public float animationSpeed = ANIMATION_SPEED_DEFAULT;

		public boolean enableMod = true;
		public boolean enableTuning = false;

		public boolean disableResourcePackModelParts = false;
		public boolean disableArmPhysics = false;
		public boolean disableNativeItemPhysics = false;
		public boolean disableBoatMinecartRaftModels = false;
		public boolean disablePistonModels = false;
		public boolean disableChestModels = false;
		public boolean disableEnchantingTableModels = false;
		public boolean disableBoatFirstPersonAnimations = false;
		public boolean disableEnhancedFireArmEffects = false;
		public boolean enableCrawlAnimation = true;
		public boolean enableClimbAnimation = true;
		public boolean enableSwimAnimation = true;
		public boolean enableWalkOnWaterAnimation = true;
		public boolean enableDryOutAnimation = true;
		public boolean enableElytraFlightAnimation = true;
		public boolean enableFallArmAnimation = true;
		public boolean enableCustomWalk = true;
		public boolean enableSprintArmSwing = true;
		public float sprintArmSwingIntensity = 1.0f;
		/** Added to the sprint swing's speed factor of 1. */
		public float sprintArmSwingSpeed = 0.0f;
		public boolean enableParticles = true;
		public boolean enableSweat = true;
		public boolean enableMud = true;
		public boolean enableBurn = true;
		public boolean enableFreezeShake = true;
		public boolean enableFreezeArmOverlay = true;

		public boolean firstPersonModelHide = true;
		public float firstPersonModelHidePitch = FIRSTPERSON_HIDE_PITCH_DEFAULT;
		public boolean footstepSoundSyncCompat = false;
		public boolean interactiveStuffCompat = false;

		public List<String> itemBlacklist = new ArrayList<>();
		/** Blacklist entries that block both hands while either holds a match (set in the menu). */
		public Map<String, Boolean> itemBlacklistBothHands = new LinkedHashMap<>();
		/** Keeps the hands in view while Spatial GUI shows a screen (set in the menu). */
		public boolean spatialGuiCompat = false;

		/** Chosen animation pack option per mix slot id. */
		public Map<String, String> animationPackSelections = new LinkedHashMap<>();
		/** Chosen option per mix slot and entry type, keyed "slotId|type". */
		public Map<String, String> animationPackTypeSelections = new LinkedHashMap<>();
		/** Specific-item mix slots whose selection is forced over their item kind's. */
		public Map<String, Boolean> mixSpecificForceOverride = new LinkedHashMap<>();
	}

	private PunchyConfig() {
	}

	/**
	 * The file is <game dir>/config/punchy/punchy_config.json. Any exception while creating the
	 * directory or parsing leaves loaded null. Gson also returns null for an empty file.
	 */
	public static void load() {
		Path dir = getConfigDirectory().resolve("punchy");
		Path file = dir.resolve(FILE_NAME);

		Data loaded = null;
		try {
			Files.createDirectories(dir);
			if (Files.exists(file)) {
				try (FileReader reader = new FileReader(file.toFile())) {
					loaded = GSON.fromJson(reader, Data.class);
				}
			}
		} catch (Exception ignored) {
		}

		// Missing or unreadable config: fall back to defaults; only write them out when no file exists
		if (loaded == null) {
			loaded = new Data();
			// A file that exists but failed to parse is not replaced here. Later saves through
			// applyAndSave or the mix setters still overwrite it with the current values.
			if (!Files.exists(file)) {
				write(file, loaded);
			}
		}

		// sanitize repairs the loaded object in place and returns that same object.
		DATA = sanitize(loaded);
	}

	public static boolean renderArmorArmsFP() {
		return DATA != null && DATA.renderArmorArmsFP;
	}

	public static boolean isBetterCombatCompatEnabled() {
		return DATA != null && DATA.bettercombatCompat;
	}

	public static boolean isSwordBlockingCompatEnabled() {
		return DATA != null && DATA.swordBlockingCompat;
	}

	public static float getAnimationSpeed() {
		return DATA == null ? ANIMATION_SPEED_DEFAULT : DATA.animationSpeed;
	}

	public static float getFirstPersonModelHidePitch() {
		return DATA == null ? FIRSTPERSON_HIDE_PITCH_DEFAULT : DATA.firstPersonModelHidePitch;
	}

	public static boolean isModEnabled() {
		// Unlike the other boolean getters, this one defaults to true when DATA is null.
		return DATA == null || DATA.enableMod;
	}

	public static boolean isTuningEnabled() {
		return DATA != null && DATA.enableTuning;
	}

	/**
	 * Example: the blacklist holds "minecraft:shield" and itemBlacklistBothHands maps
	 * "minecraft:shield" to true. With a sword in the main hand and a shield in the off hand, a
	 * main-hand query fails on the sword, finds the entry through the off hand, and returns true.
	 * A non-null entry implies DATA is non-null, so the map access below is reached only with a
	 * loaded config.
	 */
	public static boolean isHandBlacklisted(Player player, InteractionHand hand) {
		if (player == null || hand == null) {
			return false;
		}
		if (isItemBlacklisted(player.getItemInHand(hand))) {
			return true;
		}
		// An entry set to block both hands also blocks this hand while the other one holds a match
		InteractionHand other = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
		// The map is keyed by the matched entry text in its normalized form (trimmed, lowercased,
		// trailing colon cut), not by the item id. A wildcard entry such as "*:shield" is
		// therefore looked up as "*:shield".
		String entry = blacklistEntryFor(player.getItemInHand(other));
		return entry != null && DATA.itemBlacklistBothHands != null
				&& Boolean.TRUE.equals(DATA.itemBlacklistBothHands.get(entry));
	}

	public static boolean isItemBlacklisted(ItemStack stack) {
		return blacklistEntryFor(stack) != null;
	}

	/** The first blacklist entry that matches the stack's item, or null. */
	private static String blacklistEntryFor(ItemStack stack) {
		if (DATA == null || DATA.itemBlacklist == null || stack == null || stack.isEmpty()) {
			return null;
		}

		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		if (id == null) {
			return null;
		}

		String key = id.toString().toLowerCase(java.util.Locale.ROOT);
		String namespace = id.getNamespace().toLowerCase(java.util.Locale.ROOT);
		for (String entry : DATA.itemBlacklist) {
			if (entry == null || entry.isBlank()) {
				continue;
			}

			String trimmed = entry.trim().toLowerCase(java.util.Locale.ROOT);
			// Cutting the trailing colon makes "create:" act as the namespace entry "create".
			if (trimmed.endsWith(":")) {
				trimmed = trimmed.substring(0, trimmed.length() - 1);
			}
			if (trimmed.isEmpty()) {
				continue;
			}

			// Entries with a colon match a full item id, others match a whole namespace; * and ? are wildcards
			String target = trimmed.indexOf(':') >= 0 ? key : namespace;
			if (trimmed.indexOf('*') >= 0 || trimmed.indexOf('?') >= 0
					? target.matches(globToRegex(trimmed)) : target.equals(trimmed)) {
				return trimmed;
			}
		}

		return null;
	}

	/**
	 * Each literal character is quoted on its own with Pattern.quote, so regex symbols such as '.'
	 * in an id match literally. '*' becomes ".*" and '?' becomes ".". String.matches needs the
	 * whole target to match, so "mine*" accepts "minecraft" but "ine*" does not.
	 */
	private static String globToRegex(String glob) {
		StringBuilder regex = new StringBuilder();
		for (char c : glob.toCharArray()) {
			if (c == '*') {
				regex.append(".*");
			} else if (c == '?') {
				regex.append('.');
			} else {
				regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
			}
		}
		return regex.toString();
	}

	public static boolean disableResourcePackModelParts() {
		return DATA != null && DATA.disableResourcePackModelParts;
	}

	public static boolean disableArmPhysics() {
		return DATA != null && DATA.disableArmPhysics;
	}

	public static boolean disableNativeItemPhysics() {
		return DATA != null && DATA.disableNativeItemPhysics;
	}

	public static boolean disableBoatMinecartRaftModels() {
		return DATA != null && DATA.disableBoatMinecartRaftModels;
	}

	public static boolean disablePistonModels() {
		return DATA != null && DATA.disablePistonModels;
	}

	public static boolean disableChestModels() {
		return DATA != null && DATA.disableChestModels;
	}

	public static boolean disableEnchantingTableModels() {
		return DATA != null && DATA.disableEnchantingTableModels;
	}

	public static boolean disableBoatFirstPersonAnimations() {
		return DATA != null && DATA.disableBoatFirstPersonAnimations;
	}

	public static boolean disableEnhancedFireArmEffects() {
		return DATA != null && DATA.disableEnhancedFireArmEffects;
	}

	public static boolean enableCrawlAnimation() {
		return DATA != null && DATA.enableCrawlAnimation;
	}

	public static boolean enableClimbAnimation() {
		return DATA != null && DATA.enableClimbAnimation;
	}

	public static boolean enableSwimAnimation() {
		return DATA != null && DATA.enableSwimAnimation;
	}

	public static boolean enableWalkOnWaterAnimation() {
		return DATA != null && DATA.enableWalkOnWaterAnimation;
	}

	public static boolean enableDryOutAnimation() {
		return DATA != null && DATA.enableDryOutAnimation;
	}

	public static boolean enableElytraFlightAnimation() {
		return DATA != null && DATA.enableElytraFlightAnimation;
	}

	public static boolean enableFallArmAnimation() {
		return DATA != null && DATA.enableFallArmAnimation;
	}

	public static boolean enableCustomWalk() {
		return DATA != null && DATA.enableCustomWalk;
	}

	public static boolean enableSprintArmSwing() {
		return DATA != null && DATA.enableSprintArmSwing;
	}

	public static float getSprintArmSwingIntensity() {
		return DATA == null ? 1.0f : DATA.sprintArmSwingIntensity;
	}

	public static float getSprintArmSwingSpeed() {
		return DATA == null ? 0.0f : DATA.sprintArmSwingSpeed;
	}

	public static boolean enableParticles() {
		return DATA != null && DATA.enableParticles;
	}

	public static boolean enableSweat() {
		return DATA != null && DATA.enableSweat;
	}

	public static boolean enableMud() {
		return DATA != null && DATA.enableMud;
	}

	public static boolean enableBurn() {
		return DATA != null && DATA.enableBurn;
	}

	public static boolean enableFreezeShake() {
		return DATA != null && DATA.enableFreezeShake;
	}

	public static boolean enableFreezeArmOverlay() {
		return DATA != null && DATA.enableFreezeArmOverlay;
	}

	public static boolean isFirstPersonModelHideEnabled() {
		return DATA != null && DATA.firstPersonModelHide;
	}

	public static boolean isFootstepSoundSyncCompatEnabled() {
		return DATA != null && DATA.footstepSoundSyncCompat;
	}

	public static boolean isInteractiveStuffCompatEnabled() {
		return DATA != null && DATA.interactiveStuffCompat;
	}

	public static boolean isSpatialGuiCompatEnabled() {
		return DATA != null && DATA.spatialGuiCompat;
	}

	/**
	 * Reports only whether the Spatial GUI mod is loaded, independent of the stored
	 * spatialGuiCompat toggle read by the method above.
	 */
	public static boolean isSpatialGuiCompatAvailable() {
		return Services.PLATFORM != null && Services.PLATFORM.isModLoaded(SPATIAL_GUI_MOD_ID);
	}

	public static String getAnimationPackSelection(String slotId) {
		// Returns null for a slot with no stored choice.
		return DATA == null || slotId == null ? null : DATA.animationPackSelections.get(slotId);
	}

	/** Stores the slot's option (null removes it) and saves. */
	public static void setAnimationPackSelection(String slotId, String option) {
		if (DATA == null || slotId == null) {
			return;
		}
		if (option == null) {
			DATA.animationPackSelections.remove(slotId);
		} else {
			DATA.animationPackSelections.put(slotId, option);
		}
		// Each setter writes the whole file at once with every current setting. That includes
		// values previewed through applyRuntime but not yet saved.
		write(getConfigFile(), DATA);
	}

	public static String getAnimationPackTypeSelection(String slotId, String type) {
		// The key is built as slotId + "|" + type, so a null type becomes the text "slotId|null".
		return DATA == null || slotId == null ? null : DATA.animationPackTypeSelections.get(slotId + "|" + type);
	}

	/** Stores the option of one entry type in the slot (null removes it) and saves. */
	public static void setAnimationPackTypeSelection(String slotId, String type, String option) {
		if (DATA == null || slotId == null) {
			return;
		}
		if (option == null) {
			DATA.animationPackTypeSelections.remove(slotId + "|" + type);
		} else {
			DATA.animationPackTypeSelections.put(slotId + "|" + type, option);
		}
		write(getConfigFile(), DATA);
	}

	/** Drops every entry-type choice of the slot and saves. */
	public static void clearAnimationPackTypeSelections(String slotId) {
		if (DATA == null || slotId == null) {
			return;
		}
		// The prefix includes the "|" separator, so clearing slot "a" leaves the keys of slot "ab"
		// alone.
		DATA.animationPackTypeSelections.keySet().removeIf(key -> key.startsWith(slotId + "|"));
		write(getConfigFile(), DATA);
	}

	public static boolean isMixSpecificForceOverride(String slotId) {
		return DATA != null && slotId != null && Boolean.TRUE.equals(DATA.mixSpecificForceOverride.get(slotId));
	}

	public static void setMixSpecificForceOverride(String slotId, boolean force) {
		if (DATA == null || slotId == null) {
			return;
		}
		// False is stored rather than removed. isMixSpecificForceOverride treats a stored false
		// and a missing key alike.
		DATA.mixSpecificForceOverride.put(slotId, force);
		write(getConfigFile(), DATA);
	}

	/** Forgets every mix choice, so each slot follows the resource pack order again, and saves. */
	public static void clearAnimationPackSelections() {
		// The three nulls make replaceAnimationPackSelections install three new empty maps.
		replaceAnimationPackSelections(null, null, null);
	}

	/** Replaces all mix choices at once (null empties a map) and saves. */
	public static void replaceAnimationPackSelections(Map<String, String> selections, Map<String, String> typeSelections,
			Map<String, Boolean> forceOverrides) {
		if (DATA == null) {
			return;
		}
		// The passed maps are copied, so the caller's maps are not shared with DATA afterwards.
		DATA.animationPackSelections = selections == null ? new LinkedHashMap<>() : new LinkedHashMap<>(selections);
		DATA.animationPackTypeSelections = typeSelections == null ? new LinkedHashMap<>() : new LinkedHashMap<>(typeSelections);
		DATA.mixSpecificForceOverride = forceOverrides == null ? new LinkedHashMap<>() : new LinkedHashMap<>(forceOverrides);
		write(getConfigFile(), DATA);
	}

	/**
	 * Copies the live settings field by field, with new list and map instances, so edits to the
	 * copy stay apart from DATA until it is applied. A field added to Data must also be copied
	 * here, or the copy keeps that field's default. When DATA is null the result is plain
	 * defaults.
	 */
	public static Data snapshot() {
		Data copy = new Data();
		if (DATA != null) {
			copy.renderArmorArmsFP = DATA.renderArmorArmsFP;
			copy.bettercombatCompat = DATA.bettercombatCompat;
			copy.swordBlockingCompat = DATA.swordBlockingCompat;

			copy.animationSpeed = DATA.animationSpeed;

			copy.enableMod = DATA.enableMod;
			copy.enableTuning = DATA.enableTuning;

			copy.disableResourcePackModelParts = DATA.disableResourcePackModelParts;
			copy.disableArmPhysics = DATA.disableArmPhysics;
			copy.disableNativeItemPhysics = DATA.disableNativeItemPhysics;
			copy.disableBoatMinecartRaftModels = DATA.disableBoatMinecartRaftModels;
			copy.disablePistonModels = DATA.disablePistonModels;
			copy.disableChestModels = DATA.disableChestModels;
			copy.disableEnchantingTableModels = DATA.disableEnchantingTableModels;
			copy.disableBoatFirstPersonAnimations = DATA.disableBoatFirstPersonAnimations;
			copy.disableEnhancedFireArmEffects = DATA.disableEnhancedFireArmEffects;
			copy.enableCrawlAnimation = DATA.enableCrawlAnimation;
			copy.enableClimbAnimation = DATA.enableClimbAnimation;
			copy.enableSwimAnimation = DATA.enableSwimAnimation;
			copy.enableWalkOnWaterAnimation = DATA.enableWalkOnWaterAnimation;
			copy.enableDryOutAnimation = DATA.enableDryOutAnimation;
			copy.enableElytraFlightAnimation = DATA.enableElytraFlightAnimation;
			copy.enableFallArmAnimation = DATA.enableFallArmAnimation;
			copy.enableCustomWalk = DATA.enableCustomWalk;
			copy.enableSprintArmSwing = DATA.enableSprintArmSwing;
			copy.sprintArmSwingIntensity = DATA.sprintArmSwingIntensity;
			copy.sprintArmSwingSpeed = DATA.sprintArmSwingSpeed;
			copy.enableParticles = DATA.enableParticles;
			copy.enableSweat = DATA.enableSweat;
			copy.enableMud = DATA.enableMud;
			copy.enableBurn = DATA.enableBurn;
			copy.enableFreezeShake = DATA.enableFreezeShake;
			copy.enableFreezeArmOverlay = DATA.enableFreezeArmOverlay;

			copy.firstPersonModelHide = DATA.firstPersonModelHide;
			copy.firstPersonModelHidePitch = DATA.firstPersonModelHidePitch;
			copy.footstepSoundSyncCompat = DATA.footstepSoundSyncCompat;
			copy.interactiveStuffCompat = DATA.interactiveStuffCompat;

			copy.itemBlacklist = DATA.itemBlacklist == null ? new ArrayList<>() : new ArrayList<>(DATA.itemBlacklist);
			// These maps are copied without null checks and depend on sanitize having filled them.
			copy.itemBlacklistBothHands = new LinkedHashMap<>(DATA.itemBlacklistBothHands);
			copy.spatialGuiCompat = DATA.spatialGuiCompat;
			copy.animationPackSelections = new LinkedHashMap<>(DATA.animationPackSelections);
			copy.animationPackTypeSelections = new LinkedHashMap<>(DATA.animationPackTypeSelections);
			copy.mixSpecificForceOverride = new LinkedHashMap<>(DATA.mixSpecificForceOverride);
		}
		return copy;
	}

	/**
	 * sanitize keeps the passed object itself as DATA. Later changes the caller makes to that
	 * object therefore change the live settings without a new save.
	 */
	public static void applyAndSave(Data data) {
		if (data == null) {
			return;
		}

		DATA = sanitize(data);
		write(getConfigFile(), DATA);
	}

	/** Makes the settings live without saving them, as a preview while they are edited. */
	public static void applyRuntime(Data data) {
		if (data == null) {
			return;
		}

		// The same object becomes DATA here, so the file keeps the old values until the next save.
		// That save may come from any mix setter, not only from applyAndSave.
		DATA = sanitize(data);
	}

	/**
	 * Overwrites the whole file but creates no directories; it relies on load having created
	 * config/punchy. Exceptions are swallowed, so a failed save leaves only the in-memory settings
	 * changed.
	 */
	private static void write(Path file, Data data) {
		try (FileWriter writer = new FileWriter(file.toFile())) {
			GSON.toJson(data, writer);
		} catch (Exception ignored) {
		}
	}

	private static Path getConfigFile() {
		return getConfigDirectory().resolve("punchy").resolve(FILE_NAME);
	}

	/**
	 * Works on the given object in place and returns it; a null argument yields fresh defaults
	 * instead. Example of the clamps: an animationSpeed of 10 becomes 7.0, 0.1 becomes 0.5, and a
	 * hide pitch of -5 becomes 0.
	 */
	private static Data sanitize(Data data) {
		if (data == null) {
			return new Data();
		}

		data.animationSpeed = Mth.clamp(data.animationSpeed, ANIMATION_SPEED_MIN, ANIMATION_SPEED_MAX);
		data.firstPersonModelHidePitch = Mth.clamp(data.firstPersonModelHidePitch, FIRSTPERSON_HIDE_PITCH_MIN, FIRSTPERSON_HIDE_PITCH_MAX);

		if (data.itemBlacklist == null) {
			data.itemBlacklist = new ArrayList<>();
		}

		// Normalize entries and drop duplicates while keeping their order
		LinkedHashSet<String> normalized = new LinkedHashSet<>();
		for (String entry : data.itemBlacklist) {
			if (entry == null) {
				continue;
			}

			String trimmed = entry.trim().toLowerCase(java.util.Locale.ROOT);
			if (trimmed.endsWith(":")) {
				trimmed = trimmed.substring(0, trimmed.length() - 1);
			}
			if (!trimmed.isEmpty()) {
				normalized.add(trimmed);
			}
		}
		data.itemBlacklist = new ArrayList<>(normalized);

		// Keys of itemBlacklistBothHands are not normalized. They match in isHandBlacklisted only
		// when they already equal the normalized blacklist entry.
		if (data.itemBlacklistBothHands == null) {
			data.itemBlacklistBothHands = new LinkedHashMap<>();
		}
		// Configs written before the mix maps existed read them as null
		if (data.animationPackSelections == null) {
			data.animationPackSelections = new LinkedHashMap<>();
		}
		if (data.animationPackTypeSelections == null) {
			data.animationPackTypeSelections = new LinkedHashMap<>();
		}
		if (data.mixSpecificForceOverride == null) {
			data.mixSpecificForceOverride = new LinkedHashMap<>();
		}

		return data;
	}

	/**
	 * Without a client instance the path falls back to "config", which resolves against the
	 * process working directory.
	 */
	private static Path getConfigDirectory() {
		Minecraft client = Minecraft.getInstance();
		if (client != null) {
			return client.gameDirectory.toPath().resolve("config");
		}
		return Path.of("config");
	}
}

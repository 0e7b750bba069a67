package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class PunchyConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "punchy_config.json";

	public static final float ANIMATION_SPEED_DEFAULT = 5.5f;
	public static final float ANIMATION_SPEED_MIN = 0.5f;
	public static final float ANIMATION_SPEED_MAX = 7.0f;

	public static final float FIRSTPERSON_HIDE_PITCH_DEFAULT = 60.0f;
	public static final float FIRSTPERSON_HIDE_PITCH_MIN = 0.0f;
	public static final float FIRSTPERSON_HIDE_PITCH_MAX = 90.0f;

	private static Data DATA = new Data();

	public static final class Data {
		public boolean renderArmorArmsFP = true;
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

		public float firstPersonModelHidePitch = FIRSTPERSON_HIDE_PITCH_DEFAULT;

		public List<String> itemBlacklist = new ArrayList<>();
	}

	private PunchyConfig() {
	}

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

		// Missing or unreadable config: fall back to defaults and write them out
		if (loaded == null) {
			loaded = new Data();
			write(file, loaded);
		}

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
		return DATA == null || DATA.enableMod;
	}

	public static boolean isTuningEnabled() {
		return DATA != null && DATA.enableTuning;
	}

	public static boolean isItemBlacklisted(ItemStack stack) {
		if (DATA == null || DATA.itemBlacklist == null || stack == null || stack.isEmpty()) {
			return false;
		}

		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		if (id == null) {
			return false;
		}

		String key = id.toString().toLowerCase(java.util.Locale.ROOT);
		String namespace = id.getNamespace().toLowerCase(java.util.Locale.ROOT);
		for (String entry : DATA.itemBlacklist) {
			if (entry == null || entry.isBlank()) {
				continue;
			}

			String trimmed = entry.trim().toLowerCase(java.util.Locale.ROOT);
			if (trimmed.endsWith(":")) {
				trimmed = trimmed.substring(0, trimmed.length() - 1);
			}
			if (trimmed.isEmpty()) {
				continue;
			}

			// Entries with a colon match a full item id, others match a whole namespace
			if (trimmed.indexOf(':') >= 0) {
				if (key.equals(trimmed)) {
					return true;
				}
				continue;
			}
			if (namespace.equals(trimmed)) {
				return true;
			}
		}

		return false;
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

			copy.firstPersonModelHidePitch = DATA.firstPersonModelHidePitch;

			copy.itemBlacklist = DATA.itemBlacklist == null ? new ArrayList<>() : new ArrayList<>(DATA.itemBlacklist);
		}
		return copy;
	}

	public static void applyAndSave(Data data) {
		if (data == null) {
			return;
		}

		DATA = sanitize(data);
		write(getConfigFile(), DATA);
	}

	private static void write(Path file, Data data) {
		try (FileWriter writer = new FileWriter(file.toFile())) {
			GSON.toJson(data, writer);
		} catch (Exception ignored) {
		}
	}

	private static Path getConfigFile() {
		return getConfigDirectory().resolve("punchy").resolve(FILE_NAME);
	}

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

		return data;
	}

	private static Path getConfigDirectory() {
		Minecraft client = Minecraft.getInstance();
		if (client != null) {
			return client.gameDirectory.toPath().resolve("config");
		}
		return Path.of("config");
	}
}

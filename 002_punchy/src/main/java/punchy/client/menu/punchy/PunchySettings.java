/*
 * Declares every menu setting of the mod once, each bound to one field of PunchyConfig.Data
 * through a getter and setter lambda, and collects them in a single registry list in declaration
 * order. The toggle and slider helpers build the setting's translation keys from its id and
 * register it as the constant is initialised. The menu then reads the registry through ALL, forTab
 * and byId, titles groups with sectionTitle, and edits the item blacklist through the three
 * blacklist methods, which work on the Data object directly rather than through a Setting.
 */
package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

import punchy.client.menu.api.Format;
import punchy.client.menu.api.Text;
import punchy.config.PunchyConfig;

/**
 * The registry of Punchy's settings as the menu shows them: every {@link Setting}, in the order its tab
 * lists it, bound to its field of {@link PunchyConfig.Data}. A {@code disable...} field is shown as an
 * inverted switch, so that on always means the feature runs.
 */
public final class PunchySettings {

    /**
     * Must stay declared above every Setting constant: static fields initialise in textual order,
     * and each toggle or slider call adds to this list, so moving it lower would leave it null
     * during those calls and fail class initialisation.
     */
    private static final List<Setting<?>> REGISTRY = new ArrayList<>();

    // ---- General ----
    public static final Setting<Boolean> ENABLE_MOD = toggle("general.enable_mod", "enableMod",
            Setting.Tab.GENERAL, "general", "Enable Punchy", "Turns every Punchy animation on or off.",
            d -> d.enableMod, (d, v) -> d.enableMod = v, false);
    /**
     * The config stores a float, so the getter widens it to double and the setter narrows with
     * floatValue(). The bounds come from PunchyConfig, so the slider and the config share one
     * range.
     */
    public static final Setting<Double> ANIMATION_SPEED = slider("general.animation_speed", "animationSpeed",
            Setting.Tab.GENERAL, "general", "Animation speed", "How fast Punchy's animations play.",
            d -> (double) d.animationSpeed, (d, v) -> d.animationSpeed = v.floatValue(),
            PunchyConfig.ANIMATION_SPEED_MIN, PunchyConfig.ANIMATION_SPEED_MAX, 0.1);
    /**
     * Sits in the General tab but under the "tools" section rather than "general", so the menu
     * groups it apart from the two settings above it.
     */
    public static final Setting<Boolean> ENABLE_TUNING = toggle("general.enable_tuning", "enableTuning",
            Setting.Tab.GENERAL, "tools", "Enable Tuning",
            "Lets the tuning keys move items and arms, and shows the debug position.",
            d -> d.enableTuning, (d, v) -> d.enableTuning = v, false);

    // ---- Movement ----
    public static final Setting<Boolean> CRAWL = toggle("movement.crawl", "enableCrawlAnimation",
            Setting.Tab.MOVEMENT, "arms", "Crawling", "Arms animate while you crawl.",
            d -> d.enableCrawlAnimation, (d, v) -> d.enableCrawlAnimation = v, false);
    public static final Setting<Boolean> CLIMB = toggle("movement.climb", "enableClimbAnimation",
            Setting.Tab.MOVEMENT, "arms", "Climbing", "Arms animate while you climb ladders and vines.",
            d -> d.enableClimbAnimation, (d, v) -> d.enableClimbAnimation = v, false);
    public static final Setting<Boolean> SWIM = toggle("movement.swim", "enableSwimAnimation",
            Setting.Tab.MOVEMENT, "arms", "Swimming", "Arms animate while you swim.",
            d -> d.enableSwimAnimation, (d, v) -> d.enableSwimAnimation = v, false);
    public static final Setting<Boolean> WALK_ON_WATER = toggle("movement.walk_on_water", "enableWalkOnWaterAnimation",
            Setting.Tab.MOVEMENT, "arms", "Wading", "Arms animate while you walk through water.",
            d -> d.enableWalkOnWaterAnimation, (d, v) -> d.enableWalkOnWaterAnimation = v, false);
    public static final Setting<Boolean> DRY_OUT = toggle("movement.dry_out", "enableDryOutAnimation",
            Setting.Tab.MOVEMENT, "arms", "Shaking off water", "Arms shake dry when you leave water.",
            d -> d.enableDryOutAnimation, (d, v) -> d.enableDryOutAnimation = v, false);
    public static final Setting<Boolean> ELYTRA = toggle("movement.elytra", "enableElytraFlightAnimation",
            Setting.Tab.MOVEMENT, "arms", "Elytra flight", "Arms animate while you glide.",
            d -> d.enableElytraFlightAnimation, (d, v) -> d.enableElytraFlightAnimation = v, false);
    public static final Setting<Boolean> FALL = toggle("movement.fall", "enableFallArmAnimation",
            Setting.Tab.MOVEMENT, "arms", "Falling", "Arms react while you fall.",
            d -> d.enableFallArmAnimation, (d, v) -> d.enableFallArmAnimation = v, false);
    public static final Setting<Boolean> CUSTOM_WALK = toggle("movement.custom_walk", "enableCustomWalk",
            Setting.Tab.MOVEMENT, "arms", "Walking", "Punchy's own walking sway instead of the vanilla bob.",
            d -> d.enableCustomWalk, (d, v) -> d.enableCustomWalk = v, false);
    /**
     * An inverted switch: the getter negates the disable field and the setter stores the negation.
     * Turning the switch on writes disableBoatFirstPersonAnimations = false, and the last
     * argument, true, records the inversion on the Setting.
     */
    public static final Setting<Boolean> BOAT = toggle("movement.boat", "disableBoatFirstPersonAnimations",
            Setting.Tab.MOVEMENT, "arms", "Rowing", "Arms row while you steer a boat.",
            d -> !d.disableBoatFirstPersonAnimations, (d, v) -> d.disableBoatFirstPersonAnimations = !v, true);
    /**
     * The two sliders after it are chained with markChild() and share its "sprint" section, so
     * they are declared directly after it to keep that order in the registry.
     */
    public static final Setting<Boolean> SPRINT_SWING = toggle("movement.sprint_swing", "enableSprintArmSwing",
            Setting.Tab.MOVEMENT, "sprint", "Sprint Arm Swing", "Arms swing while you sprint.",
            d -> d.enableSprintArmSwing, (d, v) -> d.enableSprintArmSwing = v, false);
    /**
     * Range 0.0 to 2.0 in 0.05 steps, which gives 41 possible values. The same float to double
     * conversion as the speed slider applies.
     */
    public static final Setting<Double> SPRINT_INTENSITY = slider("movement.sprint_intensity", "sprintArmSwingIntensity",
            Setting.Tab.MOVEMENT, "sprint", "Swing strength", "How far the arms swing.",
            d -> (double) d.sprintArmSwingIntensity, (d, v) -> d.sprintArmSwingIntensity = v.floatValue(),
            0.0, 2.0, 0.05).markChild();
    /**
     * The only slider whose range goes below zero, from -0.5 to 1.0, matching a value that is
     * added to the normal swing speed rather than replacing it.
     */
    public static final Setting<Double> SPRINT_SPEED = slider("movement.sprint_speed", "sprintArmSwingSpeed",
            Setting.Tab.MOVEMENT, "sprint", "Swing speed", "Added to the normal speed of the swing.",
            d -> (double) d.sprintArmSwingSpeed, (d, v) -> d.sprintArmSwingSpeed = v.floatValue(),
            -0.5, 1.0, 0.05).markChild();

    // ---- Effects ----
    public static final Setting<Boolean> PARTICLES = toggle("effects.particles", "enableParticles",
            Setting.Tab.EFFECTS, "effects", "Particles", "Particles from animations, such as splashes and crumbs.",
            d -> d.enableParticles, (d, v) -> d.enableParticles = v, false);
    /**
     * Not inverted even though the field does not start with "enable", because the field itself is
     * already positive: true means the sleeves are drawn.
     */
    public static final Setting<Boolean> ARMOR_SLEEVES = toggle("effects.armor_sleeves", "renderArmorArmsFP",
            Setting.Tab.EFFECTS, "effects", "Armor sleeves", "Draws your chestplate on your arms.",
            d -> d.renderArmorArmsFP, (d, v) -> d.renderArmorArmsFP = v, false);
    /**
     * Inverted like the other disable fields, so the last argument is true.
     */
    public static final Setting<Boolean> FIRE_ARMS = toggle("effects.fire_arms", "disableEnhancedFireArmEffects",
            Setting.Tab.EFFECTS, "effects", "Burning arms", "Flames on your arms while you burn.",
            d -> !d.disableEnhancedFireArmEffects, (d, v) -> d.disableEnhancedFireArmEffects = !v, true);
    /**
     * Grouped under "weather", which sectionTitle shows as "Heat, cold and dirt", together with
     * the four settings after it.
     */
    public static final Setting<Boolean> SWEAT = toggle("effects.sweat", "enableSweat",
            Setting.Tab.EFFECTS, "weather", "Sweat",
            "Your arms sweat in hot places.", d -> d.enableSweat, (d, v) -> d.enableSweat = v, false);
    public static final Setting<Boolean> MUD = toggle("effects.mud", "enableMud",
            Setting.Tab.EFFECTS, "weather", "Mud", "Mud sticks to your arms.",
            d -> d.enableMud, (d, v) -> d.enableMud = v, false);
    public static final Setting<Boolean> BURN = toggle("effects.burn", "enableBurn",
            Setting.Tab.EFFECTS, "weather", "Burn marks", "Your arms darken after burning.",
            d -> d.enableBurn, (d, v) -> d.enableBurn = v, false);
    public static final Setting<Boolean> FREEZE_SHAKE = toggle("effects.freeze_shake", "enableFreezeShake",
            Setting.Tab.EFFECTS, "weather", "Shivering", "Your arms shake while you freeze.",
            d -> d.enableFreezeShake, (d, v) -> d.enableFreezeShake = v, false);
    public static final Setting<Boolean> FREEZE_SNOW = toggle("effects.freeze_snow", "enableFreezeArmOverlay",
            Setting.Tab.EFFECTS, "weather", "Frost", "Frost covers your arms while you freeze.",
            d -> d.enableFreezeArmOverlay, (d, v) -> d.enableFreezeArmOverlay = v, false);

    // ---- Items & World ----
    public static final Setting<Boolean> ARM_PHYSICS = toggle("world.arm_physics", "disableArmPhysics",
            Setting.Tab.WORLD, "physics", "Arm physics", "Arms sway with your movement.",
            d -> !d.disableArmPhysics, (d, v) -> d.disableArmPhysics = !v, true);
    /**
     * Inverted. Both physics switches share the "physics" section in the World tab.
     */
    public static final Setting<Boolean> ITEM_PHYSICS = toggle("world.item_physics", "disableNativeItemPhysics",
            Setting.Tab.WORLD, "physics", "Item physics", "Held items dangle and swing.",
            d -> !d.disableNativeItemPhysics, (d, v) -> d.disableNativeItemPhysics = !v, true);
    /**
     * The only setting in the registry chained with markReload().
     */
    public static final Setting<Boolean> RP_MODEL_PARTS = toggle("world.rp_model_parts", "disableResourcePackModelParts",
            Setting.Tab.WORLD, "models", "Resource pack model parts", "Moving parts that resource packs add to items.",
            d -> !d.disableResourcePackModelParts, (d, v) -> d.disableResourcePackModelParts = !v, true).markReload();
    public static final Setting<Boolean> VEHICLE_MODELS = toggle("world.vehicle_models", "disableBoatMinecartRaftModels",
            Setting.Tab.WORLD, "models", "Boats, rafts and minecarts", "Held vehicles use Punchy's models.",
            d -> !d.disableBoatMinecartRaftModels, (d, v) -> d.disableBoatMinecartRaftModels = !v, true);
    public static final Setting<Boolean> PISTON_MODELS = toggle("world.piston_models", "disablePistonModels",
            Setting.Tab.WORLD, "models", "Pistons", "Held pistons use Punchy's model.",
            d -> !d.disablePistonModels, (d, v) -> d.disablePistonModels = !v, true);
    public static final Setting<Boolean> CHEST_MODELS = toggle("world.chest_models", "disableChestModels",
            Setting.Tab.WORLD, "models", "Chests", "Held chests use Punchy's model.",
            d -> !d.disableChestModels, (d, v) -> d.disableChestModels = !v, true);
    /**
     * The last of the five inverted model switches in the "models" section.
     */
    public static final Setting<Boolean> ENCHANTING_TABLE_MODELS = toggle("world.enchanting_table_models",
            "disableEnchantingTableModels", Setting.Tab.WORLD, "models", "Enchanting tables",
            "Held enchanting tables use Punchy's model.",
            d -> !d.disableEnchantingTableModels, (d, v) -> d.disableEnchantingTableModels = !v, true);

    // ---- Compatibility ----
    public static final Setting<Boolean> BETTER_COMBAT = toggle("compat.better_combat", "bettercombatCompat",
            Setting.Tab.COMPAT, "mods", "Better Combat", "Punchy leaves attacks to Better Combat's animations.",
            d -> d.bettercombatCompat, (d, v) -> d.bettercombatCompat = v, false);
    /**
     * Each compatibility switch is a plain, non-inverted toggle in the "mods" section.
     */
    public static final Setting<Boolean> SWORD_BLOCKING = toggle("compat.sword_blocking", "swordBlockingCompat",
            Setting.Tab.COMPAT, "mods", "Sword Blocking Mechanics", "Punchy animates blocking with a sword.",
            d -> d.swordBlockingCompat, (d, v) -> d.swordBlockingCompat = v, false);
    public static final Setting<Boolean> SPATIAL_GUI = toggle("compat.spatial_gui", "spatialGuiCompat",
            Setting.Tab.COMPAT, "mods", "Spatial GUI", "Your hands stay in view while Spatial GUI shows a screen.",
            d -> d.spatialGuiCompat, (d, v) -> d.spatialGuiCompat = v, false);
    public static final Setting<Boolean> FOOTSTEP_SYNC = toggle("compat.footstep_sync", "footstepSoundSyncCompat",
            Setting.Tab.COMPAT, "mods", "Footstep sounds", "Steps sound in time with the walking sway.",
            d -> d.footstepSoundSyncCompat, (d, v) -> d.footstepSoundSyncCompat = v, false);
    public static final Setting<Boolean> INTERACTIVE_STUFF = toggle("compat.interactive_stuff", "interactiveStuffCompat",
            Setting.Tab.COMPAT, "mods", "Interactive Stuff", "Punchy animates Interactive Stuff's items.",
            d -> d.interactiveStuffCompat, (d, v) -> d.interactiveStuffCompat = v, false);
    /**
     * Parent of FPM_ANGLE, which follows it in the "first_person_model" section and is marked as
     * its child.
     */
    public static final Setting<Boolean> FPM_HIDE = toggle("compat.fpm_hide", "firstPersonModelHide",
            Setting.Tab.COMPAT, "first_person_model", "Auto Hide",
            "Hides First-person Model's body while Punchy shows your arms.",
            d -> d.firstPersonModelHide, (d, v) -> d.firstPersonModelHide = v, false);
    /**
     * Step 1.0, with bounds taken from PunchyConfig constants, so the angle moves in whole units.
     */
    public static final Setting<Double> FPM_ANGLE = slider("compat.fpm_angle", "firstPersonModelHidePitch",
            Setting.Tab.COMPAT, "first_person_model", "Hide angle", "How far down you look before the body hides.",
            d -> (double) d.firstPersonModelHidePitch, (d, v) -> d.firstPersonModelHidePitch = v.floatValue(),
            PunchyConfig.FIRSTPERSON_HIDE_PITCH_MIN, PunchyConfig.FIRSTPERSON_HIDE_PITCH_MAX, 1.0).markChild();

    /** Every setting, in registry order. */
    public static final List<Setting<?>> ALL = Collections.unmodifiableList(REGISTRY);

    /**
     * A LinkedHashMap keeps the sections in the order the static block adds them. It is declared
     * before that block because the block fills it.
     */
    private static final Map<String, Text> SECTIONS = new LinkedHashMap<>();

    static {
        // No registered setting names the "menu" or "reset" sections. They are titled here so
        // sectionTitle returns their keyed text instead of the raw-id fallback.
        section("general", "Punchy");
        section("tools", "Tools");
        section("menu", "This menu");
        section("reset", "Reset");
        section("arms", "Arm animations");
        section("sprint", "Sprinting");
        section("effects", "Arm effects");
        section("weather", "Heat, cold and dirt");
        section("physics", "Physics");
        section("models", "Models");
        section("mods", "Other mods");
        section("first_person_model", "First-person Model");
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private PunchySettings() {
    }

    /**
     * The key is "punchy.menu.section." plus the id, with the English text as the fallback, so
     * "arms" maps to punchy.menu.section.arms shown as "Arm animations".
     */
    private static void section(String id, String english) {
        SECTIONS.put(id, Text.key("punchy.menu.section." + id, english));
    }

    /**
     * Builds the title key "punchy.menu.row." plus the id and the description key with ".desc"
     * appended. The last argument is passed through as the Setting's inverted flag, so the
     * caller's lambdas must already negate the disable field.
     */
    private static Setting<Boolean> toggle(String id, String field, Setting.Tab tab, String section, String title,
            String description, Predicate<PunchyConfig.Data> get, BiConsumer<PunchyConfig.Data, Boolean> set,
            boolean inverted) {
        // Setting takes a Function, so the Predicate is adapted by method reference and its
        // boolean result is boxed.
        Function<PunchyConfig.Data, Boolean> getter = get::test;
        return register(new Setting<>(id, field, tab, section, Setting.Kind.TOGGLE,
                Text.key("punchy.menu.row." + id, title), Text.key("punchy.menu.row." + id + ".desc", description),
                getter, set, inverted));
    }

    /**
     * Sliders are never inverted. The range is applied after register returns, on the same object
     * that is already in the registry, and values are shown with two decimals.
     */
    private static Setting<Double> slider(String id, String field, Setting.Tab tab, String section, String title,
            String description, Function<PunchyConfig.Data, Double> get, BiConsumer<PunchyConfig.Data, Double> set,
            double min, double max, double step) {
        return register(new Setting<>(id, field, tab, section, Setting.Kind.SLIDER,
                Text.key("punchy.menu.row." + id, title), Text.key("punchy.menu.row." + id + ".desc", description),
                get, set, false)).range(min, max, step, Format.DECIMAL2);
    }

    /**
     * Adds settings in call order, which is field declaration order, and that order is what ALL,
     * forTab and byId see.
     */
    private static <T> Setting<T> register(Setting<T> setting) {
        REGISTRY.add(setting);
        return setting;
    }

    /** The settings of one tab, in registry order. */
    public static List<Setting<?>> forTab(Setting.Tab tab) {
        // Builds a new mutable list on every call by scanning the whole registry. A tab with no
        // settings gives an empty list.
        List<Setting<?>> out = new ArrayList<>();
        for (Setting<?> s : REGISTRY) {
            if (s.tab() == tab) out.add(s);
        }
        return out;
    }

    /** The setting with this id, null when there is none. */
    public static Setting<?> byId(String id) {
        // A linear scan that returns the first setting whose id matches. A null id matches
        // nothing, so it returns null.
        for (Setting<?> s : REGISTRY) {
            if (s.id().equals(id)) return s;
        }
        return null;
    }

    /** A section's title; an unknown section is titled by its id. */
    public static Text sectionTitle(String section) {
        // An unknown section still gets the same key pattern with its id as the English text, so
        // "foo" becomes punchy.menu.section.foo shown as "foo".
        Text t = SECTIONS.get(section);
        return t != null ? t : Text.key("punchy.menu.section." + section, section);
    }

    /** The blacklist's entries: item ids, mod ids and patterns. */
    public static List<String> blacklist(PunchyConfig.Data d) {
        // Returns the config's own list when present, so edits to it go straight into d. A null
        // list gives an immutable empty list.
        return d.itemBlacklist == null ? List.of() : d.itemBlacklist;
    }

    /** Which blacklist entries block both hands. */
    public static Map<String, Boolean> blacklistBothHands(PunchyConfig.Data d) {
        // Same as blacklist: the live map from d, or an immutable empty map when null.
        return d.itemBlacklistBothHands == null ? Map.of() : d.itemBlacklistBothHands;
    }

    /** Replaces the blacklist; both-hands flags of entries no longer listed are dropped. */
    public static void setBlacklist(PunchyConfig.Data d, List<String> entries, Map<String, Boolean> dual) {
        // Copies the entries into a new list so later changes to the caller's list do not reach d.
        // A null list becomes an empty one.
        d.itemBlacklist = new ArrayList<>(entries == null ? List.of() : entries);
        // Insertion order follows the iteration order of dual.
        Map<String, Boolean> both = new LinkedHashMap<>();
        if (dual != null) {
            for (Map.Entry<String, Boolean> e : dual.entrySet()) {
                // Keeps only flags that are exactly TRUE and whose key is in the new list. For
                // example, entries [a] with dual {a:true, b:true, c:false} keep only {a:true}.
                if (Boolean.TRUE.equals(e.getValue()) && d.itemBlacklist.contains(e.getKey())) both.put(e.getKey(), true);
            }
        }
        // Replaces the old map outright, so no flag survives from before the call.
        d.itemBlacklistBothHands = both;
    }
}

/*
 * Connects this client mod to the Better Combat mod, which it reaches only through reflection so
 * that nothing breaks when that mod's classes are absent. initialize runs once: it probes for the
 * events class, applies the first-person config override, then registers proxy listeners on two
 * static publisher fields, and a registration failure sets available back to false. Every public
 * entry point checks available first. The attack callbacks record attacks in AttackActionTracker
 * and then stop the combat mod's attack animation on the local player, unless first-person model
 * rendering or third-person animations are in effect. suppressItemPoses clears the pose layers
 * through the player-animation access class, and applyVanillaItemDisplay rewrites the combat mod's
 * config while keeping the previous values so they can be restored.
 */
package punchy.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import punchy.client.state.AttackActionTracker;
import punchy.config.PunchyConfig;
import punchy.util.ResourceLocationCompat;

public final class BetterCombatCompat {
    private static final String EVENTS_CLASS = "net.bettercombat.api.client.BetterCombatClientEvents";
    private static final String ATTACK_START_LISTENER = "net.bettercombat.api.client.BetterCombatClientEvents$PlayerAttackStart";
    private static final String ATTACK_HIT_LISTENER = "net.bettercombat.api.client.BetterCombatClientEvents$PlayerAttackHit";
    private static final String CLIENT_MOD_CLASS = "net.bettercombat.client.BetterCombatClientMod";
    private static final String PLAYER_ANIM_ACCESS = "com.zigythebird.playeranim.api.PlayerAnimationAccess";
    private static final String WEAPON_REGISTRY_CLASS = "net.bettercombat.logic.WeaponRegistry";

    /**
     * Set true as soon as the events class is found, before any listener is registered, so the
     * applyVanillaItemDisplay call inside initialize is not skipped; a failed registration resets
     * it to false.
     */
    private static boolean available = false;
    /**
     * Guards initialize so that repeated calls do nothing, even when the first call found the mod
     * missing.
     */
    private static boolean initialized = false;

    /**
     * Saved copies of the combat mod's config values, taken the first time the override is
     * enabled; null means nothing is saved, and a non-null previousFirstPersonMode is what allows
     * a restore.
     */
    private static Object previousFirstPersonMode;
    private static Boolean previousShowArms;
    private static Boolean previousShowOtherHand;
    /**
     * Cached on first use by isWeaponStack so the reflective lookup is not repeated for every
     * stack.
     */
    private static Method weaponAttributesMethod;

    private BetterCombatCompat() {}

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        available = isClassPresent(EVENTS_CLASS);
        if (!available) {
            return;
        }

        // Runs before listener registration, so the config override still takes effect if
        // registering listeners fails later.
        applyVanillaItemDisplay(PunchyConfig.isBetterCombatCompatEnabled());

        try {
            Class<?> events = Class.forName(EVENTS_CLASS);

            Field attackStartField = events.getField("ATTACK_START");
            Object startPublisher = attackStartField.get(null);
            Class<?> startListenerType = Class.forName(ATTACK_START_LISTENER);
            // The register method is found by shape rather than by name: any public one-argument
            // method on the publisher whose parameter type fits the listener interface.
            Method startRegister = findRegisterMethod(startPublisher, startListenerType);
            if (startRegister == null) {
                available = false;
                return;
            }
            // Listeners are created as dynamic proxies so Better Combat stays an optional dependency.
            Object startListener = Proxy.newProxyInstance(
                    startListenerType.getClassLoader(),
                    new Class<?>[]{startListenerType},
                    (proxy, method, args) -> {
                            // Only this method name, called with two or more arguments, is
                            // forwarded; every other call on the proxy returns null.
                            if ("onPlayerAttackStart".equals(method.getName()) && args != null && args.length >= 2) {
                                handleAttackStart(args[0], args[1]);
                            }
                            return null;
                    }
            );
            startRegister.invoke(startPublisher, startListener);

            Field attackHitField = events.getField("ATTACK_HIT");
            Object hitPublisher = attackHitField.get(null);
            Class<?> hitListenerType = Class.forName(ATTACK_HIT_LISTENER);
            Method hitRegister = findRegisterMethod(hitPublisher, hitListenerType);
            if (hitRegister == null) {
                available = false;
                return;
            }
            Object hitListener = Proxy.newProxyInstance(
                    hitListenerType.getClassLoader(),
                    new Class<?>[]{hitListenerType},
                    (proxy, method, args) -> {
                            if ("onPlayerAttackStart".equals(method.getName()) && args != null && args.length >= 2) {
                                handleAttackHit(args[0], args[1]);
                            }
                            return null;
                    }
            );
            hitRegister.invoke(hitPublisher, hitListener);
        } catch (Exception ignored) {
            // Any reflection failure, such as a missing field or a changed signature, turns the
            // whole integration off.
            available = false;
        }
    }

    public static boolean isAvailable() {
        return available;
    }

    /**
     * A stack counts as a weapon when the combat mod's WeaponRegistry.getAttributes returns
     * non-null for it. The result is false when the integration is unavailable, the stack is null,
     * m_41619_ is true, or the reflective call throws.
     */
    public static boolean isWeaponStack(ItemStack stack) {
        if (!available || stack == null || stack.m_41619_()) {
            return false;
        }

        try {
            if (weaponAttributesMethod == null) {
                Class<?> registry = Class.forName(WEAPON_REGISTRY_CLASS);
                weaponAttributesMethod = registry.getMethod("getAttributes", ItemStack.class);
            }
            Object attrs = weaponAttributesMethod.invoke(null, stack);
            return attrs != null;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The guards run in this order: integration unavailable, no player, compat disabled in the
     * config, first-person model rendering, third-person animations, or either hand blacklisted.
     * Any of them leaves the animation running.
     */
    public static void forceStopAttackAnimation(LocalPlayer player) {
        if (!available) {
            return;
        }
        if (player == null) {
            return;
        }
        if (!PunchyConfig.isBetterCombatCompatEnabled()) {
            return;
        }
        if (FirstPersonModelCompat.isRenderingPlayer()) {
            return;
        }
        if (FirstPersonModelCompat.shouldApplyThirdPersonAnimations(Minecraft.m_91087_())) {
            return;
        }
        if (isPlayerBlacklisted(player)) {
            return;
        }

        stopBetterCombatAnimation(player);
    }

    public static void suppressItemPoses(LocalPlayer player) {
        if (!available) {
            return;
        }
        if (player == null) {
            return;
        }
        if (!PunchyConfig.isBetterCombatCompatEnabled()) {
            return;
        }
        if (FirstPersonModelCompat.isRenderingPlayer()) {
            return;
        }
        if (FirstPersonModelCompat.shouldApplyThirdPersonAnimations(Minecraft.m_91087_())) {
            return;
        }
        if (isPlayerBlacklisted(player)) {
            return;
        }

        try {
            Class<?> access = Class.forName(PLAYER_ANIM_ACCESS);
            // The layer getter is matched by name and a parameter count of two; its second
            // parameter type decides which identifier class createIdentifier builds.
            Method getLayer = findMethod(access, "getPlayerAnimationLayer", 2);
            if (getLayer == null) {
                return;
            }

            Object attackLayer = getLayer.invoke(null, player, createIdentifier("bettercombat", "attack", getLayer));
            // Stops the triggered attack animation first, then clears the four hand and item pose
            // layers.
            stopLayerAnimation(attackLayer);

            Object mainBody = getLayer.invoke(null, player, createIdentifier("bettercombat", "pose_main_hand_body", getLayer));
            Object mainItem = getLayer.invoke(null, player, createIdentifier("bettercombat", "pose_main_hand_item", getLayer));
            Object offBody = getLayer.invoke(null, player, createIdentifier("bettercombat", "pose_off_hand_body", getLayer));
            Object offItem = getLayer.invoke(null, player, createIdentifier("bettercombat", "pose_off_hand_item", getLayer));

            // leftHanded is true when m_5737_ returns HumanoidArm.LEFT; it is passed to setPose
            // together with a null pose.
            boolean leftHanded = player.m_5737_() == HumanoidArm.LEFT;
            clearPoseLayer(mainBody, leftHanded);
            clearPoseLayer(mainItem, leftHanded);
            clearPoseLayer(offBody, leftHanded);
            clearPoseLayer(offItem, leftHanded);
        } catch (Exception ignored) {
        }
    }

    /**
     * With enabled true, the current values are saved, the first-person mode is set to the enum
     * constant named NO, arms are hidden and the other hand is shown. With enabled false, the
     * saved values are written back. Example: the user has arms shown; the first enable saves true
     * and writes false, a second enable keeps true as the saved value, and disable writes true
     * back and clears the saved copies.
     */
    public static void applyVanillaItemDisplay(boolean enabled) {
        if (!available) {
            return;
        }

        try {
            Class<?> clientMod = Class.forName(CLIENT_MOD_CLASS);
            Field configField = clientMod.getField("config");
            Object config = configField.get(null);
            if (config == null) {
                return;
            }

            Field firstPersonField = config.getClass().getField("firstPersonAnimations");
            Field showArmsField = config.getClass().getField("isShowingArmsInFirstPerson");
            Field showOtherHandField = config.getClass().getField("isShowingOtherHandFirstPerson");

            // The user's original settings are remembered so they can be restored when disabled.
            if (enabled) {
                // A value is saved only when none is saved yet, so a repeated enable never
                // replaces the user's value with the override value.
                if (previousFirstPersonMode == null) {
                    previousFirstPersonMode = firstPersonField.get(config);
                }
                if (previousShowArms == null) {
                    Object current = showArmsField.get(config);
                    // A non-Boolean value is kept as null and is therefore not restored later.
                    previousShowArms = current instanceof Boolean bool ? bool : null;
                }
                if (previousShowOtherHand == null) {
                    Object current = showOtherHandField.get(config);
                    previousShowOtherHand = current instanceof Boolean bool2 ? bool2 : null;
                }

                // When no constant is named NO, ignoring case, the mode is left unchanged, but
                // both arm flags are still written.
                Object noValue = findEnumValue(firstPersonField.getType(), "NO");
                if (noValue != null) {
                    firstPersonField.set(config, noValue);
                }
                showArmsField.set(config, false);
                showOtherHandField.set(config, true);
            } else if (previousFirstPersonMode != null) {
                firstPersonField.set(config, previousFirstPersonMode);
                previousFirstPersonMode = null;
                if (previousShowArms != null) {
                    showArmsField.set(config, previousShowArms);
                }
                if (previousShowOtherHand != null) {
                    showOtherHandField.set(config, previousShowOtherHand);
                }
                previousShowArms = null;
                previousShowOtherHand = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The event arguments are ignored; the local player is always taken from the Minecraft client.
     */
    private static void handleAttackStart(Object playerObj, Object attackHandObj) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) {
            return;
        }
        if (!PunchyConfig.isBetterCombatCompatEnabled()) {
            return;
        }

        if (isPlayerBlacklisted(client.f_91074_)) {
            return;
        }

        // Nothing is recorded unless f_91066_.m_92176_().m_90612_() is true.
        if (!client.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        // Recorded before the rendering-mode checks, so tracking still happens when the animation
        // is left running.
        AttackActionTracker.recordCriticalCandidate(client);

        if (FirstPersonModelCompat.isRenderingPlayer()) {
            return;
        }
        if (FirstPersonModelCompat.shouldApplyThirdPersonAnimations(client)) {
            return;
        }

        stopBetterCombatAnimation(client.f_91074_);
    }

    private static void handleAttackHit(Object playerObj, Object attackHandObj) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null) {
            return;
        }
        if (!PunchyConfig.isBetterCombatCompatEnabled()) {
            return;
        }
        if (isPlayerBlacklisted(client.f_91074_)) {
            return;
        }

        if (!client.f_91066_.m_92176_().m_90612_()) {
            return;
        }

        // When the hand cannot be read, the main hand is assumed.
        InteractionHand hand = readIsOffHand(attackHandObj) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        AttackActionTracker.recordAttack(hand);

        if (FirstPersonModelCompat.isRenderingPlayer()) {
            return;
        }
        if (FirstPersonModelCompat.shouldApplyThirdPersonAnimations(client)) {
            return;
        }

        stopBetterCombatAnimation(client.f_91074_);
    }

    /**
     * A player counts as blacklisted when either hand is blacklisted for them.
     */
    private static boolean isPlayerBlacklisted(Player player) {
        if (player == null) {
            return false;
        }
        return PunchyConfig.isHandBlacklisted(player, InteractionHand.MAIN_HAND)
                || PunchyConfig.isHandBlacklisted(player, InteractionHand.OFF_HAND);
    }

    /**
     * Calls isOffHand on the hand object reflectively; anything other than Boolean true, and any
     * failure, gives false.
     */
    private static boolean readIsOffHand(Object attackHandObj) {
        if (attackHandObj == null) {
            return false;
        }
        try {
            Method isOffHand = attackHandObj.getClass().getMethod("isOffHand");
            Object result = isOffHand.invoke(attackHandObj);
            return result instanceof Boolean bool && bool;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * stopAttackAnimation(float) is looked up on the player's runtime class and called with 0;
     * when it is absent the call is silently skipped.
     */
    private static void stopBetterCombatAnimation(LocalPlayer player) {
        try {
            Method stop = player.getClass().getMethod("stopAttackAnimation", float.class);
            stop.invoke(player, 0.0f);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the first public one-argument method whose parameter type is assignable to or from
     * the listener type. Class.getMethods returns methods in no set order, so when several match,
     * which one is chosen is not defined.
     */
    private static Method findRegisterMethod(Object publisher, Class<?> listenerType) {
        if (publisher == null || listenerType == null) {
            return null;
        }
        for (Method method : publisher.getClass().getMethods()) {
            if (method.getParameterCount() != 1) {
                continue;
            }
            Class<?> param = method.getParameterTypes()[0];
            if (param.isAssignableFrom(listenerType) || listenerType.isAssignableFrom(param)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Only ClassNotFoundException is caught here; Class.forName also initializes the class when it
     * is found.
     */
    private static boolean isClassPresent(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    /**
     * The identifier type comes from the layer getter's second parameter. ResourceLocation is
     * built through ResourceLocationCompat, Identifier through its static of(String, String), and
     * any other type gives null.
     */
    private static Object createIdentifier(String namespace, String path, Method getLayer) {
        if (getLayer == null) {
            return null;
        }
        Class<?> idType = getLayer.getParameterTypes()[1];
        try {
            if ("net.minecraft.resources.ResourceLocation".equals(idType.getName())) {
                return ResourceLocationCompat.fromNamespaceAndPath(namespace, path);
            }
        } catch (Exception ignored) {
        }
        try {
            if (!"net.minecraft.util.Identifier".equals(idType.getName())) {
                return null;
            }
            Method of = idType.getMethod("of", String.class, String.class);
            return of.invoke(null, namespace, path);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Calls the two-argument setPose with a null pose and the handedness flag; a null layer or a
     * missing setPose is skipped.
     */
    private static void clearPoseLayer(Object layer, boolean leftHanded) {
        if (layer == null) {
            return;
        }
        try {
            Method setPose = findMethod(layer.getClass(), "setPose", 2);
            if (setPose != null) {
                setPose.invoke(layer, null, leftHanded);
            }
        } catch (Exception ignored) {
        }
    }

    private static void stopLayerAnimation(Object layer) {
        if (layer == null) {
            return;
        }
        try {
            Method stop = findMethod(layer.getClass(), "stopTriggeredAnimation", 0);
            if (stop != null) {
                stop.invoke(layer);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the first public method, inherited ones included, that matches both the name and the
     * parameter count; overloads with the same count cannot be told apart.
     */
    private static Method findMethod(Class<?> type, String name, int paramCount) {
        if (type == null || name == null) {
            return null;
        }
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            if (method.getParameterCount() == paramCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Compares constants by toString, ignoring case; returns null for a non-enum type or when
     * nothing matches.
     */
    private static Object findEnumValue(Class<?> type, String name) {
        if (type == null || name == null || name.isEmpty()) {
            return null;
        }
        if (!type.isEnum()) {
            return null;
        }
        Object[] constants = type.getEnumConstants();
        if (constants == null) {
            return null;
        }
        for (Object constant : constants) {
            if (constant == null) {
                continue;
            }
            if (name.equalsIgnoreCase(constant.toString())) {
                return constant;
            }
        }
        return null;
    }
}

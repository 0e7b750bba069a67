/*
 * Decides whether Punchy draws the local player's first-person hands, and draws Aether glove and
 * shield-of-repulsion overlays on those arms by calling Aether's arm renderer through reflection.
 * search resolves every class and method on the first call and turns the feature off if a required
 * one is missing. refresh rescans the player's Curios slots at most once per 50 ms and caches the
 * first gloves and shield renderers with their stacks, which draw then renders with a fresh pose.
 * Any reflective failure during draw sets off, which disables both public methods for good.
 */
package punchy.compat;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.api.ApiRegistry;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.state.HandEquipStateMachine;
import punchy.config.PunchyConfig;

public final class AetherHands {
	public static final String ID = "punchy/aether-overlays";

	/**
	 * One twentieth of a second: 1,000,000,000 / 20 = 50,000,000 ns between accessory rescans.
	 */
	private static final long INTERVAL_NANOS = 1_000_000_000L / 20L;
	/**
	 * Package prefix joined to a simple class name and compared against full class names in isA.
	 */
	private static final String ACCESSORY_RENDERERS = "com.aetherteam.aether.client.renderer.accessory.";
	/**
	 * These config getters are looked up by reflection; a null result makes setting() read false.
	 */
	private static final Method EMPTY_HAND_VANILLA = Reflect.method(PunchyConfig.class, "emptyHandVanilla", 0);
	private static final Method SHOW_EMPTY_OFFHAND = Reflect.method(PunchyConfig.class, "showEmptyOffhand", 0);
	/**
	 * Cache for kept, keyed by class and then by method name; only methods that were found are
	 * stored.
	 */
	private static final Map<Class<?>, Map<String, Method>> METHODS = new HashMap<>();

	/**
	 * searched is set before any lookup, so the search runs once even when it fails.
	 */
	private static boolean searched;
	private static boolean off;
	private static Method renderPlayerArm;
	private static Object glovesType;
	private static Object shieldType;
	private static Method inventory;
	private static Method rendererOf;
	private static Method aetherPlayer;
	private static Method invisibilityCloak;
	private static Method drawnMain;
	private static Method drawnOff;
	/**
	 * A nanoTime deadline; a scan happens once now has passed it or the player changes.
	 */
	private static long nextCheck;
	private static WeakReference<Object> lastPlayer = new WeakReference<>(null);
	private static Object glovesRenderer;
	private static Object glovesStack;
	private static Object shieldRenderer;
	private static Object shieldStack;

	private AetherHands() {
	}

	/**
	 * Each false return leaves the hand to vanilla. The order matters: hiding above an interface
	 * returns true before the mod-enabled check is reached. For example, with emptyHandVanilla on
	 * and showEmptyOffhand off, an empty off hand returns false, while turning showEmptyOffhand on
	 * lets that hand go on to the later checks.
	 */
	public static boolean punchyDraws(ItemInHandRenderer renderer, AbstractClientPlayer player, InteractionHand hand) {
		Minecraft mc = Minecraft.m_91087_();
		if (off || !search() || !mc.f_91066_.m_92176_().m_90612_() || mc.f_91074_ != player) {
			return false;
		}
		if (drawnStack(renderer, player, hand).m_41619_() && setting(EMPTY_HAND_VANILLA) && (hand != InteractionHand.OFF_HAND || !setting(SHOW_EMPTY_OFFHAND))) {
			return false;
		}
		boolean mainIsRight = player.m_5737_() == HumanoidArm.RIGHT;
		// The second argument is true exactly when this hand is on the left arm: for a player
		// whose main arm is right, the off hand gives true and the main hand gives false.
		if (!ApiRegistry.minecraftHandsWanted(player, (hand == InteractionHand.MAIN_HAND) != mainIsRight)) {
			return false;
		}
		if (PunchyArmRenderer.shouldHideAboveInterface(mc)) {
			return true;
		}
		if (!PunchyConfig.isModEnabled() || HandEquipStateMachine.shouldAllowVanillaHandOut(hand)) {
			return false;
		}
		if (PunchyConfig.isHandBlacklisted(player, hand)) {
			// A blacklisted hand is drawn only when the animation manager keeps it for a
			// dual-handed pose.
			return PunchyAnimationManager.shouldKeepBlacklistedOppositeHandForDualHanded(mc, hand);
		}
		return true;
	}

	private static ItemStack drawnStack(ItemInHandRenderer renderer, AbstractClientPlayer player, InteractionHand hand) {
		// Prefers Aether's per-hand accessor on the renderer. If it throws once, both accessors
		// are cleared for good and the player's held stack is used from then on.
		Method accessor = hand == InteractionHand.MAIN_HAND ? drawnMain : drawnOff;
		if (accessor != null) {
			try {
				if (accessor.invoke(renderer) instanceof ItemStack stack) {
					return stack;
				}
			} catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
				drawnMain = null;
				drawnOff = null;
			}
		}
		return hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
	}

	/**
	 * True only when the getter returns Boolean.TRUE; a missing getter or an exception reads as
	 * false.
	 */
	private static boolean setting(Method getter) {
		try {
			return getter != null && Boolean.TRUE.equals(getter.invoke(null));
		} catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
			return false;
		}
	}

	public static void draw(
		PoseStack poseStack,
		MultiBufferSource buffer,
		int light,
		HumanoidArm arm,
		Matrix4f start,
		Matrix3f normal,
		AbstractClientPlayer player
	) {
		if (off || !search()) {
			return;
		}

		try {
			refresh(player);
			if (glovesRenderer != null) {
				piece(glovesRenderer, glovesStack, glovesType, poseStack, buffer, light, arm, start, normal, player);
			}
			if (shieldRenderer != null) {
				piece(shieldRenderer, shieldStack, shieldType, poseStack, buffer, light, arm, start, normal, player);
			}
		} catch (ReflectiveOperationException | RuntimeException | LinkageError error) {
			// Setting off here also makes punchyDraws return false from now on.
			off = true;
			Reflect.off(ID, error);
		}
	}

	private static void piece(
		Object renderer,
		Object stack,
		Object type,
		PoseStack poseStack,
		MultiBufferSource buffer,
		int light,
		HumanoidArm arm,
		Matrix4f start,
		Matrix3f normal,
		AbstractClientPlayer player
	) throws ReflectiveOperationException {
		// The push and pop sit around a finally block, so the pose stack stays balanced even when
		// the reflective call throws. Both matrices are overwritten with the pose the caller
		// passes in.
		poseStack.m_85836_();
		try {
			poseStack.m_85850_().m_252922_().set(start);
			poseStack.m_85850_().m_252943_().set(normal);
			// Ten arguments, matching the ten-parameter lookup in search; the two float arguments
			// are always zero.
			renderPlayerArm.invoke(null, renderer, stack, player, poseStack, buffer, light, 0.0F, 0.0F, arm, type);
		} finally {
			poseStack.m_85849_();
		}
	}

	/**
	 * The first call performs every lookup. The hooks class, renderPlayerArm, getCuriosInventory,
	 * getRenderer and the render-type enum are required. The AetherPlayer methods and the two
	 * drawn-stack accessors may be missing. If only the hooks class is absent, off stays false,
	 * yet later calls still return false because renderPlayerArm stays null.
	 */
	private static boolean search() {
		if (searched) {
			return renderPlayerArm != null;
		}
		searched = true;

		Class<?> hooks = Reflect.find("com.aetherteam.aether.client.event.hooks.HandRenderHooks");
		if (hooks == null) {
			return false;
		}
		Class<?> curios = Reflect.find("top.theillusivec4.curios.api.CuriosApi");
		Class<?> registry = Reflect.find("top.theillusivec4.curios.api.client.CuriosRendererRegistry");
		Class<?> capability = Reflect.find("com.aetherteam.aether.capability.player.AetherPlayer");
		Class<?> types = Reflect.find("com.aetherteam.aether.client.event.hooks.HandRenderHooks$HandRenderType");
		Method arm = Reflect.method(hooks, "renderPlayerArm", 10);
		inventory = Reflect.method(curios, "getCuriosInventory", 1);
		rendererOf = Reflect.method(registry, "getRenderer", 1);
		aetherPlayer = Reflect.method(capability, "get", 1);
		invisibilityCloak = Reflect.method(capability, "isWearingInvisibilityCloak", 0);
		drawnMain = Reflect.method(ItemInHandRenderer.class, "aether$getMainHandItem", 0);
		drawnOff = Reflect.method(ItemInHandRenderer.class, "aether$getOffHandItem", 0);
		if (arm == null || inventory == null || rendererOf == null || types == null) {
			off = true;
			Reflect.off(ID, null);
			return false;
		}

		// Constants are matched by name; an unmatched kind leaves its type null, and refresh then
		// never picks a renderer for it.
		for (Object constant : types.getEnumConstants()) {
			String name = ((Enum<?>) constant).name();
			if (name.equals("GLOVES")) {
				glovesType = constant;
			} else if (name.equals("SHIELD_OF_REPULSION")) {
				shieldType = constant;
			}
		}
		// Assigned last, so a non-null renderPlayerArm means the whole search succeeded.
		renderPlayerArm = arm;
		return true;
	}

	private static void refresh(AbstractClientPlayer player) throws ReflectiveOperationException {
		long now = System.nanoTime();
		// Rescan the equipped accessories at most once per interval for the same player.
		if (lastPlayer.get() == player && now - nextCheck < 0L) {
			return;
		}
		// Both renderers are cleared before the invisibility check, so wearing the invisibility
		// cloak hides both overlays until the next scan. Example: for the same player, a call 20
		// ms after a scan returns early, while one at 50 ms or later scans again.
		lastPlayer = new WeakReference<>(player);
		nextCheck = now + INTERVAL_NANOS;
		glovesRenderer = null;
		shieldRenderer = null;
		if (invisible(player)) {
			return;
		}

		// The inventory lookup may return an Optional or a wrapper with resolve(); present unwraps
		// either.
		Object handler = present(inventory.invoke(null, player));
		if (handler == null || !(kept(handler.getClass(), "getCurios", 0).invoke(handler) instanceof Map<?, ?> curios)) {
			return;
		}

		// Each slot type provides a stack handler and, in a list, the render flag for each slot.
		for (Object slotType : curios.values()) {
			Object stacks = kept(slotType.getClass(), "getStacks", 0).invoke(slotType);
			Object shown = kept(slotType.getClass(), "getRenders", 0).invoke(slotType);
			int slots = (Integer) kept(stacks.getClass(), "getSlots", 0).invoke(stacks);
			Method stackIn = kept(stacks.getClass(), "getStackInSlot", 1);
			for (int i = 0; i < slots; i++) {
				if (!(stackIn.invoke(stacks, i) instanceof ItemStack stack) || stack.m_41619_()) {
					continue;
				}
				// Only an explicit false hides a slot; a slot past the end of the list counts as
				// shown.
				if (shown instanceof List<?> list && i < list.size() && Boolean.FALSE.equals(list.get(i))) {
					continue;
				}
				Object renderer = present(rendererOf.invoke(null, stack.m_41720_()));
				if (renderer == null) {
					continue;
				}
				// The first matching renderer of each kind wins, and the else-if keeps one stack
				// from filling both kinds.
				if (glovesRenderer == null && glovesType != null && isA(renderer, "GlovesRenderer")) {
					glovesRenderer = renderer;
					glovesStack = stack;
				} else if (shieldRenderer == null && shieldType != null && isA(renderer, "ShieldOfRepulsionRenderer")) {
					shieldRenderer = renderer;
					shieldStack = stack;
				}
			}
		}
	}

	/**
	 * A missing method becomes a NoSuchMethodException, which draw catches and which turns the
	 * feature off.
	 */
	private static Method kept(Class<?> type, String name, int parameters) throws NoSuchMethodException {
		Map<String, Method> methods = METHODS.computeIfAbsent(type, t -> new HashMap<>());
		Method method = methods.get(name);
		if (method == null) {
			method = Reflect.method(type, name, parameters);
			if (method == null) {
				throw new NoSuchMethodException(type.getName() + "." + name);
			}
			methods.put(name, method);
		}
		return method;
	}

	/**
	 * Walks the superclass chain, so a subclass of one of Aether's accessory renderers also
	 * matches.
	 */
	private static boolean isA(Object renderer, String simpleName) {
		for (Class<?> type = renderer.getClass(); type != null; type = type.getSuperclass()) {
			if (type.getName().equals(ACCESSORY_RENDERERS + simpleName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false when the capability methods were not found, so the overlays are still drawn.
	 */
	private static boolean invisible(AbstractClientPlayer player) throws ReflectiveOperationException {
		if (aetherPlayer == null || invisibilityCloak == null) {
			return false;
		}
		Object capability = present(aetherPlayer.invoke(null, player));
		return capability != null && Boolean.TRUE.equals(invisibilityCloak.invoke(capability));
	}

	/**
	 * An Optional yields its contents, or null when empty. An object with a no-argument resolve()
	 * whose result is an Optional yields that Optional's contents. Any other value, including one
	 * whose resolve() returns something else, is returned unchanged.
	 */
	private static Object present(Object value) throws ReflectiveOperationException {
		if (value == null) {
			return null;
		}
		if (value instanceof Optional<?> optional) {
			return optional.orElse(null);
		}
		Method resolve = Reflect.method(value.getClass(), "resolve", 0);
		if (resolve == null) {
			return value;
		}
		Object resolved = resolve.invoke(value);
		if (resolved instanceof Optional<?> optional) {
			return optional.orElse(null);
		}
		return value;
	}
}

/*
 * Answers, for the hands predicate registered with PunchyApi, whether the local player wears an
 * Accessories item drawn in first person. worn throttles and caches the answer, check reaches the
 * capability and its containers, drawsInFirstPerson walks each rendered slot, and opts resolves
 * the stack's renderer and first person hook. Reflected classes and methods are resolved lazily on
 * first use and kept in static fields and per-class maps shared by every call.
 */
package punchy.compat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import punchy.api.PunchyApi;
import punchy.client.api.ApiRegistry;
import punchy.client.api.GameFacts;

/**
 * Hands for the Accessories mod, read reflectively through its capability,
 * its slot containers and its renderer registry. A worn item counts when its
 * renderer draws in first person: through its own first person hook where it
 * has one, otherwise by default, except that Accessories' default renderer
 * only counts on hand, wrist or ring slots. Results are cached per player for
 * a short interval, and any reflective failure turns the check off for good.
 */
public final class AccessoriesHands {

    private AccessoriesHands() {}

    public static final String ID = "punchy/accessories";
    private static final String PACKAGE = "io.wispforest.accessories.api.";

    /**
     * 50 ms in nanoseconds; a repeat call for the same player inside this window returns last
     * without any reflection.
     */
    private static final long INTERVAL_NANOS = 50_000_000L;
    private static final String[] DEFAULT_SLOTS = {"hand", "wrist", "ring"};
    /**
     * Once set by a reflective failure it is never cleared, so worn answers false from then on.
     */
    private static boolean off;
    private static boolean last;
    private static long nextCheck;
    /**
     * Held weakly so the cache does not keep an old player object alive; worn compares it by
     * identity.
     */
    private static WeakReference<Object> lastPlayer = new WeakReference<>(null);
    private static Class<?> capabilityType;
    private static Class<?> registryType;
    private static Method capability;
    private static Method renderer;
    private static final Map<Class<?>, Method> CONTAINERS = new HashMap<>();
    private static final Map<Class<?>, Method[]> CONTAINER = new HashMap<>();
    /**
     * Optional values record a missing method, because computeIfAbsent stores nothing when the
     * mapping function returns null.
     */
    private static final Map<Class<?>, Optional<Method>> FIRST_PERSON = new HashMap<>();
    private static final Map<Class<?>, Optional<Method>> EMPTY = new HashMap<>();

    public static void register() {
        PunchyApi.useMinecraftHands(ID, AccessoriesHands::worn);
    }

    static boolean worn() {
        if (off) return false;
        GameFacts facts = ApiRegistry.facts();
        Object player = facts == null ? null : facts.localPlayer();
        if (player == null) return false;

        long now = System.nanoTime();
        // Comparing the difference rather than now < nextCheck keeps the test right across
        // nanoTime wrap-around. Example: with nextCheck = t0 + 50 ms, a call at t0 + 20 ms gives
        // -30 ms and reuses last.
        if (lastPlayer.get() == player && now - nextCheck < 0) return last;
        try {
            last = check(player, facts);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // Any failure disables the check for good and reports it once through Reflect.off;
            // last becomes false so the caller sees no hands.
            off = true;
            Reflect.off(ID, e);
            last = false;
        }
        // Runs after a failure too, so the cache window restarts either way.
        lastPlayer = new WeakReference<>(player);
        nextCheck = now + INTERVAL_NANOS;
        return last;
    }

    private static boolean check(Object player, GameFacts facts) throws ReflectiveOperationException {
        if (capabilityType == null) {
            capabilityType = Reflect.find(PACKAGE + "AccessoriesCapability");
            registryType = Reflect.find(PACKAGE + "client.AccessoriesRendererRegistry");
            // The two lookups run together once; throwing here makes worn switch the check off.
            if (capabilityType == null || registryType == null) throw new ReflectiveOperationException(
                    "Accessories' capability or renderer registry is missing");
        }
        if (capability == null) {
            capability = Reflect.staticTaking(capabilityType, "get", player);
            if (capability == null) throw new ReflectiveOperationException("AccessoriesCapability.get is missing");
        }
        Object cap = capability.invoke(null, player);
        // A player with no capability simply has no accessories, which is not a failure.
        if (cap == null) return false;
        Method containersOf = CONTAINERS.computeIfAbsent(cap.getClass(), c -> Reflect.method(c, "getContainers", 0));
        // Anything other than a Map, or a missing getContainers, counts as wearing nothing.
        if (containersOf == null || !(containersOf.invoke(cap) instanceof Map<?, ?> containers)) return false;

        for (Object container : containers.values()) if (container != null && drawsInFirstPerson(container, facts)) return true;
        return false;
    }

    /** Whether any rendered slot of this container, cosmetic stack first, holds an item drawn in first person. */
    private static boolean drawsInFirstPerson(Object container, GameFacts facts) throws ReflectiveOperationException {
        // Fixed positions: 0 worn stacks, 1 cosmetic stacks, 2 shouldRender(slot), 3
        // createReference(slot), 4 getSlotName. Any entry may be null, and the code below skips
        // it.
        Method[] methods = CONTAINER.computeIfAbsent(container.getClass(), c -> new Method[]{
                Reflect.method(c, "getAccessories", 0),
                Reflect.method(c, "getCosmeticAccessories", 0),
                Reflect.method(c, "shouldRender", 1),
                Reflect.method(c, "createReference", 1),
                Reflect.method(c, "getSlotName", 0)});
        if (methods[0] == null) return false;

        Object worn = methods[0].invoke(container);
        Object cosmetic = methods[1] == null ? null : methods[1].invoke(container);
        String slotName = methods[4] == null ? null : String.valueOf(methods[4].invoke(container));
        // The worn container sets the slot count; the cosmetic container is read at the same
        // indexes.
        int slots = facts.containerSize(worn);
        for (int i = 0; i < slots; i++) {
            // Only an explicit false hides a slot; a missing shouldRender method means the slot
            // renders.
            if (methods[2] != null && Boolean.FALSE.equals(methods[2].invoke(container, i))) continue;
            // The cosmetic stack is tried before the worn stack in the same slot.
            if (opts(facts, facts.containerStack(cosmetic, i), container, methods[3], i, slotName)
                    || opts(facts, facts.containerStack(worn, i), container, methods[3], i, slotName)) return true;
        }
        return false;
    }

    /** Whether the slot is a hand, wrist or ring slot, optionally namespaced; an unknown slot counts. */
    private static boolean defaultSlot(String slotName) {
        if (slotName == null) return true;
        // Example: "accessories:ring" ends with ":ring" and counts, while "earring" neither equals
        // "ring" nor ends with ":ring".
        for (String name : DEFAULT_SLOTS) if (slotName.equals(name) || slotName.endsWith(":" + name)) return true;
        return false;
    }

    private static boolean opts(GameFacts facts, Object stack, Object container, Method reference, int slot, String slotName)
            throws ReflectiveOperationException {
        if (stack == null || facts.item(stack) == null) return false;
        if (renderer == null) {
            // Falls back to getRender when getRenderer is not found; the first one found is reused
            // for every later stack.
            renderer = Reflect.staticTaking(registryType, "getRenderer", stack);
            if (renderer == null) renderer = Reflect.staticTaking(registryType, "getRender", stack);
            if (renderer == null) throw new ReflectiveOperationException("AccessoriesRendererRegistry.getRenderer is missing");
        }
        Object accessoryRenderer = renderer.invoke(null, stack);
        if (accessoryRenderer == null) return false;
        Method empty = EMPTY.computeIfAbsent(accessoryRenderer.getClass(),
                c -> Optional.ofNullable(Reflect.method(c, "isEmpty", 0))).orElse(null);
        // A renderer that reports itself empty draws nothing, so the stack does not count.
        if (empty != null && Boolean.TRUE.equals(empty.invoke(accessoryRenderer))) return false;

        Method hook = FIRST_PERSON.computeIfAbsent(accessoryRenderer.getClass(), AccessoriesHands::firstPersonHook).orElse(null);
        Class<?>[] types = hook == null ? new Class<?>[0] : hook.getParameterTypes();
        // The hook is called only when its signature is arm enum, stack, slot reference; a
        // five-parameter shouldRender match from firstPersonHook skips this block and uses the
        // default result below.
        if (hook != null && hook.getName().equals("shouldRenderInFirstPerson") && types.length == 3 && types[0].isEnum()
                && types[1].isInstance(stack) && reference != null) try {
            Object ref = reference.invoke(container, slot);
            if (types[2].isInstance(ref)) {
                // Tried once per arm constant; true for any arm counts.
                for (Object arm : types[0].getEnumConstants()) if (Boolean.TRUE.equals(hook.invoke(accessoryRenderer, arm, stack, ref))) return true;
                // The hook's answer is final here: a false for every arm does not fall through to
                // the default.
                return false;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // a failing hook falls back to the default below
        }
        // Without a usable hook, any renderer other than Accessories' default counts, and the
        // default one counts only on hand, wrist, ring or unnamed slots.
        return !accessoryRenderer.getClass().getName().endsWith(".DefaultAccessoryRenderer") || defaultSlot(slotName);
    }

    /** First first person hook the renderer overrides, resolved once per renderer class. */
    private static Optional<Method> firstPersonHook(Class<?> rendererType) {
        for (Method m : rendererType.getMethods()) {
            boolean firstPerson = m.getName().equals("shouldRenderInFirstPerson")
                    || m.getName().equals("shouldRender") && m.getParameterCount() >= 5;
            // Methods declared on AccessoryRenderer itself are excluded, so only an override
            // counts; getMethods lists public methods only.
            if (firstPerson && !m.getDeclaringClass().getName().endsWith(".AccessoryRenderer")) {
                return Optional.of(Reflect.callable(m));
            }
        }
        return Optional.empty();
    }
}

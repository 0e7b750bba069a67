/*
 * Tracks which feature name holds each of four roles: a current name, names assigned to 36
 * numbered slots, an active name tied to a counter value, and a queued name that leaves a
 * short-lived retirement record when removed. Every entry point normalises its input first and
 * then works under one shared lock. Stored names are pruned whenever they are read and no longer
 * match an enabled feature of the current renderer. A competing name replaces a held role only
 * when it has a strictly higher priority, and only names in the reserved set have high priority.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * 运行期名称注册表。
 * <p>
 * 分别登记当前名称、按槽位分配的名称、激活名称和排队名称。所有输入都先 trim 再比较，
 * 保证带前后空格的同一个名字不会绕过校验；空白名称视为无效。
 */
public final class NameRegistry {
    /**
     * Priorities compared by the replace checks; priorityOf only ever returns PRIORITY_LOW or
     * PRIORITY_HIGH.
     */
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_HIGH = 100;
    public static final int PRIORITY_MEDIUM = 40;
    /**
     * Key words mixed with StringDecoder.keySeed(); decodeText reads element 0. Static
     * initialisers run in textual order, so this array is set before reservedNames is built
     * through callSite.
     */
    private static int[] keyParts = {0x7B3F6893 ^ StringDecoder.keySeed() ^ 0x37543FCB,
            0x6EDBEED1 ^ StringDecoder.keySeed() ^ 0x5DC15138,
            0x1B2BBC40 ^ StringDecoder.keySeed() ^ 0x3AEF339C,
            0x1BA95F2D ^ StringDecoder.keySeed() ^ 0x3C0C2E08};
    /**
     * Holds exactly one element, the string returned by the lazily built call site. Names in this
     * set get PRIORITY_HIGH.
     */
    private static final Set<String> reservedNames =
            Set.of(callSite(""));

    /**
     * Guards every mutable static below and the slot map; none of them is read or written outside
     * a synchronized block except by private helpers called from within one.
     */
    private static final Object LOCK = new Object();
    /**
     * Slot index to name. assignSlot keeps each name in at most one slot.
     */
    private static final Map<Integer, String> slotNames = new HashMap<>();

    /**
     * Only getCurrentValid reads this for callers, so a stale name is cleared on the next read.
     */
    private static String currentName;
    private static String activeName;
    /**
     * Counter value captured at activation; the active name counts only while GlobalCounter still
     * reports this value.
     */
    private static int activeCode;
    /**
     * Cleared by deactivate while activeName is kept, so a deactivated name still blocks equal or
     * lower priority names at the same count.
     */
    private static boolean activeSet;
    private static String queuedName;
    /**
     * Name and counter value recorded when a queued name is removed, consumed by isRetiredClash.
     */
    private static String retiredName;
    private static int retiredCode;

    private NameRegistry() {
    }

    /**
     * Null or blank names yield PRIORITY_LOW.
     */
    public static int priorityOf(String name) {
        String clean = normalize(name);
        return clean != null && reservedNames.contains(clean) ? PRIORITY_HIGH : PRIORITY_LOW;
    }

    /**
     * Succeeds when no valid current name exists, when the same name is already held, or when the
     * new name outranks it; two ordinary names both score 0, and since 0 <= 0 is true, the
     * newcomer is refused.
     */
    public static boolean claimCurrent(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return false;
        }
        synchronized (LOCK) {
            String existing = getCurrentValid();
            if (existing != null && !existing.equals(clean)
                    && priorityOf(clean) <= priorityOf(existing)) {
                return false;
            }
            currentName = clean;
            return true;
        }
    }

    public static String getCurrentName() {
        synchronized (LOCK) {
            return getCurrentValid();
        }
    }

    /**
     * A blank or null argument normalises to null, so any held current name counts as other.
     */
    public static boolean hasOtherCurrent(String name) {
        String clean = normalize(name);
        synchronized (LOCK) {
            String existing = getCurrentValid();
            return existing != null && !existing.equals(clean);
        }
    }

    /**
     * Clears only when the given name is the holder, and unlike the read path it compares against
     * the raw field without pruning.
     */
    public static void releaseCurrent(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return;
        }
        synchronized (LOCK) {
            if (clean.equals(currentName)) {
                currentName = null;
            }
        }
    }

    /**
     * Uses the same replace rule as claimCurrent. Slots outside 0..35 and blank names are refused.
     */
    public static boolean assignSlot(String name, int slot) {
        String clean = normalize(name);
        if (clean == null || !isValidSlot(slot)) {
            return false;
        }
        synchronized (LOCK) {
            String existing = getSlotValid(slot);
            if (existing != null && !existing.equals(clean)
                    && priorityOf(clean) <= priorityOf(existing)) {
                return false;
            }
            // Drops the name from any other slot before placing it, so a name moved from slot 3 to
            // slot 7 leaves slot 3 empty.
            slotNames.values().removeIf(clean::equals);
            slotNames.put(slot, clean);
            return true;
        }
    }

    public static void releaseSlot(String name, int slot) {
        String clean = normalize(name);
        if (clean == null || !isValidSlot(slot)) {
            return;
        }
        synchronized (LOCK) {
            if (clean.equals(slotNames.get(slot))) {
                slotNames.remove(slot);
            }
        }
    }

    public static void removeFromSlots(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return;
        }
        synchronized (LOCK) {
            slotNames.values().removeIf(clean::equals);
        }
    }

    /**
     * Null or blank name counts as conflicting with any occupant. Invalid slots never conflict.
     */
    public static boolean slotConflicts(int slot, String name) {
        if (!isValidSlot(slot)) {
            return false;
        }
        String clean = normalize(name);
        synchronized (LOCK) {
            String existing = getSlotValid(slot);
            return existing != null && !existing.equals(clean);
        }
    }

    public static String getSlotName(int slot) {
        if (!isValidSlot(slot)) {
            return null;
        }
        synchronized (LOCK) {
            return getSlotValid(slot);
        }
    }

    /**
     * Dry run of activate at the present counter value; it changes no state.
     */
    public static boolean tryActivate(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return false;
        }
        synchronized (LOCK) {
            return canActivate(clean, GlobalCounter.getInstance().getCount());
        }
    }

    /**
     * On success binds the name to the current counter value, so a later counter change silently
     * expires it in getActiveName.
     */
    public static boolean activate(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return false;
        }
        synchronized (LOCK) {
            int count = GlobalCounter.getInstance().getCount();
            if (!canActivate(clean, count)) {
                return false;
            }
            activeName = clean;
            activeCode = count;
            activeSet = true;
            return true;
        }
    }

    public static void deactivate(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return;
        }
        synchronized (LOCK) {
            if (clean.equals(activeName)) {
                activeSet = false;
            }
        }
    }

    public static String getActiveName() {
        synchronized (LOCK) {
            if (!activeSet || activeName == null) {
                return null;
            }
            // With activeCode 5, the name is returned while the count is 5 and null once it
            // becomes 6.
            return activeCode == GlobalCounter.getInstance().getCount() ? activeName : null;
        }
    }

    /**
     * Uses the same strict-priority replace rule as the current and slot roles, after pruning a
     * stale queued name.
     */
    public static boolean tryQueue(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return false;
        }
        synchronized (LOCK) {
            String existing = getQueuedName();
            if (existing != null && !existing.equals(clean)
                    && priorityOf(clean) <= priorityOf(existing)) {
                return false;
            }
            queuedName = clean;
            return true;
        }
    }

    /**
     * Removing the queued holder also starts a retirement window keyed to the present counter
     * value.
     */
    public static void dequeue(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return;
        }
        synchronized (LOCK) {
            if (clean.equals(queuedName)) {
                queuedName = null;
                retiredName = clean;
                retiredCode = GlobalCounter.getInstance().getCount();
            }
        }
    }

    /**
     * While the window is open, returns true for every name except the retired one, including a
     * null or blank argument.
     */
    public static boolean isRetiredClash(String name) {
        String clean = normalize(name);
        synchronized (LOCK) {
            if (retiredName == null) {
                return false;
            }
            // 退出的名称只在记录时的计数及其下一次计数内有效
            int count = GlobalCounter.getInstance().getCount();
            // With retiredCode 7, counts 7 and 8 keep the record and 9 clears it. At
            // Integer.MAX_VALUE the +1 wraps to Integer.MIN_VALUE.
            if (count != retiredCode && count != retiredCode + 1) {
                retiredName = null;
                return false;
            }
            return !retiredName.equals(clean);
        }
    }

    /**
     * Strips the name from every role at once. Unlike deactivate it nulls activeName, so the name
     * no longer blocks later activations.
     */
    public static void removeName(String name) {
        String clean = normalize(name);
        if (clean == null) {
            return;
        }
        synchronized (LOCK) {
            if (clean.equals(currentName)) {
                currentName = null;
            }
            slotNames.values().removeIf(clean::equals);
            if (clean.equals(activeName)) {
                activeName = null;
                activeSet = false;
            }
            if (clean.equals(queuedName)) {
                queuedName = null;
                retiredName = clean;
                retiredCode = GlobalCounter.getInstance().getCount();
            }
        }
    }

    /**
     * Allows activation when nothing is held for this counter value or the name is already active.
     * Otherwise the holder must be deactivated and the newcomer must strictly outrank it.
     */
    private static boolean canActivate(String name, int code) {
        if (activeName == null || activeCode != code) {
            return true;
        }
        if (name.equals(activeName)) {
            return true;
        }
        return !activeSet && priorityOf(name) > priorityOf(activeName);
    }

    private static String getQueuedName() {
        if (queuedName != null && !isValidName(queuedName)) {
            queuedName = null;
        }
        return queuedName;
    }

    private static String getCurrentValid() {
        if (currentName != null && !isValidName(currentName)) {
            currentName = null;
        }
        return currentName;
    }

    private static String getSlotValid(int slot) {
        String name = slotNames.get(slot);
        if (name == null) {
            return null;
        }
        if (!isValidName(name)) {
            slotNames.remove(slot);
            return null;
        }
        return name;
    }

    /**
     * With no current renderer, every name is invalid, so reads through the pruning helpers clear
     * all stored names.
     */
    private static boolean isValidName(String name) {
        FeatureRegistry registry = ClientMod2.getCurrentRenderer();
        return registry != null && registry.getAllFeatures().stream()
                .anyMatch(module -> module.getName().equals(name) && module.isEnabled3());
    }

    private static boolean isValidSlot(int slot) {
        return slot >= 0 && slot < 36;
    }

    /**
     * Returns the trimmed name, or null for null or whitespace-only input, so callers test only
     * for null.
     */
    private static String normalize(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Delegates to StringDecoder with keyParts[0] and a second key word derived from the same
     * seed; the call site built in callSite receives a handle to this method.
     */
    private static String decodeText(String raw) {
        return StringDecoder.decodeString(raw, keyParts[0],
                0x7C2624D9 ^ StringDecoder.keySeed() ^ 0x7944521B);
    }

    /**
     * Caches one result per lazily resolved item: index 0 holds the call site, 1 the bootstrap
     * handle, and 2 the handle to decodeText. Each cell stores either a value or the LinkageError
     * raised while resolving it.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells =
                new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored cell, and the method returns whatever is stored, so
         * racing threads all use the same value or error.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so resolution is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Requires that the bootstrap result is a CallSite whose target type equals args[2], the
         * requested MethodType. Errors pass through unchanged and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object makeSite(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object makeConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Runs the bootstrap result through an identity handle for the class in args[2],
                // so a value of the wrong type fails on conversion.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, defaulting to
         * IncompatibleClassChangeError. If the cause is already a LinkageError, that cause is
         * returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                err = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original cause when present, otherwise the exception
            // itself.
            err.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return err;
        }

        /**
         * The unchecked generic cast lets a checked throwable escape without being declared. It
         * never returns, and its return type lets callers write throw pass(...).
         */
        static <X extends Throwable> RuntimeException pass(Throwable thrown) throws X {
            @SuppressWarnings("unchecked")
            X err = (X) thrown;
            throw err;
        }
    }

    /**
     * Builds the call site on first use from the bootstrap handle, a lookup, a name string, the
     * (String)String type, and the decodeText handle, then invokes its target.
     */
    private static String callSite(String value) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.makeSite(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeHandle()), null);
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape, which is why the argument is a
            // String and the result is cast to String; makeSite has already checked the target
            // type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Resolves a static method on BootstrapHost with the bootstrapType signature, caching the
     * handle or the mapped failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(err));
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Shape of the bootstrap method: (Lookup, String, MethodType, MethodHandle) returning
     * CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class
        };
        return MethodType.methodType(CallSite.class, args);
    }

    private static MethodType decodeType() {
        Class<?>[] args = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * The lookup is created inside this class, so it can reach the private decodeText. The handle
     * or failure is cached in cell 2.
     */
    private static MethodHandle decodeHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(
                        NameRegistry.class, "decodeText", decodeType()), null);
            } catch (ReflectiveOperationException err) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(err));
            } catch (LinkageError err) {
                cell = CallSiteCell.keep(2, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

}

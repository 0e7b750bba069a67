/*
 * Runs a keyed, timed routine that brings the item class_1802.field_8634 into a hand, uses it once
 * and then puts the slots back. The tick handler watches a configured binding and turns each
 * rising edge into a pending request. It then looks in the offhand, then the hotbar, then the main
 * inventory, and starts a three-stage state machine in advanceSwap, where each stage waits 35 ms
 * after the one before. Five binding states are captured when a run starts, kept released during
 * it and written back at the end, and reset returns all run state to idle. Display strings come
 * from lazily linked call sites, whose results or link errors are kept in a shared six-cell array.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class TotemSwapModule extends Module3 {
        /**
         * Binding whose press is checked against the window handle in updateScreenState and queues
         * a request. Its label strings come from linkedString0 and linkedString1, and it is
         * created with key code -1.
         */
        private final BindValue blockedScreens = registerSetting(
                        new BindValue(
                                        linkedString0(""),
                                        linkedString1(""),
                                        KeyBinding.ofKeyboard(-1)));

        /**
         * Each stage of advanceSwap waits this long after the previous one. Stages are checked
         * once per tick, so a full run at 35 ms each lasts at least 105 ms and spans several
         * ticks.
         */
        private static final long SWAP_DELAY_MS = 35;
        private static final long USE_DELAY_MS = 35;
        private static final long RESTORE_DELAY_MS = 35;

        /**
         * Last constructed instance, read by the static isSwapInProgress so other code can query
         * the run without a reference. Each new instance overwrites it, and nothing clears it.
         */
        private static TotemSwapModule instance;

        public TotemSwapModule() {
                super(
                                linkedString2(""),
                                "",
                                ModuleCategory3.MISC);
                instance = this;
        }

        /**
         * True only while a run that took the item from the main inventory is between beginSwap
         * and the final reset. Offhand and hotbar runs always report false.
         */
        public static boolean isSwapInProgress() {
                return instance != null
                                && instance.slot == SwapSlot.INVENTORY
                                && instance.state != SwapState.IDLE;
        }

        /**
         * swapPending is set on the binding's rising edge and cleared when a request is taken.
         * inBlockedScreen holds the previous binding state for edge detection, and lastUseTime
         * stamps the last use for the 200 ms throttle in onTick.
         */
        private boolean swapPending;
        private boolean inBlockedScreen;
        private long lastUseTime;

        /**
         * Run state: stepStartTime marks when the current stage began, and originalSlot is the
         * selection captured at start. targetSlot is the hotbar index holding the item (HOTBAR
         * only) and inventorySlot the container slot (INVENTORY only); -1 means unset.
         */
        private SwapState state = SwapState.IDLE;
        private SwapSlot slot = SwapSlot.NONE;
        private long stepStartTime;
        private int originalSlot = -1;
        private int targetSlot = -1;
        private int inventorySlot = -1;

        /**
         * Binding states captured by beginSwap. keysSaved makes restoreKeys write them back at
         * most once per run.
         */
        private boolean keysSaved;
        private boolean savedAttackKey;
        private boolean savedBackKey;
        private boolean savedUseKey;
        private boolean savedJumpKey;
        private boolean savedSneakKey;

        /**
         * Clears the request and the throttle, writes back any captured binding states, then
         * resets the run. restoreKeys must come before reset, because reset clears keysSaved.
         */
        @Override
        public void onDisable() {
                this.swapPending = false;
                this.lastUseTime = 0;
                this.inBlockedScreen = false;
                restoreKeys();
                reset();
        }

        @EventHandler2
        private void onTick(PhaseEvent.PreEvent event) {
                class_310 client = event.getClient();
                // Without field_1724 and field_1687 no run can continue, so any run state is
                // cleared and the tick ends.
                if (GameClient2.field_1724 == null || GameClient2.field_1687 == null) {
                        reset();
                        return;
                }

                // Edge detection runs every tick, even mid-run. A press during a run therefore
                // queues a request that fires after the run finishes.
                updateScreenState(client);
                if (state != SwapState.IDLE) {
                        // While a run is active, the bindings are forced released every tick and
                        // then at most one stage advances.
                        releaseKeys();
                        advanceSwap();
                        return;
                }

                // A request waits while field_1755 is non-null; swapPending is kept, so the
                // request fires once that screen closes.
                if (!swapPending || GameClient2.field_1755 != null) {
                        return;
                }

                // Requests within 200 ms of the last use are deferred rather than dropped, because
                // swapPending is cleared only after this check. For example, a use at t=1000 holds
                // a request until t=1200.
                if (System.currentTimeMillis() - lastUseTime < 200) {
                        return;
                }

                // From here on the request is consumed whatever the outcome, so a blocked item or
                // a failed search is not retried.
                swapPending = false;

                // If method_7904 reports the item's default stack (method_7854) as blocked, no run
                // starts.
                if (GameClient2.field_1724.method_7357().method_7904(class_1802.field_8634.method_7854())) {
                        return;
                }

                // The first match wins: the offhand stack is checked first, then hotbar indices
                // 0-8, then inventory indices 9-35.
                if (GameClient2.field_1724.method_6079().method_7909() == class_1802.field_8634) {
                        beginSwap(SwapSlot.OFFHAND, -1, -1);
                        return;
                }

                int hotbarTotemSlot = findTotemInHotbar();
                if (hotbarTotemSlot != -1) {
                        beginSwap(SwapSlot.HOTBAR, hotbarTotemSlot, -1);
                        return;
                }

                int inventoryTotemSlot = findTotemInInventory();
                if (inventoryTotemSlot != -1) {
                        // The inventory index is converted by InventoryHelper.toContainerSlot, so
                        // inventorySlot holds the numbering later passed to
                        // InventoryHelper.clickSlot.
                        beginSwap(
                                        SwapSlot.INVENTORY,
                                        -1,
                                        InventoryHelper.toContainerSlot(inventoryTotemSlot));
                        return;
                }

                // Reached only when no source holds the item; the chat text comes from
                // linkedString3.
                ChatSender.sendMessage(linkedString3(""));
        }

        /**
         * Detects the binding's rising edge. While a screen is open or the window is absent, the
         * held state is forced to false, so a key held while a screen closes counts as a new
         * press.
         */
        private void updateScreenState(class_310 client) {
                if (client.method_22683() == null || client.field_1755 != null) {
                        inBlockedScreen = false;
                        return;
                }

                // isPressed receives the handle from method_22683().method_4490(). A previous
                // false followed by true sets swapPending, while true followed by true does
                // nothing.
                boolean blocked = blockedScreens.getValue().isPressed(client.method_22683().method_4490());
                if (blocked && !inBlockedScreen) {
                        swapPending = true;
                }

                inBlockedScreen = blocked;
        }

        /**
         * Starts a run: captures the current selection and five binding states, releases the
         * bindings and enters WAIT_BEFORE_SWAP with its timer started. Callers pass -1 for
         * whichever of target and inventory does not apply.
         */
        private void beginSwap(SwapSlot newSlot, int target, int inventory) {
                this.slot = newSlot;
                // In HOTBAR runs this is the selection to return to. In INVENTORY runs it is also
                // the hotbar slot exchanged with the container slot.
                this.originalSlot = GameClient2.field_1724.method_31548().method_67532();
                this.targetSlot = target;
                this.inventorySlot = inventory;

                // Only these five are captured; releaseKeys also clears field_1867, which
                // restoreKeys never writes back.
                savedAttackKey = GameClient2.field_1690.field_1894.method_1434();
                savedBackKey = GameClient2.field_1690.field_1881.method_1434();
                savedUseKey = GameClient2.field_1690.field_1913.method_1434();
                savedJumpKey = GameClient2.field_1690.field_1849.method_1434();
                savedSneakKey = GameClient2.field_1690.field_1903.method_1434();
                keysSaved = true;

                // The release comes after the capture, so the saved values are the states held
                // before the run began.
                releaseKeys();

                if (GameClient2.field_1724.method_5624()) {
                        GameClient2.field_1724.method_5728(false);
                }

                state = SwapState.WAIT_BEFORE_SWAP;
                stepStartTime = System.currentTimeMillis();
        }

        /**
         * Returns the lowest hotbar index, 0-8, whose stack holds the item, or -1.
         */
        private int findTotemInHotbar() {
                for (int i = 0; i < 9; i++) {
                        if (GameClient2.field_1724.method_31548().method_5438(i).method_7909() == class_1802.field_8634) {
                                return i;
                        }
                }
                return -1;
        }

        /**
         * Scans only indices 9-35 and returns the first match or -1.
         */
        private int findTotemInInventory() {
                for (int i = 9; i < 36; i++) {
                        if (GameClient2.field_1724.method_31548().method_5438(i).method_7909() == class_1802.field_8634) {
                                return i;
                        }
                }
                return -1;
        }

        /**
         * Advances at most one stage per call: move the item into place, use it, then restore the
         * slots and bindings and reset. A call that returns early on the delay leaves the state
         * untouched, so the next tick retries.
         */
        private void advanceSwap() {
                switch (state) {
                        case WAIT_BEFORE_SWAP:
                                if (System.currentTimeMillis() - stepStartTime < SWAP_DELAY_MS) {
                                        return;
                                }

                                switch (slot) {
                                        case HOTBAR:
                                                // The selection changes only when the item is not
                                                // already selected.
                                                if (targetSlot != originalSlot) {
                                                        InventoryHelper.setSelectedSlot(targetSlot);
                                                }
                                                break;
                                        case INVENTORY:
                                                // Calls clickSlot with the container slot, the
                                                // original selection and action field_7791;
                                                // restoreInventorySlot repeats the same call.
                                                swapToHotbar();
                                                break;
                                        case OFFHAND:
                                                break;
                                        // beginSwap always sets a non-NONE slot, so this branch
                                        // only drops a run that has lost its source.
                                        default:
                                                reset();
                                                return;
                                }

                                state = SwapState.WAIT_BEFORE_USE;
                                stepStartTime = System.currentTimeMillis();
                                break;

                        case WAIT_BEFORE_USE:
                                if (System.currentTimeMillis() - stepStartTime < USE_DELAY_MS) {
                                        return;
                                }

                                switch (slot) {
                                        case OFFHAND:
                                                useOffhand();
                                                break;
                                        case HOTBAR:
                                                useHotbarItem();
                                                break;
                                        case INVENTORY:
                                                useInventoryItem();
                                                break;
                                        default:
                                                reset();
                                                return;
                                }

                                // Stamped after the use call; this starts the 200 ms throttle
                                // checked in onTick.
                                lastUseTime = System.currentTimeMillis();
                                state = SwapState.WAIT_BEFORE_RESTORE;
                                stepStartTime = System.currentTimeMillis();
                                break;

                        case WAIT_BEFORE_RESTORE:
                                if (System.currentTimeMillis() - stepStartTime < RESTORE_DELAY_MS) {
                                        return;
                                }

                                // OFFHAND runs moved nothing, so for them only the bindings are
                                // restored.
                                switch (slot) {
                                        case HOTBAR:
                                                restoreHotbarSlot();
                                                break;
                                        case INVENTORY:
                                                restoreInventorySlot();
                                                break;
                                        default:
                                                break;
                                }

                                // Must run before reset, which clears keysSaved and would
                                // otherwise skip the write-back.
                                restoreKeys();

                                reset();
                                break;

                        default:
                                break;
                }
        }

        private void useOffhand() {
                GameClient2.field_1761.method_2919(GameClient2.field_1724, class_1268.field_5810);
                GameClient2.field_1724.method_6104(class_1268.field_5810);
        }

        /**
         * Makes the same two calls as useOffhand but with hand field_5808, the hand used by hotbar
         * and inventory runs.
         */
        private void useHotbarItem() {
                releaseKeys();
                GameClient2.field_1761.method_2919(GameClient2.field_1724, class_1268.field_5808);
                GameClient2.field_1724.method_6104(class_1268.field_5808);
        }

        private void restoreHotbarSlot() {
                releaseKeys();

                // Skipped when the item was already selected, since the selection never changed,
                // or when no original was captured.
                if (targetSlot != originalSlot && originalSlot != -1) {
                        InventoryHelper.setSelectedSlot(originalSlot);
                }
        }

        private void swapToHotbar() {
                // With either slot unset nothing is moved, and the later stages still run, restore
                // bindings and reset.
                if (inventorySlot == -1 || originalSlot == -1) {
                        return;
                }

                releaseKeys();
                InventoryHelper.clickSlot(inventorySlot, originalSlot, class_1713.field_7791);
        }

        private void useInventoryItem() {
                if (inventorySlot == -1 || originalSlot == -1) {
                        return;
                }

                releaseKeys();
                GameClient2.field_1761.method_2919(GameClient2.field_1724, class_1268.field_5808);
                GameClient2.field_1724.method_6104(class_1268.field_5808);
        }

        /**
         * Repeats the clickSlot call from swapToHotbar with the same arguments, then reselects
         * originalSlot.
         */
        private void restoreInventorySlot() {
                if (inventorySlot == -1 || originalSlot == -1) {
                        return;
                }

                releaseKeys();
                InventoryHelper.clickSlot(inventorySlot, originalSlot, class_1713.field_7791);
                InventoryHelper.setSelectedSlot(originalSlot);
        }

        /**
         * Sets six bindings to not pressed with method_23481(false) and clears the method_5624
         * flag through method_5728. It is called at start, on every active tick and before each
         * action, so the bindings stay released throughout the run.
         */
        private void releaseKeys() {
                GameClient2.field_1690.field_1894.method_23481(false);
                GameClient2.field_1690.field_1881.method_23481(false);
                GameClient2.field_1690.field_1913.method_23481(false);
                GameClient2.field_1690.field_1849.method_23481(false);
                GameClient2.field_1690.field_1903.method_23481(false);
                GameClient2.field_1690.field_1867.method_23481(false);

                if (GameClient2.field_1724.method_5624()) {
                        GameClient2.field_1724.method_5728(false);
                }
        }

        /**
         * Does nothing when no states were captured, so calling it from onDisable while idle has
         * no effect.
         */
        private void restoreKeys() {
                if (keysSaved) {
                        GameClient2.field_1690.field_1894.method_23481(savedAttackKey);
                        GameClient2.field_1690.field_1881.method_23481(savedBackKey);
                        GameClient2.field_1690.field_1913.method_23481(savedUseKey);
                        GameClient2.field_1690.field_1849.method_23481(savedJumpKey);
                        GameClient2.field_1690.field_1903.method_23481(savedSneakKey);
                        keysSaved = false;
                }
        }

        /**
         * Leaves swapPending, inBlockedScreen and lastUseTime untouched, so a queued request and
         * the throttle survive a reset.
         */
        private void reset() {
                state = SwapState.IDLE;
                slot = SwapSlot.NONE;
                stepStartTime = 0;
                originalSlot = -1;
                targetSlot = -1;
                inventorySlot = -1;
                keysSaved = false;
        }

        /**
         * Each entry combines two constants with a StringDecoder.nextMask() result by XOR; only
         * keys[0] is read in this class.
         */
        private static int[] keys = {
                        (0x4f648840 ^ StringDecoder.nextMask()) ^ 0xfbc51b0e,
                        (0x1572c850 ^ StringDecoder.nextMask()) ^ 0x119bff12,
                        (0xa253dba3 ^ StringDecoder.nextMask()) ^ 0x823158ea,
                        (0x53ee5582 ^ StringDecoder.nextMask()) ^ 0x7f8a4065
        };

        /**
         * Looked up by targetHandle and passed to each bootstrap call. It hands the text, keys[0]
         * and another nextMask-derived int to StringDecoder.decodeString.
         */
        private static String decryptString(String encrypted) {
                return StringDecoder.decodeString(encrypted, keys[0],
                                (0x1fed3130 ^ StringDecoder.nextMask()) ^ 0xbdf1eae3);
        }

        /**
         * Run stages in the order advanceSwap walks them; only IDLE means no run is active.
         */
        private enum SwapState {
                IDLE,
                WAIT_BEFORE_SWAP,
                WAIT_BEFORE_USE,
                WAIT_BEFORE_RESTORE
        }

        /**
         * Where the item came from in the current run; NONE only while idle.
         */
        private enum SwapSlot {
                NONE,
                OFFHAND,
                HOTBAR,
                INVENTORY
        }

        // Holds a lazily linked call site or method handle, or the error raised while linking it.
        private static final class CallSiteCache {
                /**
                 * Cells 0, 3, 4 and 5 hold the call sites of linkedString0 to linkedString3, cell
                 * 1 the bootstrap handle and cell 2 the decryptString handle.
                 */
                static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

                final Object value;
                final LinkageError error;

                CallSiteCache(Object value, LinkageError error) {
                        this.value = value;
                        this.error = error;
                }

                /**
                 * compareAndSet keeps whichever result was stored first, so racing threads all
                 * return the same entry, including a cached error.
                 */
                static CallSiteCache keep(int index, Object value, LinkageError error) {
                        cells.compareAndSet(index, null, new CallSiteCache(value, error));
                        return cells.get(index);
                }

                /**
                 * A cached link error is rethrown on every later use instead of linking again.
                 */
                Object get() {
                        if (error != null) {
                                throw error;
                        }
                        return value;
                }

                /**
                 * Invokes the bootstrap with lookup, name, type and extra handle, and accepts the
                 * result only if it is a CallSite whose target type equals args[2]. Errors pass
                 * through, and any other throwable is wrapped in BootstrapMethodError.
                 */
                static Object site(MethodHandle bootstrap, Object... args) {
                        try {
                                Object made = bootstrap.invokeWithArguments(args);
                                if (!(made instanceof CallSite)) {
                                        throw new ClassCastException();
                                }
                                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                                        throw new WrongMethodTypeException();
                                }
                                return made;
                        } catch (Error e) {
                                throw e;
                        } catch (Throwable e) {
                                throw new BootstrapMethodError(e);
                        }
                }

                static Object constant(MethodHandle bootstrap, Object... args) {
                        try {
                                if (bootstrap.type().parameterCount() < 2
                                                || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                                        throw new BootstrapMethodError();
                                }
                                return MethodHandles.identity((Class<?>) args[2])
                                                .invoke(bootstrap.invokeWithArguments(args));
                        } catch (Error e) {
                                throw e;
                        } catch (Throwable e) {
                                throw new BootstrapMethodError(e);
                        }
                }

                /**
                 * Returns a LinkageError cause as is. Otherwise it maps IllegalAccessException,
                 * NoSuchMethodException and NoSuchFieldException to their Error counterparts and
                 * anything else to IncompatibleClassChangeError, attaching the underlying cause.
                 */
                static LinkageError failure(ReflectiveOperationException e) {
                        if (e.getCause() instanceof LinkageError) {
                                return (LinkageError) e.getCause();
                        }

                        LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                        if (e instanceof IllegalAccessException) {
                                error = new IllegalAccessError(e.getMessage());
                        }
                        if (e instanceof NoSuchMethodException) {
                                error = new NoSuchMethodError(e.getMessage());
                        }
                        if (e instanceof NoSuchFieldException) {
                                error = new NoSuchFieldError(e.getMessage());
                        }
                        error.initCause(e.getCause() == null ? e : e.getCause());
                        return error;
                }

                /**
                 * Rethrows any throwable without declaring it, because the generic cast is
                 * unchecked. The RuntimeException return type lets callers write throw pass(ex).
                 */
                @SuppressWarnings("unchecked")
                static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
                        throw (T) e;
                }
        }

        /**
         * Looks up the static method on BootstrapHost with bootstrapType once and caches either
         * the handle or the mapped failure in cell 1.
         */
        private static MethodHandle bootstrapHandle() {
                CallSiteCache cache = CallSiteCache.cells.get(1);
                if (cache == null) {
                        try {
                                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
                        } catch (ReflectiveOperationException ex) {
                                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
                        } catch (LinkageError ex) {
                                cache = CallSiteCache.keep(1, null, ex);
                        }
                }
                return (MethodHandle) cache.get();
        }

        /**
         * Bootstrap signature: lookup, name, type and one extra handle, returning a CallSite.
         */
        private static MethodType bootstrapType() {
                return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
        }

        /**
         * Type of every linked target, String to String; site compares each call site's target
         * against it.
         */
        private static MethodType stringType() {
                return MethodType.methodType(String.class, String.class);
        }

        /**
         * Caches the decryptString handle, or the failure, in cell 2, the same way bootstrapHandle
         * uses cell 1.
         */
        private static MethodHandle targetHandle() {
                CallSiteCache cache = CallSiteCache.cells.get(2);
                if (cache == null) {
                        try {
                                cache = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(TotemSwapModule.class, "decryptString", stringType()), null);
                        } catch (ReflectiveOperationException ex) {
                                cache = CallSiteCache.keep(2, null, CallSiteCache.failure(ex));
                        } catch (LinkageError ex) {
                                cache = CallSiteCache.keep(2, null, ex);
                        }
                }
                return (MethodHandle) cache.get();
        }

        // Links the call site on first use and passes the argument through its target.
        private static String linkedString0(String value) {
                // Each linkedString method uses its own cell, so each links a separate call site.
                CallSiteCache cache = CallSiteCache.cells.get(0);
                if (cache == null) {
                        try {
                                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
                        } catch (LinkageError ex) {
                                cache = CallSiteCache.keep(0, null, ex);
                        }
                }
                try {
                        // invokeExact requires the exact (String)String type, which site checked
                        // when linking.
                        return (String) ((CallSite) cache.get()).getTarget().invokeExact(value);
                } catch (Throwable ex) {
                        throw CallSiteCache.pass(ex);
                }
        }

        /**
         * Same as linkedString0 but with cell 3; supplies the binding's second constructor
         * argument.
         */
        private static String linkedString1(String value) {
                CallSiteCache cache = CallSiteCache.cells.get(3);
                if (cache == null) {
                        try {
                                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
                        } catch (LinkageError ex) {
                                cache = CallSiteCache.keep(3, null, ex);
                        }
                }
                try {
                        return (String) ((CallSite) cache.get()).getTarget().invokeExact(value);
                } catch (Throwable ex) {
                        throw CallSiteCache.pass(ex);
                }
        }

        /**
         * Same as linkedString0 but with cell 4; supplies the first argument of the module
         * constructor.
         */
        private static String linkedString2(String value) {
                CallSiteCache cache = CallSiteCache.cells.get(4);
                if (cache == null) {
                        try {
                                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
                        } catch (LinkageError ex) {
                                cache = CallSiteCache.keep(4, null, ex);
                        }
                }
                try {
                        return (String) ((CallSite) cache.get()).getTarget().invokeExact(value);
                } catch (Throwable ex) {
                        throw CallSiteCache.pass(ex);
                }
        }

        /**
         * Same as linkedString0 but with cell 5; supplies the message sent when no source holds
         * the item.
         */
        private static String linkedString3(String value) {
                CallSiteCache cache = CallSiteCache.cells.get(5);
                if (cache == null) {
                        try {
                                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
                        } catch (LinkageError ex) {
                                cache = CallSiteCache.keep(5, null, ex);
                        }
                }
                try {
                        return (String) ((CallSite) cache.get()).getTarget().invokeExact(value);
                } catch (Throwable ex) {
                        throw CallSiteCache.pass(ex);
                }
        }
}

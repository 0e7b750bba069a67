/*
 * Each client tick while the player's field_7512 is a class_1707, this module scans the first
 * method_17388() times nine entries of field_7761, clicks the stacks that pass isWhitelisted, and
 * closes the screen once no such stack remains. The threshold setting picks the mode: at zero or
 * below, every passing slot is clicked in one tick; otherwise one slot is clicked each time the
 * cooldown timer reports that the threshold has passed. isWhitelisted combines the toggle, the
 * selected names and an item-to-name map that the constructor fills once. Display strings come
 * from the decodeN methods, which link a call site once per CallSiteLinker cell and then run
 * StringDecoder with decryptKeys.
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

import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2480;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Quick-moves matching items out of an open chest container and closes the screen once none remain.
 */
public final class AutoStashModule extends Module3 {
    /**
     * Paces single-slot clicks against the threshold. resetState restarts it on enable, on
     * disable, and whenever no class_1707 screen or no world objects are present, so timing for a
     * new screen starts from that reset.
     */
    private final ElapsedTimer3 cooldown = new ElapsedTimer3();
    /**
     * Filled once by registerItemNames in the constructor and only read after that, by
     * getItemName. An item missing from this map gets a name only through the class_2480 fallback
     * in getItemName, and otherwise counts as having no name.
     */
    private final Map<class_1792, String> itemNames = new HashMap<class_1792, String>();
    /**
     * Default 100, range 0 to 1000, step 10. onPlayerTick compares the value with zero to choose
     * the mode and otherwise passes it unchanged to cooldown.resetIfElapsed.
     */
    private final NumberSetting thresholdSetting = this.registerSetting(new NumberSetting(decode19(""), decode20(""), 100.0, 0.0, 1000.0, 10.0));
    /**
     * Defaults to false. While it is false, isWhitelisted accepts any non-empty stack, and the
     * constructor's condition hides the whitelist option.
     */
    private final BooleanSetting enabledSetting = this.registerSetting(new BooleanSetting(decode21(""), decode22(""), false));
    /**
     * The choices are the static encodedStrings array. Class initialisation fills that array
     * before any constructor runs, so the forward reference here already sees all 19 decoded
     * entries.
     */
    private final MultiStringOption whitelistSetting = this.registerSetting(new MultiStringOption(decode23(""), decode24(""), encodedStrings));
    private boolean stashPending;

    public AutoStashModule() {
        // The module name comes from decode25. The description is the empty literal, and the
        // category places the module in PLAYER.
        super(decode25(""), "", ModuleCategory3.PLAYER);
        // The lambda reads enabledSetting each time the condition is evaluated, so the whitelist
        // option follows the toggle live instead of the value at construction.
        this.whitelistSetting.setCondition(() -> this.enabledSetting.getValue().booleanValue());
        // Fills the map before this module receives any tick, so getItemName never reads it while
        // it is being filled.
        this.registerItemNames();
    }

    @Override
    public void onEnable() {
        // Starting from a reset timer stops an elapsed period left over from an earlier activation
        // from triggering an immediate click.
        this.resetState();
    }

    @Override
    public void onDisable() {
        // Clears the timer so a later enable starts fresh; no clicking happens while the module is
        // disabled.
        this.resetState();
    }

    /**
     * Runs in the post phase of each client tick. All clicking and closing in this module is
     * driven from here.
     */
    @EventHandler2
    private void onPlayerTick(PhaseEvent.PostEvent event) {
        class_310 client = event.getClient();
        // If any of field_1724, field_1687 or field_1761 is null, the code clicks nothing and
        // resets the timer. Without this check, the handler read on the next step would
        // dereference a null field_1724.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1761 == null) {
            this.resetState();
            return;
        }

        // The pattern binding both tests and casts. Any other open handler, or the player's own
        // one, resets the timer, so switching screens restarts the pacing.
        if (!(client.field_1724.field_7512 instanceof class_1707 handler)) {
            this.resetState();
            return;
        }

        // Cleared on every tick that reaches a class_1707 handler, before either stash path runs.
        this.stashPending = false;
        // At a threshold of 0, stashAllItems runs on every tick with no timer check. At 100, the
        // next branch allows at most one click each time the timer reports 100 has elapsed.
        if (this.thresholdSetting.getValue().doubleValue() <= 0.0) {
            // This path skips the cooldown entirely, so the timer is neither consulted nor
            // restarted while the threshold stays at zero or below.
            this.stashAllItems(handler);
            // Returning here keeps the timed path below from also running on the same tick.
            return;
        }

        // resetIfElapsed gates the single-slot path, so at most one click happens per call that
        // returns true.
        if (this.cooldown.resetIfElapsed(this.thresholdSetting.getValue().doubleValue())) {
            // On ticks where the timer has not yet elapsed, nothing is clicked and
            // closeIfNothingLeft is not reached either.
            this.stashMatchingItems(handler);
        }
    }

    private void stashMatchingItems(class_1707 handler) {
        // For example, method_17388() returning 3 gives 27, so indices 0 to 26 of field_7761 are
        // scanned and any entry at 27 or above is never touched.
        int chestSize = handler.method_17388() * 9;
        for (int slotIndex = 0; slotIndex < chestSize; slotIndex++) {
            class_1735 slot = handler.field_7761.get(slotIndex);
            // This filter must stay identical to the ones in stashAllItems and closeIfNothingLeft.
            // If they differ, the screen could close while clickable stacks remain, or never
            // close.
            if (!slot.method_7681() || !this.isWhitelisted(slot.method_7677())) {
                continue;
            }

            // Clicks the slot by its index with button 0 and action class_1713.field_7794. The
            // final true argument is passed through to InventoryUtils unchanged.
            InventoryUtils.clickSlotIndex(slotIndex, 0, class_1713.field_7794, true);
            // Stopping after the first match is what limits this path to one click per elapsed
            // period.
            break;
        }
        // Runs on the same tick as the click. If the clicked slot still reports its stack at this
        // point, the screen stays open until a later call finds nothing left.
        this.closeIfNothingLeft(handler);
    }

    private void stashAllItems(class_1707 handler) {
        // Uses the same slot count as stashMatchingItems, so both paths cover exactly the same
        // index range.
        int chestSize = handler.method_17388() * 9;
        // There is no break in this loop, so every passing slot in the range is clicked in a
        // single pass.
        for (int slotIndex = 0; slotIndex < chestSize; slotIndex++) {
            class_1735 slot = handler.field_7761.get(slotIndex);
            if (!slot.method_7681() || !this.isWhitelisted(slot.method_7677())) {
                continue;
            }

            // Each click goes through the same helper and action as the timed path; only the
            // number of clicks per tick differs.
            InventoryUtils.clickSlotIndex(slotIndex, 0, class_1713.field_7794, true);
        }
        // Checks again after the whole pass. An empty or fully filtered container closes on the
        // first tick this path runs.
        this.closeIfNothingLeft(handler);
    }

    private void closeIfNothingLeft(class_1707 handler) {
        // Recomputes the range instead of taking it as a parameter, so it scans the same indices
        // as both callers.
        int chestSize = handler.method_17388() * 9;
        for (int slotIndex = 0; slotIndex < chestSize; slotIndex++) {
            class_1735 slot = handler.field_7761.get(slotIndex);
            // While the toggle is off, any non-empty stack for which method_7681 is true keeps the
            // screen open.
            if (!slot.method_7681() || !this.isWhitelisted(slot.method_7677())) {
                continue;
            }
            // One remaining passing stack is enough to keep the screen open; the rest of the range
            // is not scanned.
            return;
        }

        // Reached only when no index in the range passed the filter. The false argument is passed
        // through to InventoryUtils unchanged.
        InventoryUtils.closeScreen(false);
    }

    private boolean isWhitelisted(class_1799 stack) {
        // A null or method_7960 stack is rejected before any setting is read, so empty slots never
        // count as matches in any mode.
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // With the toggle off, every remaining stack passes, and the name lookup below is skipped.
        if (!this.enabledSetting.getValue().booleanValue()) {
            return true;
        }

        Set<String> whitelist = this.whitelistSetting.getValue();
        // A null or empty selection accepts everything, the same as the toggle being off. For
        // example, toggle on with nothing selected still clicks every non-empty slot.
        if (whitelist == null || whitelist.isEmpty()) {
            return true;
        }

        // Example: the toggle is on, the selection is {A}, and the item maps to A, so the result
        // is true. An unmapped item with no class_2480 block gets a null name, so the result is
        // false.
        String itemName = this.getItemName(stack);
        return itemName != null && whitelist.contains(itemName);
    }

    private String getItemName(class_1799 stack) {
        // The lookup keys on the item returned by method_7909, not on the stack, so count and
        // other stack data play no part in matching.
        class_1792 item = stack.method_7909();
        // A map hit returns at once and skips the block check below.
        String name = this.itemNames.get(item);
        if (name != null) {
            return name;
        }

        // Every class_1747 whose method_7711 is a class_2480 shares the one name from decode26.
        // Selecting that name therefore matches all of them together.
        if (item instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480) {
            // No result is cached here, so decode26 runs the decoder again on every such lookup
            // once its cell is linked.
            return decode26("");
        }
        // Null makes isWhitelisted reject the stack whenever a non-empty selection is active.
        return null;
    }

    private void registerItemNames() {
        // Each of the 18 entries pairs one class_1802 item with one of decode27 through decode44,
        // in order. A repeated key would replace the earlier name because put overwrites.
        this.itemNames.put(class_1802.field_8288, decode27(""));
        this.itemNames.put(class_1802.field_22027, decode28(""));
        this.itemNames.put(class_1802.field_22028, decode29(""));
        this.itemNames.put(class_1802.field_22029, decode30(""));
        this.itemNames.put(class_1802.field_22030, decode31(""));
        this.itemNames.put(class_1802.field_22022, decode32(""));
        this.itemNames.put(class_1802.field_22024, decode33(""));
        this.itemNames.put(class_1802.field_8367, decode34(""));
        this.itemNames.put(class_1802.field_8575, decode35(""));
        this.itemNames.put(class_1802.field_22020, decode36(""));
        this.itemNames.put(class_1802.field_8712, decode37(""));
        this.itemNames.put(class_1802.field_8833, decode38(""));
        this.itemNames.put(class_1802.field_8543, decode39(""));
        this.itemNames.put(class_1802.field_8436, decode40(""));
        this.itemNames.put(class_1802.field_8366, decode41(""));
        this.itemNames.put(class_1802.field_22021, decode42(""));
        this.itemNames.put(class_1802.field_8668, decode43(""));
        this.itemNames.put(class_1802.field_8086, decode44(""));
    }

    private void resetState() {
        // Shared by enable, disable and the early returns in onPlayerTick, so every path that
        // stops clicking also restarts the timer.
        this.cooldown.reset();
        // Cleared together with the timer so both start from the same state after any reset.
        this.stashPending = false;
    }

    // Must be initialized before the decoded strings below, which read it while decoding.
    private static int[] decryptKeys = new int[]{0xbf83042b ^ StringDecoder.mask() ^ 0x7cc1df28, 0xb87d3f89 ^ StringDecoder.mask() ^ 0x61fa953d, 0xf40ca9b2 ^ StringDecoder.mask() ^ 0x1033667, 0x6e1210bf ^ StringDecoder.mask() ^ 0xd6b24a31};

    /**
     * decode0 through decode18 run in this order during class initialisation, after decryptKeys is
     * set. The 19 results become the choices of whitelistSetting.
     */
    private static final String[] encodedStrings = new String[]{decode0(""), decode1(""), decode2(""), decode3(""), decode4(""), decode5(""), decode6(""), decode7(""), decode8(""), decode9(""), decode10(""), decode11(""), decode12(""), decode13(""), decode14(""), decode15(""), decode16(""), decode17(""), decode18("")};

    // Looked up by name through decoderHandle().
    private static String いそけもだもふりぶじわりみまさ(String cipher) {
        // Only decryptKeys[0] is read here. The second argument is computed on each call from
        // StringDecoder.mask() and two literals, so it follows whatever mask() returns.
        return StringDecoder.decodeString(cipher, AutoStashModule.decryptKeys[0], 0x31158355 ^ StringDecoder.mask() ^ 0xaac365eb);
    }

    private static String decode0(String cipher) {
        // decode0 takes cell 0. Cells 1 and 2 belong to bootstrapHandle and decoderHandle, so each
        // later decodeN uses cell N + 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // An empty cell means this call site has not been linked yet. After the first call, later
        // calls skip straight to invoking the stored site.
        if (linked == null) {
            try {
                // Calls the bootstrap with this class's lookup, the method name, (String)String
                // and the decoder handle. keep stores only the first entry, so when two threads
                // race, both end up using the winner's site.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored in the cell, so every later call rethrows the same
                // error without trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The cast to String and the single String argument give invokeExact the type
            // (String)String. site() has already checked that the target has exactly that type, so
            // a mismatch fails there instead.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            // Exceptions thrown by the decoder escape unchanged, without being wrapped or
            // declared.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, so BootstrapHost is searched only once even though
        // every decodeN asks for it while linking.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // findStatic requires a static method on BootstrapHost with exactly
                // bootstrapType(); a different signature fails the lookup.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup is turned into a LinkageError and cached, so callers see the
                // same error on every attempt.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get() throws the cached error instead of returning null, so a failed lookup never
        // reaches site() as a null handle.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters match the order that every decodeN passes to site(): lookup, name, type,
        // decoder handle. Changing either side alone breaks linking for all 45 decoders.
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType decodeType() {
        // Serves as both the lookup type of the decoder method and the type that site() demands of
        // the linked target, so the two always agree.
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle decoderHandle() {
        // Cell 2 caches the handle of the private decoder method, which every linked call site
        // receives as its last bootstrap argument.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                // The lookup is by this exact name. Renaming the method makes findStatic fail, and
                // the resulting NoSuchMethodError is cached for every later call.
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(AutoStashModule.class, "\u3044\u305d\u3051\u3082\u3060\u3082\u3075\u308a\u3076\u3058\u308f\u308a\u307f\u307e\u3055", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                // Converting to a LinkageError lets the same cached-failure path as the other
                // cells handle this case.
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        // Returns the stored handle, or throws the stored error.
        return (MethodHandle)linked.get();
    }

    private static String decode1(String cipher) {
        // Cell 3; the result becomes encodedStrings[1].
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode2(String cipher) {
        // Cell 4; the result becomes encodedStrings[2].
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode3(String cipher) {
        // Cell 5; the result becomes encodedStrings[3].
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode4(String cipher) {
        // Cell 6; the result becomes encodedStrings[4].
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode5(String cipher) {
        // Cell 7; the result becomes encodedStrings[5].
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode6(String cipher) {
        // Cell 8; the result becomes encodedStrings[6].
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode7(String cipher) {
        // Cell 9; the result becomes encodedStrings[7].
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode8(String cipher) {
        // Cell 10; the result becomes encodedStrings[8].
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode9(String cipher) {
        // Cell 11; the result becomes encodedStrings[9].
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode10(String cipher) {
        // Cell 12; the result becomes encodedStrings[10].
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode11(String cipher) {
        // Cell 13; the result becomes encodedStrings[11].
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode12(String cipher) {
        // Cell 14; the result becomes encodedStrings[12].
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode13(String cipher) {
        // Cell 15; the result becomes encodedStrings[13].
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode14(String cipher) {
        // Cell 16; the result becomes encodedStrings[14].
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode15(String cipher) {
        // Cell 17; the result becomes encodedStrings[15].
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode16(String cipher) {
        // Cell 18; the result becomes encodedStrings[16].
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode17(String cipher) {
        // Cell 19; the result becomes encodedStrings[17].
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode18(String cipher) {
        // Cell 20; the result becomes encodedStrings[18], the last whitelist choice.
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode19(String cipher) {
        // Cell 21. This is the first decoder called from an instance initialiser; its result is
        // the first constructor argument of thresholdSetting.
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode20(String cipher) {
        // Cell 22; the result is the second constructor argument of thresholdSetting.
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode21(String cipher) {
        // Cell 23; the result is the first constructor argument of enabledSetting.
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode22(String cipher) {
        // Cell 24; the result is the second constructor argument of enabledSetting.
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode23(String cipher) {
        // Cell 25; the result is the first constructor argument of whitelistSetting.
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode24(String cipher) {
        // Cell 26; the result is the second constructor argument of whitelistSetting.
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode25(String cipher) {
        // Cell 27; the result is the module name passed to the superclass constructor.
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode26(String cipher) {
        // Cell 28. Unlike the others, getItemName calls this one repeatedly, once per class_2480
        // lookup. Linking happens only on the first call, but decoding happens every time.
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode27(String cipher) {
        // Cell 29; the result is the name stored for class_1802.field_8288.
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode28(String cipher) {
        // Cell 30; the result is the name stored for class_1802.field_22027.
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode29(String cipher) {
        // Cell 31; the result is the name stored for class_1802.field_22028.
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode30(String cipher) {
        // Cell 32; the result is the name stored for class_1802.field_22029.
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode31(String cipher) {
        // Cell 33; the result is the name stored for class_1802.field_22030.
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode32(String cipher) {
        // Cell 34; the result is the name stored for class_1802.field_22022.
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode33(String cipher) {
        // Cell 35; the result is the name stored for class_1802.field_22024.
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode34(String cipher) {
        // Cell 36; the result is the name stored for class_1802.field_8367.
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode35(String cipher) {
        // Cell 37; the result is the name stored for class_1802.field_8575.
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode36(String cipher) {
        // Cell 38; the result is the name stored for class_1802.field_22020.
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode37(String cipher) {
        // Cell 39; the result is the name stored for class_1802.field_8712.
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode38(String cipher) {
        // Cell 40; the result is the name stored for class_1802.field_8833.
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode39(String cipher) {
        // Cell 41; the result is the name stored for class_1802.field_8543.
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode40(String cipher) {
        // Cell 42; the result is the name stored for class_1802.field_8436.
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode41(String cipher) {
        // Cell 43; the result is the name stored for class_1802.field_8366.
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode42(String cipher) {
        // Cell 44; the result is the name stored for class_1802.field_22021.
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode43(String cipher) {
        // Cell 45; the result is the name stored for class_1802.field_8668.
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decode44(String cipher) {
        // Cell 46, the highest index in cells; the result is the name stored for
        // class_1802.field_8086.
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decodeType(), decoderHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(cipher);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Caches linked call sites and method handles per slot, remembering a linkage failure so it is rethrown on each use.
     */
    private static final class CallSiteLinker {
        /**
         * Holds either a CallSite or a MethodHandle, depending on the cell. Callers cast it to the
         * type their cell is known to hold.
         */
        final Object value;
        /**
         * Non-null only for a failed cell. In that case value is null and get() throws this error
         * instead.
         */
        final LinkageError error;
        /**
         * 47 slots cover indices 0 to 46. Adding a decoder means growing this array, because an
         * index of 47 or more makes get throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(47);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot, so the first stored entry, success or
            // failure, is the permanent one.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            // Reads the slot again, so a caller that lost the race returns the winner's entry, not
            // the one it just built.
            return cells.get(index);
        }

        Object get() {
            // Rethrowing the stored instance means every caller of a failed cell sees the same
            // LinkageError object.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // invokeWithArguments spreads the array into the bootstrap's four parameters, in
                // the order given by bootstrapType.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    // Thrown inside the try, so the catch below wraps it in a
                    // BootstrapMethodError, which keep can cache as a LinkageError.
                    throw new ClassCastException();
                }
                MethodHandle target = ((CallSite)result).getTarget();
                // args[2] is the MethodType passed by the caller. An exact match is needed because
                // the caller later uses invokeExact with that type.
                if (!target.type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged, so callers catching
                // LinkageError see the original type.
                throw error;
            }
            catch (Throwable thrown) {
                // Wrapping turns any other throwable into a LinkageError, the only kind the
                // decodeN catch blocks store.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Requires at least two parameters, with a Lookup as the first, before the
                // bootstrap is invoked.
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2], called through invoke, converts
                // the bootstrap's result to that class, or fails with a ClassCastException.
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            // An underlying LinkageError is returned as it is, without an added cause, so the
            // original error reaches callers.
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            }
            // IncompatibleClassChangeError is the default. The three checks below replace it for
            // the exception types they recognise, and those types do not overlap, so at most one
            // replacement applies.
            LinkageError error = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                error = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(source.getMessage());
            }
            // The cause is the source's own cause when it has one, and otherwise the source
            // itself, so the reflective failure stays in the chain.
            error.initCause(source.getCause() == null ? source : source.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The cast to T is erased, so the original throwable is thrown as it is. Callers infer
            // T as RuntimeException, and the RuntimeException return type lets them write throw so
            // the compiler treats the path as ending.
            throw (T) error;
        }
    }
}

package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class AutoTotem2 extends Module3 {
    private static final long hurtDelay = 250L;

    private final NumberSetting healthThreshold =
            registerSetting(new NumberSetting(text0(""), text1(""), 4.5, 1.0, 20.0, 0.5));
    private final NumberSetting emergencyHealth =
            registerSetting(new NumberSetting(text2(""), text3(""), 8.5, 1.0, 20.0, 0.5));
    private final MultiStringOption conditions = registerSetting(new MultiStringOption(
            text4(""),
            text5(""),
            new String[]{text6(""), text7(""), text8("")},
            text9(""),
            text10(""),
            text11("")));
    private final BooleanSetting returnItem =
            registerSetting(new BooleanSetting(text12(""), text13(""), true));
    private final NumberSetting entityRange =
            registerSetting(new NumberSetting(text14(""), text15(""), 4.0, 1.0, 6.0, 0.5));
    private final NumberSetting entityHeightRange =
            registerSetting(new NumberSetting(text16(""), text17(""), 2.5, 0.5, 8.0, 0.5));
    private final NumberSetting fallDistance =
            registerSetting(new NumberSetting(text18(""), text19(""), 15.0, 5.0, 50.0, 1.0));

    private static final long stepDelay = 1L;
    private static final long swapDelay = 25L;
    private static final long awaitDelay = 50L;
    private static final long restoreDelay = 25L;
    private static final long returnDelay = 25L;

    private int totemSlot = -1;
    private int swapSlot = -1;
    private int returnSlot = -1;
    private float lastGroundY;
    private boolean wasFalling;
    private boolean keysReleased;
    private boolean forwardPressed;
    private boolean backPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean jumpPressed;
    private boolean sneakPressed;
    private class_1799 savedItem = class_1799.field_8037;
    private boolean swapPending;
    private long stateStartTime;
    private long lastSwapTime;
    private SwapState state = SwapState.READY;

    public AutoTotem2() {
        super(text20(""), "", ModuleCategory3.COMBAT);
        entityRange.setCondition(() -> conditions.containsEntry(text21("")));
        entityHeightRange.setCondition(() -> conditions.containsEntry(text22("")));
        fallDistance.setCondition(() -> conditions.containsEntry(text23("")));
        emergencyHealth.setCondition(() -> conditions.containsEntry(text24("")));
    }

    @Override
    public void onInit(class_310 client) {
        if (client.field_1724 == null || client.field_1761 == null || client.field_1687 == null) {
            reset();
            resetSwapState();
            return;
        }
        updateFallState(client);
        if (state != SwapState.READY) {
            runStateMachine(client);
            return;
        }
        if (isInDanger(client)) {
            if (System.currentTimeMillis() - lastSwapTime >= hurtDelay) tryStartSwap(client);
            return;
        }
        if (swapPending && returnItem.getValue() && !savedItem.method_7960()) {
            if (isOffhandTotem(client)) beginReturnSlowDown(client);
            else resetSwapState();
        }
    }

    @Override
    public void onDisable() {
        reset();
        resetSwapState();
    }

    private void tryStartSwap(class_310 client) {
        if (state != SwapState.READY || client.field_1755 != null || needsOffhandTotem(client)) return;
        lastSwapTime = System.currentTimeMillis();
        class_1735 s = findTotemSlot(client);
        if (s == null) return;
        int index = indexOfSlot(client, s);
        if (index == -1) return;
        // remember the selected hotbar slot so it can be restored afterwards
        totemSlot = client.field_1724.method_31548().method_67532();
        swapSlot = index;
        savedItem = client.field_1724.method_6079().method_7972();
        returnSlot = index;
        swapPending = !savedItem.method_7960();
        beginSlowDown(client);
    }

    private void beginSlowDown(class_310 client) {
        saveMovementKeys(client);
        resetTimer();
        state = SwapState.SLOWING_DOWN;
        stateStartTime = System.currentTimeMillis();
        keysReleased = false;
    }

    private void beginReturnSlowDown(class_310 client) {
        saveMovementKeys(client);
        resetTimer();
        state = SwapState.RETURN_SLOWING_DOWN;
        stateStartTime = System.currentTimeMillis();
        keysReleased = false;
    }

    private void resetTimer() {
        try {
            RotationHandler.INSTANCE.extendHold(20);
        } catch (Throwable ignored) {
        }
    }

    private void clearTimer() {
        try {
            RotationHandler.INSTANCE.extendHold(0);
        } catch (Throwable ignored) {
        }
    }

    private void runStateMachine(class_310 client) {
        if (client.field_1724 == null || client.field_1761 == null || client.field_1755 != null) {
            reset();
            return;
        }
        long elapsed = System.currentTimeMillis() - stateStartTime;
        switch (state) {
            case SLOWING_DOWN:
                releaseMovement(client);
                if (elapsed > stepDelay) {
                    state = SwapState.SWAP_TOTEM;
                    stateStartTime = System.currentTimeMillis();
                }
                break;
            case SWAP_TOTEM:
                releaseMovement(client);
                if (elapsed <= swapDelay) return;
                if (swapSlot == -1 || !clickSlot(client, swapSlot)) {
                    reset();
                    return;
                }
                state = SwapState.AWAIT_SWITCH;
                stateStartTime = System.currentTimeMillis();
                break;
            case AWAIT_SWITCH:
                releaseMovement(client);
                if (!isOffhandTotem(client) && elapsed <= awaitDelay) return;
                state = SwapState.RESTORE_SLOT;
                stateStartTime = System.currentTimeMillis();
                break;
            case RESTORE_SLOT:
                releaseMovement(client);
                if (elapsed <= restoreDelay) return;
                if (totemSlot >= 0 && totemSlot <= 8) InventoryUtils.selectHotbarSlot(totemSlot);
                state = SwapState.SPEEDING_UP;
                stateStartTime = System.currentTimeMillis();
                break;
            case RETURN_SLOWING_DOWN:
                releaseMovement(client);
                if (elapsed > stepDelay) {
                    state = SwapState.RETURN_ITEM;
                    stateStartTime = System.currentTimeMillis();
                }
                break;
            case RETURN_ITEM:
                releaseMovement(client);
                if (elapsed <= returnDelay) return;
                if (tryRestoreItem(client)) {
                    resetSwapState();
                    state = SwapState.SPEEDING_UP;
                    stateStartTime = System.currentTimeMillis();
                } else {
                    reset();
                    resetSwapState();
                }
                break;
            case SPEEDING_UP:
                if (elapsed >= returnDelay) {
                    restoreMovementKeys(client);
                    reset();
                }
                break;
        }
    }

    private void updateFallState(class_310 client) {
        boolean falling = client.field_1724.method_18798().field_1351 < -0.1
                && !client.field_1724.method_24828()
                && !client.field_1724.method_6101()
                && !client.field_1724.method_5799();
        if (falling && !wasFalling) lastGroundY = (float) client.field_1724.method_23318();
        if (client.field_1724.method_24828() || client.field_1724.method_5799() || client.field_1724.method_6101())
            lastGroundY = (float) client.field_1724.method_23318();
        wasFalling = falling;
    }

    private boolean isInDanger(class_310 client) {
        if (client.field_1724.method_6032() <= healthThreshold.getFloatValue()) return true;
        if (conditions.containsEntry(text25("")) && client.field_1724.method_6128() && client.field_1724.method_6032() <= emergencyHealth.getFloatValue())
            return true;
        if (conditions.containsEntry(text26(""))
                && (lastGroundY - (float) client.field_1724.method_23318()) >= fallDistance.getFloatValue()
                && client.field_1724.method_18798().field_1351 < -0.1) return true;
        return conditions.containsEntry(text27("")) && hasNearbyEntity(client);
    }

    private boolean hasNearbyEntity(class_310 client) {
        double maxDistance = entityRange.getValue();
        double maxHeightDifference = entityHeightRange.getValue();
        for (class_1297 e : client.field_1687.method_18112()) {
            if (!(e instanceof class_1511)) continue;
            if (Math.abs(e.method_23318() - client.field_1724.method_23318()) > maxHeightDifference) continue;
            if (Math.hypot(e.method_23317() - client.field_1724.method_23317(), e.method_23321() - client.field_1724.method_23321()) <= maxDistance) return true;
        }
        return false;
    }

    private class_1735 findTotemSlot(class_310 client) {
        class_1735 usable = findSlot(client, this::isUsableTotem);
        if (usable != null) return usable;
        class_1735 any = findSlot(client, this::isTotem);
        if (any != null) return any;
        return findSlot(client, s -> s.method_7909() == class_1802.field_8288);
    }

    private class_1735 findSlot(class_310 client, Predicate<class_1799> predicate) {
        for (int i = 0; i < client.field_1724.field_7498.field_7761.size(); i++) {
            class_1735 s = client.field_1724.field_7498.method_7611(i);
            if (!isValidSlot(client, i, s)) continue;
            class_1799 stack = s.method_7677();
            if (!stack.method_7960() && predicate.test(stack)) return s;
        }
        return null;
    }

    private boolean isValidSlot(class_310 client, int index, class_1735 slot) {
        // only player inventory slots, excluding screen slots 45 and 46
        return slot != null && slot.field_7871 == client.field_1724.method_31548() && index != 45 && index != 46;
    }

    private boolean isUsableTotem(class_1799 stack) {
        return isTotem(stack) && !stack.method_7942();
    }

    private boolean isTotem(class_1799 stack) {
        return stack.method_7909() == class_1802.field_8288 && !isNamedTotem(stack);
    }

    private boolean isNamedTotem(class_1799 stack) {
        if (stack.method_7909() != class_1802.field_8288) return false;
        return stack.method_7964().getString().toLowerCase(java.util.Locale.ROOT).contains(text28(""));
    }

    private boolean isOffhandTotem(class_310 client) {
        return client.field_1724.method_6079().method_7909() == class_1802.field_8288;
    }

    private boolean needsOffhandTotem(class_310 client) {
        if (!isOffhandTotem(client)) return false;
        return isUsableTotem(client.field_1724.method_6079()) || findSlot(client, this::isUsableTotem) == null;
    }

    private boolean tryRestoreItem(class_310 client) {
        if (!returnItem.getValue() || savedItem.method_7960() || !isOffhandTotem(client)) return false;
        if (isValidIndex(client, returnSlot) && isSameItem(client.field_1724.field_7498.method_7611(returnSlot).method_7677()))
            return clickSlot(client, returnSlot);
        class_1735 same = findSlot(client, this::isSameItem);
        if (same != null) return clickSlot(client, indexOfSlot(client, same));
        class_1735 match = findSlot(client, s -> !s.method_7960() && s.method_7909() == savedItem.method_7909());
        return match != null && clickSlot(client, indexOfSlot(client, match));
    }

    private boolean isSameItem(class_1799 stack) {
        if (stack == null || stack.method_7960() || savedItem.method_7960()) return false;
        return stack.method_7909() == savedItem.method_7909()
                && stack.method_7942() == savedItem.method_7942()
                && stack.method_7964().getString().equals(savedItem.method_7964().getString());
    }

    private boolean clickSlot(class_310 client, int index) {
        if (!isValidIndex(client, index)) return false;
        // swap action with button 40 exchanges the slot with the offhand
        client.field_1761.method_2906(
                client.field_1724.field_7498.field_7763,
                index,
                40,
                class_1713.field_7791,
                client.field_1724);
        return true;
    }

    private boolean isValidIndex(class_310 client, int index) {
        return index >= 0 && index < client.field_1724.field_7498.field_7761.size();
    }

    private int indexOfSlot(class_310 client, class_1735 slot) {
        if (slot == null) return -1;
        for (int i = 0; i < client.field_1724.field_7498.field_7761.size(); i++)
            if (client.field_1724.field_7498.method_7611(i) == slot) return i;
        return -1;
    }

    private void saveMovementKeys(class_310 client) {
        forwardPressed = isKeyHeld(client, client.field_1690.field_1894);
        backPressed = isKeyHeld(client, client.field_1690.field_1881);
        leftPressed = isKeyHeld(client, client.field_1690.field_1913);
        rightPressed = isKeyHeld(client, client.field_1690.field_1849);
        jumpPressed = isKeyHeld(client, client.field_1690.field_1903);
        sneakPressed = isKeyHeld(client, client.field_1690.field_1867);
    }

    private void releaseMovement(class_310 client) {
        client.field_1724.method_5728(false);
        PacketUtils.suppressSprintResend(2);
        if (client.field_1690 == null) return;
        client.field_1690.field_1894.method_23481(false);
        client.field_1690.field_1881.method_23481(false);
        client.field_1690.field_1913.method_23481(false);
        client.field_1690.field_1849.method_23481(false);
        client.field_1690.field_1903.method_23481(false);
        client.field_1690.field_1867.method_23481(false);
        keysReleased = true;
    }

    private void restoreMovementKeys(class_310 client) {
        PacketUtils.resetSprintSuppression();
        if (!keysReleased || client.field_1690 == null) return;
        client.field_1690.field_1894.method_23481(forwardPressed && isKeyHeld(client, client.field_1690.field_1894));
        client.field_1690.field_1881.method_23481(backPressed && isKeyHeld(client, client.field_1690.field_1881));
        client.field_1690.field_1913.method_23481(leftPressed && isKeyHeld(client, client.field_1690.field_1913));
        client.field_1690.field_1849.method_23481(rightPressed && isKeyHeld(client, client.field_1690.field_1849));
        client.field_1690.field_1903.method_23481(jumpPressed && isKeyHeld(client, client.field_1690.field_1903));
        client.field_1690.field_1867.method_23481(sneakPressed && isKeyHeld(client, client.field_1690.field_1867));
        keysReleased = false;
    }

    private boolean isKeyHeld(class_310 client, class_304 key) {
        return client.method_22683() != null
                && key != null
                && class_3675.method_15987(client.method_22683(), class_3675.method_15981(key.method_1428()).method_1444());
    }

    private void resetSwapState() {
        savedItem = class_1799.field_8037;
        returnSlot = -1;
        swapPending = false;
    }

    private void reset() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) restoreMovementKeys(client);
        clearTimer();
        totemSlot = -1;
        swapSlot = -1;
        stateStartTime = 0L;
        state = SwapState.READY;
        keysReleased = false;
    }

    private enum SwapState {
        READY,
        SLOWING_DOWN,
        SWAP_TOTEM,
        AWAIT_SWITCH,
        RESTORE_SLOT,
        RETURN_SLOWING_DOWN,
        RETURN_ITEM,
        SPEEDING_UP
    }

    private static int[] decodeKeys = new int[]{
            0x198779e7 ^ StringDecoder.seed() ^ 0x2e506b7f,
            0x7f2e3c52 ^ StringDecoder.seed() ^ 0xc248bf63,
            0xc8c0f617 ^ StringDecoder.seed() ^ 0x7fabce39,
            0xf655bfa8 ^ StringDecoder.seed() ^ 0x1f35a584
    };

    private static String decrypt8(String encoded) {
        return StringDecoder.decodeString(encoded, decodeKeys[0], 0x46f17fd9 ^ StringDecoder.seed() ^ 0xd362fd9d);
    }

    private static String text0(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }

        try {
            Object object = linked.get();
            return (String) ((CallSite) object).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker ticket = CallSiteLinker.cells.get(1);
        if (ticket == null) {
            try {
                ticket = CallSiteLinker.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                ticket = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                ticket = CallSiteLinker.keep(1, null, e2);
            }
        }
        return (java.lang.invoke.MethodHandle) ticket.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class};
        return java.lang.invoke.MethodType.methodType(CallSite.class, ptypes);
    }

    private static MethodType textType() {
        Class<?>[] ptypes = new Class<?>[]{String.class};
        return java.lang.invoke.MethodType.methodType(String.class, ptypes);
    }

    private static MethodHandle targetHandle() {
        CallSiteLinker ticket = CallSiteLinker.cells.get(2);
        if (ticket == null) {
            try {
                ticket = CallSiteLinker.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(AutoTotem2.class, "decrypt8", textType()), null);
            } catch (ReflectiveOperationException e) {
                ticket = CallSiteLinker.keep(2, null, CallSiteLinker.failure(e));
            } catch (LinkageError e2) {
                ticket = CallSiteLinker.keep(2, null, e2);
            }
        }
        return (java.lang.invoke.MethodHandle) ticket.get();
    }

    private static String text1(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(3, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text2(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(4, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text3(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(5, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text4(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(6, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text5(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(7, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text6(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(8, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text7(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(9, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text8(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(10, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text9(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(11, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text10(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(12, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text11(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(13, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text12(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(14, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text13(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(15, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text14(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(16, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text15(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(17, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text16(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(18, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text17(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(19, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text18(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(20, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text19(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(21, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text20(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(22, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text21(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(23, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text22(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(24, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text23(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(25, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text24(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(26, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text25(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(27, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text26(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(28, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text27(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(29, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String text28(String value) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", textType(), targetHandle()), null);
            } catch (LinkageError exc) {
                linked = CallSiteLinker.keep(30, null, exc);
            }
        }

        try {
            Object value2 = linked.get();
            return (String) ((CallSite) value2).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(31);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return value;
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exc) {
            LinkageError error;
            if (exc.getCause() instanceof LinkageError) {
                return (LinkageError) exc.getCause();
            }
            error = new IncompatibleClassChangeError(exc.getMessage());
            if (exc instanceof IllegalAccessException) error = new IllegalAccessError(exc.getMessage());
            if (exc instanceof java.lang.NoSuchMethodException) error = new NoSuchMethodError(exc.getMessage());
            if (exc instanceof java.lang.NoSuchFieldException) error = new NoSuchFieldError(exc.getMessage());
            error.initCause(exc.getCause() == null ? exc : exc.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

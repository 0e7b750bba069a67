package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2815;
import net.minecraft.class_4081;
import net.minecraft.class_4174;
import net.minecraft.class_6880;
import net.minecraft.class_9334;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;
import render.ClientState;

public final class InventoryUtils implements ClientState {
    private static final TaskScheduler primaryQueue = new TaskScheduler();
    private static final TaskScheduler secondaryQueue = new TaskScheduler();
    private static int[] xorKeys = new int[]{
            0xa85bcce7 ^ StringDecoder.seed() ^ 0xda227d80,
            0x3333fd39 ^ StringDecoder.seed() ^ 0x8b6c1c1d,
            0x91c9c3f3 ^ StringDecoder.seed() ^ 0x22571f9e,
            0xf54fb49e ^ StringDecoder.seed() ^ 0x40a4e7af
    };

    private InventoryUtils() {
    }

    public static void moveSlot(class_1735 slot, int hotbarSlot) {
        if (slot != null) swapSlotIndices(getSlotIndex(slot), hotbarSlot, false, false);
    }

    public static void moveSlotDeferred(class_1735 slot, int hotbarSlot, boolean deferred) {
        if (slot != null) swapSlotIndices(getSlotIndex(slot), hotbarSlot, deferred, false);
    }

    public static void moveSlotWithOptions(class_1735 slot, int hotbarSlot, boolean deferred, boolean resetGridAfter) {
        if (slot != null) swapSlotIndices(getSlotIndex(slot), hotbarSlot, deferred, resetGridAfter);
    }

    public static void swapSlotIndices(int slotId, int hotbarSlot, boolean deferred, boolean resetGridAfter) {
        if (slotId == hotbarSlot || slotId == -1) return;
        int playerStart = Math.toIntExact(streamInventorySlots().count()) - (9 + 1);
        if (slotId >= playerStart && playerStart == 36) {
            Runnable action = () -> clickSlotIndex(hotbarSlot, slotId - playerStart, class_1713.field_7791, false);
            if (deferred) ClientThread.runAction(action);
            else action.run();
        } else if (deferred) {
            ClientThread.runAction(() -> swapHotbarSlots(slotId, hotbarSlot, resetGridAfter));
        } else {
            swapHotbarSlots(slotId, hotbarSlot, resetGridAfter);
        }
    }

    public static void swapHotbarSlots(int slotId, int hotbarSlot, boolean resetGridAfter) {
        clickSlotIndex(slotId, 0, class_1713.field_7791, false);
        clickSlotIndex(hotbarSlot, 0, class_1713.field_7791, false);
        clickSlotIndex(slotId, 0, class_1713.field_7791, false);
        if (resetGridAfter) resetCraftingGrid();
    }

    public static void useItemInSlot(class_1735 slot, class_1268 hand, boolean closeAfter) {
        useItemInSlotDeferred(slot, hand, closeAfter, false);
    }

    public static void useItemInSlotDeferred(class_1735 slot, class_1268 hand, boolean closeAfter, boolean defaultHand) {
        int slotIndex = getSlotIndex(slot);
        if (slot == null || slotIndex == -1 || mc.field_1724 == null) return;
        int hotbarTarget = hand == class_1268.field_5808 ? mc.field_1724.method_31548().method_67532() : 40;
        Runnable action = () -> useInventoryIndex(slotIndex, hotbarTarget, defaultHand);
        if (closeAfter) ClientThread.runAction(action);
        else action.run();
    }

    public static void useInventoryIndex(int slotIndex, int hotbarIndex, boolean drop) {
        clickSlotIndex(slotIndex, hotbarIndex, class_1713.field_7791, false);
        if (drop && stringConst0("").equals(resolveLabel())) resetCraftingGrid();
    }

    public static void shiftClickSlotOrWarn(class_1735 slot, String itemName, boolean deferred) {
        if (slot == null) ChatSender.sendMessage(itemName + " - не найден!");
        else {
            Runnable action = () -> shiftClickSlot(slot);
            if (deferred) ClientThread.runAction(action);
            else action.run();
        }
    }

    public static void shiftClickItem(class_1792 item, boolean clientSwing) {
        shiftClickItemWithTarget(item, clientSwing, null);
    }

    public static void shiftClickItemWithTarget(class_1792 item, boolean clientSwing, Angle angle) {
        class_1735 slot = findSlotOfItem(item);
        if (slot == null) ChatSender.sendMessage(item.method_7864(item.method_7854()).getString() + " - не найден!");
        else {
            Runnable action = () -> shiftClickSlotWithTarget(slot, angle);
            if (clientSwing) ClientThread.runAction(action);
            else action.run();
        }
    }

    public static void clearQueues() {
        primaryQueue.clear();
        secondaryQueue.clear();
    }

    public static boolean areQueuesIdle() {
        return primaryQueue.isIdle() && secondaryQueue.isIdle();
    }

    public static void shiftClickSlot(class_1735 slot) {
        shiftClickSlotWithTarget(slot, null);
    }

    public static void shiftClickSlotWithTarget(class_1735 slot, Angle angle) {
        String label = resolveLabel();
        // Picks the delays according to which decoded label is active
        int labelKind = -1;
        switch (label.hashCode()) {
            case -495240450 -> {
                if (label.equals(stringConst1(""))) labelKind = 0;
            }
            case 1154553036 -> {
                if (label.equals(stringConst2(""))) labelKind = 1;
            }
            default -> {
            }
        }
        int useDelay = 0;
        int swingDelay = 0;
        switch (labelKind) {
            case 0 -> {
                useDelay = 2;
                swingDelay = 1;
            }
            case 1 -> swingDelay = 1;
            default -> {
            }
        }

        primaryQueue.clear()
                .scheduleTicks(0, () -> useItemInSlot(slot, class_1268.field_5808, false))
                .scheduleTicks(useDelay, () -> ClientHelper.swingHand(class_1268.field_5808, angle))
                .scheduleTicks(swingDelay, () -> useItemInSlotDeferred(slot, class_1268.field_5808, false, true));
    }

    public static void performSlotSwap(int sourceSlot, int targetSlot, boolean quick) {
        if (mc.field_1724 == null) return;
        String label = resolveLabel();
        // Picks the swap delay according to which decoded label is active
        int labelKind = -1;
        switch (label.hashCode()) {
            case -912404296 -> {
                if (label.equals(stringConst3(""))) labelKind = 2;
            }
            case -495240450 -> {
                if (label.equals(stringConst4(""))) labelKind = 0;
            }
            case -441313278 -> {
                if (label.equals(stringConst5(""))) labelKind = 3;
            }
            case 1154553036 -> {
                if (label.equals(stringConst6(""))) labelKind = 1;
            }
            default -> {
            }
        }
        int swapDelay = switch (labelKind) {
            case 0 -> quick ? 1 : 3;
            case 1, 2, 3 -> quick ? 1 : 2;
            default -> quick ? 0 : 1;
        };

        scheduleSwapSequence(sourceSlot, targetSlot, swapDelay, quick ? 1 : 2);
    }

    public static void scheduleSwapSequence(int sourceSlot, int targetSlot, int swapTicks, int useTicks) {
        if (mc.field_1724 == null || mc.field_1761 == null ||
                sourceSlot < 0 || sourceSlot > 8) {
            return;
        }
        int swapDelay = Math.max(0, swapTicks);
        int useDelay = Math.max(1, useTicks);
        secondaryQueue.clear()
                .scheduleTicks(0, () -> selectHotbarSlot(sourceSlot))
                .scheduleTicks(swapDelay, () -> {
                    if (mc.field_1724 == null) return;
                    ClientHelper.swingHand(class_1268.field_5808);
                    mc.field_1724.method_6104(class_1268.field_5808);
                })
                .scheduleTicks(swapDelay + useDelay, () -> {
                    if (targetSlot != sourceSlot) selectHotbarSlot(targetSlot);
                });
    }

    public static void resetCraftingGrid() {
        if (mc.field_1724 == null || mc.field_1761 == null) return;
        mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, 0, 0, class_1713.field_7793, mc.field_1724);
    }

    public static void closeScreen(boolean serverSide) {
        if (mc.field_1724 == null) return;
        if (serverSide) {
            if (mc.method_1562() != null) mc.method_1562().method_52787(new class_2815(mc.field_1724.field_7512.field_7763));
        } else {
            mc.field_1724.method_7346();
        }
    }

    public static void clickSlotAction(int windowId, int slotId, class_1713 clickType) {
        if (windowId == -1 || mc.field_1761 == null || mc.field_1724 == null) return;
        mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, windowId, slotId, clickType, mc.field_1724);
    }

    public static void selectHotbarSlot(int slotId) {
        if (mc.field_1724 == null || slotId < 0 || slotId > 8) return;
        InventoryHelper.setSelectedSlot(slotId);
    }

    public static void selectSlot(class_1735 slot) {
        selectSlotAt(slot, false);
    }

    public static void selectSlotAt(class_1735 slot, boolean deferred) {
        int slotId = getSlotIndex(slot);
        if (slot == null || slotId == -1) return;
        int hotbarIndex = slotId >= 36 && slotId <= 44 ? slotId - 36 : slot.field_7874;
        Runnable action = () -> selectHotbarSlot(hotbarIndex);
        if (deferred) ClientThread.runAction(action);
        else action.run();
    }

    public static void selectItemSlot(class_1792 item) {
        selectSlot(findSlotOfItem(item));
    }

    public static void selectItem(class_1792 item, boolean deferred) {
        selectSlotAt(findSlotOfItem(item), deferred);
    }

    public static void clickSlotWith(class_1735 slot, int button, class_1713 clickType, boolean base) {
        if (slot != null) clickSlotIndex(getSlotIndex(slot), button, clickType, base);
    }

    public static void clickSlotIndex(int slotIndex, int button, class_1713 clickType, boolean deferred) {
        clickContainerSlotInternal(mc.field_1724.field_7512.field_7763, slotIndex, button, clickType, deferred, false);
    }

    public static void clickSlotIndexDeferred(int slotIndex, int button, class_1713 clickType, boolean base, boolean deferred) {
        clickContainerSlotInternal(mc.field_1724.field_7512.field_7763, slotIndex, button, clickType, base, deferred);
    }

    public static void clickContainerSlot(int containerId, int slotIndex, int button, class_1713 clickType, boolean syncBase) {
        clickContainerSlotInternal(containerId, slotIndex, button, clickType, syncBase, false);
    }

    public static void clickContainerSlotInternal(int containerId, int slotIndex, int button, class_1713 clickType,
                                                  boolean local, boolean deferred) {
        Runnable action = () -> {
            if (mc.field_1761 == null || mc.field_1724 == null) return;
            int currentId = mc.field_1724.field_7512.field_7763;
            if (containerId != currentId) return;
            mc.field_1761.method_2906(currentId, slotIndex, button, clickType, mc.field_1724);
            if (local) mc.field_1724.field_7512.method_7593(slotIndex, button, clickType, mc.field_1724);
        };
        if (deferred) ClientThread.runAction(action);
        else action.run();
    }

    public static class_1735 findSlotOfItem(class_1792 item) {
        return findSlotOfItemMatching(item, slot -> true);
    }

    public static class_1735 findSlotOfItemMatching(class_1792 item, Predicate<class_1735> predicate) {
        return findBestSlotOfItem(item, Comparator.comparingInt(slot -> 0), predicate);
    }

    public static class_1735 findFirstSlot(Predicate<class_1735> predicate) {
        return streamInventorySlots().filter(predicate).findFirst().orElse(null);
    }

    public static class_1735 findMaxSlot(Predicate<class_1735> predicate, Comparator<class_1735> comparator) {
        return streamInventorySlots().filter(predicate).max(comparator).orElse(null);
    }

    public static class_1735 findBestSlotOfItem(class_1792 item, Comparator<class_1735> comparator, Predicate<class_1735> predicate) {
        return streamInventorySlots()
                .filter(slot -> slot.method_7677().method_7909().equals(item))
                .filter(predicate)
                .max(comparator)
                .orElse(null);
    }

    public static class_1735 findBestFoodSlot() {
        return streamInventorySlots()
                .filter(slot -> {
                    class_4174 comp = slot.method_7677().method_58694(class_9334.field_50075);
                    return comp != null && !comp.comp_2493();
                })
                .max(Comparator.comparingDouble(slot -> Objects.requireNonNull(slot.method_7677().method_58694(class_9334.field_50075)).comp_2492()))
                .orElse(null);
    }

    public static class_1735 findSlotOfAnyItem(List<class_1792> items) {
        return streamInventorySlots()
                .filter(slot -> items.contains(slot.method_7677().method_7909()))
                .findFirst()
                .orElse(null);
    }

    public static class_1735 findSlotWithEffect(class_6880<class_1291> effect) {
        return streamInventorySlots()
                .filter(slot -> {
                    class_1844 potion = slot.method_7677().method_58694(class_9334.field_49651);
                    if (potion == null) return false;
                    return StreamSupport.stream(potion.method_57397().spliterator(), false)
                            .anyMatch(inst -> inst.method_5579().equals(effect));
                })
                .findFirst()
                .orElse(null);
    }

    public static class_1735 findSlotWithPotionCategory(class_4081 category) {
        return streamInventorySlots()
                .filter(slot -> {
                    class_1799 stack = slot.method_7677();
                    class_1844 potion = stack.method_58694(class_9334.field_49651);
                    if (!stack.method_7909().equals(class_1802.field_8436) || potion == null) return false;
                    class_4081 opposite = category == class_4081.field_18271
                            ? class_4081.field_18272
                            : class_4081.field_18271;
                    long categoryCount = StreamSupport.stream(potion.method_57397().spliterator(), false)
                            .filter(inst -> inst.method_5579().comp_349().method_18792() == category).count();
                    long opposingCount = StreamSupport.stream(potion.method_57397().spliterator(), false)
                            .filter(inst -> inst.method_5579().comp_349().method_18792() == opposite).count();
                    return categoryCount >= opposingCount;
                })
                .findFirst()
                .orElse(null);
    }

    public static int countItemInInventory(class_1792 item) {
        if (mc.field_1724 == null) return 0;
        return IntStream.range(0, mc.field_1724.method_31548().method_5439())
                .filter(slot -> mc.field_1724.method_31548().method_5438(slot).method_7909().equals(item))
                .map(slot -> mc.field_1724.method_31548().method_5438(slot).method_7947())
                .sum();
    }

    public static int findEmptyHotbarSlot() {
        if (mc.field_1724 == null) return -1;
        for (int i = 0; i < 9; i++) {
            if (mc.field_1724.method_31548().method_5438(i).method_7960()) return i;
        }
        return 8;
    }

    public static int findItemInHotbar(class_1792 item) {
        if (mc.field_1724 == null) return -1;
        for (int i = 0; i < 9; i++) {
            if (mc.field_1724.method_31548().method_5438(i).method_31574(item)) return i;
        }
        return -1;
    }

    public static int findItemInMainInventory(class_1792 item) {
        if (mc.field_1724 == null) return -1;
        for (int i = 9; i < 36; i++) {
            if (mc.field_1724.method_31548().method_5438(i).method_31574(item)) return i;
        }
        return -1;
    }

    public static void pickupSlot(int slotId, int button) {
        if (mc.field_1761 == null || mc.field_1724 == null) return;
        mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, slotId, button, class_1713.field_7790, mc.field_1724);
    }

    public static void pickupSlotDeferred(int slotId, int button, boolean deferred) {
        if (mc.field_1761 == null || mc.field_1724 == null) return;
        Runnable action = () -> mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, slotId, button, class_1713.field_7790, mc.field_1724);
        if (deferred) ClientThread.runAction(action);
        else action.run();
    }

    public static class_1735 getInventorySlot(int index) {
        if (mc.field_1724 == null) return null;
        return index >= 0 && index < mc.field_1724.field_7512.field_7761.size()
                ? mc.field_1724.field_7512.method_7611(index)
                : null;
    }

    public static void useSlotTemporarily(int slotId) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;
        class_1799 stack = mc.field_1724.method_31548().method_5438(slotId);
        if (stack.method_7960() || mc.field_1724.method_7357().method_7904(stack)) return;
        int prev = mc.field_1724.method_31548().method_67532();
        InventoryHelper.setSelectedSlot(slotId);
        ClientHelper.swingHand(class_1268.field_5808);
        mc.field_1724.method_6104(class_1268.field_5808);
        InventoryHelper.setSelectedSlot(prev);
    }

    public static int findHotbarIndexOfAny(List<class_1792> items) {
        if (mc.field_1724 == null) return -1;
        return IntStream.range(0, 9)
                .filter(slot -> items.contains(mc.field_1724.method_31548().method_5438(slot).method_7909()))
                .findFirst()
                .orElse(-1);
    }

    public static int findHotbarIndex(IntPredicate predicate) {
        return IntStream.range(0, 9)
                .filter(predicate)
                .findFirst()
                .orElse(-1);
    }

    public static int countMatchingItems(Predicate<class_1735> predicate) {
        return streamInventorySlots()
                .filter(predicate)
                .mapToInt(slot -> slot.method_7677().method_7947())
                .sum();
    }

    public static class_1735 getSelectedSlot() {
        if (mc.field_1724 == null) return null;
        List<class_1735> slots = streamInventorySlots().toList();
        int totalSlots = slots.size();
        int hotbarStart = totalSlots - (totalSlots == 46 ? 9 + 1 : 9);
        int targetIndex = hotbarStart + mc.field_1724.method_31548().method_67532();
        return targetIndex >= 0 && targetIndex < slots.size() ? slots.get(targetIndex) : null;
    }

    public static boolean hasNonStandardSize() {
        return streamInventorySlots().toList().size() != 46;
    }

    public static Stream<class_1735> streamInventorySlots() {
        return mc.field_1724 == null
                ? Stream.empty()
                : mc.field_1724.field_7512.field_7761.stream();
    }

    public static void selectStoredItemSlot() {
        class_1735 slot = findSlotOfItem(class_1802.field_8251);
        if (slot == null || mc.field_1724 == null) return;
        int index = getSlotIndex(slot);
        if (index >= 36 && index <= 44) InventoryHelper.setSelectedSlot(index - 36);
        else {
            InventoryHelper.setSelectedSlot(0);
            useItemInSlotDeferred(slot, class_1268.field_5808, false, true);
        }
    }

    public static String normalizeText(class_2561 text) {
        if (text == null) return "";
        String raw = text.getString();
        if (raw == null) return "";
        return raw.replaceAll(stringConst7(""), "").toLowerCase();
    }

    public static String getLabel() {
        return resolveLabel();
    }

    public static boolean matchesLabel(String expected) {
        return expected != null && expected.equals(resolveLabel());
    }

    public static int getSlotIndex(class_1735 slot) {
        if (slot == null || mc.field_1724 == null || mc.field_1724.field_7512 == null) return -1;
        class_2371<class_1735> slots = mc.field_1724.field_7512.field_7761;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i) == slot) return i;
        }
        return slot.field_7874;
    }

    private static String resolveLabel() {
        try {
            return stringConst8("");
        } catch (Throwable t) {
            return stringConst9("");
        }
    }

    private static String mapLabel(String raw) {
        if (raw == null) return stringConst10("");
        int rawKind = -1;
        switch (raw.hashCode()) {
            case -578282515 -> {
                if (raw.equals(stringConst11(""))) rawKind = 4;
            }
            case -158757970 -> {
                if (raw.equals(stringConst12(""))) rawKind = 5;
            }
            case 681199668 -> {
                if (raw.equals(stringConst13(""))) rawKind = 2;
            }
            case 1696908695 -> {
                if (raw.equals(stringConst14(""))) rawKind = 3;
            }
            case 1816346786 -> {
                if (raw.equals(stringConst15(""))) rawKind = 0;
            }
            case 1817300098 -> {
                if (raw.equals(stringConst16(""))) rawKind = 1;
            }
            default -> {
            }
        }
        return switch (rawKind) {
            case 0, 1 -> stringConst17("");
            case 2 -> stringConst18("");
            case 3 -> stringConst19("");
            case 4 -> stringConst20("");
            case 5 -> stringConst21("");
            default -> raw;
        };
    }

    // Looked up by name in decipherTextHandle()
    private static String えつぶちたりおきざてめばむへなを(String token) {
        return StringDecoder.decodeString(token, xorKeys[0], 0x301fe4db ^ StringDecoder.seed() ^ 0xeb7412ce);
    }

    // Each stringConstN lazily links its own call site through the bootstrap method and caches it in a cell
    private static String stringConst0(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(0);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell dc = CallSiteCell.cells.get(1);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさとともあのふにち", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) {
                dc = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(1, null, le);
            }
        }
        return (MethodHandle) dc.get();
    }

    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(CallSite.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, new Class<?>[]{String.class});
    }

    private static MethodHandle decipherTextHandle() {
        CallSiteCell dc = CallSiteCell.cells.get(2);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(InventoryUtils.class, "えつぶちたりおきざてめばむへなを", stringMethodType()), null);
            } catch (ReflectiveOperationException e) {
                dc = CallSiteCell.keep(2, null, CallSiteCell.failure(e));
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(2, null, le);
            }
        }
        return (MethodHandle) dc.get();
    }

    private static String stringConst1(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(3);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst2(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(4);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst3(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(5);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst4(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(6);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst5(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(7);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst6(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(8);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst7(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(9);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst8(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(10);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst9(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(11);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(11, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst10(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(12);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(12, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst11(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(13);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(13, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst12(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(14);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(14, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst13(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(15);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(15, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst14(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(16);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(16, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst15(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(17);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(17, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst16(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(18);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(18, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst17(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(19);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(19, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst18(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(20);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(20, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst19(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(21);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(21, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst20(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(22);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(22, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringConst21(String arg) {
        CallSiteCell dc = CallSiteCell.cells.get(23);
        if (dc == null) {
            try {
                dc = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "いがさぐめよんよさとともあのふにち", stringMethodType(), decipherTextHandle()), null);
            } catch (LinkageError le) {
                dc = CallSiteCell.keep(23, null, le);
            }
        }
        try {
            return (String) ((CallSite) dc.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(24);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}

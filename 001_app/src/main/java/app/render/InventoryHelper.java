package app.render;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.class_10192;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2815;
import net.minecraft.class_2828;
import net.minecraft.class_2868;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_9334;

public final class InventoryHelper {
    private static final class_310 client = class_310.method_1551();

    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6166,
            class_1304.field_6172,
            class_1304.field_6174,
            class_1304.field_6169
    };

    private static int savedSlot = -1;
    private static int lastSlot = -1;
    private static int restoreSlot = -1;

    private InventoryHelper() {
    }

    public static int findHotbarSlot(class_1792 item) {
        if (client.field_1724 == null) {
            return -1;
        }
        for (int i = 0; i < 9; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == item) {
                return i;
            }
        }
        return -1;
    }

    public static int findMainSlot(class_1792 item) {
        if (client.field_1724 == null) {
            return -1;
        }
        for (int i = 9; i < 36; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == item) {
                return i;
            }
        }
        return -1;
    }

    public static int findInventorySlot(class_1792 item) {
        int slot = findHotbarSlot(item);
        return slot != -1 ? slot : findMainSlot(item);
    }

    public static SlotSearchResult findSlotOfItem(class_1792 item) {
        return findSlotMatching(stack -> stack.method_7909() == item);
    }

    public static SlotSearchResult findSlotOfAny(class_1792... items) {
        return findSlotInList(Arrays.asList(items));
    }

    public static SlotSearchResult findSlotInList(List<class_1792> list) {
        return findSlotMatching(stack -> list.contains(stack.method_7909()));
    }

    public static boolean hasComponentInChest() {
        return client.field_1724 == null
                ? false
                : client.field_1724.method_6118(class_1304.field_6174).method_58694(class_9334.field_54197)
                != null;
    }

    public static int findHotbarItem(class_1792 item) {
        if (client.field_1724 == null) {
            return -1;
        }
        for (int i = 0; i < 9; i++) {
            if (client.field_1724.method_31548().method_5438(i).method_7909() == item) {
                return i;
            }
        }
        return -1;
    }

    public static int findHotbarSlotOfSet() {
        if (client.field_1724 == null) {
            return -1;
        }
        class_1792[] sets = new class_1792[]{
                class_1802.field_63384,
                class_1802.field_63385,
                class_1802.field_63386,
                class_1802.field_63387,
                class_1802.field_63388,
                class_1802.field_63389,
                class_1802.field_63390
        };

        for (int i = 0; i < 9; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                for (class_1792 item : sets) {
                    if (stack.method_7909() == item) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public static int findFirstItemSlotOfType() {
        if (client.field_1724 == null) {
            return -1;
        }
        for (int i = 0; i < 46; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() == class_1802.field_8833) {
                return i;
            }
        }
        return -1;
    }

    public static int findUnequippedComponentSlot() {
        if (client.field_1724 == null) {
            return -1;
        }
        for (int i = 0; i < 46; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            class_10192 component = stack.method_58694(class_9334.field_54196) ;
            if (component != null && component.comp_3174() == class_1304.field_6174 && stack.method_7909() != class_1802.field_8833
            ) {
                return i;
            }
        }
        return -1;
    }

    public static SlotSearchResult findSlotMatching(ItemStackFilter matcher) {
        if (client.field_1724 == null) {
            return SlotSearchResult.notFound();
        }
        for (class_1304 equipmentSlot : ARMOR_SLOTS) {
            class_1799 stack = client.field_1724.method_6118(equipmentSlot);
            if (isUsableDurability(stack) && matcher.matches(stack)) {
                return new SlotSearchResult(-2, true, stack);
            }
        }
        for (int i = 35; i >= 0; i--) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (isUsableDurability(stack) && matcher.matches(stack)) {
                return SlotSearchResult.of(i < 9 ? i + 36 : i, stack);
            }
        }
        return SlotSearchResult.notFound();
    }

    public static SlotSearchResult findHotbarSlotOfItem(class_1792 item) {
        return findHotbarSlotMatching(stack -> stack.method_7909() == item);
    }

    public static SlotSearchResult findHotbarSlotMatching(ItemStackFilter matcher) {
        if (client.field_1724 == null) {
            return SlotSearchResult.notFound();
        }
        for (int i = 0; i < 9; i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            if (isUsableDurability(stack) && matcher.matches(stack)) {
                return SlotSearchResult.of(i, stack);
            }
        }
        return SlotSearchResult.notFound();
    }

    public static class_1735 findContainerSlotOfItem(class_1792 item) {
        return findSlotBy(slot -> slot.method_7677().method_7909() == item, (Comparator) null);
    }

    public static class_1735 findSlot(Predicate<class_1735> predicate) {
        return findSlotBy(predicate, (Comparator) null);
    }

    public static class_1735 findSlotBy(Predicate<class_1735> predicate, Comparator<class_1735> comparator) {
        if (client.field_1724 == null) {
            return null;
        }
        Stream<class_1735> stream = client.field_1724.field_7512.field_7761.stream().filter(predicate);
        return comparator != null ? stream.max(comparator).orElse(null) : stream.findFirst().orElse(null);
    }

    public static class_1735 findSlotOfItemBy(class_1792 item, Predicate<class_1735> predicate, Comparator<class_1735> comparator) {
        return findSlotBy(slot -> slot.method_7677().method_7909() == item && predicate.test(slot), comparator);
    }

    public static class_1735 findHotbarSlotOfItemInContainer(class_1792 item) {
        if (client.field_1724 == null) {
            return null;
        }
        for (int i = 36; i <= 44; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == item) {
                return slot;
            }
        }
        return null;
    }

    public static class_1735 findMainSlotOfItem(class_1792 item) {
        if (client.field_1724 == null) {
            return null;
        }
        for (int i = 9; i <= 35; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == item) {
                return slot;
            }
        }
        return null;
    }

    public static class_1735 findAnySlotOfItem(class_1792 item) {
        class_1735 slot = findHotbarSlotOfItemInContainer(item);
        return slot != null ? slot : findMainSlotOfItem(item);
    }

    public static class_1735 findAppleSlot() {
        if (client.field_1724 == null) {
            return null;
        }
        for (int i = 36; i <= 44; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == class_1802.field_8288 && !slot.method_7677().method_7942()) {
                return slot;
            }
        }
        for (int i = 9; i <= 35; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == class_1802.field_8288 && !slot.method_7677().method_7942()) {
                return slot;
            }
        }
        return null;
    }

    public static class_1735 findEnchantedAppleSlot() {
        if (client.field_1724 == null) {
            return null;
        }
        for (int i = 36; i <= 44; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == class_1802.field_8288 && slot.method_7677().method_7942()) {
                return slot;
            }
        }
        for (int i = 9; i <= 35; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == class_1802.field_8288 && slot.method_7677().method_7942()) {
                return slot;
            }
        }
        return null;
    }

    public static class_1735 findAppleSlotPreferring(boolean preferEnchanted) {
        if (client.field_1724 == null) {
            return null;
        }
        class_1735 plainSlot = null;
        class_1735 enchantedSlot = null;

        for (int i = 36; i <= 44; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == class_1802.field_8288) {
                if (!slot.method_7677().method_7942()) {
                    if (plainSlot == null) {
                        plainSlot = slot;
                    }
                } else if (enchantedSlot == null) {
                    enchantedSlot = slot;
                }
            }
        }

        for (int i = 9; i <= 35; i++) {
            class_1735 slot = client.field_1724.field_7498.method_7611(i);
            if (slot != null && !slot.method_7677().method_7960() && slot.method_7677().method_7909() == class_1802.field_8288) {
                if (!slot.method_7677().method_7942()) {
                    if (plainSlot == null) {
                        plainSlot = slot;
                    }
                } else if (enchantedSlot == null) {
                    enchantedSlot = slot;
                }
            }
        }

        if (preferEnchanted) {
            return enchantedSlot != null ? enchantedSlot : plainSlot;
        } else {
            return plainSlot != null ? plainSlot : enchantedSlot;
        }
    }

    public static boolean isHoldingEnchantedApple() {
        if (client.field_1724 == null) {
            return false;
        }
        class_1799 stack = client.field_1724.method_6079();
        return stack.method_7909() == class_1802.field_8288 && stack.method_7942();
    }

    public static boolean isHoldingPlainApple() {
        if (client.field_1724 == null) {
            return false;
        }
        class_1799 stack = client.field_1724.method_6079();
        return stack.method_7909() == class_1802.field_8288 && !stack.method_7942();
    }

    public static void swapSlots(int slotA, int slotB) {
        clickSlot(slotA, 0, class_1713.field_7790);
        clickSlot(slotB, 0, class_1713.field_7790);
        clickSlot(slotA, 0, class_1713.field_7790);
    }

    public static void clickSlotPickup(int slotId, int button) {
        clickSlot(slotId, button, class_1713.field_7790);
    }

    public static void quickMoveSlot(int slotId) {
        clickSlot(slotId, 0, class_1713.field_7794);
    }

    public static void quickMoveSlotObject(class_1735 slot) {
        if (slot != null) {
            clickSlot(slot.field_7874, 0, class_1713.field_7794);
        }
    }

    public static void swapWithOffhand(int slot) {
        if (client.field_1724 != null && client.field_1761 != null) {
            int syncId = client.field_1724.field_7498.field_7763;
            client.field_1761.method_2906(syncId, slot, 40, class_1713.field_7791, client.field_1724);
        }
    }

    public static void swapHotbarSlots(int slotA, int slotB) {
        swapSlots(slotA, slotB);
    }

    public static void clickSlot(int slotId, int button, class_1713 actionType) {
        if (client.field_1724 != null && client.field_1761 != null && slotId != -1) {
            client.field_1761.method_2906(client.field_1724.field_7512.field_7763, slotId, button, actionType, client.field_1724);
        }
    }

    public static void setSelectedSlot(int slot) {
        if (client.field_1724 != null && slot >= 0 && slot <= 8) {
            if (client.field_1724.method_31548().method_67532() != slot) {
                client.field_1724.method_31548().method_61496(slot);
            }
        }
    }

    public static void sendSelectedSlot(int slot) {
        if (client.field_1724 != null && client.method_1562() != null && slot >= 0 && slot <= 8) {
            if (slot != client.field_1724.method_31548().method_67532()) {

                client.method_1562().method_52787(new class_2868(slot));
            }
        }
    }

    public static void saveSelectedSlot() {
        if (client.field_1724 != null) {
            savedSlot = client.field_1724.method_31548().method_67532();
        }
    }

    public static void restoreSavedSlot() {
        if (savedSlot != -1) {
            setSelectedSlot(savedSlot);
            savedSlot = -1;
        }
    }

    public static void sendSavedSlot() {
        if (savedSlot != -1) {
            sendSelectedSlot(savedSlot);
            savedSlot = -1;
        }
    }

    // Tells the server about a new hotbar slot without changing the local selection
    public static void switchSlotSilently(int slot) {
        if (client.field_1724 == null || client.method_1562() == null) {
            return;
        }

        int currentSlot = client.field_1724.method_31548().method_67532();

        if (slot != currentSlot) {
            restoreSlot = currentSlot;

            client.method_1562().method_52787(new class_2868(slot));
        }
    }

    public static void switchAndUse(int slot) {
        if (client.field_1724 == null || client.method_1562() == null) {
            return;
        }

        switchSlotSilently(slot);

        useItemWithRotation(class_1268.field_5808);

    }


    public static void restoreSwitchedSlot() {
        if (restoreSlot == -1 || client.field_1724 == null || client.method_1562() == null) {
            return;
        }

        client.method_1562().method_52787(new class_2868(restoreSlot));

        restoreSlot = -1;
    }

    public static void clearRestoreSlot() {
        restoreSlot = -1;
    }

    public static void swapAndUse(int slot) {
        if (client.field_1724 == null || client.method_1562() == null) {
            return;
        }

        int currentSlot = client.field_1724.method_31548().method_67532();

        clickSlot(slot, currentSlot, class_1713.field_7791);

        useItemWithRotation(class_1268.field_5808);

        clickSlot(slot, currentSlot, class_1713.field_7791);
    }

    public static void useItemFromInventory(class_1792 item) {
        if (client.field_1724 != null) {
            int hotbarSlot = findHotbarSlot(item);
            if (hotbarSlot != -1) {
                switchAndUse(hotbarSlot);
            } else {
                int mainSlot = findMainSlot(item);
                if (mainSlot != -1) {
                    swapAndUse(toContainerSlot(mainSlot));
                    sendCloseScreen();
                }
            }
        }
    }

    public static float normalizeYaw(float angle) {
        float normalized = angle % 360.0F;
        if (normalized < 0.0F) {
            normalized += 360.0F;
        }
        return normalized;
    }


    public static void useItemWithRotation(class_1268 hand) {
        if (client.field_1724 == null || client.field_1761 == null || client.field_1687 == null) {
            return;
        }

        Angle rotation = RotationHandler.INSTANCE.getRotation();
        if (rotation != null) {

            float currentYaw = client.field_1724.method_36454();
            float currentPitch = client.field_1724.method_36455();
            float targetYaw = normalizeYaw(rotation.getYaw());
            float targetPitch = rotation.getPitch();

            client.method_1562().method_52787(new class_2828.class_2831(
                    targetYaw,
                    targetPitch,
                    true,
                    true
            ));

            AttackTimer.lastAttackTime = System.currentTimeMillis();

            client.field_1724.method_36456(targetYaw);
            client.field_1724.method_36457(targetPitch);

            client.field_1761.method_2919(client.field_1724, hand);

            client.field_1724.method_36456(currentYaw);
            client.field_1724.method_36457(currentPitch);
        } else {
            client.field_1761.method_2919(client.field_1724, hand);
        }


    }


    public static void useItem(class_1268 hand) {
        if (client.field_1724 != null && client.field_1761 != null) {
            client.field_1761.method_2919(client.field_1724, hand);
        }
    }


    public static void sendCloseScreen() {
        if (client.field_1724 != null && client.method_1562() != null) {
            client.method_1562().method_52787(new class_2815(client.field_1724.field_7512.field_7763));
        }
    }

    public static boolean isOtherScreenOpen() {
        return client.field_1755 != null && !(client.field_1755 instanceof class_408);
    }

    public static int toContainerSlot(int slot) {
        return slot < 9 ? slot + 36 : slot;
    }

    public static int getSelectedSlot() {
        return client.field_1724 != null ? client.field_1724.method_31548().method_67532() : 0;
    }

    public static class_1799 getOffhandStack() {
        return client.field_1724 != null ? client.field_1724.method_6079() : class_1799.field_8037;
    }

    public static class_1799 getMainhandStack() {
        return client.field_1724 != null ? client.field_1724.method_6047() : class_1799.field_8037;
    }

    public static boolean isHoldingOffhandApple() {
        return client.field_1724 != null && client.field_1724.method_6079().method_7909() == class_1802.field_8288;
    }

    public static class_1792 getOffhandItem() {
        return client.field_1724 != null ? client.field_1724.method_6079().method_7909() : class_1802.field_8162;
    }

    private static boolean isUsableDurability(class_1799 stack) {
        return !stack.method_7960() && (!stack.method_7963() || stack.method_7919() < stack.method_7936() - 10);
    }
}

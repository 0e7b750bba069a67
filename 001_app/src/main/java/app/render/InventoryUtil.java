/*
 * Finds items in the local player's inventory, moves them with container clicks and sends
 * slot-select, use-item and close packets. The code uses two index spaces. Inventory indices 0-8
 * cover the hotbar and 9-35 the rest, read through method_5438. Handler slot ids 36-44 cover the
 * hotbar and 9-35 the main rows, read through field_7498.method_7611. hotbarToInventoryIndex
 * converts between the two. Every method reads the client captured once in a static field, and the
 * slot-restore methods share the static savedSlot.
 */
package app.render;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntPredicate;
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
import net.minecraft.class_2868;
import net.minecraft.class_2886;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_7202;
import net.minecraft.class_9334;

import rubidium.mixin.ClientLevelAccessor;

public final class InventoryUtil {
	/**
	 * Captured once when the class loads, so every method reads the player, screen and connection
	 * through this one instance.
	 */
	private static final class_310 client = class_310.method_1551();

	/**
	 * Searched in this array order by findFilteredItem, so an equipped match in an earlier entry
	 * wins over a later one.
	 */
	private static final class_1304[] armorSlots = new class_1304[] {
		class_1304.field_6166,
		class_1304.field_6172,
		class_1304.field_6174,
		class_1304.field_6169
	};

	/**
	 * Hotbar index remembered by saveCurrentSlot, with -1 meaning nothing is saved; the restore
	 * methods reset it to -1 so a second restore does nothing.
	 */
	private static int savedSlot = -1;
	/**
	 * Written by selectHotbarSlotChecked, selectHotbarSlotRecorded and recordSelectedSlot; -1 when
	 * no player existed at the last record.
	 */
	private static int lastSelectedSlot = -1;

	private InventoryUtil() {
	}

	/**
	 * Scans inventory indices 0-8 in order and skips empty stacks, so the lowest matching hotbar
	 * index wins; -1 when there is no player or no match.
	 */
	public static int findItemInHotbar(class_1792 item) {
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

	/**
	 * Same scan over indices 9-35; the result is an inventory index, which for this range equals
	 * the handler slot id.
	 */
	public static int findItemInMainInventory(class_1792 item) {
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

	/**
	 * Hotbar matches take priority; a main-inventory index is returned only when the hotbar has
	 * none.
	 */
	public static int findItemAnywhere(class_1792 item) {
		int hotbarSlot = findItemInHotbar(item);
		if (hotbarSlot != -1) {
			return hotbarSlot;
		}
		return findItemInMainInventory(item);
	}

	public static SlotSearchResult findItemStack(class_1792 item) {
		return findFilteredItem(stack -> stack.method_7909() == item);
	}

	public static SlotSearchResult findAnyItem(class_1792... items) {
		return findAnyItemIn(Arrays.asList(items));
	}

	public static SlotSearchResult findAnyItemIn(List<class_1792> items) {
		return findFilteredItem(stack -> items.contains(stack.method_7909()));
	}

	public static boolean hasComponentOnChest() {
		if (client.field_1724 == null) {
			return false;
		}

		class_1799 chest = client.field_1724.method_6118(class_1304.field_6174);
		return chest.method_58694(class_9334.field_54197) != null;
	}

	public static boolean isWearingElytra() {
		if (client.field_1724 == null) {
			return false;
		}

		class_1799 chest = client.field_1724.method_6118(class_1304.field_6174);
		return chest.method_7909() == class_1802.field_8833;
	}

	public static boolean isElytraUsable() {
		if (client.field_1724 == null) {
			return false;
		}

		class_1799 stack = client.field_1724.method_6118(class_1304.field_6174);
		if (stack.method_7909() != class_1802.field_8833) {
			return false;
		}
		// Stacks whose method_7936 is zero or less always pass. Otherwise the damage must stay
		// below max minus one: with max 432, damage 430 passes and 431 fails.
		return stack.method_7936() <= 0 || stack.method_7919() < stack.method_7936() - 1;
	}

	/**
	 * Unlike findItemInHotbar, this compares the item alone and does not skip stacks flagged by
	 * method_7960.
	 */
	public static int findHotbarSlotOfItem(class_1792 item) {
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

	/**
	 * The filter receives the hotbar index, not a stack, so the caller reads the inventory itself;
	 * a null filter yields -1.
	 */
	public static int findHotbarSlot(IntPredicate filter) {
		if (client.field_1724 == null || filter == null) {
			return -1;
		}

		for (int i = 0; i < 9; i++) {
			if (filter.test(i)) {
				return i;
			}
		}
		return -1;
	}

	public static int findElytraSlot() {
		if (client.field_1724 == null) {
			return -1;
		}

		// Scans inventory indices 0-45, beyond the 0-35 range used by findChestSlot, and returns
		// the first one holding field_8833.
		for (int i = 0; i < 46; i++) {
			if (client.field_1724.method_31548().method_5438(i).method_7909() == class_1802.field_8833) {
				return i;
			}
		}
		return -1;
	}

	public static int findChestWearableSlot() {
		if (client.field_1724 == null) {
			return -1;
		}

		for (int i = 0; i < 46; i++) {
			class_1799 stack = client.field_1724.method_31548().method_5438(i);
			class_10192 wearable = stack.method_58694(class_9334.field_54196);
			// Accepts any stack whose field_54196 component targets the field_6174 slot, except
			// field_8833 itself.
			if (wearable != null && wearable.comp_3174() == class_1304.field_6174 && stack.method_7909() != class_1802.field_8833) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * With a null item, any chest-targeting stack other than field_8833 qualifies. Otherwise only
	 * a chest-targeting stack of exactly that item qualifies. Only indices 0-35 are scanned.
	 */
	public static int findChestSlot(class_1792 item) {
		if (client.field_1724 == null) {
			return -1;
		}

		for (int i = 0; i < 36; i++) {
			class_1799 stack = client.field_1724.method_31548().method_5438(i);
			class_10192 wearable = stack.method_58694(class_9334.field_54196);
			if (wearable != null && wearable.comp_3174() == class_1304.field_6174) {
				if (item == null) {
					if (stack.method_7909() != class_1802.field_8833) {
						return i;
					}
				} else if (stack.method_7909() == item) {
					return i;
				}
			}
		}

		return -1;
	}

	public static SlotSearchResult findFilteredItem(ItemPredicate filter) {
		if (client.field_1724 == null) {
			return SlotSearchResult.notFound();
		}

		// Equipped stacks are reported with slot -2
		for (class_1304 armorSlot : armorSlots) {
			class_1799 stack = client.field_1724.method_6118(armorSlot);
			if (isUsableStack(stack) && filter.matches(stack)) {
				return new SlotSearchResult(-2, true, stack);
			}
		}

		// Counts down from 35, so main-inventory stacks are found before hotbar ones, and within
		// each range the highest index wins.
		for (int i = 35; i >= 0; i--) {
			class_1799 stack = client.field_1724.method_31548().method_5438(i);
			if (isUsableStack(stack) && filter.matches(stack)) {
				return SlotSearchResult.of(i, stack);
			}
		}

		return SlotSearchResult.notFound();
	}

	public static SlotSearchResult findItemSearch(class_1792 item) {
		return findInHotbarFiltered(stack -> stack.method_7909() == item);
	}

	/**
	 * Unlike findFilteredItem, this ignores equipped stacks and scans the hotbar from index 0
	 * upward, with the same durability check.
	 */
	public static SlotSearchResult findInHotbarFiltered(ItemPredicate filter) {
		if (client.field_1724 == null) {
			return SlotSearchResult.notFound();
		}

		for (int i = 0; i < 9; i++) {
			class_1799 stack = client.field_1724.method_31548().method_5438(i);
			if (isUsableStack(stack) && filter.matches(stack)) {
				return SlotSearchResult.of(i, stack);
			}
		}

		return SlotSearchResult.notFound();
	}

	public static class_1735 findSlotByItem(class_1792 item) {
		return findSlotWith(slot -> slot.method_7677().method_7909() == item, null);
	}

	public static class_1735 findSlot(Predicate<class_1735> filter) {
		return findSlotWith(filter, null);
	}

	/**
	 * Streams the slots of the currently open handler, field_7512, not the fixed player handler.
	 * With a comparator it returns the greatest matching slot; without one it returns the first in
	 * list order. Returns null when nothing matches.
	 */
	public static class_1735 findSlotWith(Predicate<class_1735> filter, Comparator<class_1735> comparator) {
		if (client.field_1724 == null) {
			return null;
		}

		Stream<class_1735> stream = client.field_1724.field_7512.field_7761.stream().filter(filter);
		return comparator != null ? stream.max(comparator).orElse(null) : stream.findFirst().orElse(null);
	}

	public static class_1735 findSlotByItemWith(class_1792 item, Predicate<class_1735> condition,
		Comparator<class_1735> comparator) {
		// The condition is called for every slot holding the item, so it must not be null.
		return findSlotWith(slot -> slot.method_7677().method_7909() == item && condition.test(slot), comparator);
	}

	/**
	 * Reads handler ids 36-44 from the player's own handler, field_7498, and returns the Slot
	 * object rather than an index.
	 */
	public static class_1735 findInHotbarRowSlot(class_1792 item) {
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

	public static class_1735 findInMainRowSlot(class_1792 item) {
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

	/**
	 * The hotbar row is checked first, then rows 9-35.
	 */
	public static class_1735 findInAnySlot(class_1792 item) {
		class_1735 hotbarSlot = findInHotbarRowSlot(item);
		if (hotbarSlot != null) {
			return hotbarSlot;
		}
		return findInMainRowSlot(item);
	}

	/**
	 * Returns the first non-glinting field_8288 stack, checking the hotbar row before the main
	 * rows.
	 */
	public static class_1735 findPlainItemSlot() {
		if (client.field_1724 == null) {
			return null;
		}

		for (int i = 36; i <= 44; i++) {
			class_1735 slot = client.field_1724.field_7498.method_7611(i);
			if (slot != null && !slot.method_7677().method_7960()
					&& slot.method_7677().method_7909() == class_1802.field_8288
					&& !slot.method_7677().method_7942()) {
				return slot;
			}
		}

		for (int i = 9; i <= 35; i++) {
			class_1735 slot = client.field_1724.field_7498.method_7611(i);
			if (slot != null && !slot.method_7677().method_7960()
					&& slot.method_7677().method_7909() == class_1802.field_8288
					&& !slot.method_7677().method_7942()) {
				return slot;
			}
		}

		return null;
	}

	public static class_1735 findGlintingItemSlot() {
		if (client.field_1724 == null) {
			return null;
		}

		for (int i = 36; i <= 44; i++) {
			class_1735 slot = client.field_1724.field_7498.method_7611(i);
			if (slot != null && !slot.method_7677().method_7960()
					&& slot.method_7677().method_7909() == class_1802.field_8288
					&& slot.method_7677().method_7942()) {
				return slot;
			}
		}

		for (int i = 9; i <= 35; i++) {
			class_1735 slot = client.field_1724.field_7498.method_7611(i);
			if (slot != null && !slot.method_7677().method_7960()
					&& slot.method_7677().method_7909() == class_1802.field_8288
					&& slot.method_7677().method_7942()) {
				return slot;
			}
		}

		return null;
	}

	/**
	 * A single pass over both rows records the first plain and the first glinting field_8288 slot.
	 * If the preferred kind is absent it falls back to the other. For example, if only a glinting
	 * stack sits at slot 40, both settings return slot 40.
	 */
	public static class_1735 findPreferredItemSlot(boolean preferPlain) {
		if (client.field_1724 == null) {
			return null;
		}

		class_1735 plain = null;
		class_1735 glinting = null;

		for (int i = 36; i <= 44; i++) {
			class_1735 slot = client.field_1724.field_7498.method_7611(i);
			if (slot != null && !slot.method_7677().method_7960()
					&& slot.method_7677().method_7909() == class_1802.field_8288) {
				if (!slot.method_7677().method_7942()) {
					if (plain == null) {
						plain = slot;
					}
				} else if (glinting == null) {
					glinting = slot;
				}
			}
		}

		for (int i = 9; i <= 35; i++) {
			class_1735 slot = client.field_1724.field_7498.method_7611(i);
			if (slot != null && !slot.method_7677().method_7960()
					&& slot.method_7677().method_7909() == class_1802.field_8288) {
				if (!slot.method_7677().method_7942()) {
					if (plain == null) {
						plain = slot;
					}
				} else if (glinting == null) {
					glinting = slot;
				}
			}
		}

		if (preferPlain) {
			return plain != null ? plain : glinting;
		}

		return glinting != null ? glinting : plain;
	}

	public static boolean isOffhandGlinting() {
		if (client.field_1724 == null) {
			return false;
		}

		class_1799 offhand = client.field_1724.method_6079();
		return offhand.method_7909() == class_1802.field_8288 && offhand.method_7942();
	}

	public static boolean isOffhandPlain() {
		if (client.field_1724 == null) {
			return false;
		}

		class_1799 offhand = client.field_1724.method_6079();
		return offhand.method_7909() == class_1802.field_8288 && !offhand.method_7942();
	}

	/**
	 * Clicks A, then B, then A again, all with button 0 and field_7790.
	 */
	public static void swapHotbarSlots(int slotA, int slotB) {
		clickContainerSlot(slotA, 0, class_1713.field_7790);
		clickContainerSlot(slotB, 0, class_1713.field_7790);
		clickContainerSlot(slotA, 0, class_1713.field_7790);
	}

	public static void clickSlot(int slot, int button) {
		if (client.field_1724 != null && client.field_1690 != null) {
			// Handler ids 36-44 are the hotbar row; any other id, including main-inventory ids,
			// triggers the reset below.
			boolean hotbar = slot >= 36 && slot <= 44;
			// Stop sprinting before touching a slot outside the hotbar
			if (!hotbar) {
				client.field_1724.method_5728(false);
				client.field_1690.field_1867.method_23481(false);
			}
		}

		clickContainerSlot(slot, button, class_1713.field_7791);
	}

	public static void quickMoveSlot(int slot) {
		clickContainerSlot(slot, 0, class_1713.field_7794);
	}

	public static void quickMoveSlotOf(class_1735 slot) {
		if (slot != null) {
			clickContainerSlot(InventoryUtils.getSlotIndex(slot), 0, class_1713.field_7794);
		}
	}

	public static void dropSlot(int slot) {
		// Same guards as clickContainerSlot, but slot -1 is passed through. The click uses button
		// 1 with field_7795.
		if (InventoryUtil.isOffhandGlinting() || client.field_1724 == null || client.field_1761 == null) {
			return;
		}

		int syncId = client.field_1724.field_7512.field_7763;
		client.field_1761.method_2906(syncId, slot, 1, class_1713.field_7795, client.field_1724);
	}

	/**
	 * Delegates straight to swapHotbarSlots with the same three-click sequence.
	 */
	public static void swapSlotPair(int slotA, int slotB) {
		swapHotbarSlots(slotA, slotB);
	}

	public static void clickContainerSlot(int slot, int button, class_1713 actionType) {
		// Every click is blocked while the offhand holds a glinting field_8288 stack. This guard
		// also covers the swap, quick-move and use-by-swap helpers.
		if (InventoryUtil.isOffhandGlinting() || client.field_1724 == null || client.field_1761 == null) {
			return;
		}

		if (slot == -1) {
			return;
		}

		// The sync id comes from the currently open handler, so the slot number must be a handler
		// id of that screen.
		int syncId = client.field_1724.field_7512.field_7763;
		client.field_1761.method_2906(syncId, slot, button, actionType, client.field_1724);
	}

	public static void selectHotbarSlot(int slot) {
		if (client.field_1724 == null || slot < 0 || slot > 8) {
			return;
		}

		// Only changes the selection when it differs, and unlike the other selectors it leaves
		// lastSelectedSlot untouched.
		if (client.field_1724.method_31548().method_67532() != slot) {
			client.field_1724.method_31548().method_61496(slot);
		}
	}

	/**
	 * Returns false both for invalid input and when the slot is already selected, so true means
	 * the selection actually changed.
	 */
	public static boolean selectHotbarSlotChecked(int slot) {
		if (client.field_1724 == null || client.field_1761 == null || slot < 0 || slot > 8) {
			return false;
		}

		if (client.field_1724.method_31548().method_67532() == slot) {
			return false;
		}

		client.field_1724.method_31548().method_61496(slot);
		recordSelectedSlot();
		return true;
	}

	public static void selectHotbarSlotQuiet(int slot) {
		selectHotbarSlotRecorded(slot);
	}

	/**
	 * Sets the slot even when it is already selected. It also needs method_1562 to be non-null,
	 * which selectHotbarSlot does not require.
	 */
	public static boolean selectHotbarSlotRecorded(int slot) {
		if (client.field_1724 == null || client.method_1562() == null || slot < 0 || slot > 8) {
			return false;
		}

		client.field_1724.method_31548().method_61496(slot);
		lastSelectedSlot = slot;
		return true;
	}

	public static void recordSelectedSlot() {
		if (client.field_1724 == null) {
			lastSelectedSlot = -1;
			return;
		}

		lastSelectedSlot = client.field_1724.method_31548().method_67532();
	}

	public static void saveCurrentSlot() {
		if (client.field_1724 != null) {
			savedSlot = client.field_1724.method_31548().method_67532();
		}
	}

	/**
	 * Calls are expected to follow saveCurrentSlot; without a prior save savedSlot is -1 and
	 * nothing happens.
	 */
	public static void restoreSavedSlot() {
		if (savedSlot != -1) {
			selectHotbarSlot(savedSlot);
			savedSlot = -1;
		}
	}

	public static void restoreSavedSlotQuiet() {
		if (savedSlot != -1) {
			selectHotbarSlotQuiet(savedSlot);
			savedSlot = -1;
		}
	}

	/**
	 * targetSlot is a hotbar index. A class_2868 packet for the target is sent before the use and
	 * another for the previous slot after it. When the target is already selected, only the use is
	 * sent.
	 */
	public static void swapWithHotbarAndUse(int targetSlot) {
		if (client.field_1724 == null || client.method_1562() == null) {
			return;
		}

		int previousSlot = client.field_1724.method_31548().method_67532();
		if (targetSlot != previousSlot) {
			selectHotbarSlotRecorded(targetSlot);
			client.method_1562().method_52787(new class_2868(targetSlot));
		}

		sendUseItem(class_1268.field_5808);

		if (targetSlot != previousSlot) {
			selectHotbarSlotRecorded(previousSlot);
			client.method_1562().method_52787(new class_2868(previousSlot));
		}
	}

	public static void swapWithSlotAndUse(int targetSlot) {
		if (client.field_1724 == null || client.method_1562() == null) {
			return;
		}

		// The currently selected hotbar index is passed as the button, and the identical click is
		// repeated after the use to undo the first one.
		int currentSlot = client.field_1724.method_31548().method_67532();
		clickContainerSlot(targetSlot, currentSlot, class_1713.field_7791);
		sendUseItem(class_1268.field_5808);
		clickContainerSlot(targetSlot, currentSlot, class_1713.field_7791);
	}

	public static void useItem(class_1792 item) {
		if (client.field_1724 == null) {
			return;
		}

		int hotbarSlot = findItemInHotbar(item);
		if (hotbarSlot != -1) {
			swapWithHotbarAndUse(hotbarSlot);
			return;
		}

		// Main-inventory indices 9-35 pass through hotbarToInventoryIndex unchanged. A class_2815
		// close packet follows, carrying the open handler's sync id.
		int inventorySlot = findItemInMainInventory(item);
		if (inventorySlot != -1) {
			swapWithSlotAndUse(hotbarToInventoryIndex(inventorySlot));
			sendCloseContainer();
		}
	}

	public static void sendUseItem(class_1268 hand) {
		if (client.field_1724 == null) {
			return;
		}

		// Uses the player's current method_36454 and method_36455 values as the packet's yaw and
		// pitch.
		sendUseItemPacket(hand, client.field_1724.method_36454(), client.field_1724.method_36455());
	}

	public static void sendUseItemPacket(class_1268 hand, float yaw, float pitch) {
		if (client.field_1724 == null || client.method_1562() == null || client.field_1687 == null) {
			return;
		}

		// The packet is sent with sequence 0 if no pending update sequence can be obtained
		int sequence = 0;
		class_7202 pending = null;
		try {
			// Reached through the mixin accessor. Any exception here keeps the fallback values,
			// and a pending object obtained before a failure is still closed in the finally block.
			pending = ((ClientLevelAccessor) client.field_1687)
					.getPendingUpdateManager().method_41937();
			sequence = pending.method_41942();
		} catch (Exception ignored) {
		}

		try {
			client.method_1562().method_52787(new class_2886(hand, sequence, yaw, pitch));
		} finally {
			// Closing runs whether or not the send throws, and errors during close are swallowed.
			if (pending != null) {
				try {
					pending.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	public static void useItemIfPossible(class_1268 hand) {
		if (client.field_1724 == null || client.field_1761 == null) {
			return;
		}

		sendUseItem(hand);
	}

	public static void sendCloseContainer() {
		if (client.field_1724 == null || client.method_1562() == null) {
			return;
		}

		client.method_1562().method_52787(new class_2815(client.field_1724.field_7512.field_7763));
	}

	public static boolean isOtherScreenOpen() {
		// True for any open screen except a class_408.
		return client.field_1755 != null && !(client.field_1755 instanceof class_408);
	}

	public static int hotbarToInventoryIndex(int index) {
		// Only indices 0-8 shift: 3 becomes handler id 39, while 20 stays 20.
		return index < 9 ? index + 36 : index;
	}

	public static int getSelectedSlot() {
		// Returns 0 when there is no player, which cannot be told apart from a real selection of
		// slot 0.
		return client.field_1724 != null ? client.field_1724.method_31548().method_67532() : 0;
	}

	public static class_1799 getOffhandStack() {
		return client.field_1724 != null ? client.field_1724.method_6079() : class_1799.field_8037;
	}

	public static class_1799 getMainHandStack() {
		return client.field_1724 != null ? client.field_1724.method_6047() : class_1799.field_8037;
	}

	public static boolean isOffhandGoldenApple() {
		// Checks the item only, so glinting and plain stacks both pass.
		return client.field_1724 != null && client.field_1724.method_6079().method_7909() == class_1802.field_8288;
	}

	public static class_1792 getOffhandItem() {
		return client.field_1724 != null ? client.field_1724.method_6079().method_7909() : class_1802.field_8162;
	}

	/**
	 * Empty stacks fail. Stacks with method_7936 zero or less always pass. Damageable stacks need
	 * a margin of more than ten: with max 432, damage 421 passes and 422 fails.
	 */
	private static boolean isUsableStack(class_1799 stack) {
		if (stack.method_7960()) {
			return false;
		}
		if (stack.method_7936() <= 0) {
			return true;
		}
		return stack.method_7919() < stack.method_7936() - 10;
	}
}

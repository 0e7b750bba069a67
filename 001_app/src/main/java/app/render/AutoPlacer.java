/*
 * Switches the hotbar to the item that scores highest for the targeted block, then switches back.
 * A BlockTarget event records the target, selects the best hotbar slot, remembers the slot held
 * before, and queues a switch-back on the scheduler. Tick events later restore that slot and run
 * the queue once the cooldown allows. While the queue has work, block-interaction events are
 * cancelled. Strings for the superclass go through resolveString, which links a call site once and
 * caches it, or its error, in Linkage.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1735;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class AutoPlacer extends Module3 {
	/**
	 * Gates both switching and restoring: each waits until 350.0 has elapsed since the last reset.
	 */
	private final ElapsedTimer3 cooldown;
	/**
	 * Reset on every target update; onTick restores anyway once 100.0 has elapsed without a new
	 * one.
	 */
	private final ElapsedTimer3 retryCooldown;
	private final TaskScheduler scheduler;
	private class_2338 targetPos;
	/**
	 * Slot held before the first switch, or -1 when nothing is waiting to be restored.
	 */
	private int pendingSlot = -1;

	public AutoPlacer() {
		super(resolveString(""), "", ModuleCategory3.PLAYER);
		this.cooldown = new ElapsedTimer3();
		this.retryCooldown = new ElapsedTimer3();
		this.scheduler = new TaskScheduler();
	}

	@Override
	public void onEnable() {
		resetState();
	}

	@Override
	public void onDisable() {
		resetState();
	}

	/**
	 * Clears target, saved slot, both timers and queued actions, so no switch-back from an earlier
	 * session survives enabling or disabling.
	 */
	private void resetState() {
		targetPos = null;
		pendingSlot = -1;
		cooldown.reset();
		retryCooldown.reset();
		scheduler.clear();
	}

	@EventHandler2
	private void onBlockInteract(Vector2 event) {
		// Blocks interactions from going through while a switch-back is still queued.
		if (!scheduler.isIdle()) {
			event.setCancelled(true);
		}
	}

	@EventHandler2
	private void onTargetUpdate(BlockTarget blockTarget) {
		final var mc = class_310.method_1551();
		// Skips handling when either client field is null.
		if (mc.field_1724 == null || mc.field_1687 == null) {
			return;
		}

		// Reset before the early returns, so every target update, even one that switches nothing,
		// pushes back the 100.0 retry in onTick.
		retryCooldown.reset();
		targetPos = blockTarget.blockPos();
		// Updates arriving while a switch is queued or within the cooldown only refresh the stored
		// target.
		if (mc.field_1724.method_68878() || !scheduler.isIdle() || !cooldown.hasElapsed(350.0D)) {
			return;
		}

		final class_1735 blockSlot = findBlockSlot(targetPos);
		final class_1735 currentSlot = InventoryUtils.getSelectedSlot();
		// Nothing to do when no better item exists or it is already held; isSameSlot compares slot
		// indices, not objects.
		if (blockSlot == null || isSameSlot(blockSlot, currentSlot)) {
			return;
		}

		final int slotIndex = getHotbarIndex(blockSlot);
		if (slotIndex != -1) {
			// Only the first switch saves the held slot, so a chain of switches still returns to
			// the original one.
			if (pendingSlot == -1) {
				pendingSlot = mc.field_1724.method_31548().method_67532();
			}

			InventoryUtils.selectHotbarSlot(slotIndex);
			// Switch back to the previously held slot on the next run of the scheduler
			scheduler.clear().scheduleTicks(0, new ScheduledAction() {
				@Override
				public void perform() {
					// If onTick already restored the slot, pendingSlot is -1 here and the action
					// does nothing.
					if (pendingSlot != -1 && mc.field_1724 != null) {
						InventoryUtils.selectHotbarSlot(pendingSlot);
						pendingSlot = -1;
					}
				}
			});
		}

		// Starts the cooldown even when getHotbarIndex returned -1 and no switch happened.
		cooldown.reset();
	}

	@EventHandler2
	private void onTick(TickEvent event) {
		final var client = event.getClient();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}
		// Acts only while a switch-back is queued and the cooldown has passed.
		if (!scheduler.isIdle() && cooldown.hasElapsed(350.0D)) {
			final class_1735 current = findBlockSlot(targetPos);
			final class_1735 selected = InventoryUtils.getSelectedSlot();
			// Restores early when the best slot for targetPos differs from the held one, for
			// example after the target changed, or when no target update came within 100.0.
			if (!isSameSlot(current, selected) || retryCooldown.hasElapsed(100.0D)) {
				if (pendingSlot != -1) {
					InventoryUtils.selectHotbarSlot(pendingSlot);
					pendingSlot = -1;
				}

				// Runs the queued action; after the restore above it finds pendingSlot at -1 and
				// does nothing.
				scheduler.runDueTasks();
				cooldown.reset();
			}
		}
	}

	// Picks the hotbar slot whose item mines the block at pos fastest, else the selected slot
	private class_1735 findBlockSlot(class_2338 pos) {
		final var mc = class_310.method_1551();
		final var selected = InventoryUtils.getSelectedSlot();
		if (mc.field_1724 != null && mc.field_1687 != null && pos != null) {
			final class_2680 state = mc.field_1687.method_8320(pos);
			// When method_26215 reports true for the block state, the held slot is kept.
			if (state.method_26215()) {
				return selected;
			} else {
				class_1735 best = null;
				double bestSpeed = 0.0D;

				// Scans inventory slots 36 to 44, which getHotbarIndex maps to hotbar positions 0
				// to 8.
				for (int i = 0; i < 9; i++) {
					class_1735 slot = (mc.field_1724.field_7498.method_7611(36 + i));
					if (slot != null && !slot.method_7677().method_7960()) {
						double speed = slot.method_7677().method_7924(state);
						// A value of exactly 1.0 is skipped and ties keep the earlier slot; with
						// values 1.0, 4.0 and 8.0 the 8.0 slot wins, and with only 1.0 values best
						// stays null.
						if (!(speed == 1.0D) && speed > bestSpeed) {
							best = slot;
							bestSpeed = speed;
						}
					}
				}

				return best != null ? best : selected;
			}
		} else {
			return selected;
		}
	}

	private int getHotbarIndex(class_1735 slot) {
		if (slot == null) {
			return -1;
		} else {
			int i = InventoryUtils.getSlotIndex(slot);
			// Example: inventory index 40 gives hotbar position 4; anything outside 36 to 44, such
			// as 9, gives -1.
			return i >= 36 && i <= 44 ? i - 36 : -1;
		}
	}

	private boolean isSameSlot(class_1735 first, class_1735 second) {
		if (first != null && second != null) {
			return InventoryUtils.getSlotIndex(first) == InventoryUtils.getSlotIndex(second);
		} else {
			// With a null on either side, the slots match only when both are null.
			return first == second;
		}
	}

	private abstract static class ScheduledAction implements Action {
	}

	/**
	 * Each key mixes two constants with StringDecoder.runtimeKey(), so the values are fixed at
	 * class initialisation.
	 */
	private static int[] keys = new int[]{
			0x52118cdd ^ StringDecoder.runtimeKey() ^ 0xa9eed14a,
			0x7a0b4af2 ^ StringDecoder.runtimeKey() ^ 0x61499f1b,
			0x25010e23 ^ StringDecoder.runtimeKey() ^ 0xbadec53f,
			0x8785a6b8 ^ StringDecoder.runtimeKey() ^ 0x574d8199
	};

	private static String うみぬげせのぐががぶくへだ(String s) {
		return StringDecoder.decodeString(s, keys[0], 0x7db78098 ^ StringDecoder.runtimeKey() ^ 0xf3daa0c9);
	}

	// Resolves the string through a lazily bootstrapped call site
	private static String resolveString(String encoded) {
		// Cell 0 holds the linked call site, cell 1 the bootstrap handle and cell 2 the decoder
		// handle.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringType(), decoderHandle()), null);
			} catch (LinkageError error) {
				// A failed link is cached too, so every later call rethrows the same error instead
				// of retrying.
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the (String)String type that site() already checked against
			// stringType().
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
		} catch (Throwable thrown) {
			// pass rethrows the Throwable unchanged; the throw keyword only satisfies the
			// compiler.
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Finds a static method on BootstrapHost with the standard bootstrap signature from
	 * bootstrapType and caches the handle or the error.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
						.findStatic(BootstrapHost.class,
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective exceptions become the matching LinkageError via failure, so get() can
				// throw them unchecked.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodHandle decoderHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup()
						.findStatic(AutoPlacer.class,
						"\u3046\u307f\u306c\u3052\u305b\u306e\u3050\u304c\u304c\u3076\u304f\u3078\u3060", stringType()),
						null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	// Caches each resolved value or the linkage error it failed with
	private static final class Linkage {
		/**
		 * One cell per cached value; once set, a cell never changes.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet lets the first writer win when threads race; the loser gets the stored
			// cell back, not its own.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * The arguments are lookup, name, expected type and decoder handle, so arguments[2] is the
		 * type the target must have.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Uses the cause directly if it is already a LinkageError; otherwise picks
		 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, defaulting
		 * to IncompatibleClassChangeError, and keeps the original cause chain.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// Rethrows any throwable without declaring it
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}

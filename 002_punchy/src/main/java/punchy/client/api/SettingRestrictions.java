package punchy.client.api;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restrictions add-ons declare on setting rows: while a restriction's
 * condition holds, its row counts as off.
 */
public final class SettingRestrictions {

	private static final Logger LOG =
			LoggerFactory.getLogger("Punchy");

	/** The rows a restriction may name. */
	private static final List<String> ROWS = List.of(
			"general.camera_animations",
			"effects.particles",
			"effects.parts_glow",
			"effects.armor_sleeves",
			"effects.fire_arms",
			"effects.freeze_shake",
			"effects.freeze_snow",
			"effects.mud",
			"effects.burn",
			"world.arm_physics",
			"world.item_physics",
			"world.rp_model_parts");

	/** Row indexes, for the hot paths that read the flag often. */
	public static final int CAMERA = 0;
	public static final int PARTICLES = 1;
	public static final int GLOW = 2;
	public static final int ARMOR = 3;
	public static final int FIRE = 4;
	public static final int FREEZE_SHAKE = 5;
	public static final int FREEZE_SNOW = 6;
	public static final int MUD = 7;
	public static final int BURN = 8;
	public static final int ARM_PHYSICS = 9;
	public static final int ITEM_PHYSICS = 10;
	public static final int MODEL_PARTS = 11;

	/** How long one answer is reused before the conditions are asked again. */
	private static final long KEEP_NANOS = 50_000_000L;

	private static final boolean[] VALUE = new boolean[ROWS.size()];
	private static final long[] AT = new long[ROWS.size()];

	private SettingRestrictions() {}

	/** One declared restriction: the row it covers, and when it holds. */
	static final class Entry {
		final int row;
		final BooleanSupplier when;

		Entry(int row, BooleanSupplier when) {
			this.row = row;
			this.when = when;
		}
	}

	/**
	 * Declares the restriction; a rowId that is not one of the rows is logged
	 * and ignored.
	 */
	static void add(String id, String rowId, BooleanSupplier when) {
		int row = ROWS.indexOf(rowId);
		if (row < 0) {
			LOG.warn("Punchy: {} asked to restrict the setting {}, which cannot be restricted; the rows that can are {}",
					id, rowId, ROWS);
			return;
		}
		ApiRegistry.add(Kinds.RESTRICT_SETTING, id, new Entry(row, when));
		clear();
	}

	/**
	 * Whether some restriction holds the row right now; an answer is reused for
	 * KEEP_NANOS.
	 */
	public static boolean off(int row) {
		if (Kinds.RESTRICT_SETTING.isEmpty()) return false;
		long now = System.nanoTime();
		if (AT[row] != 0 && now - AT[row] < KEEP_NANOS) return VALUE[row];
		boolean off = who(row) != null;
		VALUE[row] = off;
		AT[row] = now;
		return off;
	}

	/** Which declaration holds the row, as its id; null when none does. */
	private static String who(int row) {
		boolean punchys = ApiRegistry.builtInModSupport();
		for (Reg<Entry> r : Kinds.RESTRICT_SETTING.list()) {
			if (r.value.row != row || !r.counts(punchys)) continue;
			long t = Budget.begin(r);
			try {
				if (r.value.when.getAsBoolean()) return r.id;
			} catch (RuntimeException | LinkageError e) {
				Kinds.RESTRICT_SETTING.drop(r, e);
			} finally {
				Budget.end(r, t);
			}
		}
		return null;
	}

	/** The row's index, or -1 for a row that cannot be restricted. */
	public static int rowOf(String rowId) {
		return ROWS.indexOf(rowId);
	}

	/** Uncached: the id of the declaration holding the row now, or null. */
	public static String whoNow(int row) {
		return Kinds.RESTRICT_SETTING.isEmpty() ? null : who(row);
	}

	/** Drops the cached answers so the conditions are asked again. */
	static void clear() {
		Arrays.fill(AT, 0);
	}
}

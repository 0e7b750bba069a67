/*
 * Keeps one mutable placement profile per vehicle kind in a shared static map, which callers read
 * with get, replace with apply and restore with reset.
 */
package punchy.client.render;

import java.util.EnumMap;

public final class ChestProxyTuning {
	public enum Kind {
		BOAT,
		RAFT,
		MINECART
	}

	/**
	 * Fields are public and mutable, so edits to an instance returned by get reach every later
	 * reader without calling apply.
	 */
	public static final class Profile {
		public float offX;
		public float offY;
		public float offZ;
		public float rotX;
		public float rotY;
		public float rotZ;
		public float scale;

		public Profile(float offX, float offY, float offZ, float rotX, float rotY, float rotZ, float scale) {
			this.offX = offX;
			this.offY = offY;
			this.offZ = offZ;
			this.rotX = rotX;
			this.rotY = rotY;
			this.rotZ = rotZ;
			this.scale = scale;
		}
	}

	private static final EnumMap<Kind, Profile> PROFILES = new EnumMap<>(Kind.class);

	static {
		// reset repeats these defaults, so changing only one set makes reset restore different
		// values.
		PROFILES.put(Kind.BOAT, new Profile(0.0f, 0.12f, -0.08f, 0.0f, 0.0f, 0.0f, 0.75f));
		PROFILES.put(Kind.RAFT, new Profile(0.0f, 0.12f, -0.08f, 0.0f, 0.0f, 0.0f, 0.75f));
		PROFILES.put(Kind.MINECART, new Profile(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.75f));
	}

	private ChestProxyTuning() {
	}

	public static Profile get(Kind kind) {
		return PROFILES.get(kind);
	}

	/**
	 * A null kind or profile is ignored and the existing entry is kept.
	 */
	public static void apply(Kind kind, Profile profile) {
		if (kind == null || profile == null) {
			return;
		}
		PROFILES.put(kind, profile);
	}

	public static void reset(Kind kind) {
		if (kind == null) {
			return;
		}
		// The switch covers every Kind, so adding a constant without a case stops compilation.
		Profile defaults = switch (kind) {
			case BOAT, RAFT -> new Profile(0.0f, 0.12f, -0.08f, 0.0f, 0.0f, 0.0f, 0.75f);
			case MINECART -> new Profile(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.75f);
		};
		PROFILES.put(kind, defaults);
	}
}

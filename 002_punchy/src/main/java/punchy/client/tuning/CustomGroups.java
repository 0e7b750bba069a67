package punchy.client.tuning;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import punchy.config.PunchyTuningConfig;

// The custom group store.
//
// A group is built in when its name is one of the resource pack defaults and
// its live items still equal that default's items; every other group is local.
//
// The live map and the pack defaults are both reachable only by reflection,
// so every read goes through this class.
public final class CustomGroups {

	private CustomGroups() {}

	private static Field registryField;
	private static Field defaultsField;

	// The live group store, or an immutable empty map when it cannot be
	// reached, so callers must be ready for writes to throw.
	@SuppressWarnings("unchecked")
	public static Map<String, List<String>> live() {
		try {
			if (registryField == null) {
				Field f = PunchyTuningConfig.class.getDeclaredField("REGISTRY_CUSTOM_GROUPS");
				f.setAccessible(true);
				registryField = f;
			}
			Object map = registryField.get(null);
			return map instanceof Map<?, ?> m ? (Map<String, List<String>>) m : Map.of();
		} catch (ReflectiveOperationException | RuntimeException e) {
			return Map.of();
		}
	}

	// The resource pack default items of a name, null when absent or unreachable.
	public static List<String> packItems(String name) {
		if (name == null) {
			return null;
		}
		try {
			if (defaultsField == null) {
				Field f = PunchyTuningConfig.class.getDeclaredField("DEFAULTS_RESOURCE_STATE");
				f.setAccessible(true);
				defaultsField = f;
			}
			Object defaults = defaultsField.get(null);
			if (!(defaults instanceof PunchyTuningConfig.Data d) || d.customGroups == null) {
				return null;
			}
			for (PunchyTuningConfig.CustomGroupDefinition g : d.customGroups) {
				if (g != null && name.equals(g.name)) {
					return g.items;
				}
			}
			return null;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	// Whether the pack defaults have a group of this name; an unreachable
	// default reads as false.
	public static boolean fromPack(String name) {
		return packItems(name) != null;
	}

	// A live group is local unless the pack has the same name with the same
	// items, compared regardless of order.
	public static boolean own(String name) {
		List<String> items = live().get(name);
		if (items == null) {
			return false;
		}
		List<String> pack = packItems(name);
		return pack == null || !sameItems(pack, items);
	}

	private static boolean sameItems(List<String> a, List<String> b) {
		List<String> x = new ArrayList<>(a);
		List<String> y = new ArrayList<>(b);
		Collections.sort(x);
		Collections.sort(y);
		return x.equals(y);
	}

	// The local groups as an ordered map of copies: names sorted ignoring
	// case, items sorted.
	public static Map<String, List<String>> ownGroups() {
		Map<String, List<String>> out = new LinkedHashMap<>();
		List<String> names = new ArrayList<>(live().keySet());
		names.sort(String.CASE_INSENSITIVE_ORDER);
		for (String name : names) {
			if (name != null && own(name)) {
				List<String> items = new ArrayList<>(live().get(name));
				Collections.sort(items);
				out.put(name, items);
			}
		}
		return out;
	}

	// The name a group already exists under, ignoring case.
	public static String existing(String name) {
		if (name == null) {
			return null;
		}
		for (String key : live().keySet()) {
			if (key != null && key.toLowerCase(Locale.ROOT).equals(name.toLowerCase(Locale.ROOT))) {
				return key;
			}
		}
		return null;
	}

	// Create or overwrite; false when the live store refuses the write.
	public static boolean put(String name, List<String> items) {
		try {
			live().put(name, new ArrayList<>(items));
			return true;
		} catch (UnsupportedOperationException e) {
			return false;
		}
	}

	// A pack group goes back to the pack default, a local group is removed.
	// Returns false only when the live store refuses the write.
	public static boolean remove(String name) {
		try {
			List<String> pack = packItems(name);
			if (pack != null) {
				live().put(name, new ArrayList<>(pack));
			} else {
				live().remove(name);
			}
			return true;
		} catch (UnsupportedOperationException e) {
			return false;
		}
	}
}

package punchy.client.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A selector as a group's match in a rule file: a JSON object of items, tags
 * and classes, with an optional requires_mods gate.
 */
public final class SelectorGroups {

	private SelectorGroups() {}

	/**
	 * The compiled match, or null when it is not an object, its mods are
	 * missing, or it names nothing.
	 */
	public static Object parse(String key, JsonElement match) {
		if (match == null || !match.isJsonObject()) {
			LOG.warn("Punchy: the match of the group {} is not an object, so the group was skipped", key);
			return null;
		}
		JsonObject o = match.getAsJsonObject();
		if (!Gates.modsPresent(o.get("requires_mods"))) return null;
		Selector selector = Selector.of(o, false);
		if (selector == null) {
			LOG.warn("Punchy: the match of the group {} names no item, tag or class, so the group was skipped", key);
			return null;
		}
		return selector;
	}

	/** Group indexes, most specific selector first, ties by key ignoring case. */
	public static int[] order(List<String> keys, List<Object> selectors) {
		List<Integer> indexes = new ArrayList<>();
		for (int i = 0; i < keys.size(); i++) indexes.add(i);
		indexes.sort(Comparator.comparingInt((Integer i) -> ((Selector) selectors.get(i)).specificity())
				.thenComparing(i -> keys.get(i), String.CASE_INSENSITIVE_ORDER));
		int[] out = new int[indexes.size()];
		for (int i = 0; i < out.length; i++) out[i] = indexes.get(i);
		return out;
	}

	/** True when the stack belongs to the match. */
	public static boolean matches(Object selector, Object stack) {
		return selector instanceof Selector s && s.matches(stack);
	}

	private static final Logger LOG =
			LoggerFactory.getLogger("Punchy");
}

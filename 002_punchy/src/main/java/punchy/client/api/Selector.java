package punchy.client.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A compiled item selector: items (ids, namespaces and globs of either), tags
 * and classes, any of which admits an item. Optional stack keys must match too.
 * A selector with stack keys and no item part matches any item whose stack
 * keys match.
 */
final class Selector {

	private static final Logger LOG =
			LoggerFactory.getLogger("Punchy");
	private static volatile boolean minecraftClassNoted;

	/** How long a verdict that needed a tag lookup is kept before it is asked again. */
	private static final long TAG_ANSWER_NANOS = 2_000_000_000L;

	private final Set<String> ids = new HashSet<>();
	private final Set<String> namespaces = new HashSet<>();

	private final List<Pattern> idGlobs = new ArrayList<>();

	private final List<Pattern> namespaceGlobs = new ArrayList<>();

	/** Lower-case, always namespaced (minecraft:stone_tool_materials). */
	private final Set<String> tags = new LinkedHashSet<>();

	/** Exact class names (net.minecraft.world.item.ShieldItem). */
	private final Set<String> classes = new HashSet<>();

	/** Verdicts keyed by item, cleared when the rule files' generation changes. */
	private final Map<Object, Answer> cache = new ConcurrentHashMap<>();
	private volatile int cacheGeneration;

	private StackKeys keys;
	private boolean anyItem;

	/** keysMatch's results per stack, for one tick. */
	private final Map<Object, Boolean> memo = new IdentityHashMap<>();
	private long memoTick = -1;

	private Selector() {}

	/**
	 * Compiles {items, tags, classes} and the stack keys, or null when they
	 * name nothing matchable.
	 */
	static Selector of(JsonElement element) {
		return of(element, true);
	}

	/**
	 * As of(JsonElement), but stack keys are read only when stackKeys is true.
	 */
	static Selector of(JsonElement element, boolean stackKeys) {
		if (element == null || !element.isJsonObject()) return null;
		JsonObject object = element.getAsJsonObject();
		Selector selector = new Selector();
		if (stackKeys) selector.keys = StackKeys.of(object);
		for (String entry : strings(object.get("items"))) selector.addItem(entry);
		for (String entry : strings(object.get("tags"))) selector.addTag(entry);
		for (String entry : strings(object.get("classes"))) selector.addClass(entry);
		if (selector.keys != null && selector.itemPartEmpty()) selector.anyItem = true;
		return selector.isEmpty() ? null : selector;
	}

	/** A "#minecraft:tag|item_id|namespace|..." string. */
	static Selector ofText(String text) {
		if (text == null) return null;
		Selector selector = new Selector();
		for (String part : text.split("\\|")) {
			String entry = part.trim();
			if (entry.startsWith("#")) selector.addTag(entry);
			else if (!entry.isEmpty()) selector.addItem(entry);
		}
		return selector.isEmpty() ? null : selector;
	}

	/** A JSON string, or a string array; anything else reads as nothing. */
	static List<String> strings(JsonElement element) {
		List<String> out = new ArrayList<>();
		if (element == null || element.isJsonNull()) return out;
		if (element.isJsonPrimitive()) {
			out.add(element.getAsString());
		} else if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			for (JsonElement item : array) if (item != null && item.isJsonPrimitive()) out.add(item.getAsString());
		}
		return out;
	}

	boolean isEmpty() {
		return itemPartEmpty() && !anyItem;
	}

	/** True when no id, namespace, glob, tag or class was given. */
	private boolean itemPartEmpty() {
		return ids.isEmpty() && namespaces.isEmpty() && idGlobs.isEmpty()
				&& namespaceGlobs.isEmpty() && tags.isEmpty() && classes.isEmpty();
	}

	/**
	 * How specific the selector is, lower first: ids, then classes, then tags,
	 * then namespaces and globs; 4 when only stack keys are left.
	 */
	int specificity() {
		if (!ids.isEmpty()) return 0;
		if (!classes.isEmpty()) return 1;
		if (!tags.isEmpty()) return 2;
		return itemPartEmpty() ? 4 : 3;
	}

	private void addTag(String raw) {
		String tag = raw.trim().toLowerCase(Locale.ROOT);
		if (tag.startsWith("#")) tag = tag.substring(1);
		if (tag.isEmpty()) return;
		tags.add(tag.indexOf(':') < 0 ? "minecraft:" + tag : tag);
	}

	/** Adds a class name; a class under net.minecraft is noted once in the log. */
	private void addClass(String raw) {
		String name = raw.trim();
		if (name.isEmpty()) return;
		classes.add(name);
		if (name.startsWith("net.minecraft.") && !minecraftClassNoted) {
			minecraftClassNoted = true;
			LOG.warn("Punchy: a rule file names Minecraft's own class {}; on Fabric up to "
							+ "Minecraft 1.21.11 Minecraft's classes have other names, so name Minecraft's "
							+ "items by id or tag",
					name);
		}
	}

	private void addItem(String raw) {
		String entry = raw.trim().toLowerCase(Locale.ROOT);
		if (entry.endsWith(":")) entry = entry.substring(0, entry.length() - 1);
		if (entry.isEmpty()) return;
		boolean glob = entry.indexOf('*') >= 0 || entry.indexOf('?') >= 0;
		if (entry.indexOf(':') >= 0) {
			if (glob) idGlobs.add(glob(entry)); else ids.add(entry);
		} else if (glob) {
			namespaceGlobs.add(glob(entry));
		} else {
			namespaces.add(entry);
		}
	}

	private static Pattern glob(String glob) {
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < glob.length(); i++) {
			char c = glob.charAt(i);
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) regex.append(Pattern.quote(literal.toString()));
		return Pattern.compile(regex.toString());
	}

	/** Whether the stack's item and, when the selector has them, its stack keys match. */
	boolean matches(Object stack) {
		if (stack == null) return false;
		GameFacts facts = ApiRegistry.facts();
		if (facts == null) return false;
		Object item = facts.item(stack);
		if (item == null) return false;
		return itemMatches(item, stack, facts) && (keys == null || keysMatch(stack));
	}

	private boolean itemMatches(Object item, Object stack, GameFacts facts) {
		if (anyItem) return true;
		int generation = RuleFiles.generation();
		if (cacheGeneration != generation) {
			cache.clear();
			cacheGeneration = generation;
		}
		long now = System.nanoTime();
		Answer known = cache.get(item);
		if (known == null || (known.until != 0 && now - known.until > 0)) {
			Look look = new Look(stack, facts);
			boolean match = matches(look);
			known = new Answer(match, look.tagAsked ? now + TAG_ANSWER_NANOS : 0L);
			cache.put(item, known);
		}
		return known.match;
	}

	/** Whether the stack's keys match, memoized per stack for one game tick. */
	private boolean keysMatch(Object stack) {
		long tick = Engine.tick();
		synchronized (memo) {
			if (memoTick != tick) {
				memo.clear();
				memoTick = tick;
			}
			Boolean known = memo.get(stack);
			if (known == null) {
				known = keys.test(stack);
				memo.put(stack, known);
			}
			return known;
		}
	}

	/** One item's verdict, and until when it holds (0 for as long as the cache lives). */
	private static final class Answer {
		final boolean match;
		final long until;

		Answer(boolean match, long until) {
			this.match = match;
			this.until = until;
		}
	}

	/**
	 * What one item says about itself, each fact fetched at most once and only
	 * when asked.
	 */
	static final class Look {

		private final Object stack;
		private final GameFacts facts;
		private String id;
		private boolean idRead;
		private Set<String> classNames;
		boolean tagAsked;

		Look(Object stack, GameFacts facts) {
			this.stack = stack;
			this.facts = facts;
		}

		/** The item's id, lower-cased, or null when it has none. */
		String id() {
			if (!idRead) {
				idRead = true;
				String raw = facts.itemId(stack);
				id = raw == null ? null : raw.toLowerCase(Locale.ROOT);
			}
			return id;
		}

		/** The names of the item's class, every class it extends and the interfaces they implement. */
		Set<String> classNames() {
			if (classNames == null) {
				classNames = new HashSet<>();
				for (Class<?> c = facts.itemClass(stack); c != null; c = c.getSuperclass()) {
					classNames.add(c.getName());
					addInterfaces(c, classNames);
				}
			}
			return classNames;
		}

		/** Adds the names of c's interfaces and, recursively, theirs. */
		private static void addInterfaces(Class<?> c, Set<String> into) {
			for (Class<?> i : c.getInterfaces()) {
				if (into.add(i.getName())) addInterfaces(i, into);
			}
		}

		boolean hasTag(String tag) {
			tagAsked = true;
			return facts.hasItemTag(stack, tag);
		}
	}

	boolean matches(Look look) {
		if (anyItem) return true;
		if (!ids.isEmpty() || !namespaces.isEmpty() || !idGlobs.isEmpty() || !namespaceGlobs.isEmpty()) {
			String id = look.id();
			if (id != null && matchesId(id)) return true;
		}
		if (!classes.isEmpty()) {
			for (String name : look.classNames()) if (classes.contains(name)) return true;
		}
		for (String tag : tags) if (look.hasTag(tag)) return true;
		return false;
	}

	private boolean matchesId(String id) {
		if (ids.contains(id)) return true;
		int colon = id.indexOf(':');
		String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
		if (namespaces.contains(namespace)) return true;
		for (Pattern p : idGlobs) if (p.matcher(id).matches()) return true;
		for (Pattern p : namespaceGlobs) if (p.matcher(namespace).matches()) return true;
		return false;
	}
}

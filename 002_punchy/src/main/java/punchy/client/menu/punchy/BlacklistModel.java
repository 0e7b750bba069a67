package punchy.client.menu.punchy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The blacklist page's logic, with no widgets: the catalog's order, search and mod filter, and the
 * edits of the blacklist state (entries plus their both-hands flags), each giving a new state.
 */
final class BlacklistModel {

    /** An item id, a mod id, or a pattern of those characters with {@code *} and {@code ?}. */
    private static final Pattern VALID = Pattern.compile("[a-z0-9_.\\-/*?]+(:[a-z0-9_.\\-/*?]+)?");

    private BlacklistModel() {
    }

    /** The blacklist: its entries in order, and which of them block both hands. */
    record State(List<String> entries, Map<String, Boolean> dual) {
        static final State EMPTY = new State(List.of(), Map.of());

        State {
            entries = List.copyOf(entries);
            dual = Map.copyOf(dual);
        }

        /** A state of these entries; flags of entries not listed, and false flags, are dropped. */
        static State of(List<String> entries, Map<String, Boolean> dual) {
            LinkedHashSet<String> list = new LinkedHashSet<>();
            if (entries != null) {
                for (String e : entries) {
                    String n = normalize(e);
                    if (!n.isEmpty()) list.add(n);
                }
            }
            Map<String, Boolean> both = new LinkedHashMap<>();
            if (dual != null) {
                for (Map.Entry<String, Boolean> e : dual.entrySet()) {
                    String n = normalize(e.getKey());
                    if (Boolean.TRUE.equals(e.getValue()) && list.contains(n)) both.put(n, true);
                }
            }
            return new State(new ArrayList<>(list), both);
        }

        boolean blocked(String entry) {
            return entries.contains(normalize(entry));
        }

        boolean both(String entry) {
            return Boolean.TRUE.equals(dual.get(normalize(entry)));
        }
    }

    /** A mod in the catalog, with how many of its items it lists. */
    record Mod(String namespace, String name, int items) {}

    /** How many of a set hold: none, some or all. */
    enum Tri {
        NONE,
        SOME,
        ALL
    }

    /** Why a typed entry cannot be added. */
    enum Problem {
        EMPTY,
        INVALID,
        DUPLICATE
    }

    /** An entry as the config stores it: trimmed, lower case, without a trailing colon. */
    static String normalize(String entry) {
        if (entry == null) return "";
        String t = entry.trim().toLowerCase(Locale.ROOT);
        if (t.endsWith(":")) t = t.substring(0, t.length() - 1);
        return t;
    }

    // ---------- catalog ----------

    /** Minecraft's items first, then by mod name, then by item name. */
    static List<CatalogEntry> sorted(List<CatalogEntry> raw) {
        List<CatalogEntry> out = new ArrayList<>(raw == null ? List.of() : raw);
        out.sort(Comparator.comparing((CatalogEntry e) -> !"minecraft".equals(e.namespace()))
                .thenComparing(e -> e.modName().toLowerCase(Locale.ROOT))
                .thenComparing(e -> e.name().toLowerCase(Locale.ROOT))
                .thenComparing(CatalogEntry::id));
        return out;
    }

    /** Per entry, the lower-case text the search looks in: name, id and mod name. */
    static List<String> haystacks(List<CatalogEntry> catalog) {
        List<String> out = new ArrayList<>(catalog.size());
        for (CatalogEntry e : catalog) {
            out.add((e.name() + " " + e.id() + " " + e.modName()).toLowerCase(Locale.ROOT));
        }
        return out;
    }

    static Set<String> idSet(List<CatalogEntry> catalog) {
        Set<String> out = new LinkedHashSet<>();
        for (CatalogEntry e : catalog) out.add(e.id());
        return out;
    }

    /** The mods of the catalog, the one with the most items first. */
    static List<Mod> mods(List<CatalogEntry> catalog) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        for (CatalogEntry e : catalog) {
            counts.merge(e.namespace(), 1, Integer::sum);
            names.putIfAbsent(e.namespace(), e.modName());
        }
        List<Mod> out = new ArrayList<>();
        counts.forEach((ns, n) -> out.add(new Mod(ns, names.get(ns), n)));
        out.sort(Comparator.comparingInt(Mod::items).reversed().thenComparing(Mod::name));
        return out;
    }

    static List<String> ids(List<CatalogEntry> entries) {
        List<String> out = new ArrayList<>(entries.size());
        for (CatalogEntry e : entries) out.add(e.id());
        return out;
    }

    /**
     * The entries whose text holds every word of {@code query} and, with a mod filter, that come from
     * that mod.
     */
    static List<CatalogEntry> filter(List<CatalogEntry> catalog, List<String> haystacks, String query, String modFilter) {
        String[] words = query == null || query.isBlank() ? new String[0]
                : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<CatalogEntry> out = new ArrayList<>();
        for (int i = 0; i < catalog.size(); i++) {
            CatalogEntry e = catalog.get(i);
            if (modFilter != null && !modFilter.equals(e.namespace())) continue;
            boolean all = true;
            for (String w : words) {
                if (!haystacks.get(i).contains(w)) {
                    all = false;
                    break;
                }
            }
            if (all) out.add(e);
        }
        return out;
    }

    // ---------- reading the state ----------

    /** Entries that are not one catalog item: mod ids, patterns and unknown ids. */
    static List<String> patternEntries(State state, Set<String> catalogIds) {
        List<String> out = new ArrayList<>();
        for (String e : state.entries()) {
            if (!catalogIds.contains(e)) out.add(e);
        }
        return out;
    }

    /** How many of {@code ids} are blocked by an entry of their own. */
    static Tri blocked(State state, Collection<String> ids) {
        int n = 0;
        for (String id : ids) {
            if (state.blocked(id)) n++;
        }
        return tri(n, ids.size());
    }

    /** How many of the blocked ones among {@code ids} block both hands. */
    static Tri both(State state, Collection<String> ids) {
        int blocked = 0;
        int both = 0;
        for (String id : ids) {
            if (!state.blocked(id)) continue;
            blocked++;
            if (state.both(id)) both++;
        }
        return tri(both, blocked);
    }

    private static Tri tri(int n, int of) {
        if (n == 0 || of == 0) return Tri.NONE;
        return n == of ? Tri.ALL : Tri.SOME;
    }

    /** What stands against adding {@code text}, null when nothing does. */
    static Problem problem(State state, String text) {
        String n = normalize(text);
        if (n.isEmpty()) return Problem.EMPTY;
        if (!VALID.matcher(n).matches()) return Problem.INVALID;
        if (state.blocked(n)) return Problem.DUPLICATE;
        return null;
    }

    // ---------- edits ----------

    static State block(State state, String id) {
        return blockAll(state, List.of(id));
    }

    static State unblock(State state, String id) {
        return unblockAll(state, List.of(id));
    }

    static State blockAll(State state, Collection<String> ids) {
        List<String> entries = new ArrayList<>(state.entries());
        for (String id : ids) {
            String n = normalize(id);
            if (!n.isEmpty() && !entries.contains(n)) entries.add(n);
        }
        return State.of(entries, state.dual());
    }

    static State unblockAll(State state, Collection<String> ids) {
        List<String> entries = new ArrayList<>(state.entries());
        for (String id : ids) entries.remove(normalize(id));
        return State.of(entries, state.dual());
    }

    /** Sets whether a blocked entry blocks both hands; an entry not blocked is left alone. */
    static State setBoth(State state, String entry, boolean on) {
        return setBothAll(state, List.of(entry), on);
    }

    static State setBothAll(State state, Collection<String> ids, boolean on) {
        Map<String, Boolean> dual = new LinkedHashMap<>(state.dual());
        for (String id : ids) {
            String n = normalize(id);
            if (!state.blocked(n)) continue;
            if (on) dual.put(n, true);
            else dual.remove(n);
        }
        return State.of(state.entries(), dual);
    }

    static State remove(State state, String entry) {
        return unblock(state, entry);
    }

    static State addPattern(State state, String text) {
        return block(state, text);
    }
}

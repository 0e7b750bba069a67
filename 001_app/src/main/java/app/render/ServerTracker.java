/*
 * Gathers client-side readings about the current connection and world: a server category matched
 * from the server address and brand text, a tick-rate estimate built from the gap between
 * updateTps calls, a number read from the sidebar scoreboard, entity health totals, and whether an
 * entry in the event map reached through EventBusAccess matched within the last 500 ms. Every
 * literal used in comparisons and formats comes from a resolveText method, which links a CallSite
 * once through CallSiteBootstrap with decryptString as resolver and caches it, or the linkage
 * error met, in a Linkage cell. The readings live in static fields shared by all callers: tps and
 * lastNanoTime change only in updateTps, lastEventTime only in updateEventTime, and serverType is
 * recomputed by getServerType and refreshServerType. No locking guards these fields.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_345;
import net.minecraft.class_3532;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

import rubidium.mixin.EventBusAccess;

import unnamed.CallSiteBootstrap;
import unnamed.StringDecoder;

/**
 * All state and behaviour are static, so every caller reads and updates one shared set of
 * readings; the private constructor below blocks instances.
 */
public final class ServerTracker {

    /**
     * Each entry is mixed with StringDecoder.seed() at class initialization, and decryptString
     * reads entry 0 as its key. It sits above serverType because static fields initialize top to
     * bottom and serverType's initializer may reach decryptString, which would find this array
     * still null if the order were swapped.
     */
    private static int[] scrambledKeys = new int[]{
        0x175fb6ba ^ StringDecoder.seed() ^ 0x125daeb0,
        0x33bb04bc ^ StringDecoder.seed() ^ 0x784642c6,
        0xe0121642 ^ StringDecoder.seed() ^ 0xb8276842,
        0xfb18d0d6 ^ StringDecoder.seed() ^ 0xeb57e22
    };
    /**
     * Client instance taken once at class load and used by every method that reaches the
     * connection, world or events; the objects reached through it are null-checked on each use
     * because they can be absent.
     */
    private static final class_310 client = class_310.method_1551();
    /**
     * Wall-clock milliseconds of the last matching event entry; it starts at 0, so isRecentEvent
     * stays false until a first match because the gap from 0 is far above 500.
     */
    private static long lastEventTime;
    /**
     * Nanosecond timestamp of the previous updateTps call; 0 means there was none, which skips the
     * rate computation on the first call.
     */
    private static long lastNanoTime;
    /**
     * Stays at 20 until updateTps has seen two calls.
     */
    private static float tps = 20f;
    /**
     * Initial category from resolveText0; it is overwritten by the first getServerType or
     * refreshServerType call, and getServerType never reads the old value before replacing it.
     */
    private static String serverType = resolveText0("");

    private ServerTracker() {
    }

    /**
     * Recomputes the category and then scans the event entries, so one call refreshes both
     * readings that isPrimaryType and isRecentEvent depend on.
     */
    public static void refreshServerType() {
        serverType = detectServerType();
        updateEventTime();
    }

    /**
     * Estimates the rate from the interval since the previous call rather than counting calls over
     * a window, so one long gap moves the value at once.
     */
    public static void updateTps() {
        // Monotonic clock, so wall-clock adjustments cannot make the interval negative.
        long now = System.nanoTime();
        if (lastNanoTime != 0L) {
            // Worked numbers: a 2 s gap gives 1e9/2e9 = 0.5, times 20 = 10; a 50 ms gap gives 20 ×
            // 20 = 400, which the 0 and 20 bounds passed with it bring down to 20. A zero gap
            // divides a float by zero, giving Infinity rather than an exception, and the upper
            // bound applies again.
            tps = class_3532.method_15363(20f * (1e9f / (now - lastNanoTime)), 0f, 20f);
        }
        // Stored after the computation so the next call measures from this one.
        lastNanoTime = now;
    }

    /**
     * Returns the last stored estimate without touching the clock; updateTps must be called
     * regularly for it to change.
     */
    public static float getTps() {
        return tps;
    }

    /**
     * Runs the full detection on every call, so the answer follows a reconnect without any
     * separate refresh; each isType method below pays this cost again.
     */
    public static String getServerType() {
        serverType = detectServerType();
        return serverType;
    }

    /**
     * Scans before comparing so a match found now counts. The bound is inclusive: an event stamped
     * at 1000 reads true at 1500 and false at 1501. When nothing matches, the older stamp stays,
     * so the result turns false 501 ms after the last match.
     */
    public static boolean isRecentEvent() {
        updateEventTime();
        return System.currentTimeMillis() - lastEventTime <= 500L;
    }

    public static boolean isPrimaryType() {
        // Reads the category once so all three comparisons see the same value.
        String type = getServerType();
        // Called on the resolved literal, so a null category simply fails each comparison instead
        // of throwing.
        return resolveText1("").equals(type)
                || resolveText2("").equals(type)
                || resolveText3("").equals(type);
    }

    /**
     * Exact, case-sensitive match against resolveText4 after a fresh detection.
     */
    public static boolean isTypeB() {
        return resolveText4("").equals(getServerType());
    }

    /**
     * Exact match against resolveText5 after a fresh detection.
     */
    public static boolean isTypeC() {
        return resolveText5("").equals(getServerType());
    }

    /**
     * Exact match against resolveText6 after a fresh detection.
     */
    public static boolean isTypeD() {
        return resolveText6("").equals(getServerType());
    }

    /**
     * Exact match against resolveText7 after a fresh detection.
     */
    public static boolean isTypeE() {
        return resolveText7("").equals(getServerType());
    }

    /**
     * Exact match against resolveText8 after a fresh detection.
     */
    public static boolean isTypeF() {
        return resolveText8("").equals(getServerType());
    }

    /**
     * Exact match against resolveText9 after a fresh detection.
     */
    public static boolean isTypeG() {
        return resolveText9("").equals(getServerType());
    }

    /**
     * Sums the value from method_6032 and, when asked, the value from method_6067, each floored at
     * zero so a negative part cannot lower the total. Example: -2 and 4 with includeAbsorption
     * gives 0 + 4 = 4; without it, 0.
     */
    public static float getTotalHealth(class_1309 entity, boolean includeAbsorption) {
        // A missing entity reads as 0 rather than throwing, so callers can pass a lookup result
        // directly.
        if (entity == null) {
            return 0f;
        }
        float health = Math.max(0f, entity.method_6032());
        if (includeAbsorption) {
            health += Math.max(0f, entity.method_6067());
        }
        return health;
    }

    /**
     * Picks one of three forms by size: 100 or more is truncated to an integer string, so 123.9
     * becomes "123"; from 10 up to below 100 uses the resolveText10 pattern; anything smaller,
     * including negatives and NaN since both comparisons fail for them, uses the resolveText11
     * pattern.
     */
    public static String formatHealth(float value) {
        if (value >= 100f) {
            return Integer.toString((int) value);
        }
        if (value >= 10f) {
            // Locale.ROOT keeps the output the same whatever the user's default locale is.
            return String.format(Locale.ROOT, resolveText10(""), value);
        }
        return String.format(Locale.ROOT, resolveText11(""), value);
    }

    /**
     * Returns the first number found after the resolveText12 tag in the sidebar title, otherwise
     * after the resolveText13 tag in the first line that has one, and -1 when there is no world,
     * no objective in that slot or no match.
     */
    public static int getSidebarValue() {
        // No world means no scoreboard to read.
        if (client.field_1687 == null) {
            return -1;
        }

        class_269 scoreboard = client.field_1687.method_8428();
        // Looks up the objective in the display slot class_8646.field_45157; an empty slot ends
        // the search.
        class_266 objective = scoreboard.method_1189(class_8646.field_45157);
        if (objective == null) {
            return -1;
        }

        // Starts empty so a missing display name leaves nothing to match and the lines are
        // searched.
        String title = "";
        class_2561 displayName = objective.method_1114();
        if (displayName != null) {
            title = normalizeText(displayName.getString());
        }
        // The title is checked before any line, so a number in it wins over every line.
        int direct = parseNumberAfter(title, resolveText12(""));
        if (direct != -1) {
            return direct;
        }

        // Lines are taken in the order method_1184 yields them and the first match is returned.
        for (class_9011 line : scoreboard.method_1184(objective)) {
            // Lines without an owner string are skipped because the owner is both the fallback
            // text and the key for the decoration lookup.
            if (line == null || line.comp_2127() == null) {
                continue;
            }

            class_2561 lineText = line.method_55387();
            String rendered;
            if (lineText != null) {
                // Combines the line text with what scoreboard.method_1164 returns for the owner;
                // if that combination is null, the plain line text is used.
                class_2561 decorated = class_268.method_1142(scoreboard.method_1164(line.comp_2127()), lineText);
                rendered = decorated != null ? decorated.getString() : lineText.getString();
            } else {
                // With no line text, the owner string itself is searched.
                rendered = line.comp_2127();
            }

            if (rendered == null) {
                continue;
            }

            // Normalized first so the tag is looked for in lowercase, formatting-free text.
            int parsed = parseNumberAfter(normalizeText(rendered), resolveText13(""));
            if (parsed != -1) {
                return parsed;
            }
        }

        // Neither the title nor any line held the tag followed by digits.
        return -1;
    }

    /**
     * Checks the address and brand against groups of resolved substrings in fixed order and
     * returns the category of the first group that matches, so earlier groups take priority when
     * text fits several. With no connection or no server entry it returns resolveText39, and when
     * no group matches it falls through to resolveText34.
     */
    private static String detectServerType() {
        // Either link missing means there is no address to read.
        if (client.method_1562() == null || client.method_1562().method_45734() == null) {
            return resolveText39("");
        }

        // Lowercased with a null guard so the substring checks never throw.
        String addr = toLowerLocale(client.method_1562().method_45734().field_3761);
        String brand = toLowerLocale(client.method_1562().method_52790());
        // A second brand form with colour codes and whitespace removed catches brands whose text
        // is split by formatting.
        String cleanBrand = stripFormatting(client.method_1562().method_52790());
        // First group, checked against the brand only.
        if (brand.contains(resolveText14("")) || cleanBrand.contains(resolveText15(""))) {
            return resolveText38("");
        }

        // Second group mixes address, raw brand and cleaned brand checks; any one is enough.
        if (addr.contains(resolveText16(""))
                || addr.contains(resolveText17(""))
                || brand.contains(resolveText18(""))
                || brand.contains(resolveText19(""))
                || cleanBrand.contains(resolveText20(""))
                || cleanBrand.contains(resolveText21(""))
                || cleanBrand.contains(resolveText22(""))) {
            return resolveText37("");
        }

        // Third group looks only at the address.
        if (addr.contains(resolveText23(""))
                || addr.contains(resolveText24(""))
                || addr.contains(resolveText25(""))
                || addr.contains(resolveText26(""))) {
            return resolveText36("");
        }

        // Fourth group looks only at the brand forms.
        if (brand.contains(resolveText27(""))
                || cleanBrand.contains(resolveText28(""))
                || brand.contains(resolveText29(""))) {
            return resolveText35("");
        }

        // Last two checks look only at the address; this one is tried before the final choice.
        if (addr.contains(resolveText30(""))) {
            return resolveText31("");
        }

        // Final choice between two categories depending on one more address substring.
        return addr.contains(resolveText32(""))
                ? resolveText33("")
                : resolveText34("");
    }

    /**
     * Stamps lastEventTime when any entry's text contains either resolved substring; it never
     * clears the stamp.
     */
    private static void updateEventTime() {
        // Both links must exist before the accessor cast below can be used.
        if (client.field_1705 == null || client.field_1705.method_1740() == null) {
            return;
        }

        // Works through the event map exposed by the EventBusAccess mixin accessor and reads only
        // its values.
        for (class_345 listener : ((EventBusAccess) client.field_1705.method_1740()).rubidium$getEvents().values()) {
            // Lowercased so the match ignores case.
            String text = toLowerLocale(listener.method_5414().getString());
            if (text.contains(resolveText40("")) || text.contains(resolveText41(""))) {
                lastEventTime = System.currentTimeMillis();
                // Stops at the first match since one stamp per scan is enough.
                return;
            }
        }
    }

    /**
     * Finds the first occurrence of the tag, skips any non-digit characters after it, collects the
     * first run of digits and parses it. Example: "abc:x42k" with tag "abc:" skips "x", collects
     * "42" and stops at "k", giving 42. Returns -1 when the tag or digits are missing or the run
     * overflows an int.
     */
    private static int parseNumberAfter(String value, String tag) {
        // An empty tag is found at index 0, so the scan then starts at the beginning.
        int tagIndex = value.indexOf(tag);
        if (tagIndex == -1) {
            return -1;
        }

        int index = tagIndex + tag.length();
        StringBuilder digits = new StringBuilder();
        // Leading non-digits are skipped, but once digits start the first non-digit ends the run.
        for (int i = index; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Character.isDigit also accepts non-ASCII digits, and Integer.parseInt accepts those
            // too.
            if (Character.isDigit(ch)) {
                digits.append(ch);
            } else if (!digits.isEmpty()) {
                break;
            }
        }

        // Tag present but no digits after it counts as no match.
        if (digits.isEmpty()) {
            return -1;
        }

        try {
            // A run like "99999999999" exceeds Integer.MAX_VALUE and lands in the catch below as
            // -1.
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    // Drops '\u00a7' colour codes together with the following character, stray '\u00c2' and whitespace, and lowercases the rest.
    private static String stripFormatting(String value) {
        // Null and empty both give "", so callers need no null check.
        if (value == null || value.isEmpty()) {
            return "";
        }

        StringBuilder filtered = new StringBuilder(value.length());
        boolean skip = false;
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (skip) {
                skip = false;
                continue;
            }

            if (ch == '\u00a7') {
                skip = true;
                continue;
            }

            if (ch == '\u00c2' || Character.isWhitespace(ch)) {
                continue;
            }

            filtered.append(Character.toLowerCase(ch));
        }

        return filtered.toString();
    }

    private static String normalizeText(String value) {
        return stripFormatting(value).replace('\u00a0', ' ').trim();
    }

    /**
     * Locale.ROOT avoids locale-specific case rules such as the Turkish dotless i, so substring
     * checks behave the same on every machine.
     */
    private static String toLowerLocale(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    /**
     * Resolver handed to the bootstrap through resolverHandle; it passes the encoded text to
     * StringDecoder.decodeString with scrambledKeys entry 0 and a second seed-mixed value.
     */
    private static String decryptString(String encoded) {
        return StringDecoder.decodeString(encoded, scrambledKeys[0], 0xed7d2eb ^ StringDecoder.seed() ^ 0xb727f483);
    }

    /**
     * Cell 0; supplies serverType's initial value. Like every resolveText method, it links a
     * CallSite on first use, caches it, and then invokes its target with the input.
     */
    private static String resolveText0(String input) {
        // A filled cell skips linking, so the bootstrap runs at most once per cell when there is
        // no race.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, the name, the (String)String type and the
                // resolver handle, and Linkage.site checks that the result fits that type.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                // BootstrapMethodError is a LinkageError, so a failed bootstrap is cached here too
                // and every later call rethrows the same error without retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (String)String type; the String argument and the cast
            // give it, and Linkage.site has already checked the target against it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, checked exceptions included; the throw
            // keyword only satisfies the compiler.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1; finds the static bootstrap on CallSiteBootstrap by the given name and the
     * bootstrapType signature, and shares it with every resolveText method.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(
                        CallSiteBootstrap.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are turned into a LinkageError by Linkage.failure so they
                // can be cached and rethrown by get like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name, call type and one extra MethodHandle, returning a CallSite; the extra argument
     * is the resolver from resolverHandle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            MethodHandle.class
        });
    }

    /**
     * (String)String, used both as the call-site type checked by Linkage.site and as
     * decryptString's signature.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] { String.class });
    }

    /**
     * Cell 2; the handle to decryptString in this class, found through this class's own lookup so
     * the private method is reachable.
     */
    private static MethodHandle resolverHandle() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        MethodHandles.lookup().findStatic(
                        ServerTracker.class,
                        "decryptString",
                        stringType()), null);
            } catch (ReflectiveOperationException error) {
                // Same conversion as in bootstrapHandle, so a missing resolver surfaces as
                // NoSuchMethodError on each later call.
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 3; first of the three values isPrimaryType accepts.
     */
    private static String resolveText1(String input) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; second value isPrimaryType accepts.
     */
    private static String resolveText2(String input) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; third value isPrimaryType accepts.
     */
    private static String resolveText3(String input) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; compared by isTypeB.
     */
    private static String resolveText4(String input) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; compared by isTypeC.
     */
    private static String resolveText5(String input) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; compared by isTypeD.
     */
    private static String resolveText6(String input) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; compared by isTypeE.
     */
    private static String resolveText7(String input) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; compared by isTypeF.
     */
    private static String resolveText8(String input) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; compared by isTypeG.
     */
    private static String resolveText9(String input) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; format pattern for values from 10 up to below 100.
     */
    private static String resolveText10(String input) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; format pattern for values below 10.
     */
    private static String resolveText11(String input) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; tag searched for in the sidebar title.
     */
    private static String resolveText12(String input) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; tag searched for in each sidebar line.
     */
    private static String resolveText13(String input) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; raw-brand substring for the first detection group.
     */
    private static String resolveText14(String input) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; cleaned-brand substring for the first detection group.
     */
    private static String resolveText15(String input) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; address substring in the second group.
     */
    private static String resolveText16(String input) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; second address substring in the second group.
     */
    private static String resolveText17(String input) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; raw-brand substring in the second group.
     */
    private static String resolveText18(String input) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; second raw-brand substring in the second group.
     */
    private static String resolveText19(String input) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; cleaned-brand substring in the second group.
     */
    private static String resolveText20(String input) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; second cleaned-brand substring in the second group.
     */
    private static String resolveText21(String input) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; third cleaned-brand substring in the second group.
     */
    private static String resolveText22(String input) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; first address substring of the third group.
     */
    private static String resolveText23(String input) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; second address substring of the third group.
     */
    private static String resolveText24(String input) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; third address substring of the third group.
     */
    private static String resolveText25(String input) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; fourth address substring of the third group.
     */
    private static String resolveText26(String input) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; raw-brand substring of the fourth group.
     */
    private static String resolveText27(String input) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; cleaned-brand substring of the fourth group.
     */
    private static String resolveText28(String input) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; second raw-brand substring of the fourth group.
     */
    private static String resolveText29(String input) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; address substring that selects resolveText31.
     */
    private static String resolveText30(String input) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; category returned when resolveText30 is found in the address.
     */
    private static String resolveText31(String input) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34; address substring deciding the final choice.
     */
    private static String resolveText32(String input) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; category when resolveText32 is found in the address.
     */
    private static String resolveText33(String input) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; category when nothing matched.
     */
    private static String resolveText34(String input) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37; category of the fourth group.
     */
    private static String resolveText35(String input) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; category of the third group.
     */
    private static String resolveText36(String input) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39; category of the second group.
     */
    private static String resolveText37(String input) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 40; category of the first group.
     */
    private static String resolveText38(String input) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 41; category when there is no connection or server entry.
     */
    private static String resolveText39(String input) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42; first event substring checked by updateEventTime.
     */
    private static String resolveText40(String input) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 43; second event substring checked by updateEventTime.
     */
    private static String resolveText41(String input) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        stringType(), resolverHandle()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each resolved call site or handle, or the linkage error met while resolving it.
    private static final class Linkage {
        /**
         * 44 slots: 0 and 3 to 43 hold the call sites of resolveText0 to resolveText41 in order, 1
         * the bootstrap handle and 2 the resolver handle. An atomic array lets racing threads
         * agree on one entry per slot.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(44);
        /**
         * Exactly one of value and error is meaningful for a stored entry; get checks the error
         * first.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only into an empty slot and returns what the slot holds, so when two threads race
         * both get the first entry stored, and a cached failure is never replaced by a later
         * success.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed slot fails the same way each time
         * it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the expected call type; this is what
         * lets the caller use invokeExact safely.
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
         * Maps a reflection failure onto the matching LinkageError: an existing LinkageError cause
         * is returned as is, IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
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
            // The cause is the original's own cause when there is one, otherwise the original
            // exception, so the underlying failure stays visible in the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast is erased, so the throwable is rethrown as it is, checked or not,
         * without being declared; the RuntimeException return type exists only so callers can
         * write throw in front and the compiler sees the method end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Works out which kind of server the client is connected to, estimates the server tick rate, reads
 * a lobby number from the scoreboard and sets flags from the tab list, and keeps all of this in
 * static fields. refresh() recomputes the lobby number, the server type and the tab flag in that
 * order, then restarts the timer that isLagging() reads. onTick() updates tps from the spacing
 * between matching packets. The isMode*, isLobby and getLobbyNumber queries only read the cached
 * state, so they reflect the last refresh. The text used in comparisons and results comes from
 * decodeTextN methods, each of which links one call site through a bootstrap method in
 * BootstrapHost, caches it in a LinkageCell slot and invokes it on its argument.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_2761;
import net.minecraft.class_3532;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

import org.apache.commons.lang3.StringUtils;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;
import render.ClientState;

public final class ServerMonitor implements ClientState {
    /**
     * Each entry combines StringDecoder.seed() with two constants, so the values depend on the
     * seed at class initialization. It is declared before serverType so that its values exist
     * before serverType's initializer runs decodeText0. The decoder method reached through
     * decryptHandle reads entry 0.
     */
    private static int[] decodeKeys = {
            (0xba6a0546 ^ StringDecoder.seed()) ^ 0x6e258343,
            (0x95ff37aa ^ StringDecoder.seed()) ^ 0x295cd067,
            (0xeb8467ee ^ StringDecoder.seed()) ^ 0x4b996121,
            (0xa895fec1 ^ StringDecoder.seed()) ^ 0xa1c76d02
    };

    /**
     * Shared by refresh, which restarts it, and isLagging, which asks whether 500.0 has elapsed
     * since the last restart.
     */
    private static final ElapsedTimer3 timer = new ElapsedTimer3();

    /**
     * Set once at class initialization through decodeText0 and replaced by each refresh with the
     * result of detectServerType. parseLobbyNumber and every isMode* check compare against the
     * value held here.
     */
    public static String serverType = decodeText0("");
    /**
     * Starts at 20.0f, the same value as MAX_TPS in onTick, so it reports that figure until the
     * first matching packet arrives.
     */
    public static float tps = 20.0f;

    /**
     * Holds the System.nanoTime reading of the previous matching packet. It starts at 0, so the
     * first interval onTick measures runs from 0 rather than from a real packet.
     */
    public static long lastNanoTime;
    /**
     * Holds -1 when the last refresh found no number, and 0 before any refresh has run.
     */
    public static int lobbyNumber;
    /**
     * isLobby returns this flag unchanged, so it only changes when refresh runs.
     */
    public static boolean hasMarkedTab;

    /**
     * Meant to be called repeatedly. Each step overwrites one static field, and an exception
     * thrown by an earlier step leaves the later fields at their previous values.
     */
    public static void refresh() {
        // Runs before serverType is reassigned, so parseLobbyNumber chooses its branch from the
        // server type found by the previous refresh (or the initial decodeText0 value on the first
        // call). If parseInt throws here, serverType and hasMarkedTab are not updated in that
        // call.
        lobbyNumber = parseLobbyNumber();
        serverType = detectServerType();
        hasMarkedTab = hasMarkedTabEntry();

        // Restart the timer while the tab list has a matching entry.
        if (hasTargetInTabList()) {
            // After this restart, isLagging returns true until the timer reports that 500.0 has
            // elapsed again. A tab-list match on every refresh therefore keeps isLagging true.
            timer.reset();
        }
    }

    /**
     * Only packets of type class_2761 are measured. Any other packet leaves both tps and
     * lastNanoTime unchanged.
     */
    public static void onTick(PacketHolder packet) {
        if (packet.getPacket() instanceof class_2761) {
            // Calculate for TPS.
            long timeOfPacket = System.nanoTime();
            final float MAX_TPS = 20.0f;
            final float NANOSECONDS_IN_ONE_SECOND = 1000000000.0f;
            // The rate is MAX_TPS scaled by one second divided by the nanoseconds since the
            // previous packet. Packets 1,000,000,000 ns apart give 20 * 1 = 20, and packets
            // 2,000,000,000 ns apart give 20 * 0.5 = 10. A zero gap makes the float division
            // produce Infinity. The raw value goes to method_15363 with the bounds 0.0f and
            // MAX_TPS.
            tps = class_3532.method_15363(MAX_TPS * (NANOSECONDS_IN_ONE_SECOND / (timeOfPacket - lastNanoTime)), 0.0f, MAX_TPS);
            // Stored only after the rate is computed, so the next call measures the gap between
            // two consecutive matching packets.
            lastNanoTime = timeOfPacket;
        }
    }

    /**
     * Picks one decoded label, checking the lowercased brand text and server text against decoded
     * substrings. The first branch that matches wins, so the order of the if-chain decides the
     * result whenever more than one substring is present.
     */
    public static String detectServerType() {
        // The guard runs before anything is dereferenced: if method_47392 returns true or any link
        // of the method_1562 chain is null, the method returns the decodeText18 label without
        // reading any text.
        if (GameClient2.method_47392() || GameClient2.method_1562() == null
                || GameClient2.method_1562().method_45734() == null
                || GameClient2.method_1562().method_52790() == null)
            return decodeText18("");

        // Both strings are lowercased once, so every contains check below matches regardless of
        // case in the source text. Only the stored needles have to be in the right case.
        String serverText = GameClient2.method_1562().method_45734().field_3761.toLowerCase();
        String brandText = GameClient2.method_1562().method_52790().toLowerCase();
        // Brand checks come first. A brand match returns before the server text is examined, even
        // if the server text would match a later branch.
        if (brandText.contains(decodeText1("")))
            return decodeText2("");
        else if (brandText.contains(decodeText3("")))
            return decodeText4("");
        else if (serverText.contains(decodeText5("")) || serverText.contains(decodeText6("")) ||
                serverText.contains(decodeText7("")) || serverText.contains(decodeText8("")))
            return decodeText17("");
        else if (brandText.contains(decodeText9("")) || brandText.contains(decodeText10("")))
            return decodeText16("");
        else if (serverText.contains(decodeText11("")))
            return decodeText12("");
        else if (serverText.contains(decodeText13(""))) {
            return decodeText14("");
        }

        // Reached only when no branch above matched.
        return decodeText15("");
    }

    /**
     * Returns the first number it can parse, or -1. Which of the two scoreboard layouts it reads
     * depends on the current serverType. Any other server type goes straight to -1.
     */
    private static int parseLobbyNumber() {
        // field_1687 is dereferenced without a check, so calling refresh while it is null throws a
        // NullPointerException before any field is updated.
        class_269 scoreboard = GameClient2.field_1687.method_8428();
        class_266 objective = scoreboard.method_1189(class_8646.field_45157);
        if (serverType.equals(decodeText20(""))) {
            if (objective != null) {
                // String.split treats the decoded separator as a regular expression. Only the text
                // after the first separator is used: if the display name splits into ["a", "12",
                // "b"], the result is 12.
                String[] parts = objective.method_1114().getString().split(decodeText21(""));
                // parts[1] must be an integer with no extra characters. Text such as "12 " makes
                // Integer.parseInt throw NumberFormatException, which propagates out of refresh.
                if (parts.length > 1) return Integer.parseInt(parts[1]);
            }
        } else if (serverType.equals(decodeText19(""))) {
            // Entries are visited in the order method_1184 returns them, and the first one that
            // yields a parseable value ends the search.
            for (class_9011 entry : scoreboard.method_1184(objective)) {
                // Combines the entry's team (looked up through method_1164 by comp_2127) with
                // method_55387 to get the displayed line as a plain string.
                String noParse = class_268.method_1142(scoreboard.method_1164(entry.comp_2127()),
                        entry.method_55387()).getString();
                if (!noParse.isEmpty()) {
                    // StringUtils.substringBetween returns null if either delimiter is missing.
                    // Otherwise it returns the text between the first opening delimiter and the
                    // next closing one. For example, substringBetween("a[12]b", "[", "]") returns
                    // "12".
                    String toParse = StringUtils.substringBetween(noParse,
                            decodeText22(""), decodeText23(""));
                    // Every occurrence of the decodeText24 string is removed before parsing. A
                    // remainder that is still not a pure integer throws NumberFormatException
                    // instead of moving on to the next entry.
                    if (toParse != null && !toParse.isEmpty())
                        return Integer.parseInt(toParse.replace(decodeText24(""), ""));
                }
            }
        }

        // -1 means no number was found, including when objective is null in the first branch.
        return -1;
    }

    /**
     * Returns true from the moment refresh restarts the timer until hasElapsed(500.0) first
     * reports true.
     */
    public static boolean isLagging() {
        return !timer.hasElapsed(500.0);
    }

    /**
     * Reads a map field of the object returned by method_1740 through reflection, turns each value
     * into lowercased text, and reports whether any text contains the decodeText26 substring.
     */
    private static boolean hasTargetInTabList() {
        try {
            // getDeclaredField looks only at fields declared by the runtime class itself, not at
            // inherited ones, so a missing name throws NoSuchFieldException and ends in the false
            // return.
            Field field = GameClient2.field_1705.method_1740().getClass().getDeclaredField(decodeText25(""));
            // Needed because the field is read from outside its class. If the module system
            // refuses access, setAccessible throws a runtime exception that the outer catch turns
            // into false.
            field.setAccessible(true);
            // method_1740 is called a second time here, so the map is read from whatever object
            // that call returns.
            Map<?, ?> infoMap = (Map<?, ?>) field.get(GameClient2.field_1705.method_1740());

            // Each value is queried through a public no-argument method whose name comes from
            // decodeText27. getMethod also finds inherited public methods.
            return infoMap.values().stream().map(v -> {
                        try {
                            // A failed lookup, a failed invocation or a non-String result
                            // (ClassCastException) becomes an empty string, which matches only an
                            // empty needle. A null result passes the cast, but Object::toString
                            // then throws, and the outer catch returns false for the whole map.
                            return (String) v.getClass().getMethod(decodeText27("")).invoke(v);
                        } catch (Exception e) {
                            return "";
                        }
                    })
                    .map(Object::toString)
                    .map(String::toLowerCase)
                    .anyMatch(s -> s.contains(decodeText26("")));
        } catch (Exception ignored) {
        }

        // Reached after any exception from the reflection chain, including a null map or a failed
        // cast to Map.
        return false;
    }

    /**
     * Uses the same reflection path as hasTargetInTabList, but with its own field name, method
     * name and needles, all from decodeText28 to decodeText32.
     */
    private static boolean hasMarkedTabEntry() {
        try {
            Field field = GameClient2.field_1705.method_1740().getClass().getDeclaredField(decodeText28(""));
            field.setAccessible(true);
            Map<?, ?> infoMap = (Map<?, ?>) field.get(GameClient2.field_1705.method_1740());

            // An entry counts only if its text contains the decodeText29 substring and also at
            // least one of the decodeText30 or decodeText31 substrings. For example, text holding
            // the first and third substrings matches, while text holding only the second and third
            // does not.
            return infoMap.values().stream().map(v -> {
                        try {
                            return (String) v.getClass().getMethod(decodeText32("")).invoke(v);
                        } catch (Exception e) {
                            return "";
                        }
                    })
                    .map(Object::toString)
                    .map(String::toLowerCase)
                    .anyMatch(s -> s.contains(decodeText29("")) && (s.contains(decodeText30(""))
                            || s.contains(decodeText31(""))));
        } catch (Exception ignored) {
        }

        // Any exception in the reflection chain yields false, so isLobby reports false after a
        // failed read.
        return false;
    }

    /**
     * Follows method_27983, method_29177 and method_12832 from field_1687 with no null checks, so
     * it throws a NullPointerException while field_1687 is null.
     */
    public static String getWorldName() {
        return GameClient2.field_1687.method_27983().method_29177().method_12832();
    }

    /**
     * True for any of three decoded labels. String.equals is case-sensitive, so serverType must
     * match one of the labels exactly.
     */
    public static boolean isModeOne() {
        return serverType.equals(decodeText33("")) ||
                serverType.equals(decodeText34("")) ||
                serverType.equals(decodeText35(""));
    }

    /**
     * Compares serverType with the decodeText36 label only.
     */
    public static boolean isModeTwo() {
        return serverType.equals(decodeText36(""));
    }

    /**
     * Compares serverType with the decodeText37 label only.
     */
    public static boolean isModeThree() {
        return serverType.equals(decodeText37(""));
    }

    /**
     * Compares serverType with the decodeText38 label only.
     */
    public static boolean isModeFour() {
        return serverType.equals(decodeText38(""));
    }

    /**
     * Compares serverType with the decodeText39 label only.
     */
    public static boolean isModeFive() {
        return serverType.equals(decodeText39(""));
    }

    /**
     * Compares serverType with the decodeText40 label only.
     */
    public static boolean isModeSix() {
        return serverType.equals(decodeText40(""));
    }

    /**
     * Compares serverType with the decodeText41 label only.
     */
    public static boolean isModeSeven() {
        return serverType.equals(decodeText41(""));
    }

    /**
     * Compares serverType with the decodeText42 label only.
     */
    public static boolean isModeEight() {
        return serverType.equals(decodeText42(""));
    }

    /**
     * The class holds only static members. Throwing here stops instances from being made even
     * through reflection. The message text comes from decodeText43.
     */
    private ServerMonitor() {
        throw new UnsupportedOperationException(decodeText43(""));
    }

    /**
     * Returns the value cached by the last refresh, -1 when nothing was parsed.
     */
    public static int getLobbyNumber() {
        return lobbyNumber;
    }

    /**
     * Returns the tab-list flag from the last refresh without re-reading the tab list.
     */
    public static boolean isLobby() {
        return hasMarkedTab;
    }

    // Looked up by name through decryptHandle().
    private static String あまだざけずぜすゆきはぞとびぞじ(String data) {
        // Passes the data to StringDecoder.decodeString with decodeKeys[0] and a second key
        // computed from the same seed, so both keys must be settled before the first decode call.
        return StringDecoder.decodeString(data, decodeKeys[0],
                0x7455cad5 ^ StringDecoder.seed() ^ 0xeefe2a27);
    }

    /**
     * One immutable link result: either the resolved object or the LinkageError raised while
     * resolving it. Once a cell is stored in a slot it is reused for every later call.
     */
    private static final class LinkageCell {
        /**
         * Holds 46 slots. Slot 0 belongs to decodeText0, slot 1 to the bootstrap handle, slot 2 to
         * the decrypt handle, and slots 3 to 45 to decodeText1 through decodeText43, in order.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(46);

        /**
         * Null whenever error is set. keep stores exactly one of the two for each slot.
         */
        final Object value;

        /**
         * When set, get rethrows this same instance on every call, so a failed link is never
         * retried.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty. When two threads
         * race, both get the winner's cell back from cells.get, so every caller sees a single link
         * result per slot.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Returns the resolved object, or rethrows the stored error so later calls fail exactly as
         * the first one did.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type, target) and checks that it returned
         * a CallSite whose target type equals arguments[2]. That check is what allows the callers'
         * invokeExact with a (String)String shape to succeed.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The ClassCastException thrown here is caught by the Throwable clause below and
                // reaches the caller as a BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType that was passed in. A target of any other type is
                // rejected here rather than failing later at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageErrors thrown by the bootstrap method, pass through
                // unwrapped. The decodeTextN callers store a LinkageError and let any other Error
                // propagate without caching it.
                throw error;
            } catch (Throwable thrown) {
                // Checked and runtime exceptions are wrapped, so callers only need to catch
                // LinkageError to cache a failure.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Resolves a constant instead of a call site. The bootstrap handle must take at least two
         * parameters, the first of type MethodHandles.Lookup, or a BootstrapMethodError is thrown.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking the identity handle for the class in arguments[2] converts the
                // bootstrap result to that type. A result of the wrong type throws
                // ClassCastException, which is then wrapped as a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError a resolved call would raise. For
         * example, NoSuchMethodException becomes NoSuchMethodError, while a type not singled out,
         * such as ClassNotFoundException, becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned unchanged instead of being
            // wrapped a second time.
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
            // The new error was built with only a message, so its cause is still unset and
            // initCause succeeds. It records the original cause, or the exception itself when
            // there is none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable, checked ones included, without wrapping: the unchecked cast to T
         * is erased at runtime. It never returns. The RuntimeException return type only lets
         * callers write "throw pass(t)" so the compiler accepts the end of their catch block.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Resolves the static bootstrap method in BootstrapHost once and caches it in slot 1. Every
     * decodeTextN call site is built through this handle, so a lookup failure here fails all of
     * them.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell access = LinkageCell.cells.get(1);
        if (access == null) {
            try {
                access = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                access = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                access = LinkageCell.keep(1, null, error);
            }
        }
        // Rethrows the cached LinkageError if the lookup failed, so later calls fail the same way
        // without trying the lookup again.
        return (MethodHandle) access.get();
    }

    /**
     * Describes the bootstrap shape (Lookup, String, MethodType, MethodHandle) returning CallSite.
     * It must match the BootstrapHost method exactly, or findStatic throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, args);
    }

    /**
     * Describes the (String)String shape. It is used both to find the decoder method and as the
     * call-site type that site() checks and that invokeExact in decodeTextN relies on.
     */
    private static MethodType decryptType() {
        Class<?>[] args = {String.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Looks up this class's decoder method by name and caches the handle in slot 2. It is passed
     * to the bootstrap method as the last argument of every call site.
     */
    private static MethodHandle decryptHandle() {
        LinkageCell access = LinkageCell.cells.get(2);
        if (access == null) {
            try {
                access = LinkageCell.keep(2, MethodHandles.lookup().findStatic(
                        ServerMonitor.class,
                        "\u3042\u307e\u3060\u3056\u3051\u305a\u305c\u3059\u3086\u304d\u306f\u305e\u3068\u3073\u305e\u3058",
                        decryptType()), null);
            } catch (ReflectiveOperationException error) {
                access = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                access = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle) access.get();
    }

    /**
     * Links its call site on first use and caches it in slot 0. Because serverType's initializer
     * calls it, linking happens during class initialization, and a linkage failure there surfaces
     * when the class is first used.
     */
    private static String decodeText0(String text) {
        LinkageCell access = LinkageCell.cells.get(0);
        if (access == null) {
            try {
                // The name passed to the bootstrap method is the same escaped string as the
                // BootstrapHost method name in bootstrapHandle. The type is decryptType and the
                // target is the decoder handle.
                access = LinkageCell.keep(0, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                // Only LinkageError is cached. Any other Error thrown while linking propagates,
                // leaves the slot empty, and lets a later call try to link again.
                access = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (String) cast and the String argument so the call's symbolic
            // type is exactly (String)String. Any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            // Exceptions from the target, checked or not, reach the caller unchanged through pass.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 3. The result is the first substring detectServerType looks for in the brand text.
     */
    private static String decodeText1(String text) {
        LinkageCell access = LinkageCell.cells.get(3);
        if (access == null) {
            try {
                access = LinkageCell.keep(3, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 4. The result is the label returned when the brand text contains the decodeText1
     * substring.
     */
    private static String decodeText2(String text) {
        LinkageCell access = LinkageCell.cells.get(4);
        if (access == null) {
            try {
                access = LinkageCell.keep(4, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 5. The result is the second brand substring, checked only after the decodeText1 test
     * fails.
     */
    private static String decodeText3(String text) {
        LinkageCell access = LinkageCell.cells.get(5);
        if (access == null) {
            try {
                access = LinkageCell.keep(5, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 6. The result is the label returned for a brand that matched the decodeText3 substring.
     */
    private static String decodeText4(String text) {
        LinkageCell access = LinkageCell.cells.get(6);
        if (access == null) {
            try {
                access = LinkageCell.keep(6, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 7. The result is the first of four server-text substrings that together select the
     * decodeText17 label.
     */
    private static String decodeText5(String text) {
        LinkageCell access = LinkageCell.cells.get(7);
        if (access == null) {
            try {
                access = LinkageCell.keep(7, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 8. The result is the second of the four server-text substrings that lead to the
     * decodeText17 label.
     */
    private static String decodeText6(String text) {
        LinkageCell access = LinkageCell.cells.get(8);
        if (access == null) {
            try {
                access = LinkageCell.keep(8, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 9. The result is the third of the four server-text substrings leading to the
     * decodeText17 label.
     */
    private static String decodeText7(String text) {
        LinkageCell access = LinkageCell.cells.get(9);
        if (access == null) {
            try {
                access = LinkageCell.keep(9, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 10. The result is the last of the four server-text substrings leading to the
     * decodeText17 label.
     */
    private static String decodeText8(String text) {
        LinkageCell access = LinkageCell.cells.get(10);
        if (access == null) {
            try {
                access = LinkageCell.keep(10, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 11. The result is one of two brand substrings, checked only after the server-text
     * branch fails, that select the decodeText16 label.
     */
    private static String decodeText9(String text) {
        LinkageCell access = LinkageCell.cells.get(11);
        if (access == null) {
            try {
                access = LinkageCell.keep(11, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 12. The result is the other brand substring leading to the decodeText16 label.
     */
    private static String decodeText10(String text) {
        LinkageCell access = LinkageCell.cells.get(12);
        if (access == null) {
            try {
                access = LinkageCell.keep(12, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 13. The result is a server-text substring that selects the decodeText12 label.
     */
    private static String decodeText11(String text) {
        LinkageCell access = LinkageCell.cells.get(13);
        if (access == null) {
            try {
                access = LinkageCell.keep(13, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 14. The result is the label returned when the server text contains the decodeText11
     * substring.
     */
    private static String decodeText12(String text) {
        LinkageCell access = LinkageCell.cells.get(14);
        if (access == null) {
            try {
                access = LinkageCell.keep(14, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 15. The result is the last server-text substring detectServerType tests before falling
     * back.
     */
    private static String decodeText13(String text) {
        LinkageCell access = LinkageCell.cells.get(15);
        if (access == null) {
            try {
                access = LinkageCell.keep(15, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 16. The result is the label returned for a match on the decodeText13 substring.
     */
    private static String decodeText14(String text) {
        LinkageCell access = LinkageCell.cells.get(16);
        if (access == null) {
            try {
                access = LinkageCell.keep(16, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 17. The result is the fallback label returned when no brand or server-text check
     * matched.
     */
    private static String decodeText15(String text) {
        LinkageCell access = LinkageCell.cells.get(17);
        if (access == null) {
            try {
                access = LinkageCell.keep(17, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 18. The result is the label returned when the brand contains either the decodeText9 or
     * the decodeText10 substring.
     */
    private static String decodeText16(String text) {
        LinkageCell access = LinkageCell.cells.get(18);
        if (access == null) {
            try {
                access = LinkageCell.keep(18, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 19. The result is the label returned when any of the decodeText5 to decodeText8
     * substrings appears in the server text.
     */
    private static String decodeText17(String text) {
        LinkageCell access = LinkageCell.cells.get(19);
        if (access == null) {
            try {
                access = LinkageCell.keep(19, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 20. The result is the label returned when the connection details detectServerType needs
     * are unavailable.
     */
    private static String decodeText18(String text) {
        LinkageCell access = LinkageCell.cells.get(20);
        if (access == null) {
            try {
                access = LinkageCell.keep(20, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 21. parseLobbyNumber compares serverType with the result to choose the branch that
     * scans scoreboard entries.
     */
    private static String decodeText19(String text) {
        LinkageCell access = LinkageCell.cells.get(21);
        if (access == null) {
            try {
                access = LinkageCell.keep(21, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 22. parseLobbyNumber compares serverType with the result to choose the branch that
     * splits the objective's display name.
     */
    private static String decodeText20(String text) {
        LinkageCell access = LinkageCell.cells.get(22);
        if (access == null) {
            try {
                access = LinkageCell.keep(22, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 23. The result is the regular expression used to split the objective's display name.
     */
    private static String decodeText21(String text) {
        LinkageCell access = LinkageCell.cells.get(23);
        if (access == null) {
            try {
                access = LinkageCell.keep(23, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 24. The result is the opening delimiter passed to substringBetween.
     */
    private static String decodeText22(String text) {
        LinkageCell access = LinkageCell.cells.get(24);
        if (access == null) {
            try {
                access = LinkageCell.keep(24, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 25. The result is the closing delimiter passed to substringBetween.
     */
    private static String decodeText23(String text) {
        LinkageCell access = LinkageCell.cells.get(25);
        if (access == null) {
            try {
                access = LinkageCell.keep(25, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 26. Every occurrence of the result is removed from the extracted text before
     * Integer.parseInt.
     */
    private static String decodeText24(String text) {
        LinkageCell access = LinkageCell.cells.get(26);
        if (access == null) {
            try {
                access = LinkageCell.keep(26, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 27. The result is the name of the map field read by hasTargetInTabList.
     */
    private static String decodeText25(String text) {
        LinkageCell access = LinkageCell.cells.get(27);
        if (access == null) {
            try {
                access = LinkageCell.keep(27, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 28. The result is the substring hasTargetInTabList looks for in each lowercased entry.
     */
    private static String decodeText26(String text) {
        LinkageCell access = LinkageCell.cells.get(28);
        if (access == null) {
            try {
                access = LinkageCell.keep(28, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 29. The result is the name of the public no-argument method called on each map value in
     * hasTargetInTabList.
     */
    private static String decodeText27(String text) {
        LinkageCell access = LinkageCell.cells.get(29);
        if (access == null) {
            try {
                access = LinkageCell.keep(29, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 30. The result is the name of the map field read by hasMarkedTabEntry.
     */
    private static String decodeText28(String text) {
        LinkageCell access = LinkageCell.cells.get(30);
        if (access == null) {
            try {
                access = LinkageCell.keep(30, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 31. The result is the substring every matching entry in hasMarkedTabEntry must contain.
     */
    private static String decodeText29(String text) {
        LinkageCell access = LinkageCell.cells.get(31);
        if (access == null) {
            try {
                access = LinkageCell.keep(31, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 32. The result is the first of the two alternative substrings in hasMarkedTabEntry.
     */
    private static String decodeText30(String text) {
        LinkageCell access = LinkageCell.cells.get(32);
        if (access == null) {
            try {
                access = LinkageCell.keep(32, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 33. The result is the second alternative substring in hasMarkedTabEntry.
     */
    private static String decodeText31(String text) {
        LinkageCell access = LinkageCell.cells.get(33);
        if (access == null) {
            try {
                access = LinkageCell.keep(33, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 34. The result is the name of the public no-argument method called on each map value in
     * hasMarkedTabEntry.
     */
    private static String decodeText32(String text) {
        LinkageCell access = LinkageCell.cells.get(34);
        if (access == null) {
            try {
                access = LinkageCell.keep(34, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 35. The result is the first of the three labels accepted by isModeOne.
     */
    private static String decodeText33(String text) {
        LinkageCell access = LinkageCell.cells.get(35);
        if (access == null) {
            try {
                access = LinkageCell.keep(35, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 36. The result is the second label accepted by isModeOne.
     */
    private static String decodeText34(String text) {
        LinkageCell access = LinkageCell.cells.get(36);
        if (access == null) {
            try {
                access = LinkageCell.keep(36, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 37. The result is the third label accepted by isModeOne.
     */
    private static String decodeText35(String text) {
        LinkageCell access = LinkageCell.cells.get(37);
        if (access == null) {
            try {
                access = LinkageCell.keep(37, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 38. The result is the label isModeTwo compares serverType with.
     */
    private static String decodeText36(String text) {
        LinkageCell access = LinkageCell.cells.get(38);
        if (access == null) {
            try {
                access = LinkageCell.keep(38, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 39. The result is the label isModeThree compares serverType with.
     */
    private static String decodeText37(String text) {
        LinkageCell access = LinkageCell.cells.get(39);
        if (access == null) {
            try {
                access = LinkageCell.keep(39, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 40. The result is the label isModeFour compares serverType with.
     */
    private static String decodeText38(String text) {
        LinkageCell access = LinkageCell.cells.get(40);
        if (access == null) {
            try {
                access = LinkageCell.keep(40, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 41. The result is the label isModeFive compares serverType with.
     */
    private static String decodeText39(String text) {
        LinkageCell access = LinkageCell.cells.get(41);
        if (access == null) {
            try {
                access = LinkageCell.keep(41, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 42. The result is the label isModeSix compares serverType with.
     */
    private static String decodeText40(String text) {
        LinkageCell access = LinkageCell.cells.get(42);
        if (access == null) {
            try {
                access = LinkageCell.keep(42, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 43. The result is the label isModeSeven compares serverType with.
     */
    private static String decodeText41(String text) {
        LinkageCell access = LinkageCell.cells.get(43);
        if (access == null) {
            try {
                access = LinkageCell.keep(43, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 44. The result is the label isModeEight compares serverType with.
     */
    private static String decodeText42(String text) {
        LinkageCell access = LinkageCell.cells.get(44);
        if (access == null) {
            try {
                access = LinkageCell.keep(44, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Slot 45, the last slot in the 46-slot array. The result is the message of the exception
     * thrown by the private constructor.
     */
    private static String decodeText43(String text) {
        LinkageCell access = LinkageCell.cells.get(45);
        if (access == null) {
            try {
                access = LinkageCell.keep(45, LinkageCell.site(ServerMonitor.bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                access = LinkageCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) access.get()).getTarget().invokeExact(text);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}

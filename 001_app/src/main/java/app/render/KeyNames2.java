/*
 * Maps integer key codes to display names and back. A static initializer fills codeToName by
 * calling one private decodedNameN helper per code. Each helper links a CallSite through a
 * bootstrap method that is looked up reflectively on BootstrapHost, caches it in a LinkageCell
 * slot and invokes it, and that runs decode with keys drawn from StringDecoder. nameToCode is then
 * built from the finished forward map using lower-cased names, so the public lookups by name
 * ignore case. Field initializers and the helper calls consume StringDecoder.nextKey() in a fixed
 * order, so reordering them changes which key each step receives.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * All state is static. Both maps are filled once during class initialization, and none of the
 * shown methods changes them afterward.
 */
public class KeyNames2 {
    /**
     * Forward table from key code to name. Because it is a HashMap, iterating it (as allNames and
     * the reverse-map loop do) gives no particular order, not ascending code order.
     */
    private static final Map<Integer, String> codeToName = new HashMap<>();
    /**
     * Reverse table keyed by the lower-cased name. Each entry is derived from codeToName, so it
     * only holds names that the forward table holds.
     */
    private static final Map<String, Integer> nameToCode = new HashMap<>();

    // Initialized before the static block so the key stream is consumed in the same order.
    private static int[] xorKeys = {
            0x6041fef0 ^ StringDecoder.nextKey() ^ 0xb3b97b03,
            0x6e94b913 ^ StringDecoder.nextKey() ^ 0xb9d98d0e,
            0xd01797ca ^ StringDecoder.nextKey() ^ 0x531e02a3,
            0x1d6fa625 ^ StringDecoder.nextKey() ^ 0xcb2097c8,
    };

    static {
        // This first helper call also links the shared bootstrap handle (slot 1) and target handle
        // (slot 2), because decodedName0 is the first code path to need them. Every later helper
        // reuses those cached handles. The codes go in ascending order, but the HashMap does not
        // keep that order.
        codeToName.put(32, decodedName0(""));
        codeToName.put(39, decodedName1(""));
        codeToName.put(44, decodedName2(""));
        codeToName.put(45, decodedName3(""));
        codeToName.put(46, decodedName4(""));
        codeToName.put(47, decodedName5(""));
        codeToName.put(48, decodedName6(""));
        codeToName.put(49, decodedName7(""));
        codeToName.put(50, decodedName8(""));
        codeToName.put(51, decodedName9(""));
        codeToName.put(52, decodedName10(""));
        codeToName.put(53, decodedName11(""));
        codeToName.put(54, decodedName12(""));
        codeToName.put(55, decodedName13(""));
        codeToName.put(56, decodedName14(""));
        codeToName.put(57, decodedName15(""));
        // Code 58 is skipped between 57 and 59, so nameOf(58) falls through to the default and
        // returns "Unknown(58)".
        codeToName.put(59, decodedName16(""));
        codeToName.put(61, decodedName17(""));
        codeToName.put(65, decodedName18(""));
        codeToName.put(66, decodedName19(""));
        codeToName.put(67, decodedName20(""));
        codeToName.put(68, decodedName21(""));
        codeToName.put(69, decodedName22(""));
        codeToName.put(70, decodedName23(""));
        codeToName.put(71, decodedName24(""));
        codeToName.put(72, decodedName25(""));
        codeToName.put(73, decodedName26(""));
        codeToName.put(74, decodedName27(""));
        codeToName.put(75, decodedName28(""));
        codeToName.put(76, decodedName29(""));
        codeToName.put(77, decodedName30(""));
        codeToName.put(78, decodedName31(""));
        codeToName.put(79, decodedName32(""));
        codeToName.put(80, decodedName33(""));
        codeToName.put(81, decodedName34(""));
        codeToName.put(82, decodedName35(""));
        codeToName.put(83, decodedName36(""));
        codeToName.put(84, decodedName37(""));
        codeToName.put(85, decodedName38(""));
        codeToName.put(86, decodedName39(""));
        codeToName.put(87, decodedName40(""));
        codeToName.put(88, decodedName41(""));
        codeToName.put(89, decodedName42(""));
        codeToName.put(90, decodedName43(""));
        codeToName.put(91, decodedName44(""));
        codeToName.put(92, decodedName45(""));
        codeToName.put(93, decodedName46(""));
        // The code jumps from 93 to 96, so 94 and 95 have no entry.
        codeToName.put(96, decodedName47(""));
        // The codes jump from 96 to 256. Any code in between gets no entry, so, for example,
        // nameOf(100) yields "Unknown(100)" and codeOf can never return 100.
        codeToName.put(256, decodedName48(""));
        codeToName.put(257, decodedName49(""));
        codeToName.put(258, decodedName50(""));
        codeToName.put(259, decodedName51(""));
        codeToName.put(260, decodedName52(""));
        codeToName.put(261, decodedName53(""));
        codeToName.put(262, decodedName54(""));
        codeToName.put(263, decodedName55(""));
        codeToName.put(264, decodedName56(""));
        codeToName.put(265, decodedName57(""));
        codeToName.put(266, decodedName58(""));
        codeToName.put(267, decodedName59(""));
        codeToName.put(268, decodedName60(""));
        codeToName.put(269, decodedName61(""));
        // After 269 the sequence resumes at 280. Codes 270 to 279 are absent from the table.
        codeToName.put(280, decodedName62(""));
        codeToName.put(281, decodedName63(""));
        codeToName.put(282, decodedName64(""));
        codeToName.put(283, decodedName65(""));
        codeToName.put(284, decodedName66(""));
        codeToName.put(290, decodedName67(""));
        codeToName.put(291, decodedName68(""));
        codeToName.put(292, decodedName69(""));
        codeToName.put(293, decodedName70(""));
        codeToName.put(294, decodedName71(""));
        codeToName.put(295, decodedName72(""));
        codeToName.put(296, decodedName73(""));
        codeToName.put(297, decodedName74(""));
        codeToName.put(298, decodedName75(""));
        codeToName.put(299, decodedName76(""));
        codeToName.put(300, decodedName77(""));
        codeToName.put(301, decodedName78(""));
        // The block 320 to 335 is sixteen consecutive codes, filled by decodedName79 through
        // decodedName94 in order.
        codeToName.put(320, decodedName79(""));
        codeToName.put(321, decodedName80(""));
        codeToName.put(322, decodedName81(""));
        codeToName.put(323, decodedName82(""));
        codeToName.put(324, decodedName83(""));
        codeToName.put(325, decodedName84(""));
        codeToName.put(326, decodedName85(""));
        codeToName.put(327, decodedName86(""));
        codeToName.put(328, decodedName87(""));
        codeToName.put(329, decodedName88(""));
        codeToName.put(330, decodedName89(""));
        codeToName.put(331, decodedName90(""));
        codeToName.put(332, decodedName91(""));
        codeToName.put(333, decodedName92(""));
        codeToName.put(334, decodedName93(""));
        codeToName.put(335, decodedName94(""));
        codeToName.put(340, decodedName95(""));
        codeToName.put(341, decodedName96(""));
        codeToName.put(342, decodedName97(""));
        // Code 343 is skipped here, and so is 347 before 348. Lookups for them return the
        // "Unknown(...)" default.
        codeToName.put(344, decodedName98(""));
        codeToName.put(345, decodedName99(""));
        codeToName.put(346, decodedName100(""));
        codeToName.put(348, decodedName101(""));

        // Reverse lookup is case-insensitive.
        for (Map.Entry<Integer, String> entry : codeToName.entrySet()) {
            // If two codes ever had names that differ only in case, both would lower-case to the
            // same key. The entry visited last in HashMap order would win, so which code codeOf
            // returned would not be fixed. toLowerCase here and in the lookups uses the default
            // locale, so it must match on both sides.
            nameToCode.put(entry.getValue().toLowerCase(), entry.getKey());
        }
    }

    public static String nameOf(int keyCode) {
        // A code with no entry is not an error. It is rendered with the code inside
        // "Unknown(...)", so nameOf(1000) returns "Unknown(1000)". A real name is returned as it
        // was decoded, with its case kept.
        return codeToName.getOrDefault(keyCode, "Unknown(" + keyCode + ")");
    }

    public static int codeOf(String name) {
        // The argument is lower-cased the same way the keys were, so "ABC" and "abc" find the same
        // entry. An unknown name returns -1. Every code in the table is 32 or higher, so -1 cannot
        // be confused with a real code. A null argument fails on toLowerCase.
        return nameToCode.getOrDefault(name.toLowerCase(), -1);
    }

    public static boolean containsName(String name) {
        // This gives the same answer as testing codeOf(name) != -1, because no stored code is -1.
        // It lower-cases the argument before the lookup.
        return nameToCode.containsKey(name.toLowerCase());
    }

    public static String[] allNames() {
        // The result is a new array sized by toArray, holding one name per code in HashMap
        // iteration order. Callers needing a stable order must sort it themselves.
        return codeToName.values().toArray(new String[0]);
    }

    private static String decode(String s) {
        // The second key is recomputed on every call, so each decode consumes one more value from
        // StringDecoder.nextKey(). The results therefore depend on how many decodes came before,
        // which is why the static block's call order matters.
        return StringDecoder.decodeString(s, xorKeys[0], 0x80ab0f18 ^ StringDecoder.nextKey() ^ 0x96ced30b);
    }

    // Each decodedNameN links its own call site through the bootstrap method on first use and caches it.
    private static String decodedName0(String arg) {
        // Slot 0 belongs to this helper. A null cell means its call site has not been linked yet,
        // and a non-null cell holds either the linked site or the error that linking failed with.
        LinkageCell cell = LinkageCell.cells.get(0);
        // Two threads can both see null here and both run the bootstrap. keep lets only the first
        // stored result survive, and both threads then continue with that one.
        if (cell == null) {
            try {
                // The argument array is laid out as lookup, name, type and target so that site can
                // read the expected MethodType from index 2. The name string is the same one that
                // bootstrapHandle passes to findStatic. bootstrapHandle() and targetHandle() are
                // evaluated inside this try, so a failure they rethrow is also caught and cached
                // here.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                // A failed link is stored rather than retried, so every later call through this
                // slot rethrows the same LinkageError instance. An Error that is not a
                // LinkageError is not caught and leaves the slot empty, so the next call tries to
                // link again.
                cell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            // cell.get() throws the cached error if linking failed. invokeExact needs the call to
            // match (String)String exactly, which is why the result is cast to String and arg is
            // passed as a String. site already checked that the target has that type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            // Any throwable from get() or from the target, including checked ones, is rethrown
            // unchanged and not wrapped.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method shared by all the helpers. It is resolved
     * once, on the first helper call, and every later helper reuses it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // The lookup is this class's own, so access checks are made as from KeyNames2. The
                // method must be static, and it must match bootstrapType exactly, taking (Lookup,
                // String, MethodType, MethodHandle) and returning CallSite.
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A missing method or denied access comes out of findStatic as a checked
                // exception. failure turns it into the matching LinkageError so it can be cached
                // the same way as other linkage errors.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        // This throws the cached error when resolution failed. The calling helper catches it as a
        // LinkageError and stores it in its own slot too.
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The parameter order has to match the argument order that the helpers pass to site, which
        // starts with the lookup and ends with the target handle.
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, params);
    }

    private static MethodType stringToStringType() {
        // The same (String)String type serves both as the expected call-site type given to the
        // bootstrap and as the signature used to find decode.
        Class<?>[] params = {String.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 2 caches a handle to the private decode method, which the bootstrap receives as the
     * target argument. A private member is found because the lookup comes from KeyNames2 itself.
     */
    private static MethodHandle targetHandle() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                // If decode's signature ever changes, this findStatic fails with
                // NoSuchMethodException, which becomes a NoSuchMethodError through failure. Every
                // helper that needs it then fails.
                cell = LinkageCell.keep(2, MethodHandles.lookup().findStatic(KeyNames2.class, "decode", stringToStringType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(2, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Serves key code 39 and caches its call site in slot 3. From this helper on, decodedNameK
     * uses slot K + 2, because slots 1 and 2 hold the shared handles.
     */
    private static String decodedName1(String arg) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 44 and is the third name decoded. Its call site lives in slot 4.
     */
    private static String decodedName2(String arg) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 45 and uses slot 5. It runs right after decodedName2, so its decode receives
     * the next key in the stream.
     */
    private static String decodedName3(String arg) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 46 and caches its linked site in slot 6.
     */
    private static String decodedName4(String arg) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 47 and uses slot 7. It is the sixth entry put into codeToName.
     */
    private static String decodedName5(String arg) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 48 and uses slot 8. It is the first of the ten consecutive codes 48 to 57,
     * which are handled by decodedName6 to decodedName15.
     */
    private static String decodedName6(String arg) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 49 and caches in slot 9.
     */
    private static String decodedName7(String arg) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 50 and uses slot 10. It is called once, from the static block.
     */
    private static String decodedName8(String arg) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 51 and links into slot 10 + 1 = 11.
     */
    private static String decodedName9(String arg) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 52 and uses slot 12.
     */
    private static String decodedName10(String arg) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 53 and caches its site in slot 13.
     */
    private static String decodedName11(String arg) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 54 and uses slot 14.
     */
    private static String decodedName12(String arg) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 55 and uses slot 15. Like every helper, it reuses the bootstrap and target
     * handles linked by the first call.
     */
    private static String decodedName13(String arg) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 56 and uses slot 16.
     */
    private static String decodedName14(String arg) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 57, the last of the 48 to 57 run, and uses slot 17.
     */
    private static String decodedName15(String arg) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 59 and uses slot 18. No helper exists for code 58.
     */
    private static String decodedName16(String arg) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 61 and uses slot 19. Code 60 has no entry.
     */
    private static String decodedName17(String arg) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 65 and uses slot 20. It opens the run of 26 consecutive codes, 65 to 90,
     * handled by decodedName18 to decodedName43.
     */
    private static String decodedName18(String arg) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 66 and uses slot 21.
     */
    private static String decodedName19(String arg) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 67 and caches in slot 22.
     */
    private static String decodedName20(String arg) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 68 and uses slot 23.
     */
    private static String decodedName21(String arg) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 69 and uses slot 24.
     */
    private static String decodedName22(String arg) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 70 and uses slot 25.
     */
    private static String decodedName23(String arg) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 71 and uses slot 26.
     */
    private static String decodedName24(String arg) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 72 and uses slot 27.
     */
    private static String decodedName25(String arg) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 73 and uses slot 28.
     */
    private static String decodedName26(String arg) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 74 and uses slot 29.
     */
    private static String decodedName27(String arg) {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 75 and uses slot 30.
     */
    private static String decodedName28(String arg) {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 76 and uses slot 31.
     */
    private static String decodedName29(String arg) {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 77 and uses slot 32.
     */
    private static String decodedName30(String arg) {
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(32, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 78 and uses slot 33.
     */
    private static String decodedName31(String arg) {
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(33, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 79 and uses slot 34.
     */
    private static String decodedName32(String arg) {
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(34, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 80 and uses slot 35.
     */
    private static String decodedName33(String arg) {
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(35, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(35, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 81 and uses slot 36.
     */
    private static String decodedName34(String arg) {
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(36, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(36, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 82 and uses slot 37.
     */
    private static String decodedName35(String arg) {
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(37, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(37, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 83 and uses slot 38.
     */
    private static String decodedName36(String arg) {
        LinkageCell cell = LinkageCell.cells.get(38);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(38, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(38, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 84 and uses slot 39.
     */
    private static String decodedName37(String arg) {
        LinkageCell cell = LinkageCell.cells.get(39);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(39, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(39, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 85 and uses slot 40.
     */
    private static String decodedName38(String arg) {
        LinkageCell cell = LinkageCell.cells.get(40);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(40, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(40, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 86 and uses slot 41.
     */
    private static String decodedName39(String arg) {
        LinkageCell cell = LinkageCell.cells.get(41);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(41, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(41, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 87 and uses slot 42.
     */
    private static String decodedName40(String arg) {
        LinkageCell cell = LinkageCell.cells.get(42);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(42, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(42, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 88 and uses slot 43.
     */
    private static String decodedName41(String arg) {
        LinkageCell cell = LinkageCell.cells.get(43);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(43, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(43, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 89 and uses slot 44.
     */
    private static String decodedName42(String arg) {
        LinkageCell cell = LinkageCell.cells.get(44);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(44, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(44, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 90, the end of the 65 to 90 run, and uses slot 45.
     */
    private static String decodedName43(String arg) {
        LinkageCell cell = LinkageCell.cells.get(45);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(45, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(45, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 91 and uses slot 46.
     */
    private static String decodedName44(String arg) {
        LinkageCell cell = LinkageCell.cells.get(46);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(46, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(46, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 92 and uses slot 47.
     */
    private static String decodedName45(String arg) {
        LinkageCell cell = LinkageCell.cells.get(47);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(47, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(47, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 93 and uses slot 48.
     */
    private static String decodedName46(String arg) {
        LinkageCell cell = LinkageCell.cells.get(48);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(48, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(48, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 96 and uses slot 49. It is the last code below 256 in the table.
     */
    private static String decodedName47(String arg) {
        LinkageCell cell = LinkageCell.cells.get(49);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(49, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(49, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 256 and uses slot 50. It begins the run 256 to 269, handled by decodedName48
     * to decodedName61.
     */
    private static String decodedName48(String arg) {
        LinkageCell cell = LinkageCell.cells.get(50);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(50, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(50, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 257 and uses slot 51.
     */
    private static String decodedName49(String arg) {
        LinkageCell cell = LinkageCell.cells.get(51);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(51, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(51, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 258 and uses slot 52.
     */
    private static String decodedName50(String arg) {
        LinkageCell cell = LinkageCell.cells.get(52);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(52, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(52, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 259 and uses slot 53.
     */
    private static String decodedName51(String arg) {
        LinkageCell cell = LinkageCell.cells.get(53);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(53, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(53, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 260 and uses slot 54.
     */
    private static String decodedName52(String arg) {
        LinkageCell cell = LinkageCell.cells.get(54);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(54, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(54, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 261 and uses slot 55.
     */
    private static String decodedName53(String arg) {
        LinkageCell cell = LinkageCell.cells.get(55);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(55, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(55, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 262 and uses slot 56.
     */
    private static String decodedName54(String arg) {
        LinkageCell cell = LinkageCell.cells.get(56);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(56, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(56, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 263 and uses slot 57.
     */
    private static String decodedName55(String arg) {
        LinkageCell cell = LinkageCell.cells.get(57);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(57, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(57, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 264 and uses slot 58.
     */
    private static String decodedName56(String arg) {
        LinkageCell cell = LinkageCell.cells.get(58);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(58, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(58, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 265 and uses slot 59.
     */
    private static String decodedName57(String arg) {
        LinkageCell cell = LinkageCell.cells.get(59);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(59, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(59, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 266 and uses slot 60.
     */
    private static String decodedName58(String arg) {
        LinkageCell cell = LinkageCell.cells.get(60);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(60, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(60, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 267 and uses slot 61.
     */
    private static String decodedName59(String arg) {
        LinkageCell cell = LinkageCell.cells.get(61);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(61, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(61, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 268 and uses slot 62.
     */
    private static String decodedName60(String arg) {
        LinkageCell cell = LinkageCell.cells.get(62);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(62, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(62, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 269, the end of the 256 run, and uses slot 63.
     */
    private static String decodedName61(String arg) {
        LinkageCell cell = LinkageCell.cells.get(63);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(63, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(63, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 280 and uses slot 64. It starts the five codes 280 to 284.
     */
    private static String decodedName62(String arg) {
        LinkageCell cell = LinkageCell.cells.get(64);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(64, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(64, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 281 and uses slot 65.
     */
    private static String decodedName63(String arg) {
        LinkageCell cell = LinkageCell.cells.get(65);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(65, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(65, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 282 and uses slot 66.
     */
    private static String decodedName64(String arg) {
        LinkageCell cell = LinkageCell.cells.get(66);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(66, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(66, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 283 and uses slot 67.
     */
    private static String decodedName65(String arg) {
        LinkageCell cell = LinkageCell.cells.get(67);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(67, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(67, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 284 and uses slot 68.
     */
    private static String decodedName66(String arg) {
        LinkageCell cell = LinkageCell.cells.get(68);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(68, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(68, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 290 and uses slot 69. It starts the twelve codes 290 to 301.
     */
    private static String decodedName67(String arg) {
        LinkageCell cell = LinkageCell.cells.get(69);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(69, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(69, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 291 and uses slot 70.
     */
    private static String decodedName68(String arg) {
        LinkageCell cell = LinkageCell.cells.get(70);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(70, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(70, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 292 and uses slot 71.
     */
    private static String decodedName69(String arg) {
        LinkageCell cell = LinkageCell.cells.get(71);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(71, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(71, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 293 and uses slot 72.
     */
    private static String decodedName70(String arg) {
        LinkageCell cell = LinkageCell.cells.get(72);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(72, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(72, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 294 and uses slot 73.
     */
    private static String decodedName71(String arg) {
        LinkageCell cell = LinkageCell.cells.get(73);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(73, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(73, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 295 and uses slot 74.
     */
    private static String decodedName72(String arg) {
        LinkageCell cell = LinkageCell.cells.get(74);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(74, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(74, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 296 and uses slot 75.
     */
    private static String decodedName73(String arg) {
        LinkageCell cell = LinkageCell.cells.get(75);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(75, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(75, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 297 and uses slot 76.
     */
    private static String decodedName74(String arg) {
        LinkageCell cell = LinkageCell.cells.get(76);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(76, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(76, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 298 and uses slot 77.
     */
    private static String decodedName75(String arg) {
        LinkageCell cell = LinkageCell.cells.get(77);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(77, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(77, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 299 and uses slot 78.
     */
    private static String decodedName76(String arg) {
        LinkageCell cell = LinkageCell.cells.get(78);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(78, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(78, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 300 and uses slot 79.
     */
    private static String decodedName77(String arg) {
        LinkageCell cell = LinkageCell.cells.get(79);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(79, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(79, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 301 and uses slot 80.
     */
    private static String decodedName78(String arg) {
        LinkageCell cell = LinkageCell.cells.get(80);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(80, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(80, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 320 and uses slot 81. It is the first of the sixteen codes 320 to 335.
     */
    private static String decodedName79(String arg) {
        LinkageCell cell = LinkageCell.cells.get(81);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(81, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(81, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 321 and uses slot 82.
     */
    private static String decodedName80(String arg) {
        LinkageCell cell = LinkageCell.cells.get(82);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(82, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(82, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 322 and uses slot 83.
     */
    private static String decodedName81(String arg) {
        LinkageCell cell = LinkageCell.cells.get(83);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(83, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(83, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 323 and uses slot 84.
     */
    private static String decodedName82(String arg) {
        LinkageCell cell = LinkageCell.cells.get(84);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(84, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(84, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 324 and uses slot 85.
     */
    private static String decodedName83(String arg) {
        LinkageCell cell = LinkageCell.cells.get(85);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(85, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(85, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 325 and uses slot 86.
     */
    private static String decodedName84(String arg) {
        LinkageCell cell = LinkageCell.cells.get(86);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(86, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(86, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 326 and uses slot 87.
     */
    private static String decodedName85(String arg) {
        LinkageCell cell = LinkageCell.cells.get(87);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(87, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(87, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 327 and uses slot 88.
     */
    private static String decodedName86(String arg) {
        LinkageCell cell = LinkageCell.cells.get(88);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(88, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(88, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 328 and uses slot 89.
     */
    private static String decodedName87(String arg) {
        LinkageCell cell = LinkageCell.cells.get(89);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(89, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(89, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 329 and uses slot 90.
     */
    private static String decodedName88(String arg) {
        LinkageCell cell = LinkageCell.cells.get(90);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(90, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(90, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 330 and uses slot 91.
     */
    private static String decodedName89(String arg) {
        LinkageCell cell = LinkageCell.cells.get(91);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(91, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(91, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 331 and uses slot 92.
     */
    private static String decodedName90(String arg) {
        LinkageCell cell = LinkageCell.cells.get(92);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(92, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(92, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 332 and uses slot 93.
     */
    private static String decodedName91(String arg) {
        LinkageCell cell = LinkageCell.cells.get(93);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(93, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(93, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 333 and uses slot 94.
     */
    private static String decodedName92(String arg) {
        LinkageCell cell = LinkageCell.cells.get(94);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(94, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(94, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 334 and uses slot 95.
     */
    private static String decodedName93(String arg) {
        LinkageCell cell = LinkageCell.cells.get(95);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(95, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(95, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 335 and uses slot 96.
     */
    private static String decodedName94(String arg) {
        LinkageCell cell = LinkageCell.cells.get(96);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(96, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(96, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 340 and uses slot 97.
     */
    private static String decodedName95(String arg) {
        LinkageCell cell = LinkageCell.cells.get(97);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(97, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(97, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 341 and uses slot 98.
     */
    private static String decodedName96(String arg) {
        LinkageCell cell = LinkageCell.cells.get(98);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(98, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(98, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 342 and uses slot 99.
     */
    private static String decodedName97(String arg) {
        LinkageCell cell = LinkageCell.cells.get(99);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(99, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(99, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 344 and uses slot 100.
     */
    private static String decodedName98(String arg) {
        LinkageCell cell = LinkageCell.cells.get(100);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(100, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(100, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 345 and uses slot 101.
     */
    private static String decodedName99(String arg) {
        LinkageCell cell = LinkageCell.cells.get(101);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(101, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(101, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 346 and uses slot 102.
     */
    private static String decodedName100(String arg) {
        LinkageCell cell = LinkageCell.cells.get(102);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(102, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(102, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Serves key code 348 and uses slot 103, the last index of the 104-slot array. It is the final
     * name decoded before the reverse map is built.
     */
    private static String decodedName101(String arg) {
        LinkageCell cell = LinkageCell.cells.get(103);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(103, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), targetHandle()), null);
            } catch (LinkageError linkageError) {
                cell = LinkageCell.keep(103, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(arg);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    // Holds, per slot, either a linked value (call site or handle) or the linkage error it failed with.
    private static final class LinkageCell {
        /**
         * The 104 slots are index 0 for decodedName0, 1 for the bootstrap handle, 2 for the decode
         * target, and K + 2 for decodedNameK when K is 1 to 101. Adding a helper needs a new slot
         * and a larger array, or indices would collide or run out of bounds. The atomic array lets
         * concurrent first calls agree on one result per slot.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(104);
        /**
         * A linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * Non-null exactly when linking failed. get() then rethrows it in place of returning the
         * value.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored for a slot wins; later callers get that one.
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the new cell only if the slot is still empty. A losing
            // thread's freshly built result is dropped.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            // The slot is read again instead of returning the new cell, so a caller that lost the
            // race gets the winner's value or error.
            return cells.get(cell);
        }

        Object get() {
            // A failed slot rethrows the same stored error on every call, so one link failure
            // keeps failing for the life of the class.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // invokeWithArguments spreads the array, so the bootstrap is called as (lookup,
                // name, type, target) and the counts and types must fit its signature.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite is rejected here. The
                // ClassCastException is a RuntimeException, so the catch below wraps it in a
                // BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType that the caller expects. If the target's type
                // differs, for example taking Object where String is expected, invokeExact would
                // fail later, so the mismatch is reported here at link time, also wrapped as a
                // BootstrapMethodError.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError that ordinary linking would have
         * raised. If the cause is already a LinkageError, that cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // The default for any other ReflectiveOperationException is
            // IncompatibleClassChangeError. The checks below replace it for the three specific
            // types.
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            // A missing method, as when findStatic finds no decode of type (String)String, becomes
            // a NoSuchMethodError carrying the same message.
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause is set once on the new error. The original exception's own cause is
            // preferred, and the exception itself is used when it has none, so the stack trace
            // still leads back to the reflective failure.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as RuntimeException at each call site, so checked throwables escape
            // without being declared. The method never returns normally. Its RuntimeException
            // return type exists so that callers can write throw pass(t) and satisfy the
            // compiler's reachability checks.
            throw (T) throwable;
        }
    }
}

/*
 * Builds chat components that start with a label made from two decoded strings, and sends them to
 * the client's player, three of them with the message coloured. Each label string comes from a
 * private method. On its first call, that method links a call site through a bootstrap method
 * found on BootstrapHost, passing it a handle to decryptText, and then it invokes the site's
 * target on an empty string. Linked sites, the bootstrap handle and the decoder handle live in the
 * shared Linkage.cells array, which has 24 slots at fixed indices, so each slot is linked once and
 * reused. A linking failure is stored in its slot and rethrown on each later call instead of being
 * retried.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Builds label texts and shows messages in the local player's chat after such a label.
 */
public class ChatNotifier {

    /**
     * Builds the prefix text.
     */
    public static class_5250 createPrefixText() {
        // Both label parts are decoded again on every call, through cells 0 and 3, and
        // TextLinker.createText decides how they and the true flag combine. The arguments are
        // evaluated left to right, so cell 0 links before cell 3.
        return TextLinker.createText(prefixFirst(""),
                prefixSecond(""), true);
    }

    /**
     * Builds the suffix text.
     */
    public static class_5250 createSuffixText() {
        // Same shape as createPrefixText, with its two strings drawn from cells 4 and 5.
        return TextLinker.createText(suffixFirst(""),
                suffixSecond(""), true);
    }

    /**
     * Builds the badge text.
     */
    public static class_5250 createBadgeText() {
        // Same shape again, with its two strings drawn from cells 6 and 7.
        return TextLinker.createText(badgeFirst(""),
                badgeSecond(""), true);
    }

    /**
     * Shows the message unstyled after its label, if a player is present.
     */
    public static void sendPlainMessage(String message) {
        // The player field is read through method_1551 for this check and again for the send.
        // While it is null the call does nothing at all, and the label strings are not decoded, so
        // cells 8 and 9 stay unlinked until a player exists.
        if (class_310.method_1551().field_1724 != null) {
            // method_27661 copies the label before method_10852 appends the literal message, so
            // the append does not change the component TextLinker returned. Cells 8 and 9 supply
            // the label strings.
            class_5250 finalComponent = TextLinker.createText(plainFirst(""),
                    plainSecond(""), true)
                    .method_27661().method_10852(class_2561.method_43470(message));
            // The false second argument to method_7353 puts the text in the chat history as a
            // normal line, not in the overlay above the hotbar.
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    /**
     * Shows the message unstyled after its label, if a player is present.
     */
    public static void sendPrefixedMessage(String message) {
        if (class_310.method_1551().field_1724 != null) {
            // Built like sendPlainMessage; only the label source differs, here cells 10 and 11.
            class_5250 finalComponent = TextLinker.createText(prefixedFirst(""),
                    prefixedSecond(""), true).method_27661()
                    .method_10852(class_2561.method_43470(message));
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    /**
     * Shows the message in green after its label, if a player is present.
     */
    public static void sendHighlightedMessage(String message) {
        if (class_310.method_1551().field_1724 != null) {
            // The green style goes only on the appended message component, so the label keeps
            // whatever style TextLinker gave it. method_10977 derives the coloured style from the
            // empty base style field_24360. The label strings come from cells 12 and 13.
            class_5250 finalComponent = TextLinker.createText(highlightedFirst(""),
                    highlightedSecond(""), true)
                    .method_27661()
                    .method_10852(class_2561.method_43470(message)
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1060)));
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    /**
     * Shows the message in red after its label, if a player is present.
     */
    public static void sendTintedMessage(String message) {
        if (class_310.method_1551().field_1724 != null) {
            // Built like sendHighlightedMessage, but field_1061 gives red and the label strings
            // come from cells 14 and 15.
            class_5250 finalComponent = TextLinker.createText(tintedFirst(""),
                    tintedSecond(""), true).method_27661()
                    .method_10852(class_2561.method_43470(message)
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1061)));
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    /**
     * Shows the message in yellow after its label, if a player is present.
     */
    public static void sendEmphasizedMessage(String message) {
        if (class_310.method_1551().field_1724 != null) {
            // The yellow variant, using field_1054, with the label strings from cells 16 and 17.
            class_5250 finalComponent = TextLinker.createText(emphasizedFirst(""),
                    emphasizedSecond(""), true)
                    .method_27661()
                    .method_10852(class_2561.method_43470(message)
                    .method_10862(class_2583.field_24360.method_10977(class_124.field_1054)));
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    /**
     * Shows the message unstyled after its label, if a player is present.
     */
    public static void sendNoticeMessage(String message) {
        if (class_310.method_1551().field_1724 != null) {
            // An unstyled variant whose label strings come from cells 18 and 19.
            class_5250 finalComponent = TextLinker.createText(noticeFirst(""),
                    noticeSecond(""), true).method_27661()
                    .method_10852(class_2561.method_43470(message));
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    /**
     * Shows the message unstyled after its label, if a player is present.
     */
    public static void sendAlertMessage(String message) {
        if (class_310.method_1551().field_1724 != null) {
            // An unstyled variant whose label strings come from cells 20 and 21.
            class_5250 finalComponent = TextLinker.createText(alertFirst(""),
                    alertSecond(""), true).method_27661()
                    .method_10852(class_2561.method_43470(message));
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    /**
     * Shows the message unstyled after its label, if a player is present.
     */
    public static void sendInfoMessage(String message) {
        if (class_310.method_1551().field_1724 != null) {
            // An unstyled variant whose label strings come from cells 22 and 23, the last two
            // slots of Linkage.cells.
            class_5250 finalComponent = TextLinker.createText(infoFirst(""),
                    infoSecond(""), true)
                    .method_27661().method_10852(class_2561.method_43470(message));
            class_310.method_1551().field_1724.method_7353(finalComponent, false);
        }
    }

    // Decoding keys, mixed with the runtime seed
    private static int[] xorKeys = {0x8b11dfd2
            ^ StringDecoder.seed() ^ 0xa42a4523,
            0x3a7397fe ^ StringDecoder.seed() ^ 0x2a402b6a,
            0x17d6d38c ^ StringDecoder.seed() ^ 0x8e96c5f0,
            0x36400152 ^ StringDecoder.seed() ^ 0x41e4e852};

    /**
     * No code calls decryptText by name; it is reached only through the handle that decodeMethod
     * looks up by this exact name and the (String)String type. Renaming it or changing its
     * signature makes that lookup fail with a NoSuchMethodError, which is then cached in cell 2.
     */
    @SuppressWarnings("unused")
    private static String decryptText(String encrypted) {
        // The first key was fixed when the class initialised, while the second value calls
        // StringDecoder.seed() again on each decode, so both depend on what seed() returns at
        // those moments.
        return StringDecoder.decodeString(encrypted, xorKeys[0],
                0x5c40b3fe ^ StringDecoder.seed() ^ 0x2ddc62df);
    }

    // Each of these links its call site once through the bootstrap method and then runs it on the input.
    private static String prefixFirst(String input) {
        // A null cell means no link has been attempted yet; any non-null entry, whether a site or
        // an error, skips linking entirely.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site is given the bootstrap handle, this class's lookup, a name, the
                // (String)String type and the decoder handle, and it checks that the returned
                // target has exactly that type before keep stores it. If two threads race here,
                // both run the bootstrap, but only the first stored result is returned to either.
                linked = Linkage.keep(0,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
            } catch (LinkageError error) {
                // This catches any LinkageError: a BootstrapMethodError from site, or the cached
                // error that bsm() or decodeMethod() rethrows for their own failed lookup. Storing
                // it means every later call rethrows this same instance without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target's exactly. The String
            // argument and the (String) cast make it (String)String, the type that site verified;
            // without the cast it would fail with WrongMethodTypeException. get() rethrows a
            // cached linking error before any invocation.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            // Whatever get() or the target throws, checked or unchecked, leaves unchanged through
            // pass instead of being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is looked up once and kept in cell 1. Every string method that still
     * has to link calls this, so a failure here reaches each of them and is cached in their cells
     * as well.
     */
    private static MethodHandle bsm() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs a static method on BootstrapHost with this name and exactly the
                // type from bsmType. A wrong name or type shows up as NoSuchMethodException, and
                // an inaccessible method as IllegalAccessException.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bsmType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns the checked reflective exception into a LinkageError, so it is
                // cached by the same path as errors thrown directly.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Returns the handle, or through get() throws the cached error again.
        return (MethodHandle) linked.get();
    }

    /**
     * This is the standard bootstrap shape of Lookup, name and MethodType, plus one extra
     * MethodHandle parameter, which receives the handle from decodeMethod.
     */
    private static MethodType bsmType() {
        return MethodType.methodType(
            java.lang.invoke.CallSite.class,
            new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class }
        );
    }

    /**
     * (String)String is both the type each call site is asked for and the type of decryptText, so
     * the findStatic in decodeMethod and the type check in Linkage.site both depend on it.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] { String.class });
    }

    /**
     * This handle to decryptText is cached in cell 2 and passed to every call site as the extra
     * bootstrap argument.
     */
    private static MethodHandle decodeMethod() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // The lookup belongs to this class, which is what lets findStatic reach the
                // private decryptText.
                linked = Linkage.keep(2,
                        MethodHandles.lookup()
                        .findStatic(ChatNotifier.class,
                        "decryptText", decodeType()), null);
            } catch (ReflectiveOperationException error) {
                // A NoSuchMethodException or IllegalAccessException becomes the matching Error
                // subclass here, before it is cached.
                linked = Linkage.keep(2, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Cell 3, the second prefix string. Apart from the name, these methods differ only in their
     * cell index, so a new one needs its own unused index and a larger cells array.
     */
    private static String prefixSecond(String input) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 4, the first string read by createSuffixText.
     */
    private static String suffixFirst(String input) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 5, the second string read by createSuffixText.
     */
    private static String suffixSecond(String input) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 6, the first string read by createBadgeText.
     */
    private static String badgeFirst(String input) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 7, the second string read by createBadgeText.
     */
    private static String badgeSecond(String input) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 8, the first label string of sendPlainMessage; it is linked only once a player exists.
     */
    private static String plainFirst(String input) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 9, the second label string of sendPlainMessage.
     */
    private static String plainSecond(String input) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 10, used by sendPrefixedMessage.
     */
    private static String prefixedFirst(String input) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 11, used by sendPrefixedMessage.
     */
    private static String prefixedSecond(String input) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 12, used by the green sendHighlightedMessage.
     */
    private static String highlightedFirst(String input) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 13, used by the green sendHighlightedMessage.
     */
    private static String highlightedSecond(String input) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 14, used by the red sendTintedMessage.
     */
    private static String tintedFirst(String input) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 15, used by the red sendTintedMessage.
     */
    private static String tintedSecond(String input) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 16, used by the yellow sendEmphasizedMessage.
     */
    private static String emphasizedFirst(String input) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 17, used by the yellow sendEmphasizedMessage.
     */
    private static String emphasizedSecond(String input) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 18, used by sendNoticeMessage.
     */
    private static String noticeFirst(String input) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 19, used by sendNoticeMessage.
     */
    private static String noticeSecond(String input) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 20, used by sendAlertMessage.
     */
    private static String alertFirst(String input) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 21, used by sendAlertMessage.
     */
    private static String alertSecond(String input) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 22, used by sendInfoMessage.
     */
    private static String infoFirst(String input) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Cell 23, the highest index the array allows.
     */
    private static String infoSecond(String input) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(bsm(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decodeType(), decodeMethod()), null);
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
     * Caches linked call sites and method handles, or the error their linking raised, one cell each.
     */
    private static final class Linkage {
        /**
         * The array has 24 slots, matching indices 0 through 23 used above; an index of 24 or more
         * makes get throw IndexOutOfBoundsException. Slots start null, which means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        /**
         * The callers pass either a value with a null error or a null value with an error, so
         * get() acts on whichever one is set.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a cell wins
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet replaces only null, so if another thread stored first, its entry stays
            // and this new one is dropped. Reading the cell afterwards hands the winner to both
            // threads, so they use the same call site or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throwing the stored instance means each call after a failed link sees the identical
         * error object.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap method the way linking a call site would, then checks the result.
         * arguments[2] is the requested MethodType, because the callers pass the lookup, the name,
         * the type and the extra handle in that order.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments adapts the Object array to the bootstrap's parameter types
                // and casts each element to its slot.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite raises ClassCastException, which the catch below
                // wraps in a BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // For example, a target typed (Object)String does not equal (String)String, so
                // this throws, and the calling method caches the wrapping BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors were already rethrown unchanged by the catch just before this one.
                // Everything else, including the two exceptions thrown above, becomes a
                // BootstrapMethodError, which is a LinkageError, so the callers' catch blocks
                // store it.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that yields a value instead of a call site, treating arguments[2] as
         * the Class that value must have.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap that has fewer than two parameters or whose first parameter
                // is not a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calling the identity handle for arguments[2] through invoke converts the
                // bootstrap result to that class, so a result of another type fails with
                // ClassCastException, which is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        // Turns a reflective failure into the linkage error the JVM would raise
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, so its original type and
            // message survive.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback for any reflective exception that none
            // of the three checks below matches; each match replaces it with the corresponding
            // Error class.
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
            // initCause succeeds because each new error was built without a cause. The reflective
            // exception's own cause is preferred; for example, a plain NoSuchMethodException with
            // no cause becomes a NoSuchMethodError whose cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased at runtime, so the original throwable is thrown unchanged
            // even when it is checked. T is inferred as RuntimeException at each call, and the
            // RuntimeException return type lets callers write throw Linkage.pass(thrown) so the
            // compiler sees that branch end; the method never returns normally.
            throw (T) thrown;
        }
    }
}

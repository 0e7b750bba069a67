/*
 * Builds text values and posts them, behind a prefix, through field_1724 of the object returned by
 * class_310.method_1551(), doing nothing while that field is null. The public methods turn a
 * string into text with class_2561.method_43470, optionally style it, and join it to a prefix from
 * TextLinker.createText before calling method_7353. Every prefix and label string comes from a
 * textSite method, which links a CallSite through a static method on BootstrapHost, hands it
 * decryptString as a handle, and invokes the site's target. Linked sites and handles, or the
 * LinkageError from linking them, are stored in one shared 20-slot array in CallSiteCell, one cell
 * per index.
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

public final class ChatMessages {
    /**
     * Each key is a constant XORed with StringDecoder.mask() and a second constant, so the values
     * are fixed when the class initializes and depend on whatever mask() returns at that moment;
     * only index 0 is read in this class, by decryptString.
     */
    private static int[] xorKeys = new int[] {
        0x858E3360
        ^ unnamed.StringDecoder.mask() ^ 0x3634E1B9,
        0x2DC49253
        ^ unnamed.StringDecoder.mask() ^ 0x843F46B5,
        0x3C8355A3
        ^ unnamed.StringDecoder.mask() ^ 0x900F0E5F,
        0xFF4DD1AE
        ^ unnamed.StringDecoder.mask() ^ 0xFDE609D3
    };

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private ChatMessages() {
    }

    /**
     * Joins the strings from textSite0 and textSite1 into a text value through
     * TextLinker.createText with true as the third argument; the next three factories follow the
     * same shape with their own pair of sites.
     */
    public static class_5250 createInfoText() {
        return TextLinker.createText(
            textSite0(""),
            textSite1(""),
            true
        );
    }

    /**
     * Uses sites 2 and 3, which map to cache cells 4 and 5.
     */
    public static class_5250 createWarningText() {
        return TextLinker.createText(
            textSite2(""),
            textSite3(""),
            true
        );
    }

    /**
     * Uses sites 4 and 5, which map to cache cells 6 and 7.
     */
    public static class_5250 createErrorText() {
        return TextLinker.createText(
            textSite4(""),
            textSite5(""),
            true
        );
    }

    /**
     * Uses sites 6 and 7, which map to cache cells 8 and 9.
     */
    public static class_5250 createSuccessText() {
        return TextLinker.createText(
            textSite6(""),
            textSite7(""),
            true
        );
    }

    /**
     * A null message becomes an empty text rather than a NullPointerException, and delivery then
     * follows the same path as sendText.
     */
    public static void sendPlainMessage(String message) {
        sendText(class_2561.method_43470(message == null ? "" : message));
    }

    /**
     * Builds a fresh prefix from sites 8 and 9 on every call, so nothing about the prefix is held
     * between messages.
     */
    public static void sendText(class_2561 text) {
        class_310 client = class_310.method_1551();
        // When field_1724 is null the message is silently dropped; no prefix is built and the text
        // sites are not linked.
        if (client.field_1724 != null) {
            class_2561 prefix = TextLinker.createText(
                textSite8(""),
                textSite9(""),
                true
            );
            // A null text is replaced by the result of class_2561.method_43473(), so a prefix
            // alone is still sent; the second argument to method_7353 is always false here.
            client.field_1724.method_7353(prefix.method_27661().method_10852(text == null ? class_2561.method_43473() : text), false);
        }
    }

    /**
     * Has the same effect as sendText; it adds no behaviour of its own.
     */
    public static void showText(class_2561 text) {
        sendText(text);
    }

    /**
     * Unlike sendPlainMessage, the prefix's first part comes from textSite10 and the message text
     * carries no extra style.
     */
    public static void sendInfoMessage(String message) {
        sendWithPrefix(textSite10(""), class_2561.method_43470(message == null ? "" : message));
    }

    /**
     * The body is styled by applying class_124.field_1060 to class_2583.field_24360; the prefix
     * keeps whatever style TextLinker gives it.
     */
    public static void sendGoldMessage(String message) {
        sendWithPrefix(
            textSite11(""),
            class_2561.method_43470(message == null ? "" : message).method_10862(class_2583.field_24360.method_10977(class_124.field_1060))
        );
    }

    /**
     * Same shape as sendGoldMessage, but the body's style uses class_124.field_1061 and the prefix
     * comes from textSite12.
     */
    public static void sendAquaMessage(String message) {
        sendWithPrefix(
            textSite12(""),
            class_2561.method_43470(message == null ? "" : message).method_10862(class_2583.field_24360.method_10977(class_124.field_1061))
        );
    }

    /**
     * Same shape again, with class_124.field_1054 on the body and textSite13 supplying the prefix.
     */
    public static void sendRedMessage(String message) {
        sendWithPrefix(
            textSite13(""),
            class_2561.method_43470(message == null ? "" : message).method_10862(class_2583.field_24360.method_10977(class_124.field_1054))
        );
    }

    /**
     * Differs from sendInfoMessage only in the site that supplies the prefix, here textSite14.
     */
    public static void sendNoticeMessage(String message) {
        sendWithPrefix(textSite14(""), class_2561.method_43470(message == null ? "" : message));
    }

    /**
     * Prefix from textSite15, unstyled body.
     */
    public static void sendAlertMessage(String message) {
        sendWithPrefix(textSite15(""), class_2561.method_43470(message == null ? "" : message));
    }

    /**
     * Prefix from textSite16, unstyled body.
     */
    public static void sendStatusMessage(String message) {
        sendWithPrefix(textSite16(""), class_2561.method_43470(message == null ? "" : message));
    }

    /**
     * The caller supplies the prefix's first string, while the second always comes from
     * textSite17. Unlike sendText, there is no null guard on text; every caller in this class
     * passes the result of method_43470.
     */
    private static void sendWithPrefix(String prefixText, class_2561 text) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            // The prefix is built only after the null check, so no site is linked when nothing can
            // be sent.
            class_2561 prefix = TextLinker.createText(
                prefixText,
                textSite17(""),
                true
            );
            client.field_1724.method_7353(prefix.method_27661().method_10852(text), false);
        }
    }

    /**
     * Serves as the fallback handle given to each call site; it forwards the encoded string to
     * StringDecoder.decodeString with xorKeys[0] and a second value derived from mask() in the
     * same way as the key array.
     */
    private static String decryptString(String encoded) {
        return unnamed.StringDecoder.decodeString(encoded, xorKeys[0], (0xF7A9A8CF ^ unnamed.StringDecoder.mask() ^ 0x3017CB0E));
    }

    /**
     * Reads cell 0 first. On a miss it links the site once, passing the bootstrap handle, a lookup
     * with this class's private access, the site name, the (String)String type and the fallback
     * handle. A LinkageError is stored instead of thrown here, so each later call rethrows that
     * same error through cell.get() without trying to link again.
     */
    private static String textSite0(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // bootstrapHandle and fallbackHandle occupy cells 1 and 2, so textSite0 uses cell
                // 0 and textSiteN uses cell N+2 for N from 1; for example textSite17 maps to 19,
                // the last slot of the 20-slot array.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (String)String, which is why the
            // result is cast to String; site() has already rejected any target whose type differs,
            // so a mismatch fails at link time rather than here.
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            // pass rethrows the throwable unchanged, checked ones included, and the throw keyword
            // lets the compiler see that this branch ends the method.
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * A new MethodType is built on each call; MethodType.equals compares return and parameter
     * types, so the type check in site() still matches.
     */
    private static MethodType stringToStringType() {
        return MethodType.methodType(String.class, new Class<?>[] {String.class});
    }

    /**
     * The bootstrap method is found by name and by the signature from bootstrapType. A
     * ReflectiveOperationException, such as a missing method, is turned into the matching
     * LinkageError by failure(), so cached failures always hold a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        // Throws the stored error when linking failed; otherwise returns the same cached handle on
        // every call.
        return (MethodHandle) cell.get();
    }

    /**
     * The parameter types Lookup, String, MethodType and MethodHandle match, in order, the four
     * arguments each textSite passes to site() after the bootstrap handle, and the return type
     * CallSite is what site() requires.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
    }

    /**
     * The lookup is created inside this class, so findStatic can reach the private decryptString;
     * failures are cached in cell 2 the same way as the bootstrap handle's.
     */
    private static MethodHandle fallbackHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ChatMessages.class, "decryptString", stringToStringType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Same linking and caching as textSite0, using cell 3.
     */
    private static String textSite1(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Same as textSite0, using cell 4.
     */
    private static String textSite2(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Same as textSite0, using cell 5.
     */
    private static String textSite3(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Same as textSite0, using cell 6.
     */
    private static String textSite4(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite5(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite6(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite7(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Used only by sendText for the prefix's first part; cell 10.
     */
    private static String textSite8(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Used only by sendText for the prefix's second part; cell 11.
     */
    private static String textSite9(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Supplies the prefix string for sendInfoMessage; cell 12.
     */
    private static String textSite10(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite11(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite12(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Supplies the prefix string for sendRedMessage; cell 15.
     */
    private static String textSite13(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite14(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite15(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    private static String textSite16(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    /**
     * Supplies the second prefix string for every sendWithPrefix call; cell 19, the highest index
     * the array holds.
     */
    private static String textSite17(String key) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringToStringType(), fallbackHandle()), null);
            } catch(LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(key);
        } catch (Throwable thrownByGeneratedLink) {
            throw CallSiteCell.pass(thrownByGeneratedLink);
        }
    }

    // Caches each linked call site or handle (or the error from linking it) by index, set only once.
    private static final class CallSiteCell {
        /**
         * Twenty slots cover indexes 0 through 19, used by the eighteen text sites and the two
         * shared handles; an index outside that range throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(20);
        /**
         * Holds a CallSite or a MethodHandle on success; keep is called with either a non-null
         * value and a null error, or a null value and a non-null error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first cell stored at an index survive. If two threads link
         * the same index at once, both may run the bootstrap, but the loser's result is discarded
         * and both return the stored cell, so every caller sees one site.
         */
        static CallSiteCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCell(value, error));
            return cells.get(id);
        }

        /**
         * The error is thrown again on every call rather than cleared, so a failed link stays
         * failed for the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args[2] is the MethodType passed by each textSite. The bootstrap must return a CallSite
         * whose target has exactly that type, otherwise ClassCastException or
         * WrongMethodTypeException is thrown and then wrapped as a BootstrapMethodError. Errors
         * pass through unwrapped, and since BootstrapMethodError is a LinkageError, the caller's
         * catch stores it in the cell.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with a Lookup first. It then
         * treats args[2] as a Class and passes the bootstrap's result through an identity handle
         * of that class, so a result of the wrong type fails with a ClassCastException wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error,
         * with later checks overriding the default IncompatibleClassChangeError; for example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * and the exception itself as its cause.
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
            // Keeps the original cause when one exists, so the chain is not lengthened by the
            // reflective wrapper.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so no cast happens at run time and the method
            // never returns normally; callers write throw pass(...) only so the compiler sees the
            // branch end.
            throw (T) thrown;
        }
    }
}

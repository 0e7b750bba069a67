/*
 * Sends chat text to the local player and builds the prefix that every outgoing message starts
 * with. The prefix comes from passing a string through a call site that is linked once on first
 * use. A bootstrap method on BootstrapHost receives a handle to decrypt, and the resulting target
 * is invoked. Linked handles, the site and any linkage failure are cached in three shared slots of
 * CallSiteCell.cells: slot 0 holds the site, slot 1 the bootstrap handle and slot 2 the decrypt
 * handle. Later calls reuse them and never link again.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Thin helpers around vanilla client chat.
 */
public final class ChatSender {
    /**
     * Key words whose values depend on StringDecoder.keySeed(), so they are fixed when the class
     * initializes; only keys[0] is read here.
     */
    private static int[] keys = {
        0xa73634d3 ^ StringDecoder.keySeed() ^ 0xc1ec4d8d,
        0xd1e5da0f ^ StringDecoder.keySeed() ^ 0x9603e870,
        0x5fb553b0 ^ StringDecoder.keySeed() ^ 0x146f53f7,
        0xb3f628d3 ^ StringDecoder.keySeed() ^ 0xf238d3ce
    };
    private ChatSender() {
    }

    /**
     * Wraps whatever siteText returns for the empty string as literal text; sendText attaches
     * every message to a fresh instance of it.
     */
    public static class_5250 emptyText() {
        return class_2561.method_43470(siteText(""));
    }

    public static void sendMessage(String msg) {
        sendText(class_2561.method_43470(msg));
    }

    /**
     * Does nothing when there is no player or the text is null; otherwise the text is appended as
     * a child of the prefix and sent with the flag set to false.
     */
    public static void sendText(class_2561 text) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && text != null) {
            client.field_1724.method_7353(emptyText().method_10852(text), false);
        }
    }

    /**
     * Target of the handle stored in slot 2; combines keys[0] with a second derived key before
     * handing both to StringDecoder.decodeString.
     */
    private static String decrypt(String data) {
        return StringDecoder.decodeString(data, keys[0], 0x355f5513 ^ StringDecoder.keySeed() ^ 0xb1d3dd2);
    }

    // Links the call site once (caching any linkage failure), then invokes its target.
    private static String siteText(String value) {
        // Slot 0 is empty only before the first successful or failed link; afterwards cell.get()
        // either returns the site or rethrows the stored error.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decodeHandle()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // The invokeExact call needs the exact (String)String shape; site() has already
            // checked that the target has this type.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Matches the standard invokedynamic bootstrap shape of lookup, name and type, plus one
        // extra MethodHandle argument.
        return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class });
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] { String.class });
    }

    private static MethodHandle decodeHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(ChatSender.class, "decrypt", stringType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(2, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static final class CallSiteCell {
        /**
         * One slot per cached link result; the indexes are fixed by the three callers.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set lets only the first writer fill a slot, so racing threads all return
         * that one cell, even if their own attempt came out differently.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link stays failed for the life
         * of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed by siteText, so a bootstrap that returns a site
                // of any other shape is rejected.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
         * Maps a reflective exception to the matching LinkageError subtype, for example
         * NoSuchMethodException to NoSuchMethodError. A cause that is already a LinkageError is
         * returned as it is.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

/*
 * Option holder for a list of words that abbreviates them for display, filters out empty ones for
 * selection and checks strings against a separately filled blocked list. The separator and
 * truncation suffix come from two call sites, each linked on first use through a bootstrap handle
 * and a decoder handle. The nested CallSiteCell caches the results and failures by slot. Its cells
 * array is independent of any other class's, so slots 0 to 3 here belong to this class alone.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public class TruncatedTextList extends ClientOptionHolder {
    /**
     * Fixed-size view over the constructor's varargs array: set works, but add and remove throw
     * UnsupportedOperationException.
     */
    public List<String> words;
    public boolean active;
    public String title;
    /**
     * Filled by callers; isBlocked compares with equals, so matching is exact and case-sensitive.
     */
    public List<String> blocked = new ArrayList<>();

    public TruncatedTextList(String string, String... config) {
        super();
        this.label = string;
        this.words = Arrays.asList(config);
        this.title = this.title;
    }

    /**
     * Replaces the inherited visibleWhen supplier and returns this so the call can be chained
     * after construction.
     */
    public TruncatedTextList setCondition(Supplier<Boolean> supplier) {
        visibleWhen = supplier;
        return this;
    }

    /**
     * Joins words with the separator and keeps at most three. For [a, b, c, d] it yields a,
     * separator, b, separator, c, suffix. Three words get no suffix, and an empty list gives an
     * empty string. Empty words are kept here, unlike in shownWords.
     */
    public String abbreviate() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < words.size(); i++) {
            builder.append(words.get(i));
            // The break comes before the separator step, so the suffix follows the third word
            // directly.
            if (i == 2 && words.size() > 3) {
                builder.append(truncationSuffix(""));
                break;
            }
            if (i < words.size() - 1) {
                builder.append(separator(""));
            }
        }
        return builder.toString();
    }

    public boolean isBlocked(String string) {
        return blocked.contains(string);
    }

    /** The words a click can choose: empty (hidden) words stay out, as MultiStringOption drops them. */
    public List<String> shownWords() {
        // toList() returns an unmodifiable list, and a null word would throw NullPointerException
        // at isEmpty.
        return words.stream().filter(word -> !word.isEmpty()).toList();
    }

    private static int[] keys = new int[] {
            0xdc0c8f95 ^ StringDecoder.mixKey() ^ 0x997ad9d9, 0x94d99e0b ^ StringDecoder.mixKey() ^ 0x9819cebb,
            0x2f64e2ba ^ StringDecoder.mixKey() ^ 0x781947a8, 0xad75233f ^ StringDecoder.mixKey() ^ 0x63d76fd3
    };

    // Looked up by name in decryptHandle()
    private static String おふきだちぬはぐあらん(String encoded) {
        // keys[0] is set at class initialisation, while the second key is recomputed from
        // StringDecoder.mixKey() on each call.
        return StringDecoder.decodeString(encoded, keys[0], 0x93dd2999 ^ StringDecoder.mixKey() ^ 0x3c9a0c03);
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    /**
     * Resolves the BootstrapHost method once into slot 0. Failures are converted to a LinkageError
     * and cached, so later calls rethrow them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, MethodHandles.lookup().findStatic(BootstrapHost.class, "いがさぐめよんよさとともあのふにち",bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(0, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
    return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 1 holds a handle to this class's String-to-String method, shared by both call sites.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(TruncatedTextList.class, "おふきだちぬはぐあらん",decryptType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
    return (MethodHandle) linked.get();
    }

    /**
     * Slot 2 is linked on the first call; after that, each call invokes the cached target with
     * phrase.
     */
    private static String truncationSuffix(String phrase) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),"いがさぐめよんよさとともあのふにち", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(phrase);
        } catch (Throwable value) {
            throw CallSiteCell.pass(value);
        }
    }

    /**
     * Slot 3 is linked separately from slot 2, though with the same bootstrap and type, so each
     * keeps its own target.
     */
    private static String separator(String signal) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),"いがさぐめよんよさとともあのふにち", decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(signal);
        } catch (Throwable value) {
            throw CallSiteCell.pass(value);
        }
    }

    private static final class CallSiteCell {
        /**
         * Slot 0 holds the bootstrap handle, 1 the decoder handle, 2 the suffix site and 3 the
         * separator site.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int site, Object value, LinkageError error) {
            // The first writer wins, and a losing thread returns the stored cell, so every caller
            // sees one result.
            cells.compareAndSet(site, null, new CallSiteCell(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Rejects a result that is not a CallSite or whose target type differs from arguments[2].
         * Non-Error throwables become a BootstrapMethodError, which callers can cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * An IllegalAccessException becomes an IllegalAccessError and a NoSuchFieldException a
         * NoSuchFieldError. The new error's cause is the original cause, or the exception itself
         * if it had none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Rethrows any Throwable unwrapped; inferring T as RuntimeException hides checked
         * exceptions from the compiler.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

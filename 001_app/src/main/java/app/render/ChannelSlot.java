/*
 * Holds one pending key assignment: bind stores a target setting and a label, and the next
 * dispatchKey or sendKey writes a code into that setting and clears both. A pending flag records
 * that dispatchKey wrote a real key, and hasTarget reports it once after the slot empties. keyName
 * and isValidKey turn codes into names through KeyBindingHelper, rejecting one string produced at
 * run time by linkedString. linkedString's call site is linked lazily through method handles
 * cached in a shared three-cell array.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ChannelSlot {
    private String label;
    private ResettableSetting2 target;
    private boolean pending;
    /**
     * Each entry is computed once at class initialisation from StringDecoder.key().
     */
    private static int[] decodeKeys = {0x42c5caef ^ StringDecoder.key() ^ 0x71d0cf55,
            0xd61bd5e8 ^ StringDecoder.key() ^ 0xc1933783,
            0xd705a791 ^ StringDecoder.key() ^ 0x9d37363d,
            0x3afb4728 ^ StringDecoder.key() ^ 0xcb98732d};

    public String getLabel() {
        return this.label;
    }

    public static ResettableSetting2 targetOf(ChannelSlot slot) {
        return slot.target;
    }

    /**
     * While a target is bound this is true; once cleared it returns the pending flag and resets
     * it, so a second call returns false.
     */
    public boolean hasTarget() {
        if (this.target != null) {
            return true;
        } else {
            boolean wasPending = isPending(this);
            this.pending = false;
            return wasPending;
        }
    }

    public boolean isAttached() {
        return targetOf(this) != null;
    }

    /**
     * Returns false only when unbound; codes -1 and 0 are consumed with no change, leaving the
     * slot waiting.
     */
    public boolean dispatchKey(int key) {
        if (targetOf(this) == null) {
            return false;
        } else if (key == 256) {
            targetOf(this).setValue(-1);
            this.reset();
            return true;
        } else if (key != -1 && key != 0) {
            // Other codes are stored as is: key 65 sets the target to 65, marks pending and
            // empties the slot.
            this.target.setValue(key);
            this.pending = true;
            this.reset();
            return true;
        } else {
            return true;
        }
    }

    public static boolean isPending(ChannelSlot slot) {
        return slot.pending;
    }

    public static void assignLabel(ChannelSlot slot, String label) {
        slot.label = label;
    }

    public void bind(ResettableSetting2 target, String label) {
        this.target = target;
        assignLabel(this, label);
    }

    public static String keyName(int key) {
        if (key != -1 && key != 0) {
            String name = KeyBindingHelper.getKeyName(key);
            // A name is kept only if it is non-null, not blank and differs from what linkedString
            // returns for an empty input.
            return name != null && !name.isBlank() && !name.equals(linkedString("")) ? name : null;
        } else {
            return null;
        }
    }

    public boolean sendKey(int button) {
        if (this.target == null) {
            return false;
        } else {
            // Unlike dispatchKey, every button value is accepted after mapping and pending is not
            // set.
            this.target.setValue(KeyBindingHelper.mouseButtonToCode(button));
            this.reset();
            return true;
        }
    }

    public boolean isBoundTo(ResettableSetting2 setting) {
        // The null check keeps an unbound slot from matching a null setting.
        return this.target != null && targetOf(this) == setting;
    }

    /**
     * Clears target and label but leaves pending for hasTarget to report.
     */
    public void reset() {
        assignTarget(this, null);
        assignLabel(this, null);
    }

    public static void assignTarget(ChannelSlot slot, ResettableSetting2 target) {
        slot.target = target;
    }

    public static boolean isValidKey(int key) {
        return keyName(key) != null;
    }

    // Looked up by name in decryptHandle().
    private static String あぜずべたづごどずをぎ(String encoded) {
        // Passes the input, decodeKeys[0] and a second value built the same way from
        // StringDecoder.key() to StringDecoder.decodeString, and returns its result.
        return StringDecoder.decodeString(encoded, decodeKeys[0], 0xfff98caf ^ StringDecoder.key() ^ 0x8a91b5e8);
    }

    // Lazily links the bootstrap call site once and invokes its target.
    private static String linkedString(String input) {
        // Cell 0 holds the linked call site or the LinkageError from linking; once stored, linking
        // is not retried and a cached error is rethrown on each call.
        CallSiteLinker linked = ChannelSlot.CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets this class's lookup, a method name, the String-to-String type
                // and a handle to the method above; site checks the result before it is stored.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        decryptType(), decryptHandle()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // The String cast keeps invokeExact's call shape equal to the target type; any
            // throwable is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = ChannelSlot.CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Cell 1 caches the static method on BootstrapHost; reflective failures become
                // matching LinkageErrors via failure.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
                        "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, String.class);
    }

    private static MethodHandle decryptHandle() {
        CallSiteLinker linked = ChannelSlot.CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ChannelSlot.class,
                        "\u3042\u305c\u305a\u3079\u305f\u3065\u3054\u3069\u305a\u3092\u304e", decryptType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<ChannelSlot.CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ChannelSlot.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result any thread stores; a losing thread discards its
            // own and returns the winner from the cell.
            cells.compareAndSet(cell, null, new ChannelSlot.CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError for the matching exception type, with the cause, or the exception
         * itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        /**
         * The unchecked cast lets a checked throwable escape undeclared; the RuntimeException
         * return type only lets callers write throw pass(t), since the method always throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

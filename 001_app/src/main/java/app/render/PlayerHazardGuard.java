/*
 * A player-category module that cancels collision, water and block events, and events for two
 * particular block kinds, according to which entries are selected in its multi-string setting.
 * Nearly all of its text, from the module name to the entries it checks, comes from decryptSite
 * methods. On first use each one links a CallSite through a bootstrap method on BootstrapHost,
 * which is handed the lookup and a handle to decryptString. The result goes into a shared 18-slot
 * array. Later calls reuse that slot and invoke the site's target with the given argument. A link
 * failure is cached the same way and rethrown on every later call to that site.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2246;
import net.minecraft.class_2248;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * The only instance state is the setting; all call-site state is static, so a second instance
 * reuses the sites linked while the first was built.
 */
public final class PlayerHazardGuard extends Module3 {

    /**
     * This initializer runs during construction, so its ten decryptSite calls run then and fill
     * slots 0 and 3 to 11 on the first construction; any link error aborts construction.
     * containsEntry on this setting decides every cancellation below.
     */
    private final MultiStringOption lookupHelper = registerSetting(new MultiStringOption(
            decryptSite0(""),
            decryptSite1(""),
            new String[] {
                    decryptSite2(""),
                    decryptSite3(""),
                    decryptSite4(""),
                    decryptSite5(""),
                    decryptSite6("")
            },
            decryptSite7(""),
            decryptSite8(""),
            decryptSite9("")));
    /**
     * The super call runs before the field initializer, so decryptSite10 is the first site linked
     * on the first construction; that link also fills slots 1 and 2, which the setting's sites
     * then reuse.
     */
    public PlayerHazardGuard() {
        super(decryptSite10(""), "",
                ModuleCategory3.PLAYER);
    }

    @EventHandler2
    private void cancelHazardMove(CollisionEvent event) {
        // Each case writes the flag in both directions: a selected entry cancels the event, and
        // otherwise setCancelled is still called, with false, rather than being skipped.
        switch (event.getType()) {
        case COLLISION -> event.setCancelled(lookupHelper.containsEntry(decryptSite11("")));
        case WATER -> event.setCancelled(lookupHelper.containsEntry(decryptSite12("")));
        case BLOCK -> event.setCancelled(lookupHelper.containsEntry(decryptSite13("")));
        // Any other event type is left as it arrived.
        default -> {
        }
        }
    }

    @EventHandler2
    private void cancelBlockInteract(BlockHolder holder) {
        class_2248 block = holder.getBlock();
        // The block is matched by reference against two class_2246 constants, each with its own
        // setting entry; any other block returns without touching the holder.
        if (block == class_2246.field_27879) {
            holder.setCancelled(lookupHelper.containsEntry(decryptSite14("")));
        } else if (block == class_2246.field_16999) {
            holder.setCancelled(lookupHelper.containsEntry(decryptSite15("")));
        }
    }

    /**
     * These keys are fixed once, at class initialization, by XOR-ing constants with
     * StringDecoder.key(), so their values depend on what that method returns at that moment.
     */
    private static int[] decodeKeys = {
            0x413f689f ^ StringDecoder.key() ^ 0x5c7f0a7b,
            0x3041fbde ^ StringDecoder.key() ^ 0x5c6a51e8,
            0xb1170d40 ^ StringDecoder.key() ^ 0xcbd989db,
            0x946b3e82 ^ StringDecoder.key() ^ 0xb6b3b330
    };

    /**
     * Target behind every call site: passes the text to StringDecoder.decodeString with
     * decodeKeys[0] and a second key computed the same way on each call. It must keep the
     * (String)String shape, because decryptorHandle finds it by stringType and site checks the
     * linked target against that type.
     */
    private static String decryptString(String value) {
        return StringDecoder.decodeString(value, decodeKeys[0], 0xfc5d9bdb ^ StringDecoder.key() ^ 0x65bbc4d0);
    }

    /**
     * Every decryptSite method follows this pattern and differs only in its slot: slot 0 here, and
     * slot N+2 for decryptSiteN from 1 to 15.
     */
    private static String decryptSite0(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(0);
        // A null slot means not yet linked. Two threads can both link here, but keep stores only
        // the first cell and both then use it.
        if (value0 == null) {
            try {
                // The bootstrap gets the lookup, a name, the (String)String type and the
                // decryptString handle; site then requires a CallSite whose target has exactly
                // that type.
                value0 = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                // The LinkageError is cached instead of thrown here, so get below throws it now
                // and on each later call without another link attempt.
                value0 = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (String)String shape: the String cast and the String
            // argument supply it, and without the cast the call would raise
            // WrongMethodTypeException.
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            // pass rethrows the throwable as it is, checked or not, so errors from the target or
            // from a cached link failure reach the caller unwrapped; the throw keyword only
            // satisfies the compiler.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Finds the static bootstrap method on BootstrapHost with bootstrapType and caches it in slot
     * 1, so all sites share one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell value = CallSiteCell.cells.get(1);
        if (value == null) {
            try {
                value = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns reflective errors into the matching LinkageError, so once filled,
                // slot 1 holds either a handle or a LinkageError.
                value = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                value = CallSiteCell.keep(1, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed; every site linked after such a failure
        // fails with that same error.
        return (MethodHandle) value.get();
    }

    /**
     * The usual call-site bootstrap shape, with one extra MethodHandle parameter that carries the
     * decryptString handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    /**
     * Shared by the decryptString lookup, each site's requested type and the type check in site.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 2 holds the handle to decryptString, found through this class's own lookup, which can
     * see the private method.
     */
    private static MethodHandle decryptorHandle() {
        CallSiteCell value0 = CallSiteCell.cells.get(2);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(PlayerHazardGuard.class, "decryptString", stringType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                value0 = CallSiteCell.keep(2, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(2, null, linkageError);
            }
        }
        return (MethodHandle) value0.get();
    }

    /**
     * Slot 3; supplies the setting's second constructor argument.
     */
    private static String decryptSite1(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(3);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slots 4 to 8 belong to decryptSite2 through decryptSite6, which supply the five entries of
     * the setting's option array.
     */
    private static String decryptSite2(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(4);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite3(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(5);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite4(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(6);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite5(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(7);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite6(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(8);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 9; the first of the three strings passed after the option array.
     */
    private static String decryptSite7(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(9);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 10; the second string after the option array.
     */
    private static String decryptSite8(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(10);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 11; the last string passed to the setting.
     */
    private static String decryptSite9(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(11);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 12; gives the first argument to the Module3 constructor, so it is the first site
     * linked.
     */
    private static String decryptSite10(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(12);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 13; its text is the entry checked for COLLISION events.
     */
    private static String decryptSite11(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(13);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 14; the entry checked for WATER events.
     */
    private static String decryptSite12(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(14);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 15; the entry checked for BLOCK events.
     */
    private static String decryptSite13(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(15);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 16; the entry checked when the block is class_2246.field_27879.
     */
    private static String decryptSite14(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(16);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 17, the last of the 18 slots; the entry checked for class_2246.field_16999.
     */
    private static String decryptSite15(String value) {
        CallSiteCell value0 = CallSiteCell.cells.get(17);
        if (value0 == null) {
            try {
                value0 = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), decryptorHandle()), null);
            } catch (LinkageError linkageError) {
                value0 = CallSiteCell.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) value0.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Caches each lazily linked handle or call site, or the error its linking raised.
    private static final class CallSiteCell {
        /**
         * Eighteen slots: 0 and 3 to 17 for the sixteen call sites, 1 for the bootstrap handle and
         * 2 for the decryptString handle. Adding a site means growing this size too.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(18);

        final Object value;
        /**
         * Only one of the two fields is set: keep is given either a non-null value with a null
         * error or a null value with an error.
         */
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only while the slot is still null, and the re-read
         * returns whichever cell won. Racing threads therefore share one cell, and a late error
         * never replaces a stored success.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same cached error object each time, so its stack trace points at the first
         * failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is laid out as lookup, name, type and extra handle. The result must be a CallSite
         * whose target type equals args[2]; otherwise ClassCastException or
         * WrongMethodTypeException is raised and then wrapped below.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if(!(result instanceof CallSite))
                    throw new ClassCastException();

                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Links a constant instead of a call site. The bootstrap must take at least two parameters
         * with a Lookup first. Its result is passed through identity on the class in args[2],
         * which converts it to that type or fails with a wrapped error.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, anything else becomes
         * IncompatibleClassChangeError, and the message is kept.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if(reflectiveOperationException.getCause() instanceof LinkageError)
                return (LinkageError) reflectiveOperationException.getCause();

            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());

            if(reflectiveOperationException instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());

            if(reflectiveOperationException instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());

            if(reflectiveOperationException instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());

            // The cause is the exception's own cause if it has one, else the exception itself; a
            // NoSuchMethodException with no cause, for example, becomes a NoSuchMethodError caused
            // by that exception.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The cast to T is erased, so the throwable is thrown unchanged even when it is checked;
         * the RuntimeException return type lets callers write throw pass(t) so the compiler sees
         * the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

/*
 * Plays a sound whenever an entity-target event carries a class_1309 entity. The choice of sound
 * comes from a three-option string setting, and the volume comes from a numeric setting. Two
 * options each map to one fixed sound, and anything else picks one of four sounds at random. Every
 * setting label and the module name comes from a small static helper. Each helper links a CallSite
 * on first use and stores it in one slot of a shared atomic array. The linked target decodes its
 * argument through StringDecoder, and a linkage failure is stored in the slot and rethrown on
 * every later call.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1309;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class MobSoundPlayer extends Module3 {
    /**
     * Built with a name, a description, a default and three options, all produced by the string
     * helpers. playRandomSound compares its current value against the strings from
     * firstCheckedMode and secondCheckedMode.
     */
    private final StringListSetting sounds = this.registerSetting(new StringListSetting(
            modeSettingName(""),
            modeSettingDescription(""),
            modeDefault(""),
            new String[]{
                    firstModeOption(""),
                    secondModeOption(""),
                    thirdModeOption("")
            }));

    /**
     * The value is read again as a float each time a sound plays, so a change applies from the
     * next hit on.
     */
    private final NumberSetting config = this.registerSetting(new NumberSetting(volumeSettingName(""), volumeSettingDescription(""), 1.0, 0.1, 2.0, 0.1));

    /**
     * Java evaluates the super arguments before the field initializers run, so moduleName links
     * its slot before either setting is registered. This works because the string helpers are
     * static and xorKeys is filled during class initialization, before any instance exists.
     */
    public MobSoundPlayer() {
        super(moduleName(""), "", ModuleCategory3.MISC);
    }

    @EventHandler2
    private void onEntityDamage(EntityTarget2 target) {
        // instanceof is false for a null entity, so an event without an entity plays nothing.
        if (target.getEntity() instanceof class_1309) {
            this.playRandomSound();
        }
    }

    private void playRandomSound() {
        float volume = this.config.getFloatValue();

        // The checks run in order, and only the first match plays. The third option, and any value
        // matching neither checked string, falls through to the random branch.
        if (this.sounds.matchesValue(firstCheckedMode(""))) {
            SoundRegistry.playSoundAt(SoundRegistry.SOUND_0, volume, 1f);
        } else if (this.sounds.matchesValue(secondCheckedMode(""))) {
            SoundRegistry.playSoundAt(SoundRegistry.SOUND_1, volume, 1f);
        } else {
            // nextInt(4) returns 0 to 3, so each of the four sounds has a one-in-four chance.
            // ThreadLocalRandom avoids sharing one generator between threads.
            int rand = ThreadLocalRandom.current().nextInt(4);

            switch (rand) {
                case 0:
                    SoundRegistry.playSoundAt(SoundRegistry.SOUND_2, volume, 1f);
                    break;
                case 1:
                    SoundRegistry.playSoundAt(SoundRegistry.SOUND_3, volume, 1f);
                    break;
                case 2:
                    SoundRegistry.playSoundAt(SoundRegistry.SOUND_4, volume, 1f);
                    break;
                // Only the value 3 reaches this branch. It is written as default so that the
                // switch always plays exactly one sound.
                default:
                    SoundRegistry.playSoundAt(SoundRegistry.SOUND_5, volume, 1f);
                    break;
            }
        }
    }

    /**
     * The values are computed once at class initialization from StringDecoder.keySeed(). Only
     * index 0 is read in this class.
     */
    private static int[] xorKeys = {0xe18fc7c9 ^ StringDecoder.keySeed() ^ 0x63fa8f65, 0x91b5b35f ^ StringDecoder.keySeed() ^ 0x31242da0, 0x73d8ef87 ^ StringDecoder.keySeed() ^ 0xac9f7dc5, 0x2e6dd894 ^ StringDecoder.keySeed() ^ 0x3f61a679};

    // Looked up by name through decryptHandle(), so the name must stay as it is.
    private static String おしえよめがんぞでちよげかゆかに(String encoded) {
        // Passes the argument to StringDecoder together with xorKeys[0] and a second key derived
        // the same way. The result is the String that every helper's call site returns.
        return StringDecoder.decodeString(encoded, xorKeys[0], 0xd6de354c ^ StringDecoder.keySeed() ^ 0x229392b7);
    }


    /**
     * Every string helper follows the same pattern, using its own slot. On the first call it links
     * a call site through the bootstrap handle, passing a lookup, a name, the type (String)String
     * and the decode handle, then stores the result. Later calls reuse the stored cell.
     */
    private static String modeSettingName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        // Two threads can both see an empty slot and both link. store keeps only the first cell
        // written, so every caller ends up with the same call site.
        if (cell == null) {
            try {
                // A BootstrapMethodError thrown by link is a LinkageError, so it is caught here
                // and cached. This slot then fails the same way on every later call.
                cell = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (String)String. The String
            // argument and the (String) cast produce that type, and link has already checked that
            // the target's type matches.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable, and rethrow lets it pass out of this method
            // unchanged without a throws clause.
            throw CallSiteCell.rethrow(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap method handle. Every call-site slot needs it, so it is resolved
     * once and shared.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // findStatic reports failures as checked exceptions. Converting them to a
                // LinkageError lets the cell hold them like any other linkage failure.
                cell = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(1, null, linkageError);
            }
        }
        // If the lookup failed, this throws the cached error instead of returning a handle.
        return (MethodHandle) cell.get();
    }

    /**
     * The shape is (Lookup, String, MethodType, MethodHandle) returning CallSite. These match the
     * four values link passes in order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameterArray);
    }

    /**
     * Shared by every helper. It is used as the call-site type passed to the bootstrap, as the
     * type link compares against, and as the type used to find the decode method.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterArray = new Class<?>[]{String.class};
        return MethodType.methodType(String.class, parameterArray);
    }

    /**
     * Slot 2 caches the handle to the decode method in this class. It is passed to the bootstrap
     * as the extra argument.
     */
    private static MethodHandle decryptHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(2, MethodHandles.lookup().findStatic(MobSoundPlayer.class, "\u304a\u3057\u3048\u3088\u3081\u304c\u3093\u305e\u3067\u3061\u3088\u3052\u304b\u3086\u304b\u306b", decryptType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cell = CallSiteCell.store(2, null, CallSiteCell.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(2, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Same pattern as modeSettingName, using slot 3.
     */
    private static String modeSettingDescription(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    /**
     * Same pattern, using slot 4. The value is passed as the setting's default.
     */
    private static String modeDefault(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    /**
     * Same pattern, using slots 5, 6 and 7 for the three options in order.
     */
    private static String firstModeOption(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(5, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static String secondModeOption(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(6, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static String thirdModeOption(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(7, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    /**
     * Same pattern, using slots 8 and 9 for the volume setting's labels.
     */
    private static String volumeSettingName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static String volumeSettingDescription(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(9, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    /**
     * Same pattern, using slot 10. It supplies the name passed to the superclass constructor.
     */
    private static String moduleName(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(10, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    /**
     * Same pattern, using slots 11 and 12. These two values select the fixed sounds in
     * playRandomSound.
     */
    private static String firstCheckedMode(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(11, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static String secondCheckedMode(String ciphertext) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.store(12, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.store(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(ciphertext);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class CallSiteCell {
        /**
         * The 13 entries cover slots 0 to 12: slots 1 and 2 hold method handles, and the other
         * eleven hold one call site per string helper.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(13);
        /**
         * Exactly one of value and error is meaningful. error is non-null only when resolving this
         * slot failed.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet succeeds only while the slot is still null, so a cell built by a thread
         * that loses the race is discarded. Reading the slot back returns whichever cell won,
         * which may differ from the one just built.
         */
        static CallSiteCell store(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        /**
         * The stored error is thrown again on each call. A slot that failed once therefore never
         * retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray holds the lookup, the name, the MethodType and the decode handle, in that
         * order. That is why index 2 is compared with the returned target's type.
         */
        static Object link(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    if (((CallSite)object).getTarget().type().equals(objectArray[2])) {
                        return object;
                    }
                    // The bootstrap returned a call site whose target has a different type.
                    // invokeExact in the helpers would reject that target, so the mismatch is
                    // reported here instead.
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            // An existing LinkageError cause is returned as it is, without a new wrapper.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback, and the checks below replace it with a
            // more specific type. For example, a NoSuchMethodException from findStatic becomes a
            // NoSuchMethodError with the same message.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The error was just constructed without a cause, so initCause can be called here. The
            // original's own cause is preferred, and the exception itself is used when it has
            // none.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        // Rethrows any throwable without declaring it as checked.
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            // Callers write throw rethrow(...), so the compiler treats the helper as ending there
            // even though this method never returns normally. The cast is erased at runtime, so
            // the original throwable propagates unchanged.
            throw (T) throwable;
        }
    }
}

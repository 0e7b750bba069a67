/*
 * Base class for named, categorized features that keep an enabled flag, a separate active flag and
 * a list of settings. Construction always creates a ResettableSetting2 from the int value and
 * registers it as the first setting, and setValue and getValue2 route through it. setEnabled,
 * toggle and disable drive the subclass hooks onEnable and onDisable, the shared static Listener
 * and EventHandler. A private lookup chain builds a string-producing call site once, caches each
 * step in a three-slot atomic array, and the constructor uses it for the slider's label.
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
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public abstract class Module4 implements Feature {
    /**
     * Shared client instance taken once in the static initializer and read by isInGame and
     * getClient.
     */
    public static final class_310 mc;

    /**
     * Fallback for getValue2 only when slider is null; the constructor always assigns slider, so
     * reads normally go through it.
     */
    private int value;
    private final String name;
    /**
     * Static, so one listener is shared by every module; it may be null and is checked before each
     * call.
     */
    private static Listener listener;
    private final String description;
    private String tooltip;
    /**
     * Set true only after onEnable ran and the module stayed enabled; the disable paths notify the
     * listener only while this is true.
     */
    private boolean active;
    private boolean enabled;

    private final List<ResettableSetting> settings = new ArrayList<>();
    private final ResettableSetting2 slider;
    private final ModuleCategory2 category;

    static {
        mc = class_310.method_1551();
    }

    public static void setListener(Listener newListener) {
        Module4.listener = newListener;
    }

    public static class_310 getClient() {
        return mc;
    }

    public static void setActiveOf(Module4 module, boolean active) {
        module.active = active;
    }

    public static ModuleCategory2 getCategoryOf(Module4 module) {
        return module.category;
    }

    public void addSetting(ResettableSetting setting) {
        this.settings.add(setting);
    }

    public static void setEnabledOf(Module4 module, boolean enabled) {
        module.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return this.name;
    }

    public void onEnable() {
    }

    public static String getTooltipOf(Module4 module) {
        return module.tooltip;
    }

    public static List<ResettableSetting> getSettingsOf(Module4 module) {
        return module.settings;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTooltip() {
        return getTooltipOf(this);
    }

    /**
     * Returns at once when the state is unchanged, so hooks and events fire only on a real change.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;

        // The flag is set before onEnable so the hook can see it and may turn the module off
        // again.
        setEnabledOf(this, enabled);

        if (enabled) {
            onEnable();
            // If onEnable disabled the module, the listener, the active flag and the EventHandler
            // event are all skipped.
            if (this.enabled) {
                if (listener != null) {
                    listener.onEnable(this);
                }
                active = true;
                EventHandler.getInstance().onEvent(this, true);
            }
            return;
        }

        // Disabling notifies the listener only for a module that was active, but onDisable and the
        // false event below run either way.
        if (isActiveOf(this)) {
            if (listener != null) {
                listener.onDisable(this);
            }
            setActiveOf(this, false);
        }

        onDisable();
        EventHandler.getInstance().onEvent(this, false);
    }

    public static boolean isActiveOf(Module4 module) {
        return module.active;
    }

    public static ResettableSetting2 getSliderOf(Module4 module) {
        return module.slider;
    }

    public boolean isHidden() {
        return false;
    }

    /**
     * Settings are appended in the given order after the slider the constructor already added.
     */
    public void addSettings(ResettableSetting... settings) {
        getSettingsOf(this).addAll(Arrays.asList(settings));
    }

    /**
     * The three-argument constructor passes -1 here as the value.
     */
    public Module4(String name, String description, int value, ModuleCategory2 category) {
        this.name = name;
        this.description = description;
        this.value = value;
        this.category = category;
        this.enabled = false;

        // The slider starts from the same value as the field, keeping the two in step from
        // construction.
        this.slider = new ResettableSetting2(decrypt(""), value, true);

        addSetting(this.slider);
    }

    /**
     * Writes both the field and the slider so getValue2 returns the new value whichever source it
     * reads.
     */
    public void setValue(int value) {
        this.value = value;

        if (getSliderOf(this) != null) {
            this.slider.setValue(value);
        } else {
            ThreadLocalRandom.current().nextInt(8);
        }
    }

    /**
     * Unlike setEnabled(false), this runs even when already disabled and sends no EventHandler
     * event.
     */
    public void disable() {
        setEnabledOf(this, false);
        if (isActiveOf(this)) {
            if (listener != null) {
                listener.onDisable(this);
            }
            setActiveOf(this, false);
        }
        onDisable();
    }

    public void toggle() {
        final boolean enabling = !enabled;
        if (!enabling) {
            ThreadLocalRandom.current().nextInt(9);
        }
        setEnabled(enabling);
    }

    /**
     * True only when both field_1724 and field_1687 are non-null.
     */
    public boolean isInGame() {
        if (mc.field_1724 != null) {
            ThreadLocalRandom.current().nextInt(3);
            if (getClient().field_1687 != null) {
                return true;
            }
        }
        return false;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public ModuleCategory2 getCategory() {
        return getCategoryOf(this);
    }

    public Module4(String name, String description, ModuleCategory2 category) {
        this(name, description, -1, category);
    }

    public void setActive(boolean active) {
        setActiveOf(this, active);
    }

    public void onDisable() {
    }

    public ResettableSetting2 getSlider() {
        return this.slider;
    }

    public int getValue2() {
        return this.slider != null ? getSliderOf(this).getValue() : this.value;
    }

    public boolean isActive() {
        return isActiveOf(this);
    }

    /**
     * Returns the live list, not a copy, as a raw type.
     */
    public List getSettings() {
        return getSettingsOf(this);
    }

    /**
     * Derived from StringDecoder.keySeed at class initialization; keys[0] is what unscramble
     * passes to decodeString.
     */
    private static int[] keys = {
        (0x4A41365B ^ StringDecoder.keySeed()) ^ 0xE34F558A,
        (0x20023A61 ^ StringDecoder.keySeed()) ^ 0x38F5A3A0,
        (0xAC930E2E ^ StringDecoder.keySeed()) ^ 0x3D297D93,
        (0xEA680206 ^ StringDecoder.keySeed()) ^ 0xF6B41259
    };

    /**
     * Target of the handle built in stringHandle, so it must keep the String(String) signature
     * that stringType describes.
     */
    private static String unscramble(String string) {
        return StringDecoder.decodeString(string, keys[0],
                (0x4B0944A7 ^ StringDecoder.keySeed()) ^ 0x443C22BC);
    }

    /**
     * Slot 0 caches the call site built from the bootstrap handle, a lookup, a name, the
     * String(String) type and the unscramble handle; a LinkageError is cached too, so every later
     * call rethrows the same error.
     */
    private static String decrypt(String key) {
        CallSiteCell callSite = CallSiteCell.cells.get(0);

        if (callSite == null) {
            try {
                callSite = CallSiteCell.store(0, CallSiteCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), stringHandle()), null);
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.store(0, null, linkageError);
            }
        }

        try {
            // invokeExact needs the exact (String)String type, which createSite has already
            // checked against the target.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(key);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    /**
     * Slot 1 caches a static method on BootstrapHost whose type is bootstrapType; reflective
     * failures are stored as LinkageErrors through toError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell callSite = CallSiteCell.cells.get(1);

        if (callSite == null) {
            try {
                callSite = CallSiteCell.store(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteCell.store(1, null, CallSiteCell.toError(exception));
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.store(1, null, linkageError);
            }
        }

        return (MethodHandle) callSite.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Slot 2 caches the handle to unscramble, passed to the bootstrap as its last argument.
     */
    private static MethodHandle stringHandle() {
        CallSiteCell callSite = CallSiteCell.cells.get(2);

        if (callSite == null) {
            try {
                callSite = CallSiteCell.store(2, MethodHandles.lookup().findStatic(Module4.class, "unscramble", stringType()), null);
            } catch (ReflectiveOperationException exception) {
                callSite = CallSiteCell.store(2, null, CallSiteCell.toError(exception));
            } catch (LinkageError linkageError) {
                callSite = CallSiteCell.store(2, null, linkageError);
            }
        }

        return (MethodHandle) callSite.get();
    }

    /**
     * Holds either a resolved value or the error that resolving it produced, never both in
     * practice.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store for an index wins the compareAndSet; returning the stored cell
         * makes racing threads all use that one result.
         */
        static CallSiteCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * args[2] is the MethodType passed by decrypt, so the produced site's target must match it
         * exactly or a WrongMethodTypeException is raised.
         */
        static Object createSite(MethodHandle bootstrapRef, Object... args) {
            try {
                Object site = bootstrapRef.invokeWithArguments(args);

                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with Lookup first; args[2] is taken as a Class and the
         * identity handle casts the bootstrap result to it.
         */
        static Object createConstant(MethodHandle bootstrapRef, Object... args) {
            try {
                if (bootstrapRef.type().parameterCount() < 2 || bootstrapRef.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) args[2]).invoke(bootstrapRef.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise, for example, a
         * NoSuchMethodException becomes a NoSuchMethodError with the same message and the original
         * cause chained.
         */
        static LinkageError toError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(exception.getMessage());

            if (exception instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(exception.getMessage());
            }

            incompatibleClassChangeError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * The unchecked cast lets a checked throwable escape undeclared, and the RuntimeException
         * return type lets callers write throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}

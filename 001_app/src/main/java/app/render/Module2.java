/*
 * Keeps a module's on/off state in the sneaking flag and reacts when it changes: setSneakingState
 * turns the animator, runs the start or stop hook through refreshState, posts an OptionValue event
 * and keeps this instance's EventManager registration in step with the flag. tick re-runs the
 * start hook on each call while the flag is on and a player and world exist, registering the
 * module if that was put off earlier. Some strings come from the dynamicCall methods, each of
 * which links a CallSite once, through a bootstrap handle and the local decodeString target, and
 * caches it or its linkage error in a shared LinkageCell slot.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

import net.minecraft.class_310;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class Module2 extends Module implements ClientState, ToggleHandler {

    public static final String EMPTY = "";

    private String name;
    private String label;
    /**
     * Category passed to the constructor and returned unchanged by getDirection.
     */
    private ModuleCategory4 direction;
    /**
     * Runs forwards while the flag is on and backwards while it is off; it is turned on every
     * setSneakingState call, even when the flag does not change.
     */
    private Animation animator;
    /**
     * Starts at -1; only the setter and direct writes change it, since it is public.
     */
    public int progress;
    public int speed;
    /**
     * Public, so a direct write skips the hooks, event and registration that setSneakingState
     * keeps in step.
     */
    public boolean sneaking;
    public boolean sprinting;
    /**
     * True only while this instance is registered with EventManager; setRegistered reads it so it
     * never registers or unregisters twice.
     */
    private boolean registered;

    public Module2(String name, ModuleCategory4 direction) {
        this.animator = new EaseOutQuad().setDuration(175);
        this.progress = -1;
        this.speed = 1;
        this.registered = false;
        this.name = name;
        this.direction = direction;

        // The label comes from the linked call in cell 0, not from the name argument.
        label = dynamicCall0(EMPTY);
    }

    public Module2(String name, String displayName, ModuleCategory4 direction) {
        this.animator = new EaseOutQuad().setDuration(175);
        this.progress = -1;
        this.speed = 1;
        this.registered = false;
        this.name = name;
        // Uses cell 3, a separate call site with the same bootstrap and target as the first
        // constructor.
        label = dynamicCall1(EMPTY);
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        // Links or reuses cell 4 on each call and returns the decoded result; a cached linkage
        // error is thrown again here.
        return dynamicCall2(EMPTY);
    }

    public ModuleCategory4 getDirection() {
        return direction;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void toggleSneaking() {
        // Flips the flag through the full state change, then saves the configuration only if an
        // instance exists.
        setSneakingState(!sneaking);

        final AutoConfiguration config = AutoConfiguration.getInstance();

        if (config != null) {
            config.save();
        }
    }

    public void setSneakingState(final boolean state) {
        // Set before the change check, so repeating the current state still re-aims the animation.
        animator.setDirection(state ? Direction.FORWARDS : Direction.BACKWARDS);

        if (state != sneaking) {
            sneaking = state;
            // Runs outside the try, so an exception from the hooks or the event reaches the
            // caller; only the toast step below is guarded.
            refreshState();
            try {
                final class_310 mc = class_310.method_1551();
                // When silent, the flag, hooks and registration are already updated; only the
                // toast is left out.
                if (CallSiteBridge.isSilent()) return;
                if (mc.field_1724 != null && mc.field_1687 != null)
                    ToastOverlay.show(getName(), state ? dynamicCall3(EMPTY) : dynamicCall4(EMPTY));
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public void toggleSprinting() {
        setSprinting(!sprinting);
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    private void refreshState() {
        final class_310 mc = class_310.method_1551();
        try {
            if (mc.field_1724 != null && mc.field_1687 != null) {
                // trigger the onSneakStart method if the user is sneaking
                if (sneaking)
                    onSneakStart();
                else // trigger onSneakStop if they are not
                    onSneakStop();
            } else {
                // With no player or world, turning off still runs the stop hook, while turning on
                // waits for tick to run the start hook.
                if (!sneaking)
                    onSneakStop();
            }
            EventManager.post(new OptionValue(this, sneaking));
        } finally {
            // In finally so registration follows the flag even when a hook or the event post
            // throws.
            setRegistered(sneaking);
        }
    }

    public void tick() {
        // Returns at once while off; while on, the start hook runs again on each call, so
        // onSneakStart must tolerate repeats.
        if (!sneaking) return;
        final class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        onSneakStart();
        // Covers the case where the flag was turned on before a player and world existed and
        // registration was put off.
        setRegistered(true);
    }

    private void setRegistered(boolean registered) {
        final AppHost main = AppHost.getInstance();
        final CoreClientState core = main.getCore();
        // The core is refreshed on every call, before any registration change.
        core.refresh();
        if (!registered) {
            if (this.registered) {
                EventManager.unregister(this);
                this.registered = false;
            }
            return;
        }
        final class_310 mc = class_310.method_1551();
        // Registration also needs a player and world; without them the field stays false and tick
        // retries later.
        if (mc.field_1724 != null && mc.field_1687 != null && !this.registered) {
            EventManager.register(this);
            this.registered = true;
        }
    }

    public void onSneakStart() {
    }

    public void onSneakStop() {
    }

    final private static String decodeString(String data) {
        // The second argument is the first keyTable entry and the third is a mixed constant; both
        // are combined with StringDecoder.seed(), so values are fixed when the class loads.
        return StringDecoder.decodeString(data, keyTable[0], (int) (0xcb78e553 ^ StringDecoder.seed() ^ 0x2d7575a1));
    }

    private static int[] keyTable = { (int) (0xc2f2b60a ^ StringDecoder.seed() ^ 0xb07ca47f), (int) (0x02d21402 ^ StringDecoder.seed() ^ 0xa5e34b82), (int) (0x8e2b2cc6 ^ StringDecoder.seed() ^ 0x39e52967), (int) (0xaf409c15 ^ StringDecoder.seed() ^ 0x3b4e3732) };

    /**
     * Cell 0 holds this call site; the first call links it, and later calls reuse the cached site
     * or rethrow its cached error.
     */
    private static String dynamicCall0(final String arg) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null)
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (java.lang.LinkageError e) {
                linked = LinkageCell.keep(0, null, e);
            }
        try {
            // invokeExact needs the static types to match the target type, String to String, which
            // is why the result is cast to String here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (java.lang.Throwable e) {
            // pass rethrows the original throwable unwrapped, checked or not.
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Cell 1 caches the handle of the static bootstrap method in BootstrapHost, looked up by name
     * and bootstrapType; all five call sites share it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null)
            try {
                linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                linked = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (java.lang.LinkageError e) {
                linked = LinkageCell.keep(1, null, e);
            }
        return (MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Follows the invokedynamic bootstrap shape of lookup, name and type, with one extra
        // MethodHandle argument that carries the target.
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, new java.lang.Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.invoke.MethodHandle.class });
    }

    private static java.lang.invoke.MethodType targetType() {
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, new java.lang.Class<?>[] { java.lang.String.class });
    }

    /**
     * Cell 2 caches the handle to decodeString; a failed lookup is stored as a LinkageError and
     * thrown again by every later get.
     */
    private static MethodHandle targetHandle() {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null)
            try {
                linked = LinkageCell.keep(2, MethodHandles.lookup().findStatic(Module2.class, "decodeString", targetType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                linked = LinkageCell.keep(2, null, LinkageCell.failure(e));
            } catch (java.lang.LinkageError e) {
                linked = LinkageCell.keep(2, null, e);
            }
        return (MethodHandle) linked.get();
    }

    private static String dynamicCall1(final String arg) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null)
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (java.lang.LinkageError e) {
                linked = LinkageCell.keep(3, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (java.lang.Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String dynamicCall2(final String arg) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null)
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (java.lang.LinkageError e) {
                linked = LinkageCell.keep(4, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (java.lang.Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String dynamicCall3(final String arg) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null)
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (java.lang.LinkageError e) {
                linked = LinkageCell.keep(5, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (java.lang.Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String dynamicCall4(final String arg) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null)
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", targetType(), targetHandle()), null);
            } catch (java.lang.LinkageError e) {
                linked = LinkageCell.keep(6, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg);
        } catch (java.lang.Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static final class LinkageCell {
        /**
         * Seven slots: 0 and 3 to 6 hold call sites, 1 the bootstrap handle and 2 the target
         * handle; an empty slot means not yet linked.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(7);
        final Object value;
        /**
         * Non-null when linking failed; then value is null and get throws this error.
         */
        final java.lang.LinkageError error;

        LinkageCell(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(final int cell, final Object value, final java.lang.LinkageError error) {
            // compareAndSet keeps only the first cell stored, so threads racing to link the same
            // slot all get the same winner from the re-read.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are lookup, name, type and target, so args[2] is the expected type checked against
         * the returned site's target.
         */
        static Object site(final java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) throw new java.lang.ClassCastException();
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return site;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(final java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static java.lang.LinkageError failure(final java.lang.ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, for example NoSuchMethodException "m" becomes NoSuchMethodError "m" with that
            // exception as its cause.
            if (e.getCause() instanceof java.lang.LinkageError) return (java.lang.LinkageError) e.getCause();
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException)
                error = new java.lang.IllegalAccessError(e.getMessage());
            if (e instanceof java.lang.NoSuchMethodException)
                error = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException)
                error = new java.lang.NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any throwable leave without wrapping; the RuntimeException
         * return type lets callers write throw pass(e), so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable e) throws T {
            throw (T) e;
        }
    }
}

package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_243;
import net.minecraft.class_2824;
import net.minecraft.class_310;

public class KeepSprintModule
    extends Module3 {
    private final NumberSetting multiplier =
        this.registerSetting(new NumberSetting(KeepSprintModule.settingName(""), KeepSprintModule.valueName(""), 0.6, 0.0, 1.0, 0.05));

    public KeepSprintModule() {
        super(KeepSprintModule.moduleName(""), "", ModuleCategory3.MOVEMENT);
    }

    @EventHandler2
    private void onPacket(PacketWrapper e) {
        if (!e.isSending() || e.isCancelled()) {
            return;
        }
        float f = this.multiplier.getFloatValue();
        if (f <= 0.6001f) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            return;
        }
        if (!(e.getPacket() instanceof class_2824 packet)) {
            return;
        }

        final boolean[] isAttack = {false};
        try {
            packet.method_34209(new class_2824.class_5908() {
                @Override
                public void method_34218() {
                    isAttack[0] = true;
                }

                @Override
                public void method_34219(class_1268 hand) {
                }

                @Override
                public void method_34220(class_1268 hand, class_243 impact) {
                }
            });
        } catch (Throwable ignored) {
            return;
        }
        if (!isAttack[0]) {
            return;
        }
        if (!SprintSync.canSprintFully(mc.field_1724)) {
            return;
        }
        mc.field_1724.method_18799(mc.field_1724.method_18798().method_1021(f / 0.6f));
    }

    // Keys for the string decoder, mixed with its runtime key.
    private static int[] xorKeys = new int[]{
            0xed5ab417 ^ unnamed.StringDecoder.key() ^ 0x2419f6b2,
            0x8f2fccbe ^ unnamed.StringDecoder.key() ^ 0x6b77cbe8,
            0xe6f47db0 ^ unnamed.StringDecoder.key() ^ 0xca25bc60,
            0x6d74f8bc ^ unnamed.StringDecoder.key() ^ 0x80c1492e,
    };

    // Lazily linked call sites and method handles, one cell each.
    static private final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) result = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) result = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Looked up by name through decodeNameHandle().
    static private String あぜごきえりふふ(String name) {
        return unnamed.StringDecoder.decodeString(
                name,
                xorKeys[0],
                0xb7df999c ^ unnamed.StringDecoder.key() ^ 0xbd257306);
    }

    static private String settingName(String name) {
        int index = 0;
        CallSiteLinkage link = CallSiteLinkage.cells.get(index);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(
                        index,
                        CallSiteLinkage.link(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさととあのふにち",
                                stringToStringType(),
                                decodeNameHandle()),
                        null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    static private java.lang.invoke.MethodHandle bootstrapHandle() {
        int index = 1;
        CallSiteLinkage link = CallSiteLinkage.cells.get(index);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(
                        index,
                        java.lang.invoke.MethodHandles.lookup().findStatic(
                                unnamed.BootstrapHost.class,
                                "いがさぐめよんよさととあのふにち",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(index, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(index, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) link.get();
    }

    static private java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(
                java.lang.invoke.CallSite.class,
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class,
                java.lang.invoke.MethodHandle.class);
    }

    static private java.lang.invoke.MethodType stringToStringType() {
        return java.lang.invoke.MethodType.methodType(String.class, String.class);
    }

    static private java.lang.invoke.MethodHandle decodeNameHandle() {
        int index = 2;
        CallSiteLinkage link = CallSiteLinkage.cells.get(index);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(
                        index,
                        java.lang.invoke.MethodHandles.lookup().findStatic(
                                KeepSprintModule.class,
                                "あぜごきえりふふ",
                                stringToStringType()),
                        null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinkage.keep(index, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(index, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) link.get();
    }

    static private String valueName(String name) {
        int index = 3;
        CallSiteLinkage link = CallSiteLinkage.cells.get(index);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(
                        index,
                        CallSiteLinkage.link(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさととあのふにち",
                                stringToStringType(),
                                decodeNameHandle()),
                        null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }

    static private String moduleName(String name) {
        int index = 4;
        CallSiteLinkage link = CallSiteLinkage.cells.get(index);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(
                        index,
                        CallSiteLinkage.link(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "いがさぐめよんよさととあのふにち",
                                stringToStringType(),
                                decodeNameHandle()),
                        null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(index, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(name);
        } catch (Throwable t) {
            throw CallSiteLinkage.rethrow(t);
        }
    }
}

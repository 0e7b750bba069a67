package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import rubidium.mixin.InteractionManagerAccessor;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class SpeedMine extends Module3 {
    private final NumberSetting breakSpeed = registerSetting(
        new NumberSetting(resolveString(""), resolveString1(""), 1.5d, 1.0d, 3.0d, 0.05d)
    );

    public SpeedMine() {
        super(
            resolveString2(""),
            "",
            ModuleCategory3.PLAYER
        );
    }

    @EventHandler2
    private void applyBreakProgress(BlockTarget event) {
        class_310 client = class_310.method_1551();
        if (client.field_1761 == null || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        float speed = breakSpeed.getFloatValue();
        if (speed <= 1.0f) {
            return;
        }

        class_2338 pos = event.blockPos();
        class_2680 state = client.field_1687.method_8320(pos);
        if (state.method_26215()) {
            return;
        }

        InteractionManagerAccessor interactionManager = (InteractionManagerAccessor) client.field_1761;
        interactionManager.rubidium$setDestroyDelay(0);
        float progressDelta = state.method_26165(client.field_1724, client.field_1724.method_73183(), pos) * (speed - 1.0f);

        interactionManager.rubidium$setDestroyProgress(
            Math.min(1.0f, interactionManager.rubidium$getDestroyProgress() + progressDelta)
        );
    }

    private static int[] xorKeys = {
        (0xfd5062ab ^ StringDecoder.key() ^ 0x226c0ff9),
        (0xb99aa8f8 ^ StringDecoder.key() ^ 0x54f50db7),
        (0x5e7ca0b6 ^ StringDecoder.key() ^ 0x658f89a8),
        (0x28554d98 ^ StringDecoder.key() ^ 0x5e079f83),
    };

    // Looked up by this exact name in resolverHandle()
    private static String えぢえしかわんぞべとずをなげぬび(String s) {
        return unnamed.StringDecoder.decodeString(s, xorKeys[0], (0xf7eae2f6 ^ StringDecoder.key() ^ 0xd5029c25));
    }

    private static String resolveString(String arg0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(0,
                        CallSiteLinker.makeSite(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                resolverType(), resolverHandle()),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                entry = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameterTypes);
    }

    private static MethodType resolverType() {
        Class<?>[] parameterTypes = {String.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodHandle resolverHandle() {
        CallSiteLinker entry = CallSiteLinker.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(2,
                        MethodHandles.lookup().findStatic(SpeedMine.class,
                                "\u3048\u3062\u3048\u3057\u304b\u308f\u3093\u305e\u3079\u3068\u305a\u3092\u306a\u3052\u306c\u3073",
                                resolverType()),
                        null);
            } catch (ReflectiveOperationException e) {
                entry = CallSiteLinker.keep(2, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(2, null, e);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static String resolveString1(String arg0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(3,
                        CallSiteLinker.makeSite(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                resolverType(), resolverHandle()),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

    private static String resolveString2(String arg0) {
        CallSiteLinker entry = CallSiteLinker.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteLinker.keep(4,
                        CallSiteLinker.makeSite(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                resolverType(), resolverHandle()),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteLinker.rethrow(throwable);
        }
    }

private static final class CallSiteLinker {
	static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
	final Object value;
	final LinkageError error;

	CallSiteLinker(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
	}

	static CallSiteLinker keep(int cell, Object value, LinkageError error) {
		CallSiteLinker next = new CallSiteLinker(value, error);
		cells.compareAndSet(cell, null, next);
		return cells.get(cell);
	}

	Object get() {
		if (error != null) throw error;
		return value;
	}

	static Object makeSite(java.lang.invoke.MethodHandle bootstrap, Object... args) {
		try {
			Object site = bootstrap.invokeWithArguments(args);
			if (!(site instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
			if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
			return site;
		} catch (Error error) {
			throw error;
		} catch (Throwable throwable) {
			throw new BootstrapMethodError(throwable);
		}
	}

	static Object makeConstant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
		try {
			if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new BootstrapMethodError();
			return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
		} catch (Error error) {
			throw error;
		} catch (Throwable throwable) {
			throw new BootstrapMethodError(throwable);
		}
	}

	static LinkageError toLinkageError(ReflectiveOperationException e) {
		if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
		LinkageError error = new IncompatibleClassChangeError(e.getMessage());
		if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
		if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
		if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
		error.initCause(e.getCause() == null ? e : e.getCause());
		return error;
	}

	static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
}

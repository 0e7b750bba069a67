package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public class InstantBreak extends Module3 {

    private static InstantBreak instance;

    private final BooleanSetting breakSetting = registerSetting(new BooleanSetting(
        resolveString(""),
        resolveString1(""),
        true
    ));

    public InstantBreak() {
        super(
            resolveString2(""),
            "",
            ModuleCategory3.MISC
        );
        instance = this;

        DiscordPresence.setEnabledSupplier(() -> breakSetting.getValue());
        setEnabled(true);
    }

    public static InstantBreak getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        DiscordPresence.setFallbackEnabled(breakSetting.getValue());
        DiscordPresence.start();
    }

    @Override
    public void onDisable() {
        DiscordPresence.stop();
    }

    private static int[] xorKeys = {
        (0xfb5ef0e0 ^ StringDecoder.key() ^ 0xbcd3675),
        (0xc9e997ed ^ StringDecoder.key() ^ 0x628533e4),
        (0xfb1129cd ^ StringDecoder.key() ^ 0x33005baa),
        (0x552a7494 ^ StringDecoder.key() ^ 0x773e320d),
    };

    private static String decryptString(String s) {
        return unnamed.StringDecoder.decodeString(s, xorKeys[0], (0x11173bb0 ^ StringDecoder.key() ^ 0x6160fe60));
    }

    private static String resolveString(String arg0) {
        CallSiteCell entry = CallSiteCell.cells.get(0);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(0,
                        CallSiteCell.makeSite(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                resolverType(), resolverHandle()),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell entry = CallSiteCell.cells.get(1);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                entry = CallSiteCell.keep(1, null, CallSiteCell.toLinkageError(e));
            } catch (LinkageError e) {
                entry = CallSiteCell.keep(1, null, e);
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
        CallSiteCell entry = CallSiteCell.cells.get(2);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(2,
                        MethodHandles.lookup().findStatic(InstantBreak.class, "decryptString", resolverType()),
                        null);
            } catch (ReflectiveOperationException e) {
                entry = CallSiteCell.keep(2, null, CallSiteCell.toLinkageError(e));
            } catch (LinkageError e) {
                entry = CallSiteCell.keep(2, null, e);
            }
        }
        return (MethodHandle) entry.get();
    }

    private static String resolveString1(String arg0) {
        CallSiteCell entry = CallSiteCell.cells.get(3);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(3,
                        CallSiteCell.makeSite(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                resolverType(), resolverHandle()),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

    private static String resolveString2(String arg0) {
        CallSiteCell entry = CallSiteCell.cells.get(4);
        if (entry == null) {
            try {
                entry = CallSiteCell.keep(4,
                        CallSiteCell.makeSite(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                resolverType(), resolverHandle()),
                        null);
            } catch (LinkageError e) {
                entry = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCell.rethrow(throwable);
        }
    }

private static final class CallSiteCell {
	static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);
	final Object value;
	final LinkageError error;

	CallSiteCell(Object value, LinkageError error) {
		this.value = value;
		this.error = error;
	}

	static CallSiteCell keep(int cell, Object value, LinkageError error) {
		CallSiteCell next = new CallSiteCell(value, error);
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

package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

import rubidium.mixin.SprintAccess;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class AutoSprint extends Module3 {

	public AutoSprint() {
		super(decodeSite(""),
				"",
				ModuleCategory3.MOVEMENT);
	}

	@Override
	public void onInit(class_310 client) {
		if (MovementOverride.isActive()) {
			if (client.field_1690 != null) {
				client.field_1690.field_1867.method_23481(false);
			}

			if (client.field_1724 != null && client.field_1724.method_5624()) {
				client.field_1724.method_5728(false);
			}

			return;
		}

		if (!(client.field_1724 != null && client.field_1690 != null && client.method_22683() != null)) {
			return;
		}

		final boolean hasScreen = (client.field_1755 != null);
		boolean useScreen = hasScreen && client.field_1755 instanceof ChatScreen && anyMovementKeyDown(client);

		final boolean shouldToggleSprint = hasScreen ? useScreen : anyMovementKeyDown(client);

		client.field_1690.field_1867.method_23481(shouldToggleSprint);

		if (!shouldToggleSprint) {
			if (client.field_1724.method_5624()) {
				client.field_1724.method_5728(false);
			}

			return;
		}

		useScreen = hasScreen ? useScreen : isKeyPressed(client, client.field_1690.field_1894);

		if (useScreen) {
			if (!client.field_1724.method_5624() && canSprint(client)) {
				client.field_1724.method_5728(true);
			}
		}
	}

	// check if we can sprint
	private boolean canSprint(class_310 client) {
		final class_746 thePlayer = client.field_1724;
		if (thePlayer == null) return false;

		final SprintAccess player = (SprintAccess) thePlayer;

		if (!player.rubidium$canStartSprinting()) return false;
		if (player.rubidium$shouldStopSprinting()) return false;

		return true;
	}

	// Check if any of the movement keys are pressed (W A S D)
	private boolean anyMovementKeyDown(class_310 client) {
		return isKeyPressed(client, client.field_1690.field_1894) // forward
				|| isKeyPressed(client, client.field_1690.field_1881) // back
				|| isKeyPressed(client, client.field_1690.field_1913) // left
				|| isKeyPressed(client, client.field_1690.field_1849); // right
	}

	// Check if a key is pressed
	private boolean isKeyPressed(class_310 client, class_304 binding) {
		if (binding.method_1434()) return true;

		final class_3675.class_306 inputType = class_3675.method_15981(binding.method_1428());
		final long handle = client.method_22683().method_4490();

		return switch (inputType.method_1442()) {
			case field_1668 -> class_3675.method_15987(client.method_22683(), inputType.method_1444());
			case field_1672 -> GLFW.glfwGetMouseButton(handle, inputType.method_1444()) == 1;
			default -> false;
		};
	}

	private static int[] decodeKeys = { 0x62661594 ^ StringDecoder.getKey() ^ 0xb7475c83, 0xfe07f444 ^ StringDecoder.getKey() ^ 0x9862d3b3, 0xf1770064 ^ StringDecoder.getKey() ^ 0xe7f55cde, 0x22daa2af ^ StringDecoder.getKey() ^ 0xf794beb0 };

	private static String いへむびじじゆばほはず(String encodedString) {
		return StringDecoder.decodeString(encodedString, decodeKeys[0], 0x1d86a1fe ^ StringDecoder.getKey() ^ 0xb6ead993);
	}

	// Decodes a string through a call site that is bootstrapped lazily by BootstrapHost
	private static String decodeSite(String encodedString) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								decodeType(), decodeHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encodedString);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup()
								.findStatic(BootstrapHost.class,
										"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
										bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class };
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType decodeType() {
		Class<?>[] parameters = { String.class };
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodHandle decodeHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup()
								.findStatic(AutoSprint.class,
										"\u3044\u3078\u3080\u3073\u3058\u3058\u3086\u3070\u307b\u306f\u305a", decodeType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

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

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}

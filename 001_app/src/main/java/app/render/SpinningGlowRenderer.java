/*
 * Draws a camera-facing, spinning textured quad raised half the target's height above the pose
 * origin, tinted from the effect's two colours and alpha. renderGlow only adds vertices to the
 * buffer and endBatch draws them, so endBatch belongs after the frame's renderGlow calls. The
 * texture identifier is built once in the static initializer from two values, each run through its
 * own lazily linked call site. That call site's target hands the input to StringDecoder with keys
 * derived from its seed.
 */
package app.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Quaternionf;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class SpinningGlowRenderer {
	private static final class_2960 texture;
	private static int[] decryptKeys;

	private SpinningGlowRenderer() {}

	public static void renderGlow(class_4587 poseStack, class_4597.class_4598 bufferSource, HurtEffectData effect) {
		// The render type is built from the same texture as in endBatch, so both address one
		// batch.
		class_4588 buffer = bufferSource.method_73477(GuiRenderPipelines.GUI_TEXTURED_RENDER_TYPE.apply(texture));
		Quaternionf cameraRot = class_310.method_1551().field_1773.method_19418().method_23767();
		// The push here is matched by the pop at the end, leaving the caller's pose unchanged.
		poseStack.method_22903();
		poseStack.method_46416(0, effect.target().method_17682() / 2, 0);
		poseStack.method_22907(cameraRot);
		// Wrapping at 6283 ms keeps the sine input in [0, 6.283), about one period; for
		// frameTimeMs 7000 it is 0.717, sin gives about 0.657 and the quad turns about 236.6
		// degrees, so rotation swings between -360 and 360.
		float timeSeconds = (float)(effect.frameTimeMs() % 6283) / 1000;
		poseStack.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_15374(timeSeconds) * 360.0F));
		float baseSize = 0.35F;
		// Scales the -1..1 quad to a width of 0.7 in x and y while leaving depth alone.
		poseStack.method_22905(baseSize, baseSize, 1.0F);
		// An alpha of 0.5 becomes (int)127.5 = 127 for both colours.
		int primary = ColorUtil2.withAlpha(effect.primaryColor(), (int)(255 * effect.alpha()));
		int secondary = ColorUtil2.withAlpha(effect.secondaryColor(), (int)(255 * effect.alpha()));
		class_4587.class_4665 matrix = poseStack.method_23760();
		// Corners (-1,-1) and (1,1) take the secondary colour and the other two the primary, so
		// the colours blend along the diagonals; UVs span the full texture.
		buffer.method_56824(matrix, -1, -1, 0).method_22913(0.0F, 0.0F).method_39415(secondary);
		buffer.method_56824(matrix, -1, 1, 0).method_22913(0.0F, 1.0F).method_39415(primary);
		buffer.method_56824(matrix, 1, 1, 0).method_22913(1.0F, 1.0F).method_39415(secondary);
		buffer.method_56824(matrix, 1, -1, 0).method_22913(1.0F, 0.0F).method_39415(primary);
		poseStack.method_22909();
	}

	public static void endBatch(class_4597.class_4598 bufferSource) {
		bufferSource.method_22994(GuiRenderPipelines.GUI_TEXTURED_RENDER_TYPE.apply(texture));
	}

	private static String いくせめぼあにとぶびじにやずすは(String value) {
		return StringDecoder.decodeString(value, decryptKeys[0], 0x82D961DC ^ StringDecoder.seed()  ^ 0x92A9831A);
	}

	// Each cell lazily holds a linked call site or method handle, or the linkage error it failed with.
	private record Linkage(Object value, LinkageError error) {

		/**
		 * Cells: 0 and 3 hold the two separately linked call sites, 1 the bootstrap handle, 2 the
		 * decoder handle.
		 */
		static final AtomicReferenceArray<Linkage> DECRYPT_CACHE = new AtomicReferenceArray<>(4);

		static Linkage keep(int key, Object value, LinkageError error) {
			// The first stored result wins under races; a cached failure is rethrown on each later
			// call rather than retried.
			DECRYPT_CACHE.compareAndSet(key, null, new Linkage(value, error));
			return DECRYPT_CACHE.get(key);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
			Object result = bootstrap.invokeWithArguments(args);
			if (!(result instanceof CallSite site)) {
				throw new ClassCastException();
			}
			// The target type must equal the requested MethodType because callers invoke it with
			// invokeExact.
			if (!site.getTarget().type().equals(args[2])) {
				throw new WrongMethodTypeException();
			}
			return result;
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
			if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
				throw new BootstrapMethodError();
			}
			return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable error) {
				throw new BootstrapMethodError(error);
			}
		}

		/**
		 * Turns a reflective lookup exception into the matching LinkageError, reusing a
		 * LinkageError cause if present.
		 */
		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError cause) {
				return cause;
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		/**
		 * Erasure makes the cast to T unchecked, so any throwable, checked or not, propagates
		 * undeclared.
		 */
		private static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
			throw (T)exception;
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage cached = Linkage.DECRYPT_CACHE.get(1);
		if (cached == null) {
			try {
				cached = Linkage.keep(1, MethodHandles.lookup()
					.findStatic(BootstrapHost.class, "いがさぐめよんよさととあのふにち", bootstrapType()), null);
			} catch (ReflectiveOperationException exception) {
				cached = Linkage.keep(1, null, Linkage.failure(exception));
			} catch (LinkageError error) {
				cached = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle)cached.get();
	}

	private static MethodType bootstrapType() {
		return MethodType.methodType(CallSite.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class});
	}

	private static MethodHandle decoderHandle() {
		Linkage cached = Linkage.DECRYPT_CACHE.get(2);
		if (cached == null) {
			try {
				cached = Linkage.keep(2, MethodHandles.lookup()
					.findStatic(SpinningGlowRenderer.class, "いくせめぼあにとぶびじにやずすは", stringType()), null);
			} catch (ReflectiveOperationException exception) {
				cached = Linkage.keep(2, null, Linkage.failure(exception));
			} catch (LinkageError error) {
				cached = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle)cached.get();
	}

	private static MethodType stringType() {
		return MethodType.methodType(String.class, new Class<?>[] {String.class});
	}

	private static String decryptNamespace(String value) {
		Linkage cached = Linkage.DECRYPT_CACHE.get(0);
		if (cached == null) {
			try {
				cached = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
					"いがさぐめよんよさととあのふにち", stringType(),
					decoderHandle()), null);
			} catch (LinkageError error) {
				cached = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String decryptPath(String value) {
		// Uses its own cell, 3, so this call site is linked separately from cell 0's even though
		// both get the same bootstrap arguments.
		Linkage cached = Linkage.DECRYPT_CACHE.get(3);
		if (cached == null) {
			try {
				cached = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
					"いがさぐめよんよさととあのふにち", stringType(),
					decoderHandle()), null);
			} catch (LinkageError error) {
				cached = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(value);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	static {
		// The keys must be set before texture, because building texture calls the decoder method
		// that reads decryptKeys[0].
		decryptKeys = new int[]{ 0x63419862 ^ StringDecoder.seed()  ^ 0xC839D910, 0x86221A85 ^ StringDecoder.seed()  ^ 0x47C0C0D7, 0x3D3F6FF1 ^ StringDecoder.seed()  ^ 0xF847E860, 0x24E880FA ^ StringDecoder.seed()  ^ 0x17EE4C1E };
		texture = class_2960.method_60655(decryptNamespace(""), decryptPath(""));
	}
}

/*
 * Applies a multi-pass blur of the main render target and draws it back onto that target through a
 * pipeline fed with queued rectangle data. Callers reset the queue, add up to 24 rectangles with
 * addRect, then call render. render blurs a copy of the main target through three copy-and-blend
 * passes into two offscreen targets, then runs a final pass that receives the packed rectangles
 * and the window and framebuffer sizes as uniform buffers. The targets and GPU buffers are shared
 * static state, built by ensureTargets for the current framebuffer size and freed by
 * releaseResources, while every string is resolved lazily through linkedString and cached per
 * index in Linkage cells.
 */
package app.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.lwjgl.BufferUtils;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

import app.render.RenderSystem2;

/**
 * All state is static, so every caller shares one rectangle queue and one set of GPU targets and
 * buffers.
 */
public final class BlurRenderer2 {
	// declared first so it is initialised before any string is resolved
	private static int[] stringKeys = {0x2dbcd991 ^ StringDecoder.keySeed() ^ 0x6dbb44f,
			0x46e14422 ^ StringDecoder.keySeed() ^ 0x6e77dd87,
			0xcffaad3a ^ StringDecoder.keySeed() ^ 0x681187be,
			0xa42aab6b ^ StringDecoder.keySeed() ^ 0xe95daf03};
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(linkedString(0, ""));
	/**
	 * addRect returns without storing anything once this many rectangles are queued.
	 */
	private static final int MAX_RECTS = 24;
	private static final int PASS_COUNT = 3;
	private static final RenderPipeline horizontalPipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0])
			.withLocation(class_2960.method_60655(linkedString(9, ""), linkedString(10, "")))
			.withVertexShader(linkedString(8, ""))
			.withFragmentShader(class_2960.method_60655(linkedString(6, ""), linkedString(7, "")))
			.withSampler(linkedString(5, ""))
			.withUniform(linkedString(4, ""), class_10789.field_60031)
			.withUniform(linkedString(3, ""), class_10789.field_60031)
			.withBlend(BlendFunction.TRANSLUCENT)
			.withDepthWrite(false)
			.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
			.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
			.build();
	/**
	 * Each rectangle record is 12 floats of 4 bytes.
	 */
	private static final int RECT_STRIDE_BYTES = 48;
	/**
	 * 24 records of 48 bytes take 1152 bytes, and the remaining 16 bytes after them hold the
	 * rectangle count.
	 */
	private static final int BUFFER_SIZE = 1168;
	/**
	 * 24 * 12 + 4 = 292 floats; render copies only the first rectCount * 12 of them to the GPU.
	 */
	private static final java.nio.FloatBuffer rectData = java.nio.FloatBuffer.allocate(MAX_RECTS * 12 + 4);
	private static class_6367 sourceTarget;
	private static class_6367 pingTarget;
	private static com.mojang.blaze3d.buffers.GpuBuffer instanceBuffer;
	private static com.mojang.blaze3d.buffers.GpuBufferSlice instanceSlice;
	private static com.mojang.blaze3d.buffers.GpuBuffer uniformBuffer;
	private static com.mojang.blaze3d.buffers.GpuBufferSlice uniformSlice;
	private static com.mojang.blaze3d.buffers.GpuBuffer passBuffer;
	private static com.mojang.blaze3d.buffers.GpuBufferSlice passSlice;
	/**
	 * Host-side staging for the four per-pass floats, reused on every pass and recreated with the
	 * targets.
	 */
	private static java.nio.ByteBuffer paramBuffer;
	/**
	 * Index of the next free record, so rectangle n starts at float n * 12.
	 */
	private static int rectCount;
	/**
	 * Once set, later unavailable frames skip the failure branch and just return.
	 */
	private static boolean loggedFailure;
	private static final RenderPipeline compositePipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0])
			.withLocation(class_2960.method_60655(linkedString(17, ""), linkedString(18, "")))
			.withVertexShader(class_2960.method_60655(linkedString(15, ""), linkedString(16, "")))
			.withFragmentShader(class_2960.method_60655(linkedString(13, ""), linkedString(14, "")))
			.withSampler(linkedString(12, ""))
			.withUniform(linkedString(11, ""), class_10789.field_60031)
			.withDepthWrite(false)
			.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
			.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
			.build();
	private static final RenderPipeline blendPipeline = RenderPipeline.builder(new RenderPipeline.Snippet[0])
			.withLocation(class_2960.method_60655(linkedString(25, ""), linkedString(26, "")))
			.withVertexShader(class_2960.method_60655(linkedString(23, ""), linkedString(24, "")))
			.withFragmentShader(class_2960.method_60655(linkedString(21, ""), linkedString(22, "")))
			.withSampler(linkedString(20, ""))
			.withUniform(linkedString(19, ""), class_10789.field_60031)
			.withDepthWrite(false)
			.withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
			.withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
			.build();

	private BlurRenderer2() {
	}

	/**
	 * Asks the device to precompile all three pipelines and reports true only if each is valid; a
	 * missing device or any throwable gives false.
	 */
	public static boolean isAvailable() {
		try {
			final GpuDevice device = RenderSystem.getDevice();
			if (device == null) {
				return false;
			}
            return device.precompilePipeline(horizontalPipeline).isValid() && device.precompilePipeline(compositePipeline).isValid() && device.precompilePipeline(blendPipeline).isValid();
        } catch (Throwable throwable) {
			return false;
		}
	}

	public static void resetRects() {
		rectCount = 0;
	}

	/**
	 * For x=10, y=20, width=100, height=40 the record gets centre (60, 40) and half extents (50,
	 * 20), while the signed width and height are stored unchanged in slots 5 and 6.
	 */
	public static void addRect(float x, float y, float width, float height, float radius, float blurRadius, int color) {
		if (rectCount >= MAX_RECTS) {
			return;
		}
		final int offset = rectCount * 12;
		final float centerX = x + width * 0.5F;
		final float centerY = y + height * 0.5F;
		rectData.put(offset, centerX);
		rectData.put(offset + 1, centerY);
		rectData.put(offset + 2, Math.abs(width) * 0.5F);
        rectData.put(offset + 3, Math.abs(height) * 0.5F);
        rectData.put(offset + 4, radius);
		rectData.put(offset + 5, width);
		rectData.put(offset + 6, height);
        // The top byte of color, masked after the sign-extending shift, scaled into 0 to 0.1: 0x80
        // gives 128 / 255 * 0.1, about 0.050.
        rectData.put(offset + 7, (float)((color >> 24) & 0xFF) / 255.0f *0.1f);
		rectData.put(offset + 8, blurRadius);
		rectCount++;
	}

	/**
	 * Does nothing when no rectangles are queued, when the pipelines are unavailable, or when the
	 * main target is missing or has a non-positive size.
	 */
	public static void render() {
		if (rectCount <= 0) {
			return;
		}
		final GpuDevice device = RenderSystem.getDevice();
		if (!isAvailable()) {
			if (!loggedFailure) {
				loggedFailure = true;
				// the failure message is resolved but not written to the log
                linkedString(27, "");
            }
            return;
		}
		final class_276 mainTarget = class_310.method_1551().method_1522();
		if (mainTarget == null || mainTarget.method_30277() == null
				|| mainTarget.field_1482 <= 0 || mainTarget.field_1481 <= 0) {
			return;
		}
		final int width = mainTarget.field_1482;
		final int height = mainTarget.field_1481;
		// Must run before the passes so the offscreen targets and buffers match the main target's
		// size.
		ensureTargets(width, height);
        CommandEncoder commandEncoder = device.createCommandEncoder();
		try {
			GpuTextureView sourceView = mainTarget.method_71639();
			// Each pass copies sourceView into sourceTarget, then blends sourceTarget into
			// pingTarget; from the second pass on, the input is the previous pass's pingTarget.
			for (int pass = 0; pass < PASS_COUNT; pass++) {
				paramBuffer.clear();
				// One texel step per axis, so a 1920-pixel width gives about 0.00052; Math.max
				// keeps the divisor at least 1.
				paramBuffer.putFloat(1.0F / Math.max(1, width));
				paramBuffer.putFloat(1.0F / Math.max(1, height));
				paramBuffer.putFloat(1);
                paramBuffer.putFloat(0.0F);
                // Flip sets the limit to the 16 written bytes and rewinds, so writeToBuffer
                // uploads exactly the four floats.
                paramBuffer.flip();
				commandEncoder.writeToBuffer(passSlice, paramBuffer);
                var copyPass = commandEncoder.createRenderPass(
						() -> linkedString(28, ""), sourceTarget.method_71639(), OptionalInt.empty());
				try {
                    copyPass.setPipeline(compositePipeline);
					copyPass.setUniform(linkedString(29, ""), passSlice);
					copyPass.bindTexture(linkedString(30, ""), sourceView,
							RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
                    // Each pass draws three vertices with no vertex buffer bound.
                    copyPass.draw(0, 3);
				} finally {
					copyPass.close();
				}
                var diffPass = commandEncoder.createRenderPass(
						() -> linkedString(31, ""), pingTarget.method_71639(), OptionalInt.empty());
				try {
                    diffPass.setPipeline(blendPipeline);
					diffPass.setUniform(linkedString(32, ""), passSlice);
					diffPass.bindTexture(linkedString(33, ""), sourceTarget.method_71639(),
							RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
					diffPass.draw(0, 3);
				} finally {
					diffPass.close();
                }
                // Later passes read the blurred result instead of the main target.
                sourceView = pingTarget.method_71639();
            }
            final java.nio.ByteBuffer staticBuffer = BufferUtils.createByteBuffer(BUFFER_SIZE);
            // The float view starts at byte 0, so record n lands at byte n * 48 without moving the
            // byte buffer's position.
            staticBuffer.asFloatBuffer().put(rectData.array(), 0, rectCount * 12);
            staticBuffer.position(rectCount * RECT_STRIDE_BYTES);
            // With 3 rectangles the count is written as an int at byte 144, straight after the
            // last record.
            staticBuffer.putInt(rectCount);
            staticBuffer.position(0);
            commandEncoder.writeToBuffer(instanceSlice, staticBuffer);
            final java.nio.ByteBuffer frameBuffer = BufferUtils.createByteBuffer(16);
            final float windowWidth = RenderSystem2.scaledWindowWidth();
            final float windowHeight = RenderSystem2.scaledWindowHeight();
            // Scaled window size first, then framebuffer pixel size, filling the 16-byte frame
            // buffer.
            frameBuffer.asFloatBuffer().put(new float[]{windowWidth, windowHeight, width, height});
            frameBuffer.position(0);
            commandEncoder.writeToBuffer(uniformSlice, frameBuffer);
            var finalPass = commandEncoder.createRenderPass(
                    () -> linkedString(34, ""), mainTarget.method_71639(), OptionalInt.empty());
			try {
                // The final pass samples the last pingTarget and draws onto the main target with
                // the rectangle and frame uniforms bound.
                finalPass.setPipeline(horizontalPipeline);
				finalPass.setUniform(linkedString(35, ""), instanceSlice);
				finalPass.setUniform(linkedString(36, ""), uniformSlice);
				finalPass.bindTexture(linkedString(37, ""), pingTarget.method_71639(),
						RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
				finalPass.draw(0, 3);
			} finally {
				finalPass.close();
			}
		} catch (Throwable throwable) {
			// rendering errors are ignored; the frame is left without blur
		}
	}

	/**
	 * Keeps the existing resources while sourceTarget exists and its two size fields match;
	 * otherwise frees everything and rebuilds both targets and all three buffers at the new size.
	 */
	private static void ensureTargets(int width, int height) {
		if (sourceTarget != null && sourceTarget.field_1482 == width && sourceTarget.field_1481 == height) {
			return;
		}
		releaseResources();
		sourceTarget = new class_6367(linkedString(38, ""), width, height, false);
		pingTarget = new class_6367(linkedString(39, ""), width, height, false);
		instanceBuffer = RenderSystem.getDevice().createBuffer(
				() -> linkedString(40, ""), 136, BUFFER_SIZE);
		instanceSlice = instanceBuffer.slice();
		uniformBuffer = RenderSystem.getDevice().createBuffer(
				() -> linkedString(41, ""), 136, 16);
		uniformSlice = uniformBuffer.slice();
		passBuffer = RenderSystem.getDevice().createBuffer(
				() -> linkedString(42, ""), 136, 16);
		passSlice = passBuffer.slice();
		paramBuffer = BufferUtils.createByteBuffer(16);
	}

	/**
	 * Can be called repeatedly; fields that are already null are skipped, and the rectangle queue
	 * is emptied as well.
	 */
	public static void releaseResources() {
		if (sourceTarget != null) {
			sourceTarget.method_1238();
			sourceTarget = null;
		}
		if (pingTarget != null) {
			pingTarget.method_1238();
			pingTarget = null;
		}
		if (instanceBuffer != null) {
			instanceBuffer.close();
			instanceBuffer = null;
		}
		if (uniformBuffer != null) {
			uniformBuffer.close();
			uniformBuffer = null;
		}
        if (passBuffer != null) {
            passBuffer.close();
            passBuffer = null;
        }
		instanceSlice = null;
		uniformSlice = null;
		passSlice = null;
		paramBuffer = null;
		rectCount = 0;
	}

	/**
	 * Delegates to StringDecoder.decodeString with the first stored key and a second key derived
	 * from the same seed.
	 */
	private static String decryptString(String input) {
		return StringDecoder.decodeString(input, stringKeys[0],
				0x54a79a8f ^ StringDecoder.keySeed() ^ 0xa998f4e5);
	}

	// Resolves a string through a lazily bootstrapped call site kept in the given cell.
	private static String linkedString(int cell, String input) {
		// Cells 1 and 2 hold the bootstrap and decode handles, so string indices are 0 and 3 to
		// 42.
		Linkage linked = Linkage.cells.get(cell);
		if (linked == null) {
			try {
				// The bootstrap gets this class's lookup, a fixed name, the (String)String type
				// and the decode handle, and must return a call site of exactly that type.
				linked = Linkage.keep(cell,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						stringType(), decryptHandle()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(cell, null, error);
			}
		}
		try {
			// invokeExact needs the target's type to be exactly (String)String, which Linkage.site
			// has already checked.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			// Rethrows the cached link error or the target's own throwable unchanged.
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Looks up the static bootstrap method on BootstrapHost once and caches it, or the lookup
	 * failure converted to a LinkageError, in cell 1.
	 */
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
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Caches a handle to decryptString in cell 2; it becomes the bootstrap's last argument.
	 */
	private static MethodHandle decryptHandle() {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2,
						MethodHandles.lookup()
						.findStatic(BlurRenderer2.class,
						"decryptString", stringType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	// One cell per linked value; a failed link keeps its error and rethrows it on every use.
	private static final class Linkage {
		/**
		 * 43 cells cover indices 0 to 42; an empty cell means its value has not been linked yet.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(43);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps the first stored result, so threads racing on one cell all return
		 * the same Linkage, whether value or error.
		 */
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

		/**
		 * Errors pass through unchanged and other throwables are wrapped in BootstrapMethodError,
		 * so linkedString's LinkageError catch caches any bootstrap failure.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType; a call site of another type is
				// rejected here instead of failing later in invokeExact.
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

		/**
		 * Requires a bootstrap whose first parameter is a Lookup, then passes its result through
		 * an identity handle of the class in arguments[2], which throws if the result is not of
		 * that class.
		 */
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

		/**
		 * Maps a reflective exception to the matching LinkageError, reusing its cause when that is
		 * already a LinkageError and otherwise falling back to IncompatibleClassChangeError.
		 */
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
			// The cause is the original cause if there is one, else the reflective exception
			// itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		// rethrows any throwable unchanged, checked or not
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The unchecked cast is erased, so checked throwables escape too; the RuntimeException
			// return type only lets callers write throw before the call.
			throw (T) thrown;
		}
	}
}

/*
 * Collects 2D quads into an off-heap vertex buffer and groups runs of quads that share a texture
 * and draw state into draw records. Callers call setState, then write four vertices with
 * putVertex, then call addQuad. render uploads everything to one of three rotating GPU buffers and
 * issues one indexed draw per record, applying each record's scissor rectangle. After render or
 * reset the batch is empty and ready for the next frame. Uniform and sampler names come from
 * helper methods that link a call site on first use and cache it in a shared static table.
 */
package app.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.lwjgl.system.MemoryUtil;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class QuadBatch {
	/**
	 * Upper bound on quads per batch; it sets the CPU buffer's capacity, and isFull reports when
	 * it is reached.
	 */
	private static final int MAX_QUADS = 8192;
	/**
	 * Each render takes the next slot in this ring, so consecutive renders write into different
	 * GPU buffers.
	 */
	private static final int VERTEX_BUFFER_COUNT = 3;

	private static int[] decodeKeys = {0xc8b9266d ^ StringDecoder.salt() ^ 0x6b99b149,
			0x699968bd ^ StringDecoder.salt() ^ 0x1f2c206d,
			0xad445375 ^ StringDecoder.salt() ^ 0xfe707c06,
			0x3d05ff71 ^ StringDecoder.salt() ^ 0x728d0bc6};

	/**
	 * Bytes per vertex, taken from the pipeline's vertex format; putVertex must write exactly this
	 * many bytes for the offsets to line up.
	 */
	public static final int vertexSize = Pipelines2D.VERTEX_FORMAT.getVertexSize();

	// four vertices per quad
	private static final int VERTEX_DATA_SIZE = MAX_QUADS * 4 * vertexSize;

	private final String label;
	/**
	 * Allocated once, off-heap, at full capacity; writing past MAX_QUADS quads overflows the
	 * ByteBuffer.
	 */
	private final ByteBuffer vertexData = MemoryUtil.memAlloc(VERTEX_DATA_SIZE);
	private final GpuBuffer[] vertexBuffers = new GpuBuffer[VERTEX_BUFFER_COUNT];
	private final List<RenderBatch2> draws = new ArrayList<>();
	/**
	 * Starts at 0 and is advanced before use, so the first upload uses slot 1.
	 */
	private int bufferIndex;

	/**
	 * Total quads committed by addQuad since the last reset.
	 */
	private int pendingQuadCount;

	/**
	 * Quads already covered by draw records; pendingQuadCount minus this value is the size of the
	 * run still open.
	 */
	private int flushedQuadCount;

	private int lastParamB;
	private int lastParamC;
	private int lastParamD;
	private TextureHandle lastTexture;
	private boolean lastFlag;
	private int lastParamA;

	/**
	 * True once the open run has a texture, so a later, different texture forces a new draw record
	 * instead of replacing it.
	 */
	private boolean hasPendingTexture;

	public QuadBatch(String label) {
		this.label = label;
	}

	private String getLabel() {
		return label;
	}

	private String getBufferLabel() {
		return label + " vertices";
	}

	public boolean isEmpty() {
		return pendingQuadCount == 0;
	}

	/**
	 * Slots are nulled after closing so that nextVertexBuffer recreates them if the batch is used
	 * again.
	 */
	public void close() {
		for (int i = 0; i < VERTEX_BUFFER_COUNT; i++) {
			if (vertexBuffers[i] != null) {
				vertexBuffers[i].close();
			}
			vertexBuffers[i] = null;
		}

		reset();
	}

	/**
	 * Callers should check this before adding another quad, because putVertex does not check
	 * capacity.
	 */
	public boolean isFull() {
		return pendingQuadCount >= MAX_QUADS;
	}

	public void setState(TextureHandle texture, boolean hasStencilRef, int stencilMask, int stencilRef, int scissorX,
			int scissorY) {
		// The four ints are compared only when the flag is set; with the flag clear they are
		// ignored, so differing values do not split a draw.
		boolean sameGeneralState = hasStencilRef == lastFlag && (!hasStencilRef ||
				(stencilMask == lastParamA && stencilRef == lastParamB && scissorX == lastParamC && scissorY == lastParamD));

		// A null texture never forces a split, and two handles count as the same when they share
		// both view and sampler.
		boolean sameTexture = texture == null || texture == lastTexture || (lastTexture != null && texture.getView() == lastTexture.getView() && texture.getSampler() == lastTexture.getSampler());

		if (sameGeneralState && sameTexture) {
			if (texture != null && !hasPendingTexture) {
				hasPendingTexture = true;
			}
			return;
		}

		// The state matches, but the open run has no texture yet, so the new texture is adopted
		// without closing the run.
		if (sameGeneralState && texture != null && !hasPendingTexture) {
			lastTexture = texture;
			hasPendingTexture = true;
			return;
		}

		// The state changed, so quads added so far are closed into a record that keeps the old
		// state.
		flushDraw();

		// With a null texture, lastTexture keeps its old value, so the next record still carries
		// it; render falls back only when a record's texture is null.
		if (texture != null) {
			lastTexture = texture;
			hasPendingTexture = true;
		} else {
			hasPendingTexture = false;
		}

		lastFlag = hasStencilRef;
		lastParamA = stencilMask;
		lastParamB = stencilRef;
		lastParamC = scissorX;
		lastParamD = scissorY;
	}

	public void putVertex(float x, float y, float z, int color, float nx, float ny, float nz, float r, float g, float b,
			float a, float u0, float v0, float l0, float l1, float l2, float l3, float l4, float l5, float l6) {
		// The ARGB int is written as four bytes in R, G, B, A order. For example, 0x80FF2010 gives
		// FF, 20, 10, 80.
		vertexData.putFloat(x).putFloat(y).putFloat(z).put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24))
				.putFloat(nx).putFloat(ny).putFloat(nz).putFloat(r).putFloat(g)
				.putFloat(b).putFloat(a).putFloat(u0).putFloat(v0).putFloat(l0).putFloat(l1).putFloat(l2).putFloat(l3)
				.putFloat(l4).putFloat(l5).putFloat(l6);
	}

	/**
	 * Must follow the quad's four putVertex calls; only this count decides which vertices belong
	 * to which draw.
	 */
	public void addQuad() {
		pendingQuadCount++;
	}

	public void render(RenderPipeline pipeline, GpuTextureView colorView, GpuBuffer projectionUniform,
			TextureHandle fallbackTexture, float pixelRatio, boolean clear) {
		// With nothing to draw, no GPU work happens, but any leftover state is still cleared.
		if (pendingQuadCount == 0) {
			reset();
			return;
		}

		// Closes the open run before uploading, so every committed quad belongs to a record.
		flushDraw();
		// flip sets the limit to the bytes written, so remaining() is the exact upload size.
		vertexData.flip();

		int vertexByteCount = vertexData.remaining();

		CommandEncoder commandEncoder = RenderSystem.getDevice().createCommandEncoder();
		GpuBuffer vertexBuffer = nextVertexBuffer(vertexByteCount);
		commandEncoder.writeToBuffer(vertexBuffer.slice(0, vertexByteCount), vertexData);

		RenderSystem.class_5590 quadIndexBuffer = RenderSystem.getSequentialBuffer(
				VertexFormat.class_5596.field_27382
		);
		// The shared sequential index buffer only needs to cover the largest single draw, because
		// each draw starts at its own vertices.
		int maxQuadCount = 0;

		for (RenderBatch2 draw : draws) {
			maxQuadCount = Math.max(maxQuadCount, draw.quadCount());
		}

		GpuBuffer indexBuffer = quadIndexBuffer.method_68274(maxQuadCount * 6);
		int targetWidth = colorView.getWidth(0);
		int targetHeight = colorView.getHeight(0);

		// When clear is true, the target is cleared to color 0 before drawing.
		try (RenderPass renderPass = commandEncoder.createRenderPass(
				this::getLabel,
				colorView,
				clear ? OptionalInt.of(0) : OptionalInt.empty()
		)) {
			renderPass.setPipeline(pipeline);
			renderPass.setUniform(linkStringA(""), projectionUniform);
			renderPass.setVertexBuffer(0, vertexBuffer);
			renderPass.setIndexBuffer(indexBuffer, quadIndexBuffer.method_31924());

			for (RenderBatch2 draw : draws) {
				// Records whose texture is still null use the caller's fallback texture.
				TextureHandle texture = draw.texture() != null ? draw.texture() : fallbackTexture;
				renderPass.bindTexture(linkStringB(""), texture.getView(), texture.getSampler());

				// Rectangles are scaled by pixelRatio, rounded outward (floor for the start, ceil
				// for the end) and clamped to the target. For example, x=10.3, w=5, ratio 2 gives
				// 20 to 31, a width of 11.
				if (draw.scissor()) {
					int scissorX = clamp((int) Math.floor(draw.x() * pixelRatio), targetWidth);
					int scissorY = clamp((int) Math.floor(draw.y() * pixelRatio), targetHeight);
					int scissorRight = clamp((int) Math.ceil((draw.x() + draw.w()) * pixelRatio), targetWidth);
					int scissorBottom = clamp((int) Math.ceil((draw.y() + draw.h()) * pixelRatio), targetHeight);

					// A rectangle that clamps to zero area skips the draw entirely rather than
					// drawing unclipped.
					if (scissorRight <= scissorX || scissorBottom <= scissorY) {
						continue;
					}

					renderPass.enableScissor(scissorX, scissorY, scissorRight - scissorX, scissorBottom - scissorY);
				} else {
					renderPass.disableScissor();
				}

				// Starts at the record's first vertex (four per quad) and draws six indices per
				// quad, two triangles each.
				renderPass.drawIndexed(draw.firstQuad() * 4, 0, draw.quadCount() * 6, 1);
			}
		} finally {
			// Runs in finally, so the batch is emptied even if building the pass throws.
			reset();
		}
	}

	private void flushDraw() {
		// Counts the quads added since the last flush; they start at flushedQuadCount.
		int drawQuadCount = pendingQuadCount - flushedQuadCount;

		if (drawQuadCount > 0) {
			draws.add(
					new RenderBatch2(
							lastTexture,
							lastFlag,
							lastParamA,
							lastParamB,
							lastParamC,
							lastParamD,
							flushedQuadCount,
							drawQuadCount
					)
			);
		}

		// Updated even when the run is empty, so the next record starts at the current quad count.
		flushedQuadCount = pendingQuadCount;
	}

	private GpuBuffer nextVertexBuffer(int requiredSize) {
		bufferIndex = (bufferIndex + 1) % VERTEX_BUFFER_COUNT;

		GpuBuffer buffer = vertexBuffers[bufferIndex];

		// A buffer is reused only while it is open and large enough; otherwise it is closed and
		// replaced.
		if (buffer == null || buffer.isClosed() || buffer.size() < requiredSize) {
			if (buffer != null) {
				buffer.close();
			}

			// Rounds up to the next power of two, with at least 64 KiB. The -1 keeps exact powers
			// unchanged: 65536 stays 65536, 100000 becomes 131072 and 1000 becomes 65536.
			long size = Math.max(64L * 1024L, Long.highestOneBit(Math.max(1, requiredSize - 1)) << 1);

			buffer = RenderSystem.getDevice().createBuffer(this::getBufferLabel, 40, size);
			vertexBuffers[bufferIndex] = buffer;
		}

		return buffer;
	}

	public void reset() {
		// clear resets the position to 0 so the next vertices overwrite the old data; the GPU
		// buffers are kept.
		vertexData.clear();
		pendingQuadCount = 0;
		draws.clear();
		flushedQuadCount = 0;

		lastTexture = null;
		hasPendingTexture = false;
		lastFlag = false;
	}

	/**
	 * Limits value to the range 0 to max inclusive.
	 */
	private static int clamp(int value, int max) {
		return Math.max(0, Math.min(max, value));
	}

	/**
	 * Uses the first entry of decodeKeys together with a second salted constant.
	 */
	private static String decrypt(String string) {
		return StringDecoder.decodeString(string, decodeKeys[0], 0xe4e12f93 ^ StringDecoder.salt() ^ 0xe065143c);
	}

	// Links the call site lazily on first use and caches it in cell 0.
	private static String linkStringA(String string) {
		CallSiteCell linked = CallSiteCell.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			}
			catch (LinkageError linkageError) {
				linked = CallSiteCell.keep(0, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(string);
		}
		catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Looks up a static method on BootstrapHost once and caches it in cell 1; a lookup failure is
	 * cached as a LinkageError and rethrown on every later call.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(1);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
			}
			catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteCell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
			}
			catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(1, null, linkageError);
			}
		}
		return (MethodHandle)callSiteCell.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] clazzArray = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, clazzArray);
	}

	private static MethodType stringType() {
		Class<?>[] clazzArray = {String.class};
		return MethodType.methodType(String.class, clazzArray);
	}

	/**
	 * Handle to decrypt, cached in cell 2; both linking helpers use it as the call-site target.
	 */
	private static MethodHandle targetHandle() {
		CallSiteCell callSiteCell = CallSiteCell.cells.get(2);
		if (callSiteCell == null) {
			try {
				callSiteCell = CallSiteCell.keep(2, MethodHandles.lookup().findStatic(QuadBatch.class, "decrypt", stringType()), null);
			}
			catch (ReflectiveOperationException reflectiveOperationException) {
				callSiteCell = CallSiteCell.keep(2, null, CallSiteCell.failure(reflectiveOperationException));
			}
			catch (LinkageError linkageError) {
				callSiteCell = CallSiteCell.keep(2, null, linkageError);
			}
		}
		return (MethodHandle)callSiteCell.get();
	}

	// Links the call site lazily on first use and caches it in cell 3.
	private static String linkStringB(String string) {
		CallSiteCell linked = CallSiteCell.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringType(), targetHandle()), null);
			}
			catch (LinkageError linkageError) {
				linked = CallSiteCell.keep(3, null, linkageError);
			}
		}
		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(string);
		}
		catch (Throwable throwable) {
			throw CallSiteCell.pass(throwable);
		}
	}

	/**
	 * Lock-free cache of linked handles and call sites, indexed 0 to 3, that stores either a value
	 * or the error from the first attempt.
	 */
	private static final class CallSiteCell {
		static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		CallSiteCell(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
			// Only the first writer for a slot wins; a thread that loses the race returns the
			// stored cell, so all callers see one result.
			cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
			return cells.get(n);
		}

		/**
		 * Rethrows a cached failure each time, so a failed link is never retried.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * The result must be a CallSite whose target type equals the MethodType at argument index
		 * 2. Checked exceptions are wrapped in BootstrapMethodError, and Errors pass through
		 * unchanged.
		 */
		static Object site(MethodHandle methodHandle, Object ... objectArray) {
			try {
				Object object = methodHandle.invokeWithArguments(objectArray);
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
					throw new WrongMethodTypeException();
				}
				return object;
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Requires a bootstrap handle whose first parameter is a Lookup, and passes the result
		 * through identity for the class at argument index 2, which checks the value's type.
		 */
		static Object constant(MethodHandle methodHandle, Object ... objectArray) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
			}
			catch (Error error) {
				throw error;
			}
			catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Maps reflective exceptions to the matching LinkageError subtype, and returns the cause
		 * directly when it is already a LinkageError.
		 */
		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			}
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
			linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
			return linkageError;
		}

		/**
		 * The unchecked cast lets any Throwable, checked or not, propagate without being declared;
		 * the return type lets callers write throw pass(...).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}

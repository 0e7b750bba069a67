/*
 * Loads images from file URIs, file paths or classpath resources into GPU textures with
 * premultiplied alpha and a box-filtered mip chain, caching each result under its reference
 * string. getOrLoad checks the cache, then runs loadBundle (openStream, STB decoding,
 * premultiplyAlpha, upload) and stores EMPTY on failure, so a failed reference is not loaded again
 * until it is evicted or cleared. References that isText rejects also enter a recency queue capped
 * at twelve, and the oldest of them are evicted with their GPU objects closed. Static helpers wrap
 * textures the client already holds, and a static skin section registers one image under a fixed
 * identifier and derives an accent color from it. Constant strings come from lazily linked call
 * sites whose outcome, value or error, is stored once per slot.
 */
package app.render;

import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.awt.Color;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_12137;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class TextureCache {

	private static final Logger LOG;
	/**
	 * References already passed to report; clear() leaves this set untouched, so a reference that
	 * failed once stays silent for the life of the instance.
	 */
	private final Set<String> REPORTED_ERRORS;
	/**
	 * Load order of non-text references, trimmed to twelve by getOrLoad; evict and clear do not
	 * consult it, so it may still name references that were already removed.
	 */
	private final ArrayDeque<String> RECENT;
	/**
	 * Maps a reference to its bundle, including EMPTY for failed loads, so contains() is true for
	 * failures as well.
	 */
	private final Map<String, TextureBundle> CACHE = new HashMap<>();
	/**
	 * Shared failure marker whose texture, view and handle are all null; clear and evict test
	 * texture() for null, so it is never closed.
	 */
	private static final TextureBundle EMPTY;
	/**
	 * keys[0] is the first key decodeString passes to StringDecoder.decode.
	 */
	private static int[] keys = {0xfe1037cb ^ StringDecoder.seed() ^ 0x39d097,
		0xa1d01d06 ^ StringDecoder.seed() ^ 0x2f7717ba,
		0x9b0bf365 ^ StringDecoder.seed() ^ 0x417c6b58,
		0x427c5358 ^ StringDecoder.seed() ^ 0x1e40a80c};

	static {
		LOG = NOPLogger.NOP_LOGGER;
		EMPTY = new TextureBundle(null, null, null);
	}

	/**
	 * Returns false for references that start with the decoded prefix or form an absolute path,
	 * and true for relative paths and for strings Path.of rejects, since InvalidPathException is a
	 * RuntimeException. For example "textures/a.png" is text, while "/tmp/a.png" on a Unix file
	 * system is not.
	 */
	private static boolean isText(String ref) {
		if(ref.startsWith(decodeTextPrefix(""))) return false;
		try {
			return !Path.of(ref).isAbsolute();
		} catch(RuntimeException ex) {
			return true;
		}
	}

	/**
	 * Works in place on tightly packed RGBA bytes with absolute get/put, so the buffer position
	 * does not move. Each color channel becomes channel*alpha/255, rounded. For example red 200
	 * with alpha 128 gives (25600+127)/255 = 100, and alpha 0 zeroes the pixel. Fully opaque
	 * pixels are skipped because they would not change.
	 */
	private static void premultiplyAlpha(ByteBuffer pixels) {
		for(int i = 0; i < pixels.limit(); i += 4) {
			int alpha = pixels.get(i + 3) & 0xFF;
			if(alpha == 0xFF) {
				continue;
			}

			pixels.put(i, (byte) (((pixels.get(i) & 0xFF) * alpha + 127) / 0xFF));
			pixels.put(i + 1, (byte) (((pixels.get(i + 1) & 0xFF) * alpha + 127) / 0xFF));
			pixels.put(i + 2, (byte) (((pixels.get(i + 2) & 0xFF) * alpha + 127) / 0xFF));
		}
	}

	/**
	 * Also true for references whose load failed, because those hold EMPTY.
	 */
	public boolean contains(String ref) {
		return CACHE.containsKey(ref);
	}

	// Only the first problem per reference is reported; the logger discards everything.
	private void report(String ref, String message, Exception ex) {
		if(!REPORTED_ERRORS.add(ref)) {
			return;
		}

		if(ex == null) {
			Logger logger = LOG;
		} else {
			Logger logger = LOG;
		}
	}

	public TextureCache() {
		RECENT = new ArrayDeque<>();
		REPORTED_ERRORS = new HashSet<>();
	}

	/**
	 * Closes the view before its texture for every real bundle. REPORTED_ERRORS is kept, so errors
	 * already reported stay silent.
	 */
	public void clear() {
		for(TextureBundle bundle : CACHE.values()) {
			if(bundle.texture() != null) {
				bundle.view().close();
				bundle.texture().close();
			}
		}

		CACHE.clear();
		RECENT.clear();
	}

	private static TextureBundle upload(String ref, ByteBuffer pixels, int width, int height) {
		// For a 64x32 image the loop stops at 6 levels (64x32 down to 2x1), because 32>>6 is 0. A
		// 1024x1024 image is capped at 8 levels, ending at 8x8.
		int mipLevels = 1;

		// At most 8 mip levels, stopping once either side would reach zero.
		while((width >> mipLevels) > 0 && (height >> mipLevels) > 0 && mipLevels < 8) {
			mipLevels++;
		}

		// The ref is part of the debug label. The usage value 5 is passed through unchanged.
		GpuTexture texture = RenderSystem.getDevice().createTexture("BetterF3 image " + ref, 5, TextureFormat.RGBA8, width, height, 1, mipLevels);

		CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
		// Level 0 is written straight from the caller's pixels. loadBundle owns that buffer and
		// frees it through STB, so this method must never free it.
		encoder.writeToTexture(texture, pixels, class_1011.class_1012.field_4997, 0, 0, 0, 0, width, height);

		// previous is the source for the next halving. It starts as the caller's buffer and
		// afterwards points to buffers this method allocated itself.
		ByteBuffer previous = pixels;
		int previousWidth = width;
		int previousHeight = height;

		for(int level = 1; level < mipLevels; level++) {
			int nextWidth = Math.max(1, previousWidth >> 1);
			int nextHeight = Math.max(1, previousHeight >> 1);

			ByteBuffer next = MemoryUtil.memAlloc(nextWidth * nextHeight * 4);

			try {
				downsample(previous, previousWidth, previousHeight, next, nextWidth, nextHeight);
				encoder.writeToTexture(texture, next, class_1011.class_1012.field_4997, level, 0, 0, 0, nextWidth, nextHeight);
			} catch(RuntimeException ex) {
				MemoryUtil.memFree(next);
				throw ex;
			}

			// Frees only intermediate levels, never the caller's buffer, once the next level has
			// been built from it.
			if(previous != pixels) {
				MemoryUtil.memFree(previous);
			}

			previous = next;
			previousWidth = nextWidth;
			previousHeight = nextHeight;
		}

		// Frees the last mip level. With a single level previous is still pixels, so nothing is
		// freed.
		if(previous != pixels) {
			MemoryUtil.memFree(previous);
		}

		GpuTextureView view = RenderSystem.getDevice().createTextureView(texture);
		// Linear filtering, so the uploaded mip chain is sampled smoothly.
		class_12137 sampler = RenderSystem.getSamplerCache().method_76520(FilterMode.LINEAR, true);

		// The handle records the level-0 size and owns nothing: clear and evict close the view and
		// texture through the bundle.
		return new TextureBundle(texture, view, new TextureHandle(view, sampler, width, height, true, false));
	}

	/**
	 * Tries the URI prefix first, then a non-text reference as a file (null unless it is a regular
	 * file), then this class's loader, then the thread context loader. A null result makes
	 * loadBundle report a missing resource. Exceptions such as an unsupported URI scheme propagate
	 * to loadBundle's catch.
	 */
	private static InputStream openStream(String ref) throws Exception {
		if(ref.startsWith(decodeUriPrefix(""))) {
			return Files.newInputStream(Path.of(URI.create(ref)));
		}

		if(!isText(ref)) {
			Path path = Path.of(ref);
			return Files.isRegularFile(path) ? Files.newInputStream(path) : null;
		}

		InputStream stream = TextureCache.class.getClassLoader().getResourceAsStream(ref);
		if(stream != null) {
			return stream;
		}

		return Thread.currentThread().getContextClassLoader().getResourceAsStream(ref);
	}

	/**
	 * Returns an uploaded bundle, or null after reporting once per reference. The native input
	 * buffer is freed in the outer finally on every path, and the STB pixels are freed even when
	 * upload throws.
	 */
	private TextureBundle loadBundle(String ref) {
		ByteBuffer input = null;

		try(InputStream stream = openStream(ref)) {
			if(stream == null) {
				report(ref, "Missing image resource " + ref, null);
				return null;
			}

			byte[] bytes = stream.readAllBytes();
			// STB reads from native memory, so the heap bytes are copied into a buffer from
			// MemoryUtil.
			input = MemoryUtil.memAlloc(bytes.length);
			// flip sets the limit to the byte count and the position to zero, so STB sees exactly
			// the file contents.
			input.put(bytes).flip();

			try(MemoryStack stack = MemoryStack.stackPush()) {
				IntBuffer width = stack.mallocInt(1);
				IntBuffer height = stack.mallocInt(1);
				IntBuffer channels = stack.mallocInt(1);

				// Requesting 4 channels makes STB return RGBA for any source format, which
				// premultiplyAlpha, downsample and upload all assume.
				ByteBuffer pixels = STBImage.stbi_load_from_memory(input, width, height, channels, 4);
				if(pixels == null) {
					report(ref, "Could not decode image " + ref + ": " + STBImage.stbi_failure_reason(), null);
					return null;
				}

				try {
					premultiplyAlpha(pixels);
					return upload(ref, pixels, width.get(0), height.get(0));
				} finally {
					STBImage.stbi_image_free(pixels);
				}
			}
		} catch(Exception ex) {
			report(ref, "Could not load image " + ref, ex);
			return null;
		} finally {
			if(input != null) {
				MemoryUtil.memFree(input);
			}
		}
	}

	public TextureHandle getNearest(class_2960 id) {
		return fromTextureManager(id, FilterMode.NEAREST);
	}

	public static TextureHandle getLinear(class_2960 id) {
		return fromTextureManager(id, FilterMode.LINEAR);
	}

	/**
	 * Wraps a view the client's texture manager already owns. The result is not stored in CACHE,
	 * so clear and evict never close it. Returns null when the client, id, texture or view is
	 * missing, or when the view is closed. The size is read from mip level 0.
	 */
	public static TextureHandle fromTextureManager(class_2960 id, FilterMode filterMode) {
		class_310 mc = class_310.method_1551();
		if(mc == null || id == null) return null;

		class_1044 abstractTexture = mc.method_1531().method_4619(id);
		if(abstractTexture == null) return null;

		GpuTextureView view = abstractTexture.method_71659();
		if(view == null || view.isClosed()) return null;

		return new TextureHandle(
			view,
			RenderSystem.getSamplerCache().method_75294(filterMode),
			view.getWidth(0),
			view.getHeight(0),
			false,
			false
		);
	}

	/**
	 * A hit returns the cached handle, which is null for EMPTY, so a failed reference keeps
	 * returning null without rereading the file. For example, when a thirteenth non-text reference
	 * is loaded, the oldest is evicted and its GPU objects are closed. Text references are never
	 * queued and stay until clear or evict.
	 */
	public TextureHandle getOrLoad(String ref) {
		TextureBundle bundle = CACHE.get(ref);
		if(bundle != null) {
			return bundle.handle();
		}

		bundle = loadBundle(ref);
		// Caching EMPTY on failure stops later calls from repeating the disk read and the decode.
		CACHE.put(ref, bundle == null ? EMPTY : bundle);

		if(!isText(ref)) {
			RECENT.addLast(ref);

			// Evicting may close a texture that a caller still holds through an earlier handle.
			while(RECENT.size() > 12) {
				evict(RECENT.removeFirst());
			}
		}

		return bundle == null ? null : bundle.handle();
	}

	/**
	 * Each target pixel is the rounded mean of a 2x2 block, for example (10+11+12+13+2)>>2 = 12.
	 * Source indices are clamped to the last row and column, so a 2x1 level reduces to 1x1 by
	 * reusing row 0. Averaging premultiplied values keeps transparent texels from tinting their
	 * neighbors.
	 */
	private static void downsample(ByteBuffer source, int sourceWidth, int sourceHeight, ByteBuffer target, int targetWidth, int targetHeight) {
		for(int y = 0; y < targetHeight; y++) {
			int sourceY1 = Math.min(sourceHeight - 1, y * 2);
			int sourceY2 = Math.min(sourceHeight - 1, y * 2 + 1);

			for(int x = 0; x < targetWidth; x++) {
				int sourceX1 = Math.min(sourceWidth - 1, x * 2);
				int sourceX2 = Math.min(sourceWidth - 1, x * 2 + 1);

				int first = (sourceY1 * sourceWidth + sourceX1) * 4;
				int second = (sourceY1 * sourceWidth + sourceX2) * 4;
				int third = (sourceY2 * sourceWidth + sourceX1) * 4;
				int fourth = (sourceY2 * sourceWidth + sourceX2) * 4;
				int destination = (y * targetWidth + x) * 4;

				for(int channel = 0; channel < 4; channel++) {
					int value = (source.get(first + channel) & 0xFF) + (source.get(second + channel) & 0xFF) + (source.get(third + channel) & 0xFF) + (source.get(fourth + channel) & 0xFF) + 2;

					target.put(destination + channel, (byte) (value >> 2));
				}
			}
		}
	}

	/**
	 * Removes the entry and closes real GPU objects; RECENT is left as it is.
	 */
	public void evict(String ref) {
		TextureBundle bundle = CACHE.remove(ref);
		if(bundle != null && bundle.texture() != null) {
			bundle.view().close();
			bundle.texture().close();
		}
	}

	/**
	 * Reached only through decoderHandle, which finds it by name and by the (String)String type,
	 * so renaming it or changing its signature breaks linking at run time.
	 */
	private static String decodeString(String encoded) {
		return StringDecoder.decode(encoded, keys[0], 0x8e50dab6 ^ StringDecoder.seed() ^ 0x13b2c53d);
	}

	// Constant strings are resolved lazily through a bootstrapped call site.
	private static String decodeTextPrefix(String encoded) {
		// Slot 0 holds this call site, or the error from linking it. Once stored, every later call
		// reuses it or rethrows that error.
		Linkage linked = Linkage.cells.get(0);
		if(linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decoderType(), decoderHandle()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			// invokeExact requires the target's type to be exactly (String)String, which
			// Linkage.site has already checked.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Slot 1 caches the bootstrap method on BootstrapHost. Reflective failures are converted to
	 * LinkageErrors, so callers only need to catch LinkageError.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if(linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
			} catch(ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch(LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Matches the four arguments passed to site: lookup, name, call type and decoder handle.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Used both to find the decoder method and as the type the call site's target must have.
	 */
	private static MethodType decoderType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodHandle decoderHandle() {
		Linkage linked = Linkage.cells.get(2);
		if(linked == null) {
			try {
				linked = Linkage.keep(2, MethodHandles.lookup().findStatic(TextureCache.class, "decodeString", decoderType()), null);
			} catch(ReflectiveOperationException error) {
				linked = Linkage.keep(2, null, Linkage.failure(error));
			} catch(LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static String decodeUriPrefix(String encoded) {
		// Slot 3 is a separate call site from decodeTextPrefix, linked in the same way.
		Linkage linked = Linkage.cells.get(3);
		if(linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decoderType(), decoderHandle()), null);
			} catch(LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
		} catch(Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	// Holds a linked value or the error that linking it produced.
	private static final class Linkage {
		/**
		 * Slots: 0 text-prefix site, 1 bootstrap handle, 2 decoder handle, 3 URI-prefix site.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * When threads race, compareAndSet keeps the first stored result, and every caller gets
		 * that stored result rather than its own.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is rethrown on every access, so a failed link stays failed.
		 */
		Object get() {
			if(error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap like an invokedynamic link. arguments[2] is the expected MethodType.
		 * Errors pass through unchanged, and other throwables become BootstrapMethodError, which
		 * callers catch as LinkageError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if(!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if(!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch(Error error) {
				throw error;
			} catch(Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Accepts a bootstrap only if it has at least two parameters and its first is a Lookup,
		 * then passes the result through an identity handle of the class in arguments[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch(Error error) {
				throw error;
			} catch(Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Returns the cause when it is already a LinkageError. Otherwise NoSuchMethodException
		 * becomes NoSuchMethodError, IllegalAccessException becomes IllegalAccessError, and so on,
		 * with IncompatibleClassChangeError as the default and the original kept as cause.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if(thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if(thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if(thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if(thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

  // ---- skin textures, registered once per distinct image ----

  // Initialised first: the decoder below reads it while the other statics are set up.
  private static int[] xorKeys = {
    StringDecoder.seed() ^ 0xb641f75f ^ 0xe8001559,
    StringDecoder.seed() ^ 0x33df4e1e ^ 0xd053d658,
    StringDecoder.seed() ^ 0x5a72e73c ^ 0xb120edbb,
    StringDecoder.seed() ^ 0xbbb52223 ^ 0x5da8af35
  };

  /**
   * Built during class initialization, so a linking failure in namespaceSite or pathSite surfaces
   * as an ExceptionInInitializerError for the whole class.
   */
  private static final class_2960 TEXTURE_ID = class_2960.method_60655(
      namespaceSite(""),
      pathSite(""));

  /**
   * The single texture currently registered under TEXTURE_ID. It is closed and replaced on each
   * new image.
   */
  private static class_1043 texture;
  private static boolean loaded;
  /**
   * The last input array. Length, first byte and last byte form a cheap fingerprint: an array that
   * matches all three counts as unchanged.
   */
  private static byte[] cachedBytes;
  private static int cachedLength = -1;
  private static byte cachedFirst;
  private static byte cachedLast;
  /**
   * Accent result, cached under head, tail and byte count rather than image content.
   */
  private static int cachedAccent = 0xFFFFFF;
  private static String cachedHead = "";
  private static String cachedTail = "";
  private static int cachedSkinSize = -1;
  private static final Map<String, class_1043> textures = new ConcurrentHashMap<>();


  /**
   * Synchronized so the fingerprint fields, texture and loaded change together. The fingerprint is
   * stored before decoding, so a failed decode, or a missing client, is not retried until a
   * different fingerprint arrives, and null is returned until then. Every image is registered
   * under the same TEXTURE_ID, replacing the previous one.
   */
  public static synchronized class_2960 registerTexture(byte[] skinBytes) {
    if (skinBytes == null || skinBytes.length == 0) {
      return null;
    }
    if (skinBytes == cachedBytes) {
      return loaded ? TEXTURE_ID : null;
    }

    int length = skinBytes.length;
    byte first = skinBytes[0];
    byte last = skinBytes[length - 1];
    if (length == cachedLength && first == cachedFirst && last == cachedLast) {
      cachedBytes = skinBytes;
      return loaded ? TEXTURE_ID : null;
    }

    cachedBytes = skinBytes;
    cachedLength = length;
    cachedFirst = first;
    cachedLast = last;

    try {
      class_1011 image = class_1011.method_49277(skinBytes);
      class_310 client = class_310.method_1551();
      if (client == null) {
        loaded = false;
        return null;
      }

      if (texture != null) {
        // Errors from closing the old texture are ignored, so the new one can still be registered.
        try {
          texture.close();
        } catch (Throwable ignored) {
        }
        texture = null;
      }

      // The label supplier calls labelSite only when the label is requested, which links slot 4 at
      // that point.
      texture = new class_1043(() -> labelSite(""), image);
      texture.method_4524();
      client.method_1531().method_4616(TEXTURE_ID, texture);
      loaded = true;
    } catch (Throwable ignored) {
      loaded = false;
    }

    return loaded ? TEXTURE_ID : null;
  }

  /**
   * Scans about a 16x16 grid starting at (2,2). For a 64x64 skin the step is 4, giving 256
   * samples. The lowest byte is read as red, then green, then blue. Among pixels with saturation
   * above 0.30 and brightness above 0.35 it keeps the most saturated, lifting brightness below
   * 0.85 to 0.92.
   */
  public static synchronized int computeAccentColor(byte[] skinBytes, String head, String tail) {
    String a = head == null ? "" : head;
    String b = tail == null ? "" : tail;
    int size = skinBytes == null ? 0 : skinBytes.length;
    if (a.equals(cachedHead) && b.equals(cachedTail) && size == cachedSkinSize) {
      return cachedAccent;
    }

    cachedHead = a;
    cachedTail = b;
    cachedSkinSize = size;

    if (skinBytes != null && skinBytes.length > 0) {
      // try-with-resources closes the decoded image; decode errors fall through to the fallback.
      try (class_1011 image = class_1011.method_49277(skinBytes)) {
        int w = image.method_4307();
        int h = image.method_4323();
        int bestRgb = -1;
        float bestSat = 0f;
        int sw = Math.max(1, w / 16);
        int sh = Math.max(1, h / 16);
        for (int x = 2; x < w; x += sw) {
          for (int y = 2; y < h; y += sh) {
            int abgr = image.method_61940(x, y);
            float[] hsb = Color.RGBtoHSB(abgr & 0xFF, (abgr >> 8) & 0xFF, (abgr >> 16) & 0xFF, null);
            // bestSat stores the original saturation; the brightness lift does not affect which
            // pixel wins.
            if (hsb[1] > 0.30f && hsb[2] > 0.35f && hsb[1] > bestSat) {
              bestSat = hsb[1];
              if (hsb[2] < 0.85f) {
                hsb[2] = 0.92f;
              }
              bestRgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0xFFFFFF;
            }
          }
        }
        if (bestRgb != -1) {
          cachedAccent = bestRgb;
          return bestRgb;
        }
      } catch (Throwable ignored) {
      }
    }

    // The fallback hue comes from the hash of head+tail. For example a hash of 10 gives index 3
    // and hue 0.33, at saturation 0.75 and brightness 0.98.
    float[] fallback = new float[] { 0.55f, 0.83f, 0.08f, 0.33f, 0.98f, 0.70f, 0.48f };
    int hashIndex = Math.abs((a + b).hashCode()) % fallback.length;
    cachedAccent = Color.HSBtoRGB(fallback[hashIndex], 0.75f, 0.98f) & 0xFFFFFF;
    return cachedAccent;
  }

  // Looked up by name through skinDecoderHandle().
  private static String えかせるにみもをたほぶあちれや(String value) {
    return StringDecoder.decodeString(value, xorKeys[0],
        0xe9b0cc2 ^ StringDecoder.seed() ^ 0x5474ff6c);
  }

  private static String namespaceSite(String value) {
    // Slot 0 of SkinLinkage. Linked in the same way as the Linkage sites, but bound to the skin
    // decoder method.
    SkinLinkage linked = SkinLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = SkinLinkage.keep(0,
            SkinLinkage.site(skinBootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                decoderType(), skinDecoderHandle()), null);
      } catch (LinkageError error) {
        linked = SkinLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
      throw SkinLinkage.pass(thrown);
    }
  }

  /**
   * Same BootstrapHost method as bootstrapHandle, cached separately in SkinLinkage slot 1.
   */
  private static MethodHandle skinBootstrapHandle() {
    SkinLinkage linked = SkinLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = SkinLinkage.keep(1,
            MethodHandles.lookup()
                .findStatic(BootstrapHost.class,
                    "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                    bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = SkinLinkage.keep(1, null, SkinLinkage.failure(error));
      } catch (LinkageError error) {
        linked = SkinLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodHandle skinDecoderHandle() {
    // Slot 2 finds the skin decoder by its name, so that method name must stay as it is.
    SkinLinkage linked = SkinLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = SkinLinkage.keep(2,
            MethodHandles.lookup()
                .findStatic(TextureCache.class,
                    "\u3048\u304b\u305b\u308b\u306b\u307f\u3082\u3092\u305f\u307b\u3076\u3042\u3061\u308c\u3084",
                    decoderType()), null);
      } catch (ReflectiveOperationException error) {
        linked = SkinLinkage.keep(2, null, SkinLinkage.failure(error));
      } catch (LinkageError error) {
        linked = SkinLinkage.keep(2, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static String pathSite(String value) {
    // Slot 3 gives TEXTURE_ID its path, during class initialization.
    SkinLinkage linked = SkinLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = SkinLinkage.keep(3,
            SkinLinkage.site(skinBootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                decoderType(), skinDecoderHandle()), null);
      } catch (LinkageError error) {
        linked = SkinLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
      throw SkinLinkage.pass(thrown);
    }
  }

  private static String labelSite(String value) {
    // Slot 4 supplies the skin texture label.
    SkinLinkage linked = SkinLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = SkinLinkage.keep(4,
            SkinLinkage.site(skinBootstrapHandle(), MethodHandles.lookup(),
                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                decoderType(), skinDecoderHandle()), null);
      } catch (LinkageError error) {
        linked = SkinLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
    } catch (Throwable thrown) {
      throw SkinLinkage.pass(thrown);
    }
  }

  private static final class SkinLinkage {
    /**
     * Slots: 0 namespace, 1 bootstrap handle, 2 decoder handle, 3 path, 4 label. Kept apart from
     * Linkage so these sites bind to the skin decoder.
     */
    static final AtomicReferenceArray<SkinLinkage> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    SkinLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * First stored result wins, as in Linkage.keep.
     */
    static SkinLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new SkinLinkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Same checks and wrapping as Linkage.site, with arguments[2] as the expected (String)String
     * type.
     */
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

    /**
     * Same mapping as Linkage.failure, so callers only need to catch LinkageError.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}

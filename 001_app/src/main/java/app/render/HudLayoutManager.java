/*
 * Keeps a registry of HUD widgets (ResizableFrame) keyed by a normalized id, restores each
 * widget's position, size, visibility, stacking order and scale from a JSON file under the mod
 * directory, and writes them back. Once the edit screen is open, mouse events either drag the
 * topmost widget hit by the cursor or open a small panel beside a widget with a scale slider and a
 * toggle button. The instance fields draggedWidget, hoveredWidget, sliding and the panel rectangle
 * carry that interaction state from one event to the next. Saving happens on mouse-up, when the
 * panel closes, and from a shutdown hook. Text labels and JSON keys come from the stringLinkN
 * helpers, each of which links a call site once through CallSiteLinker and then invokes its
 * target.
 */
package app.render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * A single shared instance, reached through getInstance(); the private constructor keeps it that
 * way.
 */
public final class HudLayoutManager {
	// Initialized before INSTANCE: the constructor already decodes a string.
	private static int[] stringKeys = new int[] { 0xd5a8bc9e ^ StringDecoder.nextMask() ^ 0x898c2a88,
			0x3f8b4b2e ^ StringDecoder.nextMask() ^ 0x5ca4d878, 0x36594191 ^ StringDecoder.nextMask() ^ 0xd3d445ee,
			0x24b9ae46 ^ StringDecoder.nextMask() ^ 0xaa456e56 };

	/**
	 * Built during class initialization, so the constructor runs before gson below is assigned;
	 * the constructor only registers a hook and does not touch gson.
	 */
	private static final HudLayoutManager INSTANCE = new HudLayoutManager();
	/**
	 * Pretty-printed output without HTML escaping, used only by save().
	 */
	private static final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final String MOD_ID = "drags.rubidium";

	/**
	 * Extra tolerance passed to ResizableFrame.hitTest when picking the widget under the cursor.
	 */
	private static final float DRAG_THRESHOLD = 3.0F;

	/**
	 * Live widgets in registration order, keyed by normalizeId(id); findWidgetAt and save() walk
	 * them in this order.
	 */
	private final Map<String, ResizableFrame> widgetsById = new LinkedHashMap<>();
	/**
	 * Every valid entry read from disk, including ones whose widget has not been registered yet,
	 * so save() can write them back unchanged.
	 */
	private final Map<String, WidgetConfig> savedWidgets = new LinkedHashMap<>();
	/**
	 * Reused scratch list refilled by getSortedWidgets() on each call.
	 */
	private final List<ResizableFrame> sortedWidgets = new ArrayList<>();
	/**
	 * Widget that received the last accepted press and is following the cursor; null when no drag
	 * is in progress.
	 */
	private ResizableFrame draggedWidget;
	/**
	 * Starts at 1x1, so the first valid bounds passed to updateScreenBounds always count as a size
	 * change.
	 */
	private ScreenBounds screenBounds = new ScreenBounds(1.0F, 1.0F, 1.0F);
	/**
	 * Next stacking value to hand out; each new widget and each widget brought to front takes it
	 * and increments it, and loaded orders push it past their own value.
	 */
	private int nextOrder;
	/**
	 * Set at the start of load() and tested by ensureLoaded() and save(); save() does nothing
	 * until it is true.
	 */
	private boolean loaded;

	/**
	 * Plain snapshot of one widget's layout used as the bridge between ResizableFrame and the JSON
	 * file.
	 */
	private static final class WidgetConfig {
		private float posX;
		private float posY;
		private float width;
		private float height;
		/**
		 * Visible and scale 1 are the defaults kept when a JSON entry omits those properties.
		 */
		private boolean visible = true;
		private int order;
		private float scale = 1.0F;
		private static int[] configStringKeys = new int[] { 0xe15bf28d ^ StringDecoder.nextMask() ^ 0xc391b0f6,
				0xbe503f13 ^ StringDecoder.nextMask() ^ 0x9d4ae54c, 0x2094d723 ^ StringDecoder.nextMask() ^ 0x30b94f93,
				0x814322e1 ^ StringDecoder.nextMask() ^ 0xb4b5135c };

		/**
		 * Width and height are taken from the widget's minimum size, so that is what gets
		 * persisted and later passed back to configureWithScale.
		 */
		private static WidgetConfig fromWidget(ResizableFrame widget) {
			WidgetConfig config = new WidgetConfig();
			config.posX = widget.getLeft();
			config.posY = widget.getTop();
			config.width = widget.getMinWidth();
			config.height = widget.getMinHeight();
			config.visible = widget.isVisible();
			config.order = widget.getZIndex();
			config.scale = widget.getScale();
			return config;
		}

		/**
		 * Each property name comes from its own stringLink helper, and each helper owns its own
		 * CallSiteLinker cell.
		 */
		private JsonObject toJson() {
			JsonObject object = new JsonObject();
			object.addProperty(stringLink12(""), this.posX);
			object.addProperty(stringLink13(""), this.posY);
			object.addProperty(stringLink14(""), this.width);
			object.addProperty(stringLink15(""), this.height);
			object.addProperty(stringLink16(""), this.visible);
			object.addProperty(stringLink17(""), this.order);
			object.addProperty(stringLink18(""), this.scale);
			return object;
		}

		/**
		 * A null object yields null, and load() skips such entries; absent numbers fall back to 0
		 * (position and size), scale falls back to 1.
		 */
		private static WidgetConfig fromJson(JsonObject object) {
			if (object == null)
				return null;
			WidgetConfig config = new WidgetConfig();
			config.posX = readFloat(object, stringLink19(""), 0.0F);
			config.posY = readFloat(object, stringLink20(""), 0.0F);
			config.width = readFloat(object, stringLink21(""), 0.0F);
			config.height = readFloat(object, stringLink22(""), 0.0F);
			// A missing visibility property means visible; when present it must read as a boolean
			// or the exception escapes to load(), which then stops reading further entries.
			config.visible = !object.has(stringLink23("")) || object.get(stringLink24("")).getAsBoolean();
			// Order defaults to 0 when absent; unlike the float fields there is no fallback if the
			// value cannot be read as an int.
			config.order = object.has(stringLink25("")) ? object.get(stringLink26("")).getAsInt() : 0;
			config.scale = readFloat(object, stringLink27(""), 1.0F);
			return config;
		}

		/**
		 * Any failure while reading, such as a non-numeric string, returns the fallback instead,
		 * so one bad float does not abort the load.
		 */
		private static float readFloat(JsonObject object, String key, float fallback) {
			try {
				return object.has(key) ? object.get(key).getAsFloat() : fallback;
			} catch (Throwable ignored) {
				return fallback;
			}
		}

		/**
		 * Rejects NaN or infinite values and any width or height that is zero or negative; load()
		 * drops entries that fail, e.g. width 0 is discarded even if the position is fine.
		 */
		private boolean isValid() {
			return Float.isFinite(this.posX) && Float.isFinite(this.posY) && Float.isFinite(this.width)
					&& Float.isFinite(this.height) && this.width > 0.0F && this.height > 0.0F;
		}

		/**
		 * Target of bootstrapHandle3: hands the input to StringDecoder.decodeString with this
		 * class's first key and a mask-derived value.
		 */
		private static String いばるをかなにめ(String encoded) {
			return StringDecoder.decodeString(encoded, configStringKeys[0],
					0xdd54eaf ^ StringDecoder.nextMask() ^ 0x8e36f52c);
		}

		/**
		 * Links cell 14 once, via the bootstrap method that bootstrapHandle2 finds, passing this
		 * class's lookup, a fixed name, the (String)String type and the handle to the decoding
		 * method above; later calls reuse the stored call site and invoke its target with input.
		 */
		private static String stringLink12(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(14);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					// A linkage failure is stored in the cell too, so every later call rethrows
					// the same error instead of trying to link again.
					linked = CallSiteLinker.keep(14, null, error);
				}
			}
			try {
				// invokeExact needs the exact (String)String type, which CallSiteLinker.site has
				// already checked against the site's target.
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				// pass rethrows the original throwable unchanged, checked ones included; the throw
				// here only satisfies the compiler.
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Looks up the static bootstrap method on BootstrapHost once and keeps the handle in cell
		 * 15; reflective failures are turned into the matching LinkageError by
		 * CallSiteLinker.failure.
		 */
		private static MethodHandle bootstrapHandle2() {
			CallSiteLinker linked = CallSiteLinker.cells.get(15);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(15, MethodHandles.lookup().findStatic(BootstrapHost.class,
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType2()), null);
				} catch (ReflectiveOperationException error) {
					linked = CallSiteLinker.keep(15, null, CallSiteLinker.failure(error));
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(15, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}

		/**
		 * Signature the bootstrap method must have: lookup, name, type and one extra handle,
		 * returning a CallSite.
		 */
		private static MethodType bootstrapType2() {
			Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class,
					MethodHandle.class };
			return MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
		}

		/**
		 * (String)String: the type of the linked call sites and of the decoding method.
		 */
		private static MethodType bootstrapType3() {
			Class<?>[] parameters = new Class<?>[] { String.class };
			return MethodType.methodType(String.class, parameters);
		}

		/**
		 * Handle to this class's own decoding method, cached in cell 16 and handed to the
		 * bootstrap as its extra argument.
		 */
		private static MethodHandle bootstrapHandle3() {
			CallSiteLinker linked = CallSiteLinker.cells.get(16);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(16, MethodHandles.lookup().findStatic(WidgetConfig.class,
							"\u3044\u3070\u308b\u3092\u304b\u306a\u306b\u3081", bootstrapType3()), null);
				} catch (ReflectiveOperationException error) {
					linked = CallSiteLinker.keep(16, null, CallSiteLinker.failure(error));
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(16, null, error);
				}
			}
			return (MethodHandle) linked.get();
		}

		/**
		 * Same pattern as stringLink12, using cell 17.
		 */
		private static String stringLink13(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(17);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(17, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 18.
		 */
		private static String stringLink14(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(18);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(18, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 19.
		 */
		private static String stringLink15(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(19);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(19, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 20.
		 */
		private static String stringLink16(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(20);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(20, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 21.
		 */
		private static String stringLink17(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(21);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(21, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 22.
		 */
		private static String stringLink18(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(22);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(22, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 23; the fromJson helpers start here, so the JSON keys used for
		 * reading come from different cells than those used for writing.
		 */
		private static String stringLink19(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(23);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(23, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 24.
		 */
		private static String stringLink20(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(24);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(24, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 25.
		 */
		private static String stringLink21(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(25);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(25, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 26.
		 */
		private static String stringLink22(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(26);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(26, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 27; paired with stringLink24 in the visibility test.
		 */
		private static String stringLink23(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(27);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(27, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 28.
		 */
		private static String stringLink24(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(28);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(28, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 29; paired with stringLink26 in the order test.
		 */
		private static String stringLink25(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(29);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(29, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 30.
		 */
		private static String stringLink26(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(30);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(30, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}

		/**
		 * Same pattern, cell 31, the last of the 32 cells in CallSiteLinker.cells.
		 */
		private static String stringLink27(String input) {
			CallSiteLinker linked = CallSiteLinker.cells.get(31);
			if (linked == null) {
				try {
					linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle2(), MethodHandles.lookup(),
							"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
							bootstrapType3(), bootstrapHandle3()), null);
				} catch (LinkageError error) {
					linked = CallSiteLinker.keep(31, null, error);
				}
			}
			try {
				return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
			} catch (Throwable thrown) {
				throw CallSiteLinker.pass(thrown);
			}
		}
	}

	/**
	 * Registers a JVM shutdown hook that saves the layout; any failure, both when registering and
	 * inside save, is swallowed so exit is never blocked.
	 */
	private HudLayoutManager() {
		try {
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					// Runs on the hook thread; save() is synchronized, so it cannot interleave
					// with a save running on another thread.
					save();
				} catch (Throwable ignored) {
				}
			}, stringLink0("")));
		} catch (Throwable ignored) {
		}
	}

	public static HudLayoutManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the existing widget if the normalized id is already registered, so registering twice
	 * is harmless and the second label and size are ignored. A blank or null id throws.
	 */
	public ResizableFrame registerWidget(String id, String label, float width, float height) {
		if (id == null || id.isBlank()) {
			throw new IllegalArgumentException(stringLink1(""));
		}

		// Loading first puts any saved entry for this id into savedWidgets before the lookup
		// below.
		this.ensureLoaded();
		// Normalizing means "My Widget" and "my_widget" share one registry entry.
		String key = normalizeId(id);
		ResizableFrame existing = this.widgetsById.get(key);
		if (existing != null) {
			return existing;
		}

		// The widget takes the current nextOrder as its stacking value; a blank or null label
		// falls back to the normalized key.
		ResizableFrame widget = new ResizableFrame(key, label == null || label.isBlank() ? key : label, width, height,
				this.nextOrder++);
		WidgetConfig saved = this.savedWidgets.get(key);
		if (saved != null) {
			widget.configureWithScale(saved.posX, saved.posY, saved.width, saved.height, saved.visible, saved.order,
					saved.scale);
			// Keeps nextOrder above every restored order: with nextOrder 4 after creation and a
			// saved order of 7, nextOrder becomes 8, so a later bring-to-front still lands on top.
			this.nextOrder = Math.max(this.nextOrder, saved.order + 1);
		}

		this.widgetsById.put(key, widget);
		return widget;
	}

	/**
	 * Top-left corner and size of the scale panel; only meaningful while hoveredWidget is set, and
	 * written by layoutPanel.
	 */
	private float panelX, panelY;
	/**
	 * Starting size only; layoutPanel recomputes both before the panel is shown.
	 */
	private float panelWidth = 96.0F, panelHeight = 42.0F;
	private static final float HEADER_HEIGHT = 12.0F;
	private static final float PADDING = 6.0F;
	/**
	 * True while the scale slider follows the cursor; cleared by clearHovered, consumeSlideFlag
	 * and the panel-closing paths.
	 */
	private boolean sliding;

	/**
	 * Returns an immutable copy in registration order, so callers cannot change the registry
	 * through it.
	 */
	public List<ResizableFrame> getWidgets() {
		return List.copyOf(this.widgetsById.values());
	}

	/**
	 * Tries the normalized key first, then a case-insensitive match on description or label, or a
	 * label ending in "." plus the query; the first match in registration order wins. A null id
	 * returns null before any loading.
	 */
	public ResizableFrame findWidget(String id) {
		if (id == null)
			return null;
		this.ensureLoaded();
		ResizableFrame existing = this.widgetsById.get(normalizeId(id));
		if (existing != null)
			return existing;

		// This fallback only trims and lowercases, so a query with spaces does not match ids whose
		// spaces became underscores.
		String lower = id.trim().toLowerCase();
		for (ResizableFrame widget : this.widgetsById.values()) {
			if (widget.getDescription().toLowerCase().equals(lower) || widget.getLabel().toLowerCase().equals(lower)
					|| widget.getLabel().toLowerCase().endsWith("." + lower)) {
				return widget;
			}
		}

		return null;
	}

	/**
	 * Invalid or null bounds leave the stored bounds in place, but every widget is still clamped
	 * to the last valid bounds at the end.
	 */
	public void updateScreenBounds(ScreenBounds bounds) {
		this.ensureLoaded();
		if (bounds != null && bounds.valid()) {
			// Changes of 0.01 or less in either dimension count as no change, so float noise does
			// not rescale widgets.
			boolean sizeChanged = Math.abs(bounds.width() - this.screenBounds.width()) > 0.01F
					|| Math.abs(bounds.height() - this.screenBounds.height()) > 0.01F;
			float previousWidth = this.screenBounds.width();
			float previousHeight = this.screenBounds.height();
			this.screenBounds = bounds;
			for (ResizableFrame widget : this.widgetsById.values()) {
				// Snap state is refreshed only for widgets not marked layout-dirty, and before any
				// rescale below.
				if (!widget.isLayoutDirty()) {
					widget.updateSnapState(bounds);
				}
			}
			// On a real size change every widget is scaled by old-to-new ratio first, then synced,
			// so sync sees the scaled positions; e.g. 320 to 640 wide doubles the horizontal
			// ratio.
			if (sizeChanged && previousWidth > 0.0F && previousHeight > 0.0F) {
				for (ResizableFrame widget : this.widgetsById.values()) {
					widget.applyScaleRatio(previousWidth, previousHeight, bounds.width(), bounds.height());
				}
				for (ResizableFrame widget : this.widgetsById.values()) {
					widget.syncWithBounds(bounds);
				}
			}
		}
		for (ResizableFrame widget : this.widgetsById.values()) {
			widget.clampSize(this.screenBounds);
		}
	}

	/**
	 * Widget whose scale panel is open; null means no panel is shown.
	 */
	private ResizableFrame hoveredWidget;

	/**
	 * Handles a press whose method_74245() value is 0, only while the edit screen is open. The
	 * panel is checked first: header starts sliding, toggle closes it, and any click outside it
	 * closes it too and consumes the click; only with no panel open does the press start a drag.
	 */
	public boolean onMouseDown(class_11909 event) {
		if (event == null || event.method_74245() != 0)
			return false;
		if (!this.isEditScreenOpen())
			return false;

		// Refreshed from ScreenBounds.current() so hit tests and clamping use the live size.
		this.updateScreenBounds(ScreenBounds.current());
		float mouseX = (float) event.comp_4798();
		float mouseY = (float) event.comp_4799();

		// The header hit area is actually the slider row, so pressing there both starts sliding
		// and jumps the scale to the cursor.
		if (this.hoveredWidget != null && this.isOverHeader(mouseX, mouseY)) {
			this.sliding = true;
			this.setSliderFromX(mouseX);
			return true;
		}

		if (this.hoveredWidget != null && this.isOverToggle(mouseX, mouseY)) {
			this.sliding = false;
			// Closing the panel saves the scale just chosen.
			this.save();
			this.clearHovered();
			return true;
		}

		// A click outside the open panel only closes it; it does not also start a drag on the
		// widget underneath.
		if (this.hoveredWidget != null && !this.isInsidePanel(mouseX, mouseY)) {
			this.sliding = false;
			this.save();
			this.clearHovered();
			return true;
		}

		ResizableFrame widget = this.findWidgetAt(mouseX, mouseY);
		if (widget == null) {
			return false;
		}
		this.draggedWidget = widget;
		// Taking a fresh nextOrder brings the picked widget to the front, so the next hit test and
		// render treat it as topmost.
		this.draggedWidget.setZIndex(this.nextOrder++);
		this.draggedWidget.startDrag(mouseX, mouseY);
		return true;
	}

	public boolean hasHoveredWidget() {
		return this.hoveredWidget != null;
	}

	/**
	 * Closing the panel also ends any slide, since sliding without a hovered widget has no target.
	 */
	public void clearHovered() {
		this.hoveredWidget = null;
		this.sliding = false;
	}

	/**
	 * Handles events whose method_74245() value is 1: with no panel open it opens one beside the
	 * widget under the cursor; with a panel open it routes to toggle, slider or close just like
	 * onMouseDown.
	 */
	public boolean onMouseDrag(class_11909 event) {
		if (event == null || event.method_74245() != 1)
			return false;
		if (!this.isEditScreenOpen())
			return false;

		this.updateScreenBounds(ScreenBounds.current());
		float mouseX = (float) event.comp_4798();
		float mouseY = (float) event.comp_4799();

		if (this.hoveredWidget == null) {
			ResizableFrame widget = this.findWidgetAt(mouseX, mouseY);
			if (widget == null) {
				return false;
			}
			// Panel placement happens once here; the panel does not follow the widget afterwards.
			this.layoutPanel(widget, mouseX, mouseY);
			return true;
		}

		if (this.isOverToggle(mouseX, mouseY)) {
			this.sliding = false;
			this.save();
			this.clearHovered();
			return true;
		}

		if (this.isOverHeader(mouseX, mouseY)) {
			this.sliding = true;
			this.setSliderFromX(mouseX);
			return true;
		}

		// Outside the panel the panel closes, yet the method still returns true, so the event
		// counts as handled.
		if (!this.isInsidePanel(mouseX, mouseY)) {
			this.save();
			this.clearHovered();
		}

		return true;
	}

	/**
	 * Sizes the panel to fit the widget's description and places it right of the widget, or left
	 * if that overflows, then clamps into the screen with a 4-unit margin.
	 */
	private void layoutPanel(ResizableFrame widget, float mouseX, float mouseY) {
		clearHovered();
		this.hoveredWidget = widget;

		// At least 96 wide; a 100-unit bold description at size 8 gives 126.
		this.panelWidth = Math.max(96.0F,
				RenderSystem2.textWidth(FontWeight2.BOLD, widget.getDescription(), 8.0F) + 26.0F);
		// 54 leaves room for the header text, slider row and the 12-high toggle button ending at
		// contentY + 26.
		this.panelHeight = 54.0F;

		float x = widget.getLeft() + widget.getMinWidth() + MARGIN;
		float y = widget.getTop();

		// Example: screen 320 wide, widget left 250 and width 40 gives x = 296, and 296 + 96 >
		// 316, so the panel flips to 250 - 96 - 6 = 148.
		if (x + this.panelWidth > this.screenBounds.width() - 4.0F) {
			x = widget.getLeft() - this.panelWidth - MARGIN;
		}

		// The Math.max keeps the range non-empty when the panel is wider than the screen, in which
		// case it pins to 4.
		float targetX = clamp(x, 4.0F, Math.max(4.0F, this.screenBounds.width() - this.panelWidth - 4.0F));
		float targetY = clamp(y, 4.0F, Math.max(4.0F, this.screenBounds.height() - this.panelHeight - 4.0F));

		this.panelX = targetX;
		this.panelY = targetY;

		this.sliding = false;

	}

	/**
	 * Gap between the widget and the panel, used by layoutPanel.
	 */
	private static final float MARGIN = 6.0F;

	/**
	 * Edges are inclusive on all four sides.
	 */
	private boolean isInsidePanel(float mouseX, float mouseY) {
		return mouseX >= this.panelX && mouseX <= this.panelX + this.panelWidth && mouseY >= this.panelY
				&& mouseY <= this.panelY + this.panelHeight;
	}

	private float getContentX() {
		return this.panelX + PADDING;
	}

	/**
	 * Slider row top: 12 of header plus 14, i.e. panelY + 26; the label row is drawn 10 above it.
	 */
	private float getContentY() {
		return this.panelY + HEADER_HEIGHT + 14.0F;
	}

	private float getContentWidth() {
		return this.panelWidth - PADDING * 2.0F;
	}

	/**
	 * Covers the slider track widened by 4 on each side and by 2 above and below; with panelX 0
	 * and width 96 that is x 2..94 and y 24..34 relative to panelY.
	 */
	private boolean isOverHeader(float mouseX, float mouseY) {
		float headerX = getContentX();
		float headerY = getContentY();
		return mouseX >= headerX - 4.0F && mouseX <= headerX + getContentWidth() + 4.0F && mouseY >= headerY - 2.0F
				&& mouseY <= headerY + 6.0F + 2.0F;
	}

	/**
	 * Must match the button drawn by renderHandle: top at contentY + 14 (panelY + 40), height 12.
	 */
	private boolean isOverToggle(float mouseX, float mouseY) {
		float x = this.panelX + PADDING;
		float y = this.getContentY() + 6.0F + 8.0F;
		float w = this.panelWidth - PADDING * 2.0F;
		return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + 12.0F;
	}

	/**
	 * Maps the cursor across the content width to a scale from 0.5 to 2.5; with width 96 the
	 * content is 84 wide, so a cursor 42 past contentX gives 0.5 + 0.5 * 2 = 1.5.
	 */
	private void setSliderFromX(float mouseX) {
		if (this.hoveredWidget != null) {
			// Math.max(1, ...) avoids dividing by zero or a negative width; positions past either
			// end clamp to 0.5 or 2.5.
			float value = 0.5F
					+ clamp((mouseX - this.getContentX()) / Math.max(1.0F, this.getContentWidth()), 0.0F, 1.0F) * 2.0F;
			this.hoveredWidget.setScale(value);
		}
	}

	/**
	 * Returns true only when a slide was in progress and was updated; the y coordinate is not
	 * used.
	 */
	public boolean continueSlide(float mouseX, float mouseY) {
		if (this.hoveredWidget != null && this.sliding) {
			this.setSliderFromX(mouseX);
			return true;
		}
		return false;
	}

	/**
	 * Ends a slide and reports whether one was active, letting onMouseUp swallow the release that
	 * ends it.
	 */
	public boolean consumeSlideFlag() {
		if (this.sliding) {
			this.sliding = false;
			return true;
		}
		return false;
	}

	public boolean isSliding() {
		return this.sliding;
	}

	/**
	 * Same update as continueSlide without reporting whether anything happened.
	 */
	public void updateSlide(float mouseX) {
		if (this.hoveredWidget != null && this.sliding) {
			this.setSliderFromX(mouseX);
		}
	}

	/**
	 * A slide in progress takes priority over a drag; the drag branch also requires the edit
	 * screen to still be open.
	 */
	public boolean onMouseMove(class_11909 event) {
		if (event == null)
			return false;
		if (this.hoveredWidget != null && this.sliding) {
			return this.continueSlide((float) event.comp_4798(), (float) event.comp_4799());
		}
		if (this.draggedWidget != null && this.isEditScreenOpen()) {
			this.draggedWidget.drag((float) event.comp_4798(), (float) event.comp_4799(), this.screenBounds);
			return true;
		}
		return false;
	}

	/**
	 * Polls the cursor instead of waiting for events, so a drag or slide keeps tracking even
	 * between move events.
	 */
	public void updateDragPosition() {
		// The sliding branch below is reached even with no dragged widget; otherwise draggedWidget
		// is non-null here.
		if ((this.draggedWidget == null && !this.sliding) || !this.isEditScreenOpen())
			return;

		// Bails out while the client, the field_1729 object or the method_22683 window is not
		// available.
		class_310 client = class_310.method_1551();
		if (client == null || client.field_1729 == null || client.method_22683() == null)
			return;

		ScreenBounds bounds = ScreenBounds.current();
		this.updateScreenBounds(bounds);
		// Divides raw cursor coordinates by the bounds' coordinate scale; the 0.0001 floor avoids
		// division by zero.
		float scale = Math.max(0.0001F, bounds.coordinateScale());
		float mouseX = (float) client.field_1729.method_68879(client.method_22683()) / scale;
		float mouseY = (float) client.field_1729.method_68883(client.method_22683()) / scale;
		if (this.sliding) {
			this.setSliderFromX(mouseX);
		} else {
			this.draggedWidget.drag(mouseX, mouseY, this.screenBounds);
		}
	}

	/**
	 * A release that ends a slide is consumed before anything else. Otherwise a drag is finished
	 * and saved, and the return value reports whether the edit screen was open when it ended.
	 */
	public boolean onMouseUp(class_11909 event) {
		if (this.hoveredWidget != null && this.consumeSlideFlag())
			return true;
		if (this.draggedWidget == null)
			return false;

		// Captured before stopDrag and save so the answer reflects the state at release time.
		boolean wasOpen = this.isEditScreenOpen();
		this.draggedWidget.stopDrag();
		// Bounds are refreshed before clamping so the final position fits the current screen, then
		// snap state is recomputed from that clamped position.
		this.updateScreenBounds(ScreenBounds.current());
		this.draggedWidget.clampSize(this.screenBounds);
		this.draggedWidget.updateSnapState(this.screenBounds);
		this.draggedWidget = null;
		this.save();
		return wasOpen;
	}

	/**
	 * Closes the panel, ends any slide, and if a drag is active finishes it the same way onMouseUp
	 * does, including the save.
	 */
	public void cancelDrag() {
		this.clearHovered();
		if (this.draggedWidget != null) {
			this.draggedWidget.stopDrag();
			this.updateScreenBounds(ScreenBounds.current());
			this.draggedWidget.clampSize(this.screenBounds);
			this.draggedWidget.updateSnapState(this.screenBounds);
			this.draggedWidget = null;
			this.save();
		}
	}

	public boolean isEditScreen() {
		return this.isEditScreenOpen();
	}

	/**
	 * Draws only while the edit screen is open. Widgets are visited in ascending stacking order,
	 * and the panel is drawn last so it sits on top.
	 */
	public void render(class_332 graphics, ScreenBounds bounds) {
		if (!this.isEditScreenOpen())
			return;

		this.updateScreenBounds(bounds);
		// getSortedWidgets returns the shared scratch list, which is refilled on every call.
		for (ResizableFrame widget : this.getSortedWidgets()) {
			if (widget.isVisible()) {
				this.notifyChanged(widget);
			}
		}
		if (this.hoveredWidget != null) {
			this.renderHandle(graphics);
		}
	}

	/**
	 * Draws the panel background, the widget description, a label with the formatted scale value
	 * right-aligned, the slider track with fill and knob, and the toggle button; the positions
	 * must stay in step with isOverHeader and isOverToggle.
	 */
	private void renderHandle(class_332 graphics) {
		ResizableFrame hovered = this.hoveredWidget;
		if (hovered == null)
			return;

		RenderSystem2.drawRoundedRect(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 4.0F,
				ColorUtil2.argb(15, 17, 22, 235));

		RenderSystem2.drawText(graphics, FontWeight2.BOLD, hovered.getDescription(), this.panelX + PADDING,
				this.panelY + PADDING / 2.0F, 8.0F, ColorUtil2.argb(235, 240, 248, 245));

		RenderSystem2.drawText(graphics, FontWeight2.BOLD, stringLink2(""), this.getContentX(),
				this.getContentY() - 10.0F, 6.5F, ColorUtil2.argb(150, 160, 175, 230));
		// Formatted with Locale.ROOT so the decimal separator does not change with the user's
		// locale.
		String scaleText = String.format(Locale.ROOT, stringLink3(""), hovered.getScale());
		RenderSystem2.drawText(graphics, FontWeight2.BOLD, scaleText,
				this.getContentX() + this.getContentWidth()
						- RenderSystem2.textWidth(FontWeight2.BOLD, scaleText, 6.5F),
				this.getContentY() - 10.0F, 6.5F, ColorUtil2.argb(200, 210, 225, 235));

		float sliderX = this.getContentX();
		float sliderY = this.getContentY();
		float sliderW = this.getContentWidth();
		float sliderH = 6.0F;
		RenderSystem2.drawRoundedRect(graphics, sliderX, sliderY, sliderW, sliderH, 3.0F,
				ColorUtil2.argb(38, 42, 52, 235));
		// Inverse of setSliderFromX: scale 1.5 gives (1.5 - 0.5) / 2 = 0.5, so the fill covers
		// half the track.
		float sliderT = clamp((hovered.getScale() - 0.5F) / 2.0F, 0.0F, 1.0F);
		int trackColor = ColorUtil2.argb(110, 170, 255, 245);
		// The fill is at least 6 wide so a scale of 0.5 still shows a rounded stub.
		RenderSystem2.drawRoundedRect(graphics, sliderX, sliderY, Math.max(6.0F, sliderW * sliderT), sliderH, 3.0F,
				trackColor);
		// The knob is 10 units, centred on the fill end and on the track's vertical middle
		// (sliderY + 3).
		float handleSize = sliderH + 4.0F;
		RenderSystem2.drawRoundedRect(graphics, sliderX + sliderW * sliderT - handleSize * 0.5F,
				sliderY + 3.0F - handleSize * 0.5F, handleSize, handleSize, handleSize * 0.5F,
				ColorUtil2.argb(240, 245, 255, 250));

		float buttonX = this.panelX + PADDING;
		// contentY + 6 + 8, the same top isOverToggle tests.
		float buttonY = this.getContentY() + sliderH + 8.0F;
		float buttonW = this.panelWidth - PADDING * 2.0F;
		float buttonH = 12.0F;
		RenderSystem2.drawRoundedRect(graphics, buttonX, buttonY, buttonW, buttonH, 3.0F,
				ColorUtil2.argb(46, 92, 160, 245));
		// The width is measured from stringLink4 while stringLink5 supplies the drawn text; both
		// feed the centring.
		float toggleW = RenderSystem2.textWidth(FontWeight2.BOLD, stringLink4(""), 7.0F);
		RenderSystem2.drawText(graphics, FontWeight2.BOLD, stringLink5(""),
				buttonX + (buttonW - toggleW) * 0.5F, buttonY + 2.0F, 7.0F, ColorUtil2.argb(240, 246, 255, 250));
	}

	/**
	 * Returns min when value is below it and max when above; callers make sure min is not above
	 * max.
	 */
	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Reads the layout file once into savedWidgets and applies entries to any widgets already
	 * registered. A missing file, a root without the expected object, or a parse error all leave
	 * defaults in place.
	 */
	public void load() {
		// Set first so ensureLoaded does not re-enter and save() is enabled even when the file is
		// missing or unreadable.
		this.loaded = true;
		Path path = this.getConfigPath();
		if (!Files.exists(path)) {
			return;
		}

		try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			// The root must hold the named member and it must be a JSON object; anything else is
			// ignored.
			if (root == null || !root.has(stringLink6("")) || !root.get(stringLink7("")).isJsonObject()) {
				return;
			}

			JsonObject widgets = root.getAsJsonObject(stringLink8(""));
			for (String key : widgets.keySet()) {
				// An entry that is not an object makes getAsJsonObject throw, which ends the whole
				// loop through the catch below.
				WidgetConfig saved = WidgetConfig.fromJson(widgets.getAsJsonObject(key));
				if (saved == null || !saved.isValid()) {
					continue;
				}

				// Keys are normalized the same way as registered ids, so hand-edited keys with
				// spaces or capitals still match.
				String id = normalizeId(key);
				this.savedWidgets.put(id, saved);
				ResizableFrame widget = this.widgetsById.get(id);
				// Widgets registered before this load get their layout now; later ones pick it up
				// in registerWidget.
				if (widget != null) {
					widget.configureWithScale(saved.posX, saved.posY, saved.width, saved.height, saved.visible,
							saved.order, saved.scale);
					this.nextOrder = Math.max(this.nextOrder, saved.order + 1);
				}
			}
		} catch (Exception e) {
			PrintStream err = System.err;
			String message = "" + path + " (" + e.getMessage() + ")";
		}
	}

	/**
	 * Writes a version number of 1 and one object per widget. Synchronized because the shutdown
	 * hook can call it from another thread.
	 */
	public synchronized void save() {
		// With nothing loaded or nothing registered the file is left alone, so an empty registry
		// never overwrites a stored layout.
		if (!this.loaded || this.widgetsById.isEmpty()) {
			return;
		}

		Path path = this.getConfigPath();
		try {
			// The mod directory may not exist on first run.
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				JsonObject root = new JsonObject();
				root.addProperty(stringLink9(""), 1);
				JsonObject widgets = new JsonObject();

				// Entries from disk with no live widget are written first, so layouts of
				// unregistered widgets survive a save.
				for (Map.Entry<String, WidgetConfig> entry : this.savedWidgets.entrySet()) {
					if (!this.widgetsById.containsKey(entry.getKey()))
						widgets.add(entry.getKey(), entry.getValue().toJson());
				}

				// Live widgets are written under getLabel(), not the registry key; load()
				// normalizes keys again when reading them back.
				for (ResizableFrame widget : this.widgetsById.values()) {
					widgets.add(widget.getLabel(), WidgetConfig.fromWidget(widget).toJson());
				}

				root.add(stringLink10(""), widgets);
				// The try-with-resources block closes the writer after this, flushing the buffered
				// output.
				gson.toJson(root, writer);
			}
		} catch (IOException e) {
			PrintStream err = System.err;
			String message = "" + path + " (" + e.getMessage() + ")";
		}
	}

	/**
	 * Returns the hit widget with the highest stacking value; ties go to the first in registration
	 * order because the comparison is strict. No hit returns null.
	 */
	private ResizableFrame findWidgetAt(float mouseX, float mouseY) {
		ResizableFrame found = null;
		int bestOrder = Integer.MIN_VALUE;

		for (ResizableFrame widget : this.widgetsById.values()) {
			int order = widget.getZIndex();
			if (order > bestOrder && widget.hitTest(mouseX, mouseY, DRAG_THRESHOLD)) {
				found = widget;
				bestOrder = order;
			}
		}

		return found;
	}

	/**
	 * Sorting is stable, so widgets with equal stacking values keep registration order.
	 */
	private List<ResizableFrame> getSortedWidgets() {
		this.sortedWidgets.clear();
		this.sortedWidgets.addAll(this.widgetsById.values());
		this.sortedWidgets.sort(Comparator.comparingInt(ResizableFrame::getZIndex));
		return this.sortedWidgets;
	}

	/**
	 * True only with the client, its field_1724 and field_1687 set, the current screen
	 * (field_1755) a class_408 or an OverlayScreen, and the options screen not open.
	 */
	private boolean isEditScreenOpen() {
		class_310 client = class_310.method_1551();
		return client != null && client.field_1724 != null && client.field_1687 != null
				&& (client.field_1755 instanceof class_408 || client.field_1755 instanceof OverlayScreen)
				&& !ScreenOpener.isOptionsScreenOpen(client);
	}

	private void notifyChanged(ResizableFrame widget) {
	}

	/**
	 * The file name comes from stringLink11, resolved under ConfigManager3's mod directory.
	 */
	private Path getConfigPath() {
		return ConfigManager3.getDefaultModDir().resolve(stringLink11(""));
	}

	/**
	 * Used by registerWidget, findWidget and updateScreenBounds so the file is read before the
	 * first lookup.
	 */
	private void ensureLoaded() {
		if (!this.loaded) {
			this.load();
		}
	}

	/**
	 * Trims, lowercases with the default locale and turns spaces into underscores: " Boss Bar"
	 * becomes "boss_bar".
	 */
	private static String normalizeId(String id) {
		return id.trim().toLowerCase().replace(' ', '_');
	}

	/**
	 * Target handed to the outer bootstrap: passes the input to StringDecoder.decodeString with
	 * the first of stringKeys and a mask-derived value.
	 */
	private static String decrypt(String encoded) {
		return StringDecoder.decodeString(encoded, stringKeys[0], 0xa2a5b17c ^ StringDecoder.nextMask() ^ 0xf1b3e06b);
	}

	/**
	 * Links cell 0 once through the bootstrap found by bootstrapHandle0, giving it this class's
	 * lookup, a fixed name, the (String)String type and the handle to decrypt; later calls reuse
	 * the site and invoke its target with input.
	 */
	private static String stringLink0(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				// A failure is cached in the cell, so the shutdown hook name and every later call
				// fail the same way.
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		// The cast and invokeExact rely on site() having checked the target type against
		// bootstrapType1().
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Finds the static bootstrap method on BootstrapHost once and caches it in cell 1, converting
	 * reflective failures into LinkageErrors.
	 */
	private static MethodHandle bootstrapHandle0() {
		CallSiteLinker linked = CallSiteLinker.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class,
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType0()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Same bootstrap signature as bootstrapType2: lookup, name, type and one extra handle,
	 * returning a CallSite.
	 */
	private static MethodType bootstrapType0() {
		Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class,
				MethodHandle.class };
		return MethodType.methodType(java.lang.invoke.CallSite.class, parameters);
	}

	/**
	 * (String)String, matching both decrypt and the linked call sites.
	 */
	private static MethodType bootstrapType1() {
		Class<?>[] parameters = new Class<?>[] { String.class };
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Handle to decrypt, cached in cell 2 and passed to the bootstrap as its extra argument.
	 */
	private static MethodHandle bootstrapHandle1() {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(HudLayoutManager.class,
						"decrypt", bootstrapType1()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Same pattern as stringLink0, cell 3; supplies the message for a blank id in registerWidget.
	 */
	private static String stringLink1(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 4; label drawn above the slider.
	 */
	private static String stringLink2(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 5; format pattern applied to the scale value.
	 */
	private static String stringLink3(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 6; text measured to centre the toggle label.
	 */
	private static String stringLink4(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 7; text drawn on the toggle button.
	 */
	private static String stringLink5(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(7, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 8; member name tested on the root object in load().
	 */
	private static String stringLink6(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(8, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 9; member name checked for being an object in load().
	 */
	private static String stringLink7(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(9, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 10; member name read as the widgets object in load().
	 */
	private static String stringLink8(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(10, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 11; name of the version property written by save().
	 */
	private static String stringLink9(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(11, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 12; name under which save() stores the widgets object.
	 */
	private static String stringLink10(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(12, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Same pattern, cell 13; file name used by getConfigPath.
	 */
	private static String stringLink11(String input) {
		CallSiteLinker linked = CallSiteLinker.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle0(), MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
						bootstrapType1(), bootstrapHandle1()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(13, null, error);
			}
		}
		try {
			return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(input);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	/**
	 * Caches the result of a one-time linking step, either a value or the LinkageError it raised,
	 * in a fixed cell shared by all threads.
	 */
	private static final class CallSiteLinker {
		/**
		 * 32 cells: 0 to 13 serve the outer helpers and 14 to 31 serve WidgetConfig's.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(32);
		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps the first result when threads race, and the cell is re-read so every
		 * caller uses that same stored result.
		 */
		static CallSiteLinker keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
			return cells.get(cell);
		}

		/**
		 * Rethrows a stored failure on every call, so a cell that failed once never retries.
		 */
		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		/**
		 * Invokes the bootstrap with the given arguments, then insists on a CallSite whose target
		 * type equals the MethodType at index 2.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof java.lang.invoke.CallSite)) {
					throw new ClassCastException();
				}
				// Index 2 is the type argument in the order the callers pass them: lookup, name,
				// type, extra handle.
				if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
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
		 * Requires a bootstrap whose first parameter is a Lookup and that takes at least two,
		 * invokes it, and returns the result through an identity handle for the class at index 2.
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
		 * Maps a reflective exception to the matching LinkageError: illegal access, missing method
		 * or missing field, otherwise IncompatibleClassChangeError; a LinkageError cause is
		 * returned as it is.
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
			// The cause chain keeps the original exception, or its own cause when it has one.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Generic rethrow: the unchecked cast lets a checked throwable escape without being
		 * declared, and the RuntimeException return type lets callers write "throw pass(t)".
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}

/*
 * Routes one mouse click on a settings row to the widget kind it belongs to, hit-testing
 * fixed-size regions laid out from the row's x, y and width, and writes the new value into the
 * option object. Each branch pattern-matches the element type, and the first region hit changes
 * state and returns true; otherwise control falls through to false. Static fields such as
 * activeKeyBinding, activeColorSwatch, the drag fields and pressedButton carry state between
 * clicks and later handlers. Most value changes end with saveConfig. One key-binding label comes
 * from a method handle that is linked once and kept in a small atomic cache.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public class WidgetInteraction extends ClientContext {


	/**
	 * Tracked elements are applied through DrawHelper instead of a full save; otherwise the config
	 * manager saves, and the null checks make this a no-op when the global instance or its manager
	 * is absent.
	 */
	private static void saveConfig(ClientOptionHolder element) {
		if (DrawHelper.isTracked(element)) {
			DrawHelper.applyWidget(element);
		} else if (Rubidium.get != null && Rubidium.get.configManager != null) {
			Rubidium.get.configManager.save();
		}
	}

	/**
	 * Handles a mouse click on an option element.
	 * @param button the mouse button that was pressed.
	 */
	public static boolean handleInteraction(RenderHelper ctx, ClientOptionHolder element, float x, float y, float width, int mouseX, int mouseY, int button) {
		// Toggle switch handling
		if (element instanceof TooltipLine text) {
			// The toggle is a 22 by 10 box right-aligned in the row and 4 below its top; for
			// example, x=0 and width=200 give bx=178.
			float bs = 22, by = 10;
			float bx = x + width - bs, ty = y + 4;
			
			if (button == 0 && isInsideBounds(mouseX, mouseY, bx, ty, bs, by)) {
				text.setEnabled(!text.isEnabled());
				saveConfig(element);
				return true;
			}

			// Per-element alpha update for highlighting
			if (text.isHighlighted() && text.getAlpha() != null) {
				// The alpha slider is 60 wide and ends 5 left of the toggle; its hit box reaches 2
				// above and 4 below the 6-high track.
				float sw = 60, sh = 6, sx = bx - sw - 5, sy = ty + 6;
				if (button == 0 && isInsideBounds(mouseX, mouseY, sx, sy - 2, sw, sh + 6)) {
					// p is the clamped fraction across the slider; alpha goes from getWidth() at
					// p=0 to getHeight() at p=1, so a click at sx+30 picks the midpoint.
					float p = Math.max(0, Math.min(1, (mouseX - sx) / sw));
					text.withAlpha(text.getWidth() + (text.getHeight() - text.getWidth()) * p);
					saveConfig(element);
					return true;
				}
			}
		}

		// Keybind handling
		if (element instanceof KeyBindingOption2 keynp) {
			float ty = 10.075f;
			// While the binding waits for a key, the label comes from decryptLinked on a constant;
			// otherwise the key name sizes the button.
			String key = keynp.toggled ? decryptLinked("") : KeyBindingHelper.getKeyName(keynp.keyCode);
			// Width is the text width plus 8, with a floor of 16.055.
			float bw = Math.max(16.055f, Layout.textWidth(ctx, key, 12) + 8);
			float bx = x + width - bw - 2, by = y;
			// Keep the clickable area inside the row
			if (bx < x) { bx = x; bw = width - 2; }
			float lb = bx - 6, lw = bw + 2;
			// The hit region starts 6 left of the button; if that passes the row edge it is
			// trimmed by the overshoot, so lb=x-4 becomes x and lw shrinks by 4.
			if (lb < x) { lw = lw + (lb - x); lb = x; }
			if (isInsideBounds(mouseX, mouseY, lb, by, lw, ty)) {
				// A left click arms this binding for capture and disarms any other, so at most one
				// binding is toggled.
				if (button == 0) {
					if (activeKeyBinding != keynp) {
						if (activeKeyBinding != null) activeKeyBinding.toggled = false;
						activeKeyBinding = keynp;
						keynp.toggled = true;
					}
					return true;
				} else if (activeKeyBinding == keynp && button >= 0 && button <= 10) {
					keynp.keyCode = -100 - button;
					keynp.toggled = false;
					activeKeyBinding = null;
					saveConfig(element);
					return true;
				}
			}
		}

		// Color swatch handling
		if (element instanceof ColorSwatchContent color) {
			// Left and right clicks both toggle the picker.
			if (button == 0 || button == 1) {
				float bs = 46.480f, by = 10.075f; // Fixed scaled sizes
				float bx = x + width - 52, ty = y;
				if (isInsideBounds(mouseX, mouseY, bx, ty, bs, by)) {
					// 1. Toggle expansion
					if (activeColorSwatch == color) {
						// Closing zeroes dragX and dragY, which the SV/Hue branch reads as no
						// picker position.
						scrollAnimator.setDirection(Direction.BACKWARDS);
						activeColorSwatch = null;
						dragX = dragY = 0;
					} else {
						activeColorSwatch = color;
						scrollAnimator.setDirection(Direction.FORWARDS);
						// 2. Compute the picker position
						float[] pos = SearchableEntryScreen.findColorSwatchPosition(ctx, color);
						// With no stored position the picker is centred under the row, at most
						// 73.640 wide, and dragScale is the same fraction of 69.680.
						if (pos != null) {
							dragX = pos[0]; dragY = pos[1];
						} else {
							// Fallback when no offset is available
							float shapeSize = Math.min(73.640f, width - 16);
							dragMin = shapeSize;
							dragScale = shapeSize / 73.640f * 69.680f;
							dragX = x + (width - shapeSize) * 0.5f;
							dragY = y + 15; 
						}
					}
					return true;
				}
			}

			// SV/Hue interaction
			if (activeColorSwatch == color) {
				float snapX = dragX, snapY = dragY;
				// Zero coordinates mean the picker has no position, so its areas are not
				// hit-tested.
				if (snapX != 0 || snapY != 0) {
					// scrollOffset slides from 30 to 0 as the open animation progresses, so hit
					// areas follow the moving picker.
					float scrollOffset = 30 - 30 * scrollAnimator.getProgress();
					float svWidth = Padding.getWidth();
					float svHeight = Padding.getHeight();
					float svX = snapX + Padding.getLeft() + scrollOffset;
					float svY = snapY + Padding.getLeft();

					if (isInsideBounds(mouseX, mouseY, svX, svY, svWidth, svHeight)) {
						hoverHorizontal = true;
						float normX = Math.max(0, Math.min(mouseX - svX, svWidth));
						float normY = Math.max(0, Math.min(mouseY - svY, svHeight));
						// Saturation rises left to right and brightness falls top to bottom, both
						// within 0..1; a click a quarter of the way down gives brightness 0.75.
						color.saturation = normX / svWidth;
						color.brightness = 1.0f - (normY / svHeight);
						saveConfig(element);
						return true;
					}

					float hueWidth = Padding.getIconWidth();
					float hueHeight = Padding.getIconHeight();
					float hueX = snapX + Padding.getLeft() + scrollOffset;
					// The hue bar sits 5 below the SV square.
					float hueY = svY + svHeight + 5;
					if (isInsideBounds(mouseX, mouseY, hueX, hueY, hueWidth, hueHeight)) {
						hoverVertical = true;
						float normX = Math.max(0, Math.min(mouseX - hueX, hueWidth)) / hueWidth;
						// Hue spans 0 to hueScale across the bar.
						color.hue = normX * color.hueScale;
						saveConfig(element);
						return true;
					}
				}
			}
		}

		// Segmented progress drag
		if (element instanceof ProgressBarContent progress) {
			float py = y + 14, pw = width - 2.5f, ph = 12, pt = 4;
			// The hit box pads the 12-high track by 2 above and below.
			if (button == 0 && isInsideBounds(mouseX, mouseY, x, py - pt / 2, pw, ph + pt)) {
				// Stores the bar being dragged and the geometry that later drag handling reads.
				progressStatus = progress;
				progressX = x; progressEndX = py + 2; progressSpan = pw;
				float p = Math.max(0, Math.min(1, (mouseX - x) / pw));
				progress.value = progress.minimum + (progress.maximum - progress.minimum) * p;
				saveConfig(element);
				return true;
			}
		}

		// Number Range (Text Box Slider)
		if (element instanceof Counter range) {
			float ry = y + 12, rw = width - 2.5f, pb = 2;
			float tl = x + ((range.low - range.minimum) / (range.maximum - range.minimum)) * rw;
			float tr = x + ((range.high - range.minimum) / (range.maximum - range.minimum)) * rw;
			
			if (button == 0 && isInsideBounds(mouseX, mouseY, x, ry - pb, rw, 12 + pb * 2)) {
				float dl = Math.abs(mouseX - tl), dr = Math.abs(mouseX - tr);
				float p = Math.max(0, Math.min(1, (mouseX - x) / rw));
				float val = range.minimum + (range.maximum - range.minimum) * p;
				
				// The thumb nearer the click moves, and ties move high; each stays at least one
				// step from the other, so with high=5 and step=1 a click worth 7 sets low to 4.
				if (dl < dr) {
					range.low = Math.min(val, range.high - range.step);
					nearRange = range;
				} else {
					range.high = Math.max(val, range.low + range.step);
					farRange = range;
				}
				saveConfig(element);
				return true;
			}
		}

		// Dropdown interaction
		if (element instanceof Dropdown dropdown) {
			float mh = 10.075f, ts = 10, ty = y + ts;
			float sw = Layout.textWidth(ctx, dropdown.selected, 12) + 12;
			
			if (button == 0 && isInsideBounds(mouseX, mouseY, x, ty, sw, mh)) {
				// dirty serves as the open flag for the list.
				dropdown.dirty = !dropdown.dirty;
				return true;
			}
			
			// Options are only hit-tested once the open animation value passes one half.
			if (dropdown.dirty && dropdown.tooltip.getValue() > 0.5f) {
				// Chips are padded 3 on each side and spaced 2 apart, and rows overlap by 2; this
				// first pass only sums the extra row height ih.
				float ac = 2, ah = 10.075f, ai = 3, pm = -2, ix = ai, ih = 0;
				// Measure the wrapped height of the option list
				for (String s : dropdown.options) {
					if (s.equals(dropdown.selected)) continue;
					float w = Layout.textWidth(ctx, s, 12) + ai * 2;
					// A row wraps only when the chip overflows and the row already holds a chip,
					// so an over-wide chip still gets a row of its own.
					if (ix + w > width && ix > ai) { ix = ai; ih += ah + pm; }
					ix += w + ac;
				}
				float menuY = ty + mh + 2;
				if (button == 0 && isInsideBounds(mouseX, mouseY, x, menuY, width, ih + ah)) {
					// The second pass repeats the same layout, starting 1.5 down, to find the chip
					// under the cursor.
					ix = ai; float iy = 1.5f;
					for (String s : dropdown.options) {
						if (s.equals(dropdown.selected)) continue;
						float w = Layout.textWidth(ctx, s, 12) + ai * 2;
						if (ix + w > width && ix > ai) { ix = ai; iy += ah + pm; }
						if (isInsideBounds(mouseX, mouseY, x + ix, menuY + iy, w, ah)) {
							// indexOf returns the first match, so duplicate option strings resolve
							// to the earliest index.
							dropdown.selected = s; dropdown.selectedIndex = dropdown.options.indexOf(s);
							dropdown.dirty = false;
							saveConfig(element);
							return true;
						}
						ix += w + ac;
					}
				}
			}
		}

		// Button handling
		if (element instanceof ConditionalOption props) {
			float bs = 42, bw = 63.560f, bh = 10.075f;
			// The button is 63.560 by 10.075 and starts 42 right of the row's left edge.
			if (button == 0 && isInsideBounds(mouseX, mouseY, x + bs, y, bw, bh)) {
				if (pressedButton != props) {
					if (pressedButton != null) pressedButton.enabled = false;
					pressedButton = props;
					props.enabled = true;
				}
				return true;
			} else if (button == 0 && pressedButton == props) {
				pressedButton.enabled = false;
				pressedButton = null;
				saveConfig(element);
			}
		}

		// Grid-toggle handling
		if (element instanceof ListWidget grid) {
			// boxes is read in step with grid.options, one Rect4 per index.
			List boxes = Layout.measureItems(ctx, grid, x, y, width);
			for (int i = 0; i < grid.options.size(); i++) {
				var entry = grid.options.get(i);
				Layout.Rect4 r = (Layout.Rect4) boxes.get(i);
				if (button == 0 && isInsideBounds(mouseX, mouseY, r.x(), r.y(), r.width(), r.height())) {
					entry.setEnabled(!entry.isEnabled());
					saveConfig(element);
					return true;
				}
			}
		}

		// Multi-select handling: a word's box adds it to or removes it from the chosen set
		if (element instanceof TruncatedTextList list) {
			List<String> words = list.shownWords();
			List<Layout.Rect4> boxes = Layout.measureItems(ctx, words, x, y, width);
			for (int i = 0; i < words.size(); i++) {
				Layout.Rect4 r = boxes.get(i);
				if (button == 0 && isInsideBounds(mouseX, mouseY, r.x(), r.y(), r.width(), r.height())) {
					// remove returns false when the word was absent, and then it is added, so one
					// click toggles membership.
					if (!list.blocked.remove(words.get(i))) list.blocked.add(words.get(i));
					saveConfig(element);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Passes the text to StringDecoder with the first key and a constant mixed with the seed;
	 * decryptHandle reaches this method as its (String)String target.
	 */
	private static String あるけくかれうのごすこに(String encoded) {
		return StringDecoder.decodeString(encoded, xorKeys[0], 0x9a6cf90e ^ StringDecoder.seed() ^ 0x5f5e88ab);
	}

	/**
	 * Each key is mixed with StringDecoder.seed() when the class initializes; only index 0 is read
	 * here.
	 */
	private static int[] xorKeys = new int[]{0xce434b34 ^ StringDecoder.seed() ^ 0xbdbd0aa, 0x90859a25 ^ StringDecoder.seed() ^ 0x8db233fe, 0xd916d112 ^ StringDecoder.seed() ^ 0xacb4957c, 0x53547cd0 ^ StringDecoder.seed() ^ 0x92b09eaf};

	// Links the decoding call site once, then invokes it
	private static String decryptLinked(String encoded) {
		// Slot 0 holds the linked call site; a link failure is cached too, so later calls rethrow
		// that error instead of relinking.
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptHandle()), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(0, null, error);
			}
		}
		try {
			// invokeExact needs the exact (String)String type, which the String argument and cast
			// supply.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(encoded);
		} catch (Throwable thrown) {
			// pass rethrows the throwable unchanged, checked or not.
			throw CallSiteCache.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 holds the bootstrap handle found on BootstrapHost with the four-parameter type;
		// reflective failures are stored as matching LinkageErrors.
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = {String.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static MethodHandle decryptHandle() {
		// Slot 2 holds a static (String)String handle in this class.
		CallSiteCache linked = CallSiteCache.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(2, MethodHandles.lookup().findStatic(WidgetInteraction.class, "\u3042\u308b\u3051\u304f\u304b\u308c\u3046\u306e\u3054\u3059\u3053\u306b", decryptType()), null);
			} catch (ReflectiveOperationException error) {
				linked = CallSiteCache.keep(2, null, CallSiteCache.failure(error));
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static final class CallSiteCache {

		/**
		 * Slot 0 is the call site, slot 1 the bootstrap handle and slot 2 the target handle.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
		final Object target;
		final LinkageError diagnostic;

		CallSiteCache(Object target, LinkageError diagnostic) {
			this.target = target;
			this.diagnostic = diagnostic;
		}

		static CallSiteCache keep(int slot, Object target, LinkageError thrown) {
			// compareAndSet keeps the first entry when threads race, and the read returns the
			// winner, so every caller shares one result.
			cells.compareAndSet(slot, null, new CallSiteCache(target, thrown));
			return cells.get(slot);
		}

		Object get() {
			// A cached error is rethrown on every access.
			if (diagnostic != null) {
				throw diagnostic;
			} else {
				return target;
			}
		}

		/**
		 * Calls the bootstrap with lookup, name, type and target, and accepts only a CallSite
		 * whose target type equals args[2]; other non-Error throwables become
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object object = bootstrap.invokeWithArguments(args);

				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite) object).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				} else {
					return object;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// The bootstrap needs at least two parameters with a Lookup first; its result then
				// passes through identity of type args[2], which casts it.
				if (bootstrap.type().parameterCount() < 2) {
					throw new BootstrapMethodError();
				} else if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is returned as is; otherwise the exception type picks
			// IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
			// IncompatibleClassChangeError as the default.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			} else {
				LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());

				if (thrown instanceof IllegalAccessException) {
					linkageError = new IllegalAccessError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchMethodException) {
					linkageError = new NoSuchMethodError(thrown.getMessage());
				}

				if (thrown instanceof NoSuchFieldException) {
					linkageError = new NoSuchFieldError(thrown.getMessage());
				}

				linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
				return linkageError;
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// The cast to T is erased, so the throwable leaves as is even when checked; the
			// RuntimeException return type lets callers write throw.
			throw (T) thrown;
		}
	}
}

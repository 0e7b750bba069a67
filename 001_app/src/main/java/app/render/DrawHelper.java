/*
 * Links two kinds of setting objects to ListenerInfo widgets: Setting trees from a SectionKey and
 * Hook lists from a Module3. collectForSection and collectFromModule build one widget per
 * supported setting, attach a visibleWhen lambda and record the widget-to-setting link in one of
 * two identity maps. syncWidget copies a setting's current value into its widget, and applyWidget
 * copies the widget's value back and then saves the config. Both look in optionsByKey first and
 * fall back to widgetsByKey. The maps are static and only reset empties them, so widgets stay
 * bound across calls until then.
 *
 * Static 2D drawing for overlays: filled, gradient, bordered and textured rectangles and sprites,
 * in screen coordinates with the origin at the top left. Each draw takes one of two paths. When
 * RendererProbe.isSupported() is true, it builds an orthographic pose stack and calls
 * RoundedRectRenderer. Otherwise it hands the quad to a sub-state of the GlStateBackup from
 * CrosshairTarget.getTarget(), and draws nothing when that state is absent. pushGlState and
 * popGlState bracket overlay drawing with a depth counter, so nested pairs touch GL only at the
 * outermost level. Draws asked for with defer are queued; the outermost pop runs them after
 * putting back the caller's GL state, and reset drops them.
 */
package app.render;

import com.mojang.blaze3d.vertex.VertexFormat;

import dev.bravoro.rubidium.Rubidium;

import java.awt.Color;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1041;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

/**
 * Every member is static, so the nesting counter, the saved GL state and the deferred queue are
 * shared by all callers.
 */
public final class DrawHelper {

    /**
     * Keyed by identity, so two widgets with equal contents still map to their own settings. Holds
     * Setting-backed widgets, including the per-value toggles inside a ListWidget.
     */
    private static final Map<ClientOptionHolder, LabeledCondition> optionsByKey = new IdentityHashMap<>();
    /**
     * Holds Hook-backed widgets; it is consulted only when optionsByKey has no entry for the
     * widget.
     */
    private static final Map<ClientOptionHolder, ObservableProperty> widgetsByKey = new IdentityHashMap<>();

    /**
     * Counts nested pushGlState calls; GL state is read and written only when it goes from 0 to 1
     * and from 1 back to 0.
     */
    private static int glStateDepth = 0;
    /**
     * The saved fields hold what the outermost push found and what the matching pop writes back;
     * the blend-factor defaults equal the function that push itself applies.
     */
    private static boolean savedDepthTest = false;
    private static boolean savedDepthMask = false;
    private static boolean savedBlend = false;
    private static boolean savedScissor = false;
    private static int savedSrcRgb = GL11.GL_SRC_ALPHA;
    private static int savedDstRgb = GL11.GL_ONE_MINUS_SRC_ALPHA;
    private static int savedSrcAlpha = GL11.GL_ONE;
    private static int savedDstAlpha = GL11.GL_ONE_MINUS_SRC_ALPHA;
    /**
     * Draws queued with defer set to true; flushDeferred runs them in insertion order and clears
     * the list, while reset clears it without running them.
     */
    private static final List<Runnable> deferredCalls = new ArrayList<>();
    private static final float ZERO_F = 0f;
    /**
     * Pushes made at this depth or deeper return without incrementing glStateDepth.
     */
    private static final int MAX_NESTING = 50;

    private DrawHelper() {}

    /**
     * After this, widgets built earlier are neither synced nor applied, and isTracked returns
     * false for them.
     * Drops queued draws without running them, then calls close and release on the two renderers;
     * glStateDepth and the saved GL state are left as they are.
     */
    public static void reset() {
        optionsByKey.clear();
        widgetsByKey.clear();
        deferredCalls.clear();
        GradientRenderer2.close();
        OverlayRenderer2.release();
    }


    /**
     * Walks the section's top-level settings and expands groups, then runs syncWidget on each new
     * widget so the returned list already shows current values. Settings with no widget type are
     * left out of the list.
     */
    public static List<ClientOptionHolder> collectForSection(SectionKey sectionKey) {
        List<ClientOptionHolder> widgets = new ArrayList<>();
        for (LabeledCondition opt : sectionKey.getSettings()) {
            collectInto(opt, widgets);
        }
        for (ClientOptionHolder w : widgets) {
            syncWidget(w);
        }
        return widgets;
    }

    /**
     * Unlike collectForSection, this does not sync afterwards; the widgets start from the values
     * read in createFromHook. Hooks with no matching widget type, and rainbow colors, yield null
     * and are skipped.
     */
    public static List<ClientOptionHolder> collectFromModule(Module3 module) {
        List<ClientOptionHolder> widgets = new ArrayList<>();
        for (ObservableProperty ms : module.getSettings()) {
            ClientOptionHolder w = createFromHook(ms);
            if (w != null) {
                // visibleWhen holds the negation of the hook's condition, the same negated form
                // the Setting widgets use with isVisible.
                w.visibleWhen = () -> !ms.isConditionMet();
                widgetsByKey.put(w, ms);
                widgets.add(w);
            }
        }
        return widgets;
    }

    /**
     * The hook's runtime type is checked in a fixed order and the first matching branch wins;
     * unknown types return null.
     */
    private static ClientOptionHolder createFromHook(ObservableProperty<?> ms) {
        String name = ms.getName();

        if (ms instanceof BooleanSetting) {
            return new TooltipLine(name, ((BooleanSetting) ms).getValue());
        }
        if (ms instanceof NumberSetting) {
            NumberSetting nn = (NumberSetting) ms;
            // The slider takes the number's current value, range and step as floats; the last
            // argument is always false here.
            return new ProgressBarContent(name, nn.getValue().floatValue(),
                    (float) nn.getMin(), (float) nn.getMax(),
                    (float) nn.getStep(), false);
        }
        if (ms instanceof StringListSetting) {
            StringListSetting sl = (StringListSetting) ms;
            // The selected value is passed as-is, and readFromHook later resolves its index within
            // the options.
            return new Dropdown(name, sl.getValue(), sl.getOptions().toArray(new String[0]));
        }
        if (ms instanceof MultiStringOption) {
            MultiStringOption ds = (MultiStringOption) ms;
            TruncatedTextList cs = new TruncatedTextList(name,
                    ds.getAllowedValues().toArray(new String[0]));
            // blocked starts as a copy of the mode's current values.
            cs.blocked.addAll(ds.getValue());
            return cs;
        }
        if (ms instanceof StringSetting2) {
            StringSetting2 ts = (StringSetting2) ms;
            ConditionalOption tb = new ConditionalOption(name, ts.getValue());
            tb.withLimit(ts.getMaxLength());
            return tb;
        }
        if (ms instanceof BindValue) {
            // The binding is folded into the single int the widget stores, using the keyCodeOf
            // encoding.
            return new KeyBindingOption2(name, keyCodeOf(((BindValue) ms).getValue()));
        }
        if (ms instanceof ColorSetting) {
            ColorSetting cl = (ColorSetting) ms;
            // Rainbow colors get no widget, so they never enter widgetsByKey and are never synced
            // or applied.
            if (cl.isRainbow()) return null;
            Color c = cl.getValue();
            float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
            // The hue, in the range 0 to 1, is stored multiplied by 106; for example, hue 0.5
            // becomes 53.0. readFromHook and writeToHook use the widget's hueScale field for this
            // factor.
            return new ColorSwatchContent(name, hsb[0] * 106.0f, hsb[1], hsb[2]);
        }
        return null;
    }

    // Mouse buttons are encoded as -100 - button, unbound as -1.
    private static int keyCodeOf(KeyBinding b) {
        // For example, mouse button 2 gives -102 and keyboard code 65 stays 65; a null or unbound
        // binding gives -1.
        if (b == null || !b.isBound()) return -1;
        return b.getType() == InputSource.MOUSE
                ? -100 - b.getCode()
                : b.getCode();
    }

    /**
     * Inverse of keyCodeOf: -102 gives mouse button 2 and 65 gives keyboard 65. Every code from
     * -99 to -1 maps to UNBOUND.
     */
    private static KeyBinding keyBindingFromCode(int code) {
        if (code <= -100) return KeyBinding.ofMouse(-code - 100);
        if (code >= 0) return KeyBinding.ofKeyboard(code);
        return KeyBinding.UNBOUND;
    }


    /**
     * Each branch needs both the widget type and the hook type to match; a mismatched pair leaves
     * the widget unchanged.
     */
    private static void readFromHook(ClientOptionHolder w, ObservableProperty ms) {
        if (w instanceof TooltipLine && ms instanceof BooleanSetting) {
            ((TooltipLine) w).setEnabled(((BooleanSetting) ms).getValue());
        } else if (w instanceof ProgressBarContent && ms instanceof NumberSetting) {
            ((ProgressBarContent) w).value = ((NumberSetting) ms).getValue().floatValue();
            ((ProgressBarContent) w).minimum = (float) ((NumberSetting) ms).getMin();
            ((ProgressBarContent) w).maximum = (float) ((NumberSetting) ms).getMax();
        } else if (w instanceof Dropdown && ms instanceof StringListSetting) {
            ((Dropdown) w).selected = ((StringListSetting) ms).getValue();
            ((Dropdown) w).selectedIndex = ((Dropdown) w).options.indexOf(((Dropdown) w).selected);
            // A selected value that is not in options falls back to the first entry instead of
            // leaving the index at -1.
            if (((Dropdown) w).selectedIndex < 0) ((Dropdown) w).selectedIndex = 0;
        } else if (w instanceof TruncatedTextList && ms instanceof MultiStringOption) {
            ((TruncatedTextList) w).blocked.clear();
            ((TruncatedTextList) w).blocked.addAll(((MultiStringOption) ms).getValue());
        } else if (w instanceof ConditionalOption && ms instanceof StringSetting2) {
            ((ConditionalOption) w).text = ((StringSetting2) ms).getValue();
        } else if (w instanceof KeyBindingOption2 && ms instanceof BindValue) {
            ((KeyBindingOption2) w).keyCode = keyCodeOf(((BindValue) ms).getValue());
        } else if (w instanceof ColorSwatchContent && ms instanceof ColorSetting) {
            Color c = ((ColorSetting) ms).getValue();
            // Same HSB conversion as createFromHook, but scaled by the widget's own hueScale.
            float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
            ((ColorSwatchContent) w).hue = hsb[0] * ((ColorSwatchContent) w).hueScale;
            ((ColorSwatchContent) w).saturation = hsb[1];
            ((ColorSwatchContent) w).brightness = hsb[2];
        }
    }


    /**
     * Reverse of readFromHook. For sliders only the value is written back; the range held in minimum
     * and maximum only flows from hook to widget.
     */
    private static void writeToHook(ClientOptionHolder w, ObservableProperty ms) {
        if (w instanceof TooltipLine && ms instanceof BooleanSetting) {
            ((BooleanSetting) ms).setValue(((TooltipLine) w).isEnabled());
        } else if (w instanceof ProgressBarContent && ms instanceof NumberSetting) {
            ((NumberSetting) ms).setValue((double) ((ProgressBarContent) w).value);
        } else if (w instanceof Dropdown && ms instanceof StringListSetting) {
            ((StringListSetting) ms).setValue(((Dropdown) w).selected);
        } else if (w instanceof TruncatedTextList && ms instanceof MultiStringOption) {
            ((MultiStringOption) ms).setValue(new LinkedHashSet<String>(((TruncatedTextList) w).blocked));
        } else if (w instanceof ConditionalOption && ms instanceof StringSetting2) {
            ((StringSetting2) ms).setValue(((ConditionalOption) w).text != null ? ((ConditionalOption) w).text : "");
        } else if (w instanceof KeyBindingOption2 && ms instanceof BindValue) {
            ((BindValue) ms).setValue(keyBindingFromCode(((KeyBindingOption2) w).keyCode));
        } else if (w instanceof ColorSwatchContent && ms instanceof ColorSetting) {
            // The guard avoids dividing by a non-positive hueScale and uses hue 0 instead.
            // Example: hue 53 with hueScale 106 gives 0.5.
            float hue = ((ColorSwatchContent) w).hueScale <= 0f
                    ? 0f : ((ColorSwatchContent) w).hue / ((ColorSwatchContent) w).hueScale;
            ((ColorSetting) ms).setValue(new Color(Color.HSBtoRGB(hue,
                    ((ColorSwatchContent) w).saturation, ((ColorSwatchContent) w).brightness)));
        }
    }


    /**
     * A group yields a header toggle followed by its children, all flattened into the same list.
     */
    private static void collectInto(LabeledCondition opt, List<ClientOptionHolder> widgets) {
        if (opt instanceof SettingGroup) {
            SettingGroup gs = (SettingGroup) opt;
            // The header toggle shows isVisible2, and applyWidget writes it back through
            // setVisible.
            TooltipLine headerWidget = new TooltipLine(gs.getLabel(), gs.isVisible2());
            headerWidget.visibleWhen = () -> !gs.isVisible();
            optionsByKey.put(headerWidget, gs);
            widgets.add(headerWidget);

            for (LabeledCondition child : gs.getChildren()) {
                ClientOptionHolder childWidget = createFromSetting(child);
                if (childWidget != null) {
                    // A child is hidden when the group's isVisible2 is false or the child itself
                    // is not visible. This replaces the visibleWhen that createFromSetting
                    // assigned.
                    childWidget.visibleWhen = () -> !(gs.isVisible2() && child.isVisible());
                    optionsByKey.put(childWidget, child);
                    widgets.add(childWidget);
                }
            }
        } else {
            ClientOptionHolder w = createFromSetting(opt);
            if (w != null) {
                // This also overwrites the lambda from createFromSetting. As a result,
                // ChoiceSetting's constant false and ColorSetting's constant true never survive
                // when widgets are built through here.
                w.visibleWhen = () -> !opt.isVisible();
                optionsByKey.put(w, opt);
                widgets.add(w);
            }
        }
    }

    /**
     * Builds the widget but leaves registration to the caller. The exception is StringListSetting,
     * whose per-value toggles are registered here.
     */
    private static ClientOptionHolder createFromSetting(LabeledCondition opt) {
        if (opt instanceof ConfigBuilder) {
            ConfigBuilder bv = (ConfigBuilder) opt;
            TooltipLine tw = new TooltipLine(bv.getLabel(), bv.isEnabled());
            tw.visibleWhen = () -> !bv.isVisible();
            return tw;
        }
        if (opt instanceof FloatSetting) {
            FloatSetting dv = (FloatSetting) opt;
            // Integer settings step by 1, all others by 0.1.
            float step = dv.isInteger() ? 1f : 0.1f;
            ProgressBarContent pb = new ProgressBarContent(dv.getLabel(), dv.getValue(),
                    dv.getMin(), dv.getMax(), step, false);
            pb.visibleWhen = () -> !dv.isVisible();
            return pb;
        }
        if (opt instanceof LayoutBuilder) {
            LayoutBuilder bx = (LayoutBuilder) opt;
            float step = bx.isInteger() ? 1f : 0.1f;
            Counter ab = new Counter(bx.getLabel(), bx.getLow(), bx.getHigh(),
                    bx.getMin(), bx.getMax(), step, false);
            ab.visibleWhen = () -> !bx.isVisible();
            return ab;
        }
        if (opt instanceof ChoiceSetting) {
            ChoiceSetting ev = (ChoiceSetting) opt;
            List<String> values = ev.getValues();
            // A null or empty value list yields no dropdown.
            if (values == null || values.isEmpty()) return null;
            String selected = ev.getSelected();
            Dropdown dd = new Dropdown(ev.getLabel(), selected, values.toArray(new String[0]));
            dd.visibleWhen = () -> false;
            return dd;
        }
        if (opt instanceof StringListSetting2) {
            StringListSetting2 mv = (StringListSetting2) opt;
            List<String> vals = mv.getFixedValues();
            if (vals == null || vals.isEmpty()) return null;
            TooltipLine[] modeOpts = new TooltipLine[vals.size()];
            for (int i = 0; i < vals.size(); i++) {
                String val = vals.get(i);
                modeOpts[i] = new TooltipLine(val, mv.containsValue(val));
                // Every toggle maps to the same StringListSetting, so applyWidget on a single
                // toggle updates only that value in the list.
                optionsByKey.put(modeOpts[i], mv);
            }
            ListWidget ms = new ListWidget(mv.getLabel(), modeOpts);
            ms.visibleWhen = () -> !mv.isVisible();
            return ms;
        }
        if (opt instanceof ColorTint) {
            ColorTint sv = (ColorTint) opt;
            ColorSwatchContent sw = new ColorSwatchContent(sv.getLabel(),
                    sv.getHue() * 106.0f, sv.getSaturation(), sv.getBrightness());
            sw.enabled = sv.isEnabled();
            sw.visibleWhen = () -> true;
            return sw;
        }
        if (opt instanceof RangeSetting) {
            RangeSetting nv = (RangeSetting) opt;
            // Same encoding as keyCodeOf: type 0 with code 3 gives -103, and any other type
            // keeps the code as-is, such as 65.
            int kc = nv.getType() == 0 && nv.getCode() >= 0
                    ? -100 - nv.getCode() : nv.getCode();
            KeyBindingOption2 ea = new KeyBindingOption2(nv.getLabel(), kc);
            ea.visibleWhen = () -> !nv.isVisible();
            return ea;
        }
        if (opt instanceof OptionBase) {
            OptionBase tv = (OptionBase) opt;
            // Null text becomes an empty string.
            String val = tv.getText() != null ? tv.getText() : "";
            ConditionalOption tc = new ConditionalOption(tv.getLabel(), val);
            tc.visibleWhen = () -> !tv.isVisible();
            return tc;
        }
        return null;
    }


    /**
     * Checks optionsByKey first and falls back to widgetsByKey; an untracked widget is left
     * untouched.
     */
    public static void syncWidget(ClientOptionHolder w) {
        LabeledCondition opt = optionsByKey.get(w);
        if (opt != null) {
        // Branch order matters only for TooltipLine, which can pair with BoolSetting or
        // GroupSetting. Per-value toggles mapped to a StringListSetting match no branch here and
        // are refreshed through their ListWidget.
        if (w instanceof TooltipLine && opt instanceof ConfigBuilder) {
            ((TooltipLine) w).setEnabled(((ConfigBuilder) opt).isEnabled());
        } else if (w instanceof TooltipLine && opt instanceof SettingGroup) {
            ((TooltipLine) w).setEnabled(((SettingGroup) opt).isVisible2());
        } else if (w instanceof ProgressBarContent && opt instanceof FloatSetting) {
            ((ProgressBarContent) w).value = ((FloatSetting) opt).getValue();
            ((ProgressBarContent) w).minimum = ((FloatSetting) opt).getMin();
            ((ProgressBarContent) w).maximum = ((FloatSetting) opt).getMax();
        } else if (w instanceof Counter && opt instanceof LayoutBuilder) {
            ((Counter) w).low = ((LayoutBuilder) opt).getLow();
            ((Counter) w).high = ((LayoutBuilder) opt).getHigh();
            ((Counter) w).minimum = ((LayoutBuilder) opt).getMin();
            ((Counter) w).maximum = ((LayoutBuilder) opt).getMax();
        } else if (w instanceof Dropdown && opt instanceof ChoiceSetting) {
            ((Dropdown) w).selected = ((ChoiceSetting) opt).getSelected();
            ((Dropdown) w).selectedIndex = ((Dropdown) w).options.indexOf(((Dropdown) w).selected);
            // Same fallback to index 0 as in readFromHook.
            if (((Dropdown) w).selectedIndex < 0) ((Dropdown) w).selectedIndex = 0;
        } else if (w instanceof ListWidget && opt instanceof StringListSetting2) {
                // Each toggle is on exactly when its label is among the setting's current values.
                for (TooltipLine c : ((ListWidget) w).options) {
                    if (((StringListSetting2) opt).containsValue(c.label)) {
                        c.setEnabled(true);
                    } else {
                        c.setEnabled(false);
                    }
                }
        } else if (w instanceof ColorSwatchContent && opt instanceof ColorTint) {
            ((ColorSwatchContent) w).hue = ((ColorTint) opt).getHue() * ((ColorSwatchContent) w).hueScale;
            ((ColorSwatchContent) w).saturation = ((ColorTint) opt).getSaturation();
            ((ColorSwatchContent) w).brightness = ((ColorTint) opt).getBrightness();
        } else if (w instanceof KeyBindingOption2 && opt instanceof RangeSetting) {
            ((KeyBindingOption2) w).keyCode = ((RangeSetting) opt).getType() == 0 && ((RangeSetting) opt).getCode() >= 0
                    ? -100 - ((RangeSetting) opt).getCode() : ((RangeSetting) opt).getCode();
        } else if (w instanceof ConditionalOption && opt instanceof OptionBase) {
            ((ConditionalOption) w).text = ((OptionBase) opt).getText() != null ? ((OptionBase) opt).getText() : "";
        }
        } else {
            // Hook-backed widgets delegate to readFromHook.
            ObservableProperty ms = widgetsByKey.get(w);
            if (ms != null) {
                readFromHook(w, ms);
            }
        }
    }


    /**
     * Writes the widget's value back to its setting, then saves the config. Every call saves, so
     * applyWidgets saves once per widget.
     */
    public static void applyWidget(ClientOptionHolder w) {
        LabeledCondition opt = optionsByKey.get(w);
        if (opt != null) {
        if (w instanceof TooltipLine && opt instanceof ConfigBuilder) {
            ((ConfigBuilder) opt).setEnabled(((TooltipLine) w).isEnabled());
        } else if (w instanceof TooltipLine && opt instanceof SettingGroup) {
            ((SettingGroup) opt).setVisible(((TooltipLine) w).isEnabled());
        } else if (w instanceof ProgressBarContent && opt instanceof FloatSetting) {
            ((FloatSetting) opt).setValue(((ProgressBarContent) w).value);
        } else if (w instanceof Counter && opt instanceof LayoutBuilder) {
            ((LayoutBuilder) opt).setLow(((Counter) w).low);
            ((LayoutBuilder) opt).setHigh(((Counter) w).high);
        } else if (w instanceof Dropdown && opt instanceof ChoiceSetting) {
            ((ChoiceSetting) opt).setSelected(((Dropdown) w).selected);
        } else if (w instanceof ListWidget && opt instanceof StringListSetting2) {
                // Rebuilds the value list, in toggle order, from the enabled toggles only; it
                // replaces the previous values entirely.
                List<String> active = new ArrayList<>();
                for (TooltipLine c : ((ListWidget) w).options) {
                    if (c.isEnabled()) active.add(c.label);
                }
                ((StringListSetting2) opt).setValues(active);
        } else if (w instanceof TooltipLine && opt instanceof StringListSetting2) {
            // Labels outside the fixed values are ignored. Example: with fixed values A, B and C
            // and current values [A], enabling B gives [A, B], while disabling A gives an empty
            // list. A value is never added twice.
            if (((StringListSetting2) opt).getFixedValues().contains(((TooltipLine) w).label)) {
                List<String> next = new ArrayList<>(((StringListSetting2) opt).getValues());
                if (((TooltipLine) w).isEnabled()) {
                    if (!next.contains(((TooltipLine) w).label)) next.add(((TooltipLine) w).label);
                } else {
                    next.remove(((TooltipLine) w).label);
                }
                ((StringListSetting2) opt).setValues(next);
            }
        } else if (w instanceof ColorSwatchContent && opt instanceof ColorTint) {
            ((ColorTint) opt).setHue(((ColorSwatchContent) w).hue / ((ColorSwatchContent) w).hueScale);
            ((ColorTint) opt).setSaturation(((ColorSwatchContent) w).saturation);
            ((ColorTint) opt).setBrightness(((ColorSwatchContent) w).brightness);
            ((ColorTint) opt).setEnabled(((ColorSwatchContent) w).enabled);
        } else if (w instanceof KeyBindingOption2 && opt instanceof RangeSetting) {
            // Reverses the code encoding: -103 sets type 0 and code 3, and 65 sets type 1
            // and code 65. Any code from -99 to -1 stores type 1 and code -1.
            if (((KeyBindingOption2) w).keyCode <= -100) {
                ((RangeSetting) opt).setType(0);
                ((RangeSetting) opt).setCode(-((KeyBindingOption2) w).keyCode - 100);
            } else if (((KeyBindingOption2) w).keyCode >= 0) {
                ((RangeSetting) opt).setType(1);
                ((RangeSetting) opt).setCode(((KeyBindingOption2) w).keyCode);
            } else {
                ((RangeSetting) opt).setType(1);
                ((RangeSetting) opt).setCode(-1);
            }
        } else if (w instanceof ConditionalOption && opt instanceof OptionBase) {
            ((OptionBase) opt).setText(((ConditionalOption) w).text != null ? ((ConditionalOption) w).text : "");
        }

        // The save is skipped when the Rubidium instance or its configManager is null, so the
        // change then exists only in memory.
        if (Rubidium.get != null && Rubidium.get.configManager != null) {
            Rubidium.get.configManager.save();
        }
        } else {
            // Hook-backed widgets write and save only when found in widgetsByKey; an untracked
            // widget triggers neither.
            ObservableProperty ms = widgetsByKey.get(w);
            if (ms != null) {
                writeToHook(w, ms);
                if (Rubidium.get != null && Rubidium.get.configManager != null) {
                    Rubidium.get.configManager.save();
                }
            }
        }
    }


    /**
     * Each element goes through applyWidget, including its save.
     */
    public static void applyWidgets(Iterable<ClientOptionHolder> widgets) {
        for (ClientOptionHolder w : widgets) {
            applyWidget(w);
        }
    }

    public static void syncWidgets(Iterable<ClientOptionHolder> widgets) {
        for (ClientOptionHolder w : widgets) {
            syncWidget(w);
        }
    }


    /**
     * Writes rather than reads, since it simply calls applyWidget.
     */
    public static void refreshWidget(ClientOptionHolder w) {
        applyWidget(w);
    }

    /**
     * True for widgets in either map, including the per-value toggles that createFromSetting
     * registers.
     */
    public static boolean isTracked(ClientOptionHolder w) {
        return optionsByKey.containsKey(w) || widgetsByKey.containsKey(w);
    }

    /**
     * Divides the window value by the scale factor and rounds up, so a partial scaled pixel still
     * counts; e.g. 1921 / 2.0 = 960.5 gives 961.
     */
    public static int scaledWidth() {
        class_1041 window = class_310.method_1551().method_22683();
        return (int) Math.ceil((double) window.method_4489() / window.method_4495());
    }

    public static int scaledHeight() {
        class_1041 window = class_310.method_1551().method_22683();
        return (int) Math.ceil((double) window.method_4506() / window.method_4495());
    }

    public static float scaleFactor() {
        return (float) class_310.method_1551().method_22683().method_4495();
    }

    public static float unitScale() {
        float s = (float) class_310.method_1551().method_22683().method_4495();
        return s / s;
    }

    // Only the outermost push saves the current GL state and applies the overlay state.
    public static void pushGlState() {
        // Runs on every push, nested or capped ones included, before the depth checks.
        LegacyRenderHelper.resetCachedState();
        if (glStateDepth >= MAX_NESTING) return;
        // Post-increment: a depth of 0 becomes 1 and falls through to capture and apply state; any
        // deeper push only counts itself.
        if (glStateDepth++ > 0) return;

        // Captured before any change, so the pop can put back exactly what the caller had.
        savedDepthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        savedDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        savedBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        savedScissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        savedSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        savedDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        savedSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        savedDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);

        // Overlay state: no depth test and no depth writes, so quads land over everything already
        // drawn. Blending is on with source-alpha colour blending and alpha summed as one plus
        // one-minus-source-alpha. Scissor clipping is off.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(false);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    // The outermost pop restores the saved GL state and runs the deferred draws.
    public static void popGlState() {
        // An unmatched pop clamps the counter to zero and does nothing else, so extra pops cannot
        // push the depth below zero.
        if (glStateDepth <= 0) {
            glStateDepth = 0;
            return;
        }
        // Pre-decrement: only the pop that takes the depth from 1 to 0 restores state.
        if (--glStateDepth > 0) return;

        GL11.glDepthMask(savedDepthMask);
        if (savedDepthTest) {
            GL11.glEnable(GL11.GL_DEPTH_TEST);
        } else {
            GL11.glDisable(GL11.GL_DEPTH_TEST);
        }
        // Push always turned blending on, so blending only needs turning off when it was off
        // before.
        if (!savedBlend) {
            GL11.glDisable(GL11.GL_BLEND);
        }
        if (savedScissor) {
            GL11.glEnable(GL11.GL_SCISSOR_TEST);
        } else {
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
        // The blend factors are restored even when blending ends up disabled, so a later enable
        // sees the caller's function.
        GL14.glBlendFuncSeparate(savedSrcRgb, savedDstRgb, savedSrcAlpha, savedDstAlpha);

        // Deferred draws run after the restore, so they see the caller's GL state rather than the
        // overlay state that push set.
        flushDeferred();
    }

    public static void clearDepthIfScreen() {
        // Clears only the depth buffer, never colour, and only when method_1522 returns non-null.
        if (class_310.method_1551().method_1522() != null) {
            GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        }
    }

    /**
     * Applies the same blend function as pushGlState, but saves nothing first.
     */
    public static void enableBlend() {
        GL11.glEnable(GL11.GL_BLEND);
        GL14.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void disableBlend() {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void enableDepthTest() {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest() {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void setDepthMask(boolean depthMask) {
        GL11.glDepthMask(depthMask);
    }

    /**
     * Orthographic matrix with top set to 0 and bottom to the height, so y grows downward from the
     * top-left corner. Built new on each call from the window's method_4486 and method_4502.
     */
    private static Matrix4f orthoProjection() {
        class_310 client = class_310.method_1551();
        float width = client.method_22683().method_4486();
        float height = client.method_22683().method_4502();
        return new Matrix4f().setOrtho(0.0F, width, height, 0.0F, -1000.0F, 1000.0F);
    }

    /**
     * The same projection as orthoProjection, written into the top matrix of a new pose stack that
     * RoundedRectRenderer takes as its pose; a new stack per call means no transform carries over
     * between draws.
     */
    private static class_4587 orthoPoseStack() {
        class_4587 poseStack = new class_4587();
        poseStack.method_23760().method_23761()
                .setOrtho(0.0F, class_310.method_1551().method_22683().method_4486(),
                class_310.method_1551().method_22683().method_4502(), 0.0F, -1000.0F, 1000.0F);
        return poseStack;
    }

    /**
     * Unpacks ARGB into 0..1 floats; e.g. 0x80FF0000 gives a = 128/255 ≈ 0.502, r = 1, g = 0, b =
     * 0.
     */
    private static void drawQuadFallback(float x, float y, float w, float h, int color) {
        float a = (float) (color >> 24 & 255) / 255f;
        float r = (float) (color >> 16 & 255) / 255f;
        float g = (float) (color >> 8 & 255) / 255f;
        float b = (float) (color & 255) / 255f;

        Matrix4f matrix4f = orthoProjection();
        // The six vertices form two triangles, (x,y),(x,y+h),(x+w,y) and
        // (x+w,y),(x,y+h),(x+w,y+h), which together cover the rectangle in one solid colour.
        class_287 builder = class_289.method_1348().method_60827(VertexFormat.class_5596.field_27379, class_290.field_1576);
        builder.method_22918(matrix4f, x, y, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x, y + h, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x + w, y, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x + w, y, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x, y + h, 0).method_22915(r, g, b, a);
        builder.method_22918(matrix4f, x + w, y + h, 0).method_22915(r, g, b, a);
        // method_60800 finishes the buffer, and the result is passed to LegacyRenderHelper to
        // draw.
        LegacyRenderHelper.drawMeshData(builder.method_60800());
    }

    /**
     * Uses the rounded-up sizes from scaledWidth and scaledHeight rather than the window values
     * that orthoProjection reads; y again grows downward.
     */
    public static Matrix4f currentMatrix() {
        int width = scaledWidth();
        int height = scaledHeight();
        return new Matrix4f().ortho(0.0F, width, height, 0.0F, -1000.0F, 1000.0F);
    }

    /**
     * The matrix is computed at call time, not at flush, so a deferred draw keeps the size that
     * was current when it was queued.
     */
    public static void drawRectMatrix(class_332 context, float x, float y, float w, float h, float initAlpha, float finalAlpha, int color, boolean defer) {
        Matrix4f matrix4f = currentMatrix();
        drawRectWithMatrix(matrix4f, x, y, w, h, initAlpha, finalAlpha, color, defer);
    }

    public static void drawRectMatrixSparse(class_332 context, float x, float y, float w, float h, float initAlpha, float finalAlpha, boolean defer, int... colors) {
        Matrix4f matrix4f = currentMatrix();
        drawRectWithMatrixSparse(matrix4f, x, y, w, h, initAlpha, finalAlpha, defer, colors);
    }

    /**
     * With defer set, the lambda captures the matrix and all arguments and runs on the next
     * flushDeferred, from the outermost popGlState or from a direct call; otherwise it draws at
     * once.
     */
    public static void drawRectWithMatrix(Matrix4f matrix4f, float x, float y, float w, float h, float initAlpha, float finalAlpha, int color, boolean defer) {
        if (defer) {
            deferredCalls.add(() -> GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, color));
        } else {
            GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, color);
        }
    }

    /**
     * The colors varargs array is captured by reference, so a caller's changes to it before the
     * flush appear in the deferred draw.
     */
    public static void drawRectWithMatrixSparse(Matrix4f matrix4f, float x, float y, float w, float h, float initAlpha, float finalAlpha, boolean defer, int... colors) {
        if (defer) {
            deferredCalls.add(() -> GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, colors));
        } else {
            GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, colors);
        }
    }

    /**
     * Always draws at once with a freshly computed matrix; there is no defer option.
     */
    public static void drawRectCurrent(float x, float y, float w, float h, float initAlpha, float finalAlpha, int color) {
        Matrix4f matrix4f = currentMatrix();
        GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, color);
    }

    public static void drawRectCurrentSparse(float x, float y, float w, float h, float initAlpha, float finalAlpha, int... colors) {
        Matrix4f matrix4f = currentMatrix();
        GradientRenderer2.drawGradient(matrix4f, x, y, w, h, initAlpha, finalAlpha, ZERO_F, colors);
    }

    /**
     * Follows the same deferral rule as drawRectMatrix, but for OverlayRenderer2, with the last
     * argument fixed at zero.
     */
    public static void drawGlyphMatrix(class_332 context, float x, float y, float w, float h, float texX, float texY, float texScale, int topColor, int bottomColor, boolean defer) {
        Matrix4f matrix4f = currentMatrix();
        if (defer) {
            deferredCalls.add(() -> OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, texX, texY, texScale, topColor, bottomColor, ZERO_F));
        } else {
            OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, texX, texY, texScale, topColor, bottomColor, ZERO_F);
        }
    }

    /**
     * Immediate overlay draw with a matrix the caller supplies.
     */
    public static void drawGlyphWithMatrix(Matrix4f matrix4f, float x, float y, float w, float h, float texX, float texY, float texScale, int topColor, int bottomColor) {
        OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, texX, texY, texScale, topColor, bottomColor, ZERO_F);
    }

    /**
     * Immediate overlay draw with the current scaled-size matrix.
     */
    public static void drawGlyphCurrent(float x, float y, float w, float h, float texX, float texY, float texScale, int topColor, int bottomColor) {
        Matrix4f matrix4f = currentMatrix();
        OverlayRenderer2.drawOverlay(matrix4f, x, y, w, h, texX, texY, texScale, topColor, bottomColor, ZERO_F);
    }

    /**
     * Runs queued draws in the order added, then empties the list. A queued draw that queues
     * another during the loop changes the ArrayList mid-iteration and raises
     * ConcurrentModificationException, so deferred draws must not defer further.
     */
    public static void flushDeferred() {
        for (Runnable runnable : deferredCalls) {
            runnable.run();
        }
        deferredCalls.clear();
    }

    /**
     * True from the outermost push until the pop that matches it.
     */
    public static boolean isActive() {
        return glStateDepth > 0;
    }
}

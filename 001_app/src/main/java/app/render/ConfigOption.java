/*
 * Represents one editable configuration entry: either a module entry, built from a ToggleModule's
 * name, bind key and enabled flag, or a setting entry tied to a ClientOptionHolder. For settings,
 * the holder's concrete subtype decides how incoming values are coerced (boolean, stepped number,
 * dropdown choice, word set, colour), how they are serialized and how two values are compared.
 * saveState takes a snapshot of hue, mode, the defaulted flag and a serialized copy of the value,
 * and isChanged reports any difference from that snapshot. Exception messages and a few fixed
 * strings come from linkedStringN helpers, which link a call site per cell on first use through a
 * bootstrap method on BootstrapHost. Each site's target decodes the string with StringDecoder.
 */
package app.render;

import com.google.gson.JsonElement;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

@Environment(EnvType.CLIENT)
public final class ConfigOption {
    /**
     * Tolerance used by valuesEqual for numeric settings. Two doubles within one millionth of each
     * other count as unchanged.
     */
    private static final double EPSILON = 1.0E-6d;
    private final OptionKind kind;
    private final ToggleModule module;
    /**
     * The holder's concrete subtype selects the coercion, serialization and comparison branch in
     * every helper below. It is null for module entries.
     */
    private final ClientOptionHolder type;
    private final String name;
    private final String description;
    private final Object defaultValue;
    /**
     * Never null, because the constructor replaces null with an empty string. This lets hasKey
     * call isBlank without a null check.
     */
    private final String key;
    private Object value;
    /**
     * Snapshot of value produced by writeValue in saveState. isValueChanged compares value against
     * it.
     */
    private Object savedValue;
    /**
     * Either -1, meaning no explicit choice, or a number in 32..348 as enforced by setHue.
     * createModule seeds it from the module's bindKey.
     */
    private int hue;
    private app.render.KeyBindMode mode;
    /**
     * savedHue, savedMode and savedDefaulted form the last snapshot. isChanged compares each one
     * against its live counterpart.
     */
    private int savedHue;
    private app.render.KeyBindMode savedMode;
    /**
     * Set by resetToDefault and by a constructor hue of -1. Cleared by setValue, setValueStrict
     * and setHue with any value other than -1.
     */
    private boolean defaulted;
    private boolean savedDefaulted;
    /**
     * Key words for StringDecoder, each mixed with StringDecoder.salt(). Only the first entry is
     * read, by the decoding method further down.
     */
    private static int[] keyTable = {0x238f7a48 ^ StringDecoder.salt() ^ 0x872f1c7b, 0x5e42513 ^ StringDecoder.salt() ^ 0x99b9a1f9, 0xcb6ee1d2 ^ StringDecoder.salt() ^ 0x7eb4ec95, 0xf0d2ef18 ^ StringDecoder.salt() ^ 0x78590c01};

    /**
     * MODULE entries come from createModule and SETTING entries from createSetting. The kind
     * decides which setters are allowed and whether saveState snapshots a value.
     */
    @Environment(EnvType.CLIENT)
    public enum OptionKind {
        MODULE,
        SETTING
    }

    /**
     * Rejects a null kind or mode with NullPointerException and turns null name, description and
     * key into empty strings. The snapshot starts equal to the given hue and mode, so a new entry
     * reports no hue or mode change. defaulted starts true exactly when hue is -1.
     */
    private ConfigOption(OptionKind kind, ToggleModule module, ClientOptionHolder type, String name, String description, Object defaultValue, String key, Object value, Object savedValue, int hue, app.render.KeyBindMode mode) {
        this.kind = Objects.requireNonNull(kind, linkedString0(""));
        this.module = module;
        this.type = type;
        this.name = name != null ? name : "";
        this.description = description != null ? description : "";
        this.defaultValue = defaultValue;
        this.key = key != null ? key : "";
        this.value = value;
        this.savedValue = savedValue;
        this.hue = hue;
        this.mode = Objects.requireNonNull(mode, linkedString1(""));
        this.savedHue = hue;
        this.savedMode = mode;
        this.defaulted = hue == -1;
        this.savedDefaulted = this.defaulted;
    }

    /**
     * A bindKey of 0 or less becomes hue -1, so a module without a bind starts defaulted. value
     * and savedValue stay null, and the module's enabled flag is stored only as defaultValue.
     */
    public static ConfigOption createModule(ToggleModule module) {
        Objects.requireNonNull(module, linkedString2(""));
        int hue = module.bindKey > 0 ? module.bindKey : -1;
        return new ConfigOption(OptionKind.MODULE, module, null, module.moduleName, module.description, module.enabled, linkedString3(""), null, null, hue, app.render.KeyBindMode.TOGGLE);
    }

    /**
     * The holder's label becomes the name and the module's name becomes the description. The key
     * is empty, so hasKey is false. value and savedValue receive the same object, so valuesEqual
     * short-circuits on identity and isValueChanged starts false.
     */
    public static ConfigOption createSetting(ToggleModule module, ClientOptionHolder type, Object defaultValue, Object value, int hue, app.render.KeyBindMode mode) {
        Objects.requireNonNull(module, linkedString4(""));
        Objects.requireNonNull(type, linkedString5(""));
        return new ConfigOption(OptionKind.SETTING, module, type, type.label, module.moduleName, defaultValue, "", value, value, hue, mode);
    }

    public OptionKind getKind() {
        return this.kind;
    }

    public ToggleModule getModule() {
        return this.module;
    }

    public ClientOptionHolder getType() {
        return this.type;
    }

    public String getName2() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Object getDefaultValue() {
        return this.defaultValue;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Module entries always return null here, even though the field is never written for them.
     */
    public Object getValue() {
        if (isSetting()) {
            return this.value;
        }
        return null;
    }

    /**
     * checkSetting throws IllegalStateException for module entries or a missing holder.
     * coerceValue throws NullPointerException for null and IllegalArgumentException for values the
     * holder cannot accept, and in those cases neither value nor defaulted changes.
     */
    public void setValue(Object newValue) {
        checkSetting();
        this.value = coerceValue(newValue);
        this.defaulted = false;
    }

    public int getHue() {
        return this.hue;
    }

    /**
     * Accepts -1 or 32..348 inclusive: 31 and 349 throw, 32 and 348 are stored. Passing -1 clears
     * the hue without setting defaulted; only resetToDefault sets that flag.
     */
    public void setHue(int hue) {
        if (hue != -1 && (hue < 32 || hue > 348)) {
            throw new IllegalArgumentException(linkedString6(""));
        }
        this.hue = hue;
        if (hue != -1) {
            this.defaulted = false;
        }
    }

    public app.render.KeyBindMode getMode() {
        return this.mode;
    }

    public void setMode(app.render.KeyBindMode mode) {
        this.mode = Objects.requireNonNull(mode, linkedString7(""));
    }

    public boolean isModule() {
        return this.kind == OptionKind.MODULE;
    }

    public boolean isSetting() {
        return this.kind == OptionKind.SETTING;
    }

    /**
     * True only for number, dropdown and word-list holders. Boolean, colour and other holders
     * return false, as do module entries.
     */
    public boolean isTypedSetting() {
        if (this.kind != OptionKind.SETTING || this.type == null) {
            return false;
        }
        return (this.type instanceof ProgressBarContent) || (this.type instanceof Dropdown) || (this.type instanceof TruncatedTextList);
    }

    /**
     * Whitespace-only keys count as absent because isBlank is used.
     */
    public boolean hasKey() {
        return !this.key.isBlank();
    }

    /**
     * Any one difference among hue, mode, the defaulted flag or the setting value is enough.
     * Values are compared with the type-aware valuesEqual, not with equals.
     */
    public boolean isChanged() {
        return this.hue != this.savedHue || this.mode != this.savedMode || this.defaulted != this.savedDefaulted || isValueChanged();
    }

    /**
     * Module entries and settings without a holder never report a value change.
     */
    public boolean isValueChanged() {
        return isSetting() && this.type != null && !valuesEqual(this.type, this.value, this.savedValue);
    }

    /**
     * Reverts only the defaulted flag, leaving hue, mode and value as they are. checkSetting
     * restricts this to setting entries.
     */
    public void restoreDefaulted() {
        checkSetting();
        this.defaulted = this.savedDefaulted;
    }

    public void save() {
        saveState();
    }

    /**
     * The value snapshot passes through writeValue, so a word list is copied into a new
     * LinkedHashSet. Later changes to the live collection do not reach savedValue.
     */
    public void saveState() {
        this.savedHue = this.hue;
        this.savedMode = this.mode;
        this.savedDefaulted = this.defaulted;
        if (isSetting() && this.type != null) {
            this.savedValue = writeValue(this.type, this.value);
        }
    }

    /**
     * Rolls back hue, mode and defaulted to the last snapshot. value is not reassigned here, so
     * isValueChanged keeps comparing the current value with savedValue.
     */
    public void restoreState() {
        this.hue = this.savedHue;
        this.mode = this.savedMode;
        this.defaulted = this.savedDefaulted;
        if (isSetting()) {
        }
    }

    /**
     * Marks the entry as holding no explicit choice. If the snapshot had a hue or was not
     * defaulted, isChanged becomes true until the next saveState.
     */
    public void resetToDefault() {
        this.hue = -1;
        this.defaulted = true;
        if (isSetting()) {
        }
    }

    public boolean isDefaulted() {
        return this.defaulted;
    }

    /**
     * Returns the writeValue form of the current value: Boolean, Double, String, a LinkedHashSet
     * of strings or a Color2, depending on the holder.
     */
    public Object getSerializedValue() {
        checkSetting();
        return writeValue(this.type, this.value);
    }

    /**
     * Behaves like setValue. Both throw NullPointerException for null and differ only in which
     * linked message string the exception carries.
     */
    public void setValueStrict(Object value) {
        checkSetting();
        this.value = coerceValue(Objects.requireNonNull(value, linkedString8("")));
        this.defaulted = false;
    }

    public String getModuleName() {
        return this.module != null ? this.module.moduleName : "";
    }

    public String getTypeName() {
        return this.type != null ? this.type.label : "";
    }

    /**
     * The kind is checked before the holder, so a module entry always gets the first message, even
     * though its holder is also null.
     */
    private void checkSetting() {
        if (!isSetting()) {
            throw new IllegalStateException(linkedString9(""));
        }
        if (this.type == null) {
            throw new IllegalStateException(linkedString10(""));
        }
    }

    /**
     * Dispatches on the holder subtype. Holders without a dedicated branch, including
     * ConditionalOption, store the value's toString form.
     */
    private Object coerceValue(Object value) {
        Objects.requireNonNull(value, linkedString11(""));
        if (this.type instanceof TooltipLine) {
            if (value instanceof Boolean) {
                return value;
            } else if (value instanceof Number) {
                Number number = (Number) value;
                return number.doubleValue() != 0.0d;
            } else {
                throw new IllegalArgumentException(linkedString12(""));
            }
        } else if (this.type instanceof ProgressBarContent) {
            return coerceNumber(value);
        } else {
            if (this.type instanceof Dropdown) {
                return coerceString(value);
            }
            if (this.type instanceof TruncatedTextList) {
                return coerceStringSet(value);
            }
            if (this.type instanceof ColorSwatchContent) {
                return coerceColour(value);
            }
            return value instanceof String ? value : value.toString();
        }
    }

    /**
     * Strings such as "5" are rejected; only Number instances are accepted. NaN and infinities
     * throw before any clamping.
     */
    private Object coerceNumber(Object value) {
        if (!(this.type instanceof ProgressBarContent panel)) {
            throw new IllegalStateException(linkedString15(""));
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            double raw = number.doubleValue();
            if (Double.isNaN(raw) || Double.isInfinite(raw)) {
                throw new IllegalArgumentException(linkedString13(""));
            }
            // Clamp into range, then snap to the nearest step.
            double clamped = Math.min(Math.max(raw, panel.minimum), panel.maximum);
            // For minimum 0, maximum 10 and step 0.5, raw 7.3 gives 14.6 steps, which rounds to 15
            // and yields 7.5, while raw 12 clamps to 10. With a step of zero, the quotient is NaN
            // or infinite, multiplying by the zero step adds nothing, and the result is the
            // minimum.
            double steps = Math.round((clamped - panel.minimum) / panel.step);
            double aligned = panel.minimum + (steps * panel.step);
            // Rounding can overshoot. For minimum 0, maximum 1 and step 0.4, 1 / 0.4 = 2.5 rounds
            // up to 3, giving 1.2, which this check pulls back to 1.
            if (aligned < panel.minimum) {
                aligned = panel.minimum;
            } else if (aligned > panel.maximum) {
                aligned = panel.maximum;
            }
            return aligned;
        }
        throw new IllegalArgumentException(linkedString14(""));
    }

    private Object coerceString(Object value) {
        if (this.type instanceof Dropdown dropdown) {
            String candidate = value.toString();
            // A null option list rejects every candidate. Matching is exact and case-sensitive
            // against the candidate's toString form.
            if (dropdown.options != null && dropdown.options.contains(candidate)) {
                return candidate;
            }
            throw new IllegalArgumentException("Unsupported option '" + candidate + "'");
        }
        throw new IllegalStateException(linkedString16(""));
    }

    /**
     * Accepts any Collection; arrays and single strings fall through to the
     * IllegalArgumentException at the end.
     */
    private Object coerceStringSet(Object value) {
        if (!(this.type instanceof TruncatedTextList list)) {
            throw new IllegalStateException(linkedString18(""));
        }
        if (value instanceof Collection) {
            Collection<?> collection = (Collection) value;
            LinkedHashSet<String> copy = new LinkedHashSet<>();
            Iterator<?> it = collection.iterator();
            while (it.hasNext()) {
                Object element = it.next();
                // Null elements are skipped silently, and duplicates collapse while first-seen
                // order is kept. One unknown word makes the whole call throw, so no partial set is
                // stored.
                if (element != null) {
                    String str = element.toString();
                    if (list.words != null && list.words.contains(str)) {
                        copy.add(str);
                    } else {
                        throw new IllegalArgumentException("Unsupported option '" + str + "'");
                    }
                }
            }
            // The returned set is a fresh copy, independent of the caller's collection.
            return copy;
        }
        throw new IllegalArgumentException(linkedString17(""));
    }

    /**
     * Accepts a Color2 as is, an int-like Number as ARGB, or a hex string. Any other type silently
     * falls back to the swatch's own colour instead of throwing.
     */
    private Object coerceColour(Object value) {
        if (!(this.type instanceof ColorSwatchContent swatch)) {
            throw new IllegalStateException(linkedString20(""));
        }
        if (value instanceof Color2) {
            return value;
        } else if (value instanceof Number) {
            Number number = (Number) value;
            return Color2.fromArgb(number.intValue());
        } else if (value instanceof String) {
            String hex = (String) value;
            try {
                String normalised = hex.startsWith(linkedString19("")) ? hex.substring(1) : hex;
                // The prefix from linkedString19 is removed as one leading character. The parse is
                // unsigned and the cast keeps the low 32 bits, so "80FF8800" keeps alpha 0x80. A
                // 7-digit string counts as having alpha. An empty or non-hex string throws
                // NumberFormatException, which is rethrown as IllegalArgumentException.
                int parsed = (int) Long.parseUnsignedLong(normalised, 16);
                // Strings without an alpha component are made fully opaque.
                return Color2.fromArgb(normalised.length() > 6 ? parsed : 0xff000000 | parsed);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid colour string: " + hex, e);
            }
        } else {
            return Color2.fromArgb(swatch.getRgb());
        }
    }

    /**
     * Passes null as the JSON argument, so every reader derives its result only from input and
     * each reader's fallback rules.
     */
    private static Object readValue(ClientOptionHolder type, Object input) {
        if (type instanceof TooltipLine) {
            return readBoolean(null, input, type);
        }
        if (type instanceof ProgressBarContent) {
            return readNumber(null, type, input);
        }
        if (type instanceof Dropdown) {
            return readString(null, type, input);
        }
        if (type instanceof TruncatedTextList) {
            return readStringSet(null, type, input);
        }
        if (type instanceof ColorSwatchContent) {
            return readColour(null, type, input);
        }
        return input;
    }

    /**
     * A JSON boolean primitive wins. Otherwise a Boolean fallback is used, and anything else
     * yields false.
     */
    private static Object readBoolean(JsonElement json, Object fallback, ClientOptionHolder type) {
        boolean result = fallback instanceof Boolean ? ((Boolean) fallback).booleanValue() : false;
        if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()) {
            result = json.getAsBoolean();
        }
        return result;
    }

    /**
     * A non-number fallback is replaced by the panel's current value, and a JSON numeric primitive
     * overrides both. Unlike coerceNumber, NaN is not rejected: Math.max and Math.min keep it NaN,
     * Math.round gives 0, and the result is the minimum.
     */
    private static Object readNumber(JsonElement json, ClientOptionHolder type, Object fallback) {
        if (!(type instanceof ProgressBarContent panel)) {
            throw new IllegalStateException(linkedString21(""));
        }
        double raw = fallback instanceof Number ? ((Number) fallback).doubleValue() : panel.value;
        if (json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            raw = json.getAsDouble();
        }
        double clamped = Math.min(Math.max(raw, panel.minimum), panel.maximum);
        double steps = Math.round((clamped - panel.minimum) / panel.step);
        double aligned = panel.minimum + (steps * panel.step);
        if (aligned < panel.minimum) {
            aligned = panel.minimum;
        } else if (aligned > panel.maximum) {
            aligned = panel.maximum;
        }
        return aligned;
    }

    /**
     * The candidate comes from the fallback string, else the dropdown's selection, else an empty
     * string. Any JSON primitive then replaces it, with numbers and booleans taken as text.
     */
    private static Object readString(JsonElement json, ClientOptionHolder type, Object fallback) {
        if (!(type instanceof Dropdown dropdown)) {
            throw new IllegalStateException(linkedString22(""));
        }
        String candidate = fallback instanceof String ? (String) fallback : dropdown.selected != null ? dropdown.selected : "";
        if (json != null && json.isJsonPrimitive()) {
            candidate = json.getAsString();
        }
        // An unknown or missing option resolves to the current selection instead of throwing as
        // coerceString does.
        if (dropdown.options == null || !dropdown.options.contains(candidate)) {
            candidate = dropdown.selected != null ? dropdown.selected : "";
        }
        return candidate;
    }

    /**
     * A JSON primitive beats a string fallback, and anything else yields an empty string. The
     * holder argument is not consulted.
     */
    private static Object readPlainString(JsonElement json, ClientOptionHolder type, Object fallback) {
        String result = fallback instanceof String ? (String) fallback : "";
        if (json != null && json.isJsonPrimitive()) {
            result = json.getAsString();
        }
        return result;
    }

    /**
     * Builds the set only from a JSON array, so the fallback is ignored and a null or non-array
     * element yields an empty set. Non-primitive elements and unknown words are dropped instead of
     * throwing.
     */
    private static Object readStringSet(JsonElement json, ClientOptionHolder type, Object fallback) {
        if (!(type instanceof TruncatedTextList list)) {
            throw new IllegalStateException(linkedString23(""));
        }
        LinkedHashSet<String> result = new LinkedHashSet<>();
        if (json != null && json.isJsonArray()) {
            Iterator<JsonElement> it = json.getAsJsonArray().iterator();
            while (it.hasNext()) {
                JsonElement element = it.next();
                if (element.isJsonPrimitive()) {
                    String str = element.getAsString();
                    if (list.words != null && list.words.contains(str)) {
                        result.add(str);
                    }
                }
            }
        }
        return result;
    }

    /**
     * The json argument is not read; only the fallback decides. The rules match coerceColour,
     * except that a malformed hex string falls back to the swatch colour instead of throwing.
     */
    private static Object readColour(JsonElement json, ClientOptionHolder type, Object fallback) {
        if (!(type instanceof ColorSwatchContent swatch)) {
            throw new IllegalStateException(linkedString25(""));
        }
        if (fallback instanceof Color2) {
            return fallback;
        } else if (fallback instanceof Number) {
            Number number = (Number) fallback;
            return Color2.fromArgb(number.intValue());
        } else if (fallback instanceof String) {
            String hex = (String) fallback;
            try {
                String normalised = hex.startsWith(linkedString24("")) ? hex.substring(1) : hex;
                int parsed = (int) Long.parseUnsignedLong(normalised, 16);
                return Color2.fromArgb(normalised.length() > 6 ? parsed : 0xff000000 | parsed);
            } catch (NumberFormatException e) {
                return Color2.fromArgb(swatch.getRgb());
            }
        } else {
            return Color2.fromArgb(swatch.getRgb());
        }
    }

    /**
     * Any non-collection, including null, becomes an immutable empty list.
     */
    private static Collection<?> asCollection(Object value) {
        return value instanceof Collection ? (Collection) value : List.of();
    }

    /**
     * A null holder or null value is returned unchanged. The result is what saveState keeps and
     * what getSerializedValue hands out.
     */
    private static Object writeValue(ClientOptionHolder type, Object runtime) {
        if (type == null || runtime == null) {
            return runtime;
        }
        if (type instanceof TooltipLine) {
            // Anything other than Boolean.TRUE, including a non-Boolean, serializes as false.
            return Boolean.TRUE.equals(runtime);
        }
        if (type instanceof ProgressBarContent) {
            // Assumes the value is a Number, as coerceNumber guarantees. Any other type fails with
            // ClassCastException.
            return ((Number) runtime).doubleValue();
        }
        if ((type instanceof Dropdown) || (type instanceof ConditionalOption)) {
            return runtime.toString();
        }
        if (type instanceof TruncatedTextList) {
            // Nulls are dropped and elements are stringified in iteration order. A non-collection
            // value serializes as an empty set.
            LinkedHashSet<String> strings = new LinkedHashSet<>();
            if (runtime instanceof Collection) {
                Collection<?> collection = (Collection) runtime;
                Iterator<?> it = collection.iterator();
                while (it.hasNext()) {
                    Object item = it.next();
                    if (item != null) {
                        strings.add(item.toString());
                    }
                }
            }
            return strings;
        } else if (type instanceof ColorSwatchContent) {
            return toColour(runtime);
        } else {
            return runtime;
        }
    }

    /**
     * Identical references, including two nulls, are equal, and a single null is unequal. The
     * remaining branches compare by holder subtype.
     */
    private static boolean valuesEqual(ClientOptionHolder type, Object left, Object right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        if ((type instanceof TooltipLine) || (type instanceof Dropdown) || (type instanceof ConditionalOption)) {
            return Objects.equals(left, right);
        }
        if (type instanceof ProgressBarContent) {
            // With the 1e-6 tolerance, 0.1 + 0.2 and 0.3 compare equal even though their doubles
            // differ in the last bits.
            return Math.abs(((Number) left).doubleValue() - ((Number) right).doubleValue()) <= EPSILON;
        }
        if (type instanceof TruncatedTextList) {
            if ((left instanceof Collection) && (right instanceof Collection)) {
                Collection<?> leftCollection = (Collection) left;
                Collection<?> rightCollection = (Collection) right;
                // The size check on the raw collections is a quick reject. The sets of strings
                // compared next ignore element order.
                if (leftCollection.size() != rightCollection.size()) {
                    return false;
                }
                LinkedHashSet<String> normalisedLeft = new LinkedHashSet<>(stringList(leftCollection));
                LinkedHashSet<String> normalisedRight = new LinkedHashSet<>(stringList(rightCollection));
                return normalisedLeft.equals(normalisedRight);
            }
            return false;
        } else if (type instanceof ColorSwatchContent) {
            if ((left instanceof Color2) && (right instanceof Color2)) {
                Color2 leftColour = (Color2) left;
                Color2 rightColour = (Color2) right;
                return leftColour.equals(rightColour);
            } else if ((left instanceof Number) && (right instanceof Number)) {
                Number leftNumber = (Number) left;
                Number rightNumber = (Number) right;
                return leftNumber.intValue() == rightNumber.intValue();
            } else {
                // Mixed kinds, such as a Color2 against a hex string, are unequal. Two strings
                // compare case-insensitively, so "ff0000" equals "FF0000".
                return (!(left instanceof String) || !(right instanceof String)) ? false : ((String) left).equalsIgnoreCase((String) right);
            }
        } else {
            return Objects.equals(left, right);
        }
    }

    /**
     * Keeps iteration order and drops null items. The list is presized to the source's size.
     */
    private static List<String> stringList(Collection<?> source) {
        List<String> list = new ArrayList<>(source.size());
        Iterator<?> it = source.iterator();
        while (it.hasNext()) {
            Object item = it.next();
            if (item != null) {
                list.add(item.toString());
            }
        }
        return list;
    }

    /**
     * Serialization form for colours. A Color2 is passed through fromFloats with its four
     * components, and numbers and hex strings follow the same rules as coerceColour.
     */
    private static Color2 toColour(Object input) {
        if (input instanceof Color2) {
            Color2 color = (Color2) input;
            return Color2.fromFloats(color.red(), color.green(), color.blue(), color.alpha());
        } else if (input instanceof Number) {
            Number number = (Number) input;
            return Color2.fromArgb(number.intValue());
        } else if (input instanceof String) {
            String hex = (String) input;
            try {
                String normalised = hex.startsWith(linkedString26("")) ? hex.substring(1) : hex;
                int parsed = (int) Long.parseUnsignedLong(normalised, 16);
                return Color2.fromArgb(normalised.length() > 6 ? parsed : 0xff000000 | parsed);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid colour string: " + hex, e);
            }
        } else {
            // Unlike coerceColour, an unsupported type here throws, with its class name in the
            // message.
            throw new IllegalArgumentException("Unsupported colour value type: " + input.getClass().getName());
        }
    }

    // Looked up by name in decryptHandle().
    private static String あつぢんえゆかが(String encoded) {
        // Serves as the target of every linked call site. It decodes its argument with
        // StringDecoder, using the first keyTable entry and a second key mixed with the salt.
        return StringDecoder.decodeString(encoded, keyTable[0], 0xa76ef91c ^ StringDecoder.salt() ^ 0x734e9801);
    }

    /**
     * Cell 0 holds this helper's call site. Cells 1 and 2 are taken by the bootstrap and decoding
     * handles, so linkedStringN for N of 1 or more reads cell N + 2, e.g. linkedString26 reads
     * cell 28, the last of the 29 slots. invokeExact needs the exact (String)String shape, which
     * the String cast and argument provide.
     */
    private static String linkedString0(String arg) {
        try {
            return (String) ((CallSite) site(0)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    // Links the call site in the given cell on first use; a linkage failure is cached as well.
    private static Object site(int i) {
        // The name passed to the bootstrap is the same literal that bootstrapHandle uses to find
        // the bootstrap method. The requested type is (String)String, and the decoding handle is
        // the one extra static argument.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(i);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(i, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", stringMethodType(), decryptHandle()), null);
            } catch (LinkageError error) {
                // A BootstrapMethodError from CallSiteLinker.site is also a LinkageError, so it is
                // cached here. Every later call on this cell rethrows the same error without
                // linking again.
                callSiteLinker = CallSiteLinker.keep(i, null, error);
            }
        }
        return callSiteLinker.get();
    }

    /**
     * Cell 1 caches the bootstrap method from BootstrapHost. A reflective failure is turned into a
     * LinkageError by failure and cached like a linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException exception) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * The standard bootstrap shape of lookup, name and method type, plus one MethodHandle static
     * argument.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class);
    }

    private static MethodType stringMethodType() {
        return MethodType.methodType(String.class, String.class);
    }

    /**
     * Cell 2 caches a handle to this class's own decoding method, found by its name with the
     * (String)String type.
     */
    private static MethodHandle decryptHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ConfigOption.class, "\u3042\u3064\u3062\u3093\u3048\u3086\u304b\u304c", stringMethodType()), null);
            } catch (ReflectiveOperationException exception) {
                callSiteLinker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(exception));
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * Each instance holds either a linked value or the LinkageError that linking raised, and it
     * never changes after construction. One static array holds them all.
     */
    private static final class CallSiteLinker {
        /**
         * 29 slots: cell 0, cells 1 and 2 for the shared handles, and cells 3..28 for
         * linkedString1..linkedString26.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer for a cell wins. A thread that loses the race gets the stored
         * winner back and its own result is discarded.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed cell fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name, requested type and the extra static argument. The result
         * must be a CallSite whose target type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A ClassCastException or WrongMethodTypeException thrown here is not an Error, so
                // the catch below wraps it in BootstrapMethodError.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap of at least two parameters whose first is a Lookup.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // MethodHandles.identity for the class in args[2], invoked with invoke, casts the
                // bootstrap result to that class or throws.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is reused as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and any
         * other exception becomes IncompatibleClassChangeError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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
            // Chains the exception's own cause when present, else the exception itself, so the
            // original stack trace stays reachable.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // T is inferred as RuntimeException at each call site, so checked throwables from
            // invokeExact escape without wrapping. The declared return type lets callers write
            // throw pass(...) to satisfy flow analysis.
            throw (T) throwable;
        }
    }

    /**
     * Reads cell 3 and supplies the null-mode message used in the constructor.
     */
    private static String linkedString1(String arg) {
        try {
            return (String) ((CallSite) site(3)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString2(String arg) {
        try {
            return (String) ((CallSite) site(4)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Reads cell 5. Its result becomes the key of every module entry built by createModule.
     */
    private static String linkedString3(String arg) {
        try {
            return (String) ((CallSite) site(5)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString4(String arg) {
        try {
            return (String) ((CallSite) site(6)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString5(String arg) {
        try {
            return (String) ((CallSite) site(7)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString6(String arg) {
        try {
            return (String) ((CallSite) site(8)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Reads cell 9 and supplies the null-mode message for setMode.
     */
    private static String linkedString7(String arg) {
        try {
            return (String) ((CallSite) site(9)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString8(String arg) {
        try {
            return (String) ((CallSite) site(10)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString9(String arg) {
        try {
            return (String) ((CallSite) site(11)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString10(String arg) {
        try {
            return (String) ((CallSite) site(12)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString11(String arg) {
        try {
            return (String) ((CallSite) site(13)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString12(String arg) {
        try {
            return (String) ((CallSite) site(14)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString13(String arg) {
        try {
            return (String) ((CallSite) site(15)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString14(String arg) {
        try {
            return (String) ((CallSite) site(16)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString15(String arg) {
        try {
            return (String) ((CallSite) site(17)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString16(String arg) {
        try {
            return (String) ((CallSite) site(18)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString17(String arg) {
        try {
            return (String) ((CallSite) site(19)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString18(String arg) {
        try {
            return (String) ((CallSite) site(20)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Reads cell 21 and supplies the hex prefix that coerceColour strips.
     */
    private static String linkedString19(String arg) {
        try {
            return (String) ((CallSite) site(21)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString20(String arg) {
        try {
            return (String) ((CallSite) site(22)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString21(String arg) {
        try {
            return (String) ((CallSite) site(23)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString22(String arg) {
        try {
            return (String) ((CallSite) site(24)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString23(String arg) {
        try {
            return (String) ((CallSite) site(25)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Reads cell 26 and supplies the hex prefix that readColour strips.
     */
    private static String linkedString24(String arg) {
        try {
            return (String) ((CallSite) site(26)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    private static String linkedString25(String arg) {
        try {
            return (String) ((CallSite) site(27)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }

    /**
     * Reads cell 28, the last slot, and supplies the hex prefix that toColour strips.
     */
    private static String linkedString26(String arg) {
        try {
            return (String) ((CallSite) site(28)).getTarget().invokeExact(arg);
        } catch (Throwable th) {
            throw CallSiteLinker.pass(th);
        }
    }
}

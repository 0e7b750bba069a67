/*
 * Keeps a registry of named color palettes: three built-in presets registered at class load, plus
 * user themes read from and written to a JSON file under the Fabric config directory. Palettes
 * live in an insertion-ordered name map, which lookups, selection and listener notifications all
 * read; user themes are also kept as their source colors so they can be written back. Saving or
 * deleting first writes the whole user-theme set to disk, and only then updates memory and
 * notifies listeners with the new name list. Text such as JSON keys, messages and path segments
 * comes from the strN methods, each backed by a cached call site in its own CallSiteLinker slot.
 */
package app.render;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

public final class ThemeManager2 {
    /**
     * Pretty-printing Gson instance shared through getGson; saveCustomThemes serialises the theme
     * file with it, so the file on disk is indented.
     */
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Every registered palette, presets and user themes alike, keyed by exact name; LinkedHashMap
     * keeps registration order, which getThemeNames and listeners see. saveCustomTheme and
     * loadCustomThemes keep case-only duplicates out among user themes, but registerTheme itself
     * does no such check.
     */
    private static final Map<String, ThemePalette> themes = new LinkedHashMap<>();
    /**
     * User themes only, keyed by the spelling as stored and holding the source colors that
     * saveCustomThemes writes; the load, save and delete paths keep a palette of the same name in
     * themes alongside each entry.
     */
    private static final Map<String, CustomTheme> customThemes = new LinkedHashMap<>();
    /**
     * Filled by registerPreset during static init; validateThemeName rejects any user name
     * matching one of these ignoring case, so a user theme cannot replace a preset.
     */
    private static final Set<String> presetNames = new LinkedHashSet<>();
    /**
     * Callbacks that receive the full theme-name array when registered and after each successful
     * save or delete; addThemeListener changes it under the class lock.
     */
    private static final List<Consumer<String[]>> themeListeners = new ArrayList<>();
    /**
     * Name of the first preset: the fallback for getCurrentTheme and getThemeOrDefault, and the
     * name restored when the current user theme is deleted.
     */
    private static final String defaultThemeName;
    /**
     * Name of the active palette; it is not checked against themes when set, so readers fall back
     * to the default palette when it names nothing registered.
     */
    private static String currentThemeName;
    /**
     * Derived at class initialisation from StringDecoder.key(); decryptString reads keys[0]. It is
     * declared before the static block, so Java's textual initialisation order assigns it before
     * the presets there resolve their names through str0 and str1.
     */
    private static int[] keys = {0x42E57F0A ^ StringDecoder.key() ^ 0xEDE85187, 0x3ABB7F96 ^ StringDecoder.key() ^ 0x7C1133F3, 0xB9FFD06F ^ StringDecoder.key() ^ 0xC633EF5E, 0x5E9A0C54 ^ StringDecoder.key() ^ 0x6D912432};

    static {
        // Must be set before currentThemeName copies it; it comes from the same enum constant that
        // names the first preset, so the default name matches a registered palette.
        defaultThemeName = ThemePreset.DEFAULT.toString();
        currentThemeName = defaultThemeName;
        // The first preset is registered under defaultThemeName, which is what lets the default
        // fallback lookups find a palette.
        ThemeManager2.registerPreset(ThemeManager2.createThemeFromColors(ThemePreset.DEFAULT.toString(), ThemeManager2.colorFromHex(-15066598), ThemeManager2.colorFromHex(-15066598), ThemeManager2.colorFromHex(-1), ThemeManager2.colorFromHex(-1), false));
        // Second preset; its name is resolved through str0.
        ThemeManager2.registerPreset(ThemeManager2.createThemeFromColors(ThemeManager2.str0(""), ThemeManager2.colorFromHex(-15066598), ThemeManager2.colorFromHex(-15066598), ThemeManager2.colorFromHex(-1), ThemeManager2.colorFromHex(-1), false));
        // Third preset, built by createPreset and named through str1; colorFromInt masks the
        // integers to 24-bit RGB.
        ThemeManager2.registerPreset(ThemeManager2.createPreset(ThemeManager2.str1(""), 855568, 1579550, 13226460, 9413562, 10135738, 6056832, 14082286));
        // Runs after every preset is registered, so presetNames is complete when validateThemeName
        // screens the names read from disk.
        ThemeManager2.loadCustomThemes();
    }

    public static String getDefaultThemeName() {
        return defaultThemeName;
    }

    public static String getCurrentThemeName() {
        return currentThemeName;
    }

    /**
     * Stores the name without checking that it exists and without starting a transition or
     * notifying listeners; selectTheme and applyTheme check the name first.
     */
    public static void setCurrentThemeName(String name) {
        currentThemeName = name;
    }

    /**
     * Falls back to the default palette when the current name is not in themes; the fallback
     * argument is evaluated on every call.
     */
    public static ThemePalette getCurrentTheme() {
        return themes.getOrDefault(currentThemeName, themes.get(defaultThemeName));
    }

    /**
     * Returns the live map, not a copy, and takes no lock; entries put here become selectable and
     * appear in the next name list.
     */
    public static Map<String, ThemePalette> getThemes() {
        return themes;
    }

    public static Set<String> getPresetNames() {
        return presetNames;
    }

    /**
     * Builds a fresh array on each call in the map's insertion order: presets first, then user
     * themes in load or save order.
     */
    public static String[] getThemeNames() {
        return new ArrayList<String>(ThemeManager2.getThemes().keySet()).toArray(new String[0]);
    }

    /**
     * Snapshot of the palettes at call time wrapped read-only; later registrations do not appear
     * in it.
     */
    public static List getThemeList() {
        return Collections.unmodifiableList(new ArrayList(themes.values()));
    }

    /**
     * Exact-case lookup; an unknown name yields the default palette.
     */
    public static ThemePalette getThemeOrDefault(String name) {
        return themes.getOrDefault(name, ThemeManager2.getThemes().get(ThemeManager2.getDefaultThemeName()));
    }

    public static Map<String, CustomTheme> getCustomThemes() {
        return customThemes;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Case-insensitive: findIgnoreCase maps the request to the stored spelling, which is then used
     * for the fetch. For example, "ocean" finds a theme saved as "Ocean". A null or unmatched name
     * returns null.
     */
    public static synchronized CustomTheme getCustomTheme(String name) {
        String existing = name == null ? null : ThemeManager2.findIgnoreCase(customThemes.keySet(), name);
        return existing == null ? null : ThemeManager2.getCustomThemes().get(existing);
    }

    /**
     * Puts or replaces by exact name and ignores null. It does not touch presetNames or
     * customThemes and does not notify listeners.
     */
    public static synchronized void registerTheme(ThemePalette theme) {
        if (theme != null) {
            ThemeManager2.getThemes().put(theme.getName(), theme);
        }
    }

    /**
     * Returns a user-facing message for the first rule that fails, or null when the name is
     * acceptable. The rules are checked on the trimmed text in this order: empty, longer than 32,
     * containing an ISO control code point, equal to a preset ignoring case. Example: "  Ocean  "
     * trims to "Ocean" and passes; a 33-character name fails the length rule before its characters
     * are inspected.
     */
    public static String validateThemeName(String name) {
        // A null name counts as empty, so it reports the empty-name message instead of throwing.
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            return ThemeManager2.str21("");
        }
        // length() counts UTF-16 units, so characters outside the Basic Multilingual Plane use two
        // units each toward the 32 limit.
        if (trimmed.length() > 32) {
            return ThemeManager2.str22("");
        }
        // Scans code points rather than chars, so a surrogate pair is tested as one character.
        if (trimmed.codePoints().anyMatch(Character::isISOControl)) {
            return ThemeManager2.str23("");
        }
        // Existing user themes are not rejected here; saveCustomTheme treats a matching name as a
        // replacement.
        for (String preset : ThemeManager2.getPresetNames()) {
            if (!preset.equalsIgnoreCase(trimmed)) continue;
            return ThemeManager2.str24("");
        }
        return null;
    }

    /**
     * Case-insensitive presence test over user themes only, so a preset name gives false.
     */
    public static synchronized boolean hasCustomTheme(String name) {
        return name != null && ThemeManager2.findIgnoreCase(customThemes.keySet(), name) != null;
    }

    /**
     * Validates, then persists, then updates memory, so a write failure returns an error result
     * and leaves themes, customThemes and the listeners untouched. On success the result holds the
     * generated palette and a null message; on failure it holds a null palette and a message. A
     * name that matches an existing user theme ignoring case replaces that theme under the new
     * spelling.
     */
    public static synchronized ThemeResult saveCustomTheme(String name, Color background, Color surface, Color accent, Color text, boolean isLight) {
        LinkedHashMap updatedThemes;
        String existingKey;
        String validationError = ThemeManager2.validateThemeName(name);
        if (validationError != null) {
            return new ThemeResult(null, validationError);
        }
        // Null colors produce an error result rather than an exception.
        if (background == null || surface == null || accent == null || text == null) {
            return new ThemeResult(null, ThemeManager2.str30(""));
        }
        // name cannot be null here, because validateThemeName reported null as empty.
        String trimmed = name.trim();
        // Alpha is stripped so that what is stored matches what colorToHex can write.
        CustomTheme custom = new CustomTheme(trimmed, ThemeManager2.stripAlpha(background), ThemeManager2.stripAlpha(surface), ThemeManager2.stripAlpha(accent), ThemeManager2.stripAlpha(text), isLight);
        // Works on a copy, so the live map stays untouched until the file write has succeeded.
        updatedThemes = new LinkedHashMap<String, CustomTheme>(ThemeManager2.getCustomThemes());
        // Removing before putting also moves the entry to the end of the copy's order. For
        // example, with "ocean" stored and "Ocean" saved, "ocean" is removed and "Ocean" is
        // appended.
        existingKey = ThemeManager2.findIgnoreCase(updatedThemes.keySet(), trimmed);
        if (existingKey != null) {
            updatedThemes.remove(existingKey);
        }
        updatedThemes.put(trimmed, custom);
        try {
            // When ModuleState.isEnabled() is true this returns without writing, and the memory
            // update below still runs.
            ThemeManager2.saveCustomThemes(updatedThemes);
        }
        catch (IOException e) {
            // Only IOException becomes an error result; runtime exceptions from the write
            // propagate to the caller.
            return new ThemeResult(null, ThemeManager2.str29(""));
        }
        // The palette under the old spelling must go, because the new one is stored under the
        // trimmed spelling and a case-only rename would otherwise leave two entries.
        if (existingKey != null) {
            ThemeManager2.getThemes().remove(existingKey);
        }
        // clear followed by putAll makes the live map equal the copy that was written, order
        // included.
        customThemes.clear();
        ThemeManager2.getCustomThemes().putAll(updatedThemes);
        // The registered palette comes from the CustomTheme's own computeTheme.
        ThemePalette generated = custom.computeTheme();
        ThemeManager2.getThemes().put(trimmed, generated);
        // Keeps the selection on a renamed theme: if "ocean" was current and "Ocean" replaced it,
        // the current name becomes "Ocean". Replacing a theme that is not current leaves the
        // selection alone.
        if (existingKey != null && existingKey.equals(ThemeManager2.getCurrentThemeName())) {
            ThemeManager2.setCurrentThemeName(trimmed);
        }
        // Listeners run while the class lock is still held.
        ThemeManager2.notifyThemeListeners();
        return new ThemeResult(generated, null);
    }

    /**
     * Removes a user theme found ignoring case. It returns false when nothing matches or the file
     * write fails, and memory is unchanged in both cases. Presets cannot be deleted because only
     * customThemes is searched.
     */
    public static synchronized boolean deleteCustomTheme(String name) {
        String existingKey = name == null ? null : ThemeManager2.findIgnoreCase(customThemes.keySet(), name);
        if (existingKey == null) {
            return false;
        }
        // A copy, so a failed write leaves the live map untouched.
        LinkedHashMap updatedThemes = new LinkedHashMap(customThemes);
        updatedThemes.remove(existingKey);
        try {
            ThemeManager2.saveCustomThemes(updatedThemes);
        }
        catch (IOException e) {
            return false;
        }
        ThemeManager2.getCustomThemes().clear();
        ThemeManager2.getCustomThemes().putAll(updatedThemes);
        // Removes the palette by the stored spelling found above, not by the argument's spelling.
        themes.remove(existingKey);
        // A deleted current theme reverts straight to the default name, with no transition.
        if (existingKey.equals(currentThemeName)) {
            ThemeManager2.setCurrentThemeName(ThemeManager2.getDefaultThemeName());
        }
        ThemeManager2.notifyThemeListeners();
        return true;
    }

    /**
     * Builds a palette from the four colors without registering or persisting it; a null color
     * throws NullPointerException.
     */
    public static ThemePalette buildTheme(String name, Color background, Color surface, Color accent, Color text, boolean isLight) {
        return ThemeManager2.createValidatedTheme(name, background, surface, accent, text, isLight);
    }

    /**
     * Live list; notifyThemeListeners reads it through this method.
     */
    public static List<Consumer<String[]>> getThemeListeners() {
        return themeListeners;
    }

    /**
     * Registers the listener, then calls it once at once with the current names so it does not
     * wait for the next change. Runs under the class lock, as do the notifications sent by save
     * and delete.
     */
    public static synchronized void addThemeListener(Consumer listener) {
        if (listener != null) {
            themeListeners.add(listener);
            listener.accept(ThemeManager2.getThemeNames());
        }
    }

    /**
     * Switches to a registered theme and starts a transition from the old palette to the new one.
     * Unknown names and the already-current name do nothing.
     */
    public static void selectTheme(String name) {
        if (!ThemeManager2.getThemes().containsKey(name) || name.equals(ThemeManager2.getCurrentThemeName())) {
            return;
        }
        // Captured before the name changes; after the change, getCurrentTheme already returns the
        // new palette.
        ThemePalette previous = ThemeManager2.getCurrentTheme();
        ThemeManager2.setCurrentThemeName(name);
        ThemeManager.startTransition(previous, ThemeManager2.getCurrentTheme());
    }

    /**
     * Switches at once and calls ThemeManager.reset() with no transition. Unlike selectTheme, it
     * also acts when the name is already current. Unknown names are ignored.
     */
    public static void applyTheme(String name) {
        if (themes.containsKey(name)) {
            ThemeManager2.setCurrentThemeName(name);
            ThemeManager.reset();
        }
    }

    /**
     * Adds the palette to both the theme map and presetNames; it is called only from the static
     * block, so the preset set is fixed once the class has initialised.
     */
    private static void registerPreset(ThemePalette theme) {
        ThemeManager2.registerTheme(theme);
        presetNames.add(theme.getName());
    }

    // Alpha is discarded; only the RGB bytes are used.
    private static Color colorFromHex(int argb) {
        // Shifts and masks each byte, and the & 0xFF also removes the sign extension that >> gives
        // negative values. Example: 0x80FF8000 gives red 0xFF, green 0x80 and blue 0x00.
        return ThemeManager2.rgbColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF);
    }

    private static Color interpolate(Color from, Color to, float amount) {
        // Clamps the fraction to [0, 1] so no channel can leave 0 to 255, which the Color
        // constructor would reject.
        float t = Math.max(0.0f, Math.min(1.0f, amount));
        // Each channel is from + (to - from) * t, rounded. Example: 0 to 255 at t 0.5 gives 127.5,
        // rounded to 128. The result is always opaque; input alpha is ignored.
        return ThemeManager2.rgbColor(Math.round(from.getRed() + (to.getRed() - from.getRed()) * t), Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * t), Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * t));
    }

    private static Color colorFromInt(int rgb) {
        // Masks to the low 24 bits, and the single-int Color constructor then yields an opaque
        // color, so any high bits in the argument are dropped.
        return new Color(rgb & 0xFFFFFF);
    }

    private static Color rgbColor(int red, int green, int blue) {
        // The three-int constructor gives an opaque color and throws IllegalArgumentException for
        // a channel outside 0 to 255.
        return new Color(red, green, blue);
    }

    private static Color stripAlpha(Color color) {
        // Returns the same instance when it is already opaque; otherwise it returns a new opaque
        // color with the same RGB. Example: (10, 20, 30) with alpha 128 becomes (10, 20, 30) with
        // alpha 255.
        return color.getAlpha() == 255 ? color : ThemeManager2.rgbColor(color.getRed(), color.getGreen(), color.getBlue());
    }

    public static Color mixColors(Color from, Color to, float amount) {
        // Public wrapper over interpolate, used for every derived shade below.
        return ThemeManager2.interpolate(from, to, amount);
    }

    private static ThemePalette createPreset(String name, int backgroundRgb, int surfaceRgb, int accentRgb, int textRgb, int accentHoverRgb, int accentPressedRgb, int accentSubtleRgb) {
        // Converts the 24-bit ints and builds a dark palette through createThemeFromColors.
        return ThemeManager2.createThemeFromColors(name, ThemeManager2.colorFromInt(backgroundRgb), ThemeManager2.colorFromInt(surfaceRgb), ThemeManager2.colorFromInt(accentRgb), ThemeManager2.colorFromInt(textRgb), false);
    }

    private static CustomTheme createPlaceholderCustomTheme(String name, Color background, Color surface, Color accent, Color text, boolean isLight) {
        // Builds a CustomTheme from fixed color constants; isLight chooses between the surface
        // constants and between the text constants.
        return new CustomTheme(name, ThemeManager2.colorFromHex(-15592942), ThemeManager2.colorFromHex(isLight ? -14606047 : -15066598), ThemeManager2.colorFromHex(-1), ThemeManager2.colorFromHex(isLight ? -15066598 : -1), isLight);
    }

    /**
     * Derives a full palette from four base colors by mixing toward text, black or white by fixed
     * fractions that depend on isLight. The inputs are stripped of alpha and every mix is opaque,
     * so the palette has no transparency.
     */
    private static ThemePalette createValidatedTheme(String name, Color background, Color surface, Color accent, Color text, boolean isLight) {
        // requireNonNull throws NullPointerException carrying the str25 to str28 message for the
        // first null color, whereas saveCustomTheme returns an error result instead.
        Color primary = ThemeManager2.stripAlpha(Objects.requireNonNull(background, ThemeManager2.str25("")));
        Color surfaceColor = ThemeManager2.stripAlpha(Objects.requireNonNull(surface, ThemeManager2.str26("")));
        Color accentColor = ThemeManager2.stripAlpha(Objects.requireNonNull(accent, ThemeManager2.str27("")));
        Color textColor = ThemeManager2.stripAlpha(Objects.requireNonNull(text, ThemeManager2.str28("")));
        // Dark example: primary (40, 40, 40) moved 60% toward black gives 40 * 0.4 = 16, so (16,
        // 16, 16). Light mode moves 20% toward the text color instead.
        Color deepBackground = isLight ? ThemeManager2.mixColors(primary, textColor, 0.2f) : ThemeManager2.mixColors(primary, Color.BLACK, 0.6f);
        Color surfaceElevated = isLight ? ThemeManager2.mixColors(surfaceColor, textColor, 0.07f) : ThemeManager2.mixColors(surfaceColor, Color.WHITE, 0.07f);
        // Dark borders are a two-step mix: first 12% toward white, then 16% toward the accent.
        Color border = isLight ? ThemeManager2.mixColors(surfaceColor, textColor, 0.16f) : ThemeManager2.mixColors(ThemeManager2.mixColors(surfaceColor, DefaultValues.getWhite(), 0.12f), accentColor, 0.16f);
        Color overlay = isLight ? ThemeManager2.mixColors(surfaceColor, DefaultValues.getWhite(), 0.72f) : ThemeManager2.mixColors(surfaceColor, Color.WHITE, 0.22f);
        Color shadow = isLight ? ThemeManager2.mixColors(textColor, Color.BLACK, 0.18f) : ThemeManager2.mixColors(primary, DefaultValues.getBlack(), 0.78f);
        // Text shades fade toward the surface. Dark example: text 240 and surface 20 at 0.34 give
        // 240 - 220 * 0.34 = 165.2, rounded to 165 on each channel.
        Color textSecondary = ThemeManager2.mixColors(textColor, surfaceColor, isLight ? 0.38f : 0.34f);
        Color textTertiary = ThemeManager2.mixColors(textColor, surfaceColor, isLight ? 0.58f : 0.60f);
        Color accentHover = ThemeManager2.mixColors(accentColor, isLight ? textColor : DefaultValues.getWhite(), isLight ? 0.18f : 0.24f);
        Color accentPressed = ThemeManager2.mixColors(accentColor, isLight ? DefaultValues.getWhite() : primary, isLight ? 0.55f : 0.1f);
        // Built from accentHover rather than the raw accent, so it keeps the hover tint before
        // moving toward primary.
        Color accentSubtle = ThemeManager2.mixColors(accentHover, primary, isLight ? 0.4f : 0.35f);
        Color accentLight = ThemeManager2.mixColors(accentColor, DefaultValues.getWhite(), 0.35f);
        // A red base chosen by mode, moved 12% toward the accent. Dark example with accent (0, 0,
        // 255): (255, 91, 108) becomes (224, 80, 126).
        Color danger = ThemeManager2.mixColors(isLight ? ThemeManager2.rgbColor(178, 58, 70) : ThemeManager2.rgbColor(255, 91, 108), accentColor, 0.12f);
        // The argument order must follow the ThemePalette constructor; accentColor fills two
        // positions.
        return new ThemePalette(name, deepBackground, primary, surfaceColor, surfaceElevated, border, overlay, shadow, accentColor, textColor, textSecondary, textTertiary, accentColor, accentHover, accentPressed, accentSubtle, accentLight, danger, isLight);
    }

    /**
     * Builds a palette from fixed color constants. isLight lightens the surface, border and second
     * color slot by mixing toward white, and darkens the shadow by mixing toward black.
     * colorFromHex keeps only the RGB bytes, so the high byte of each constant has no effect.
     */
    private static ThemePalette createThemeFromColors(String name, Color background, Color surface, Color accent, Color text, boolean isLight) {
        Color baseColor = ThemeManager2.colorFromHex(-15066598);
        ThemeManager2.colorFromHex(-15592942);
        ThemeManager2.colorFromHex(-14606047);
        Color borderColor = ThemeManager2.colorFromHex(-14606047);
        Color elevatedColor = ThemeManager2.colorFromHex(-15066598);
        Color deepBackground = ThemeManager2.colorFromHex(-15856114);
        Color textInverse = ThemeManager2.colorFromHex(-1);
        Color white = ThemeManager2.colorFromHex(-1);
        Color textSecondary = ThemeManager2.colorFromHex(-1761607681);
        Color textTertiary = ThemeManager2.colorFromHex(-3355444);
        // Light mode moves 6% toward white; for a channel of 20 that gives 20 + 235 * 0.06 = 34.1,
        // rounded to 34.
        Color surfaceColor = isLight ? ThemeManager2.interpolate(baseColor, white, 0.06f) : baseColor;
        if (isLight) {
            ThemeManager2.interpolate(baseColor, white, 0.1f);
        }
        if (isLight) {
            ThemeManager2.interpolate(baseColor, Color.WHITE, 0.04f);
        }
        // Light mode moves 16% toward white; dark mode uses the fixed border constant.
        Color border = isLight ? ThemeManager2.interpolate(baseColor, white, 0.16f) : borderColor;
        return new ThemePalette(name, deepBackground, isLight ? ThemeManager2.interpolate(deepBackground, white, 0.2f) : deepBackground, surfaceColor, elevatedColor, border, ThemeManager2.colorFromHex(788529151), isLight ? ThemeManager2.interpolate(baseColor, Color.BLACK, 0.72f) : ThemeManager2.colorFromHex(-15921907), ThemeManager2.colorFromHex(-1), white, textSecondary, textTertiary, textInverse, ThemeManager2.colorFromHex(-1), ThemeManager2.colorFromHex(-15592942), ThemeManager2.colorFromHex(-15066598), ThemeManager2.colorFromHex(-14606047), ThemeManager2.colorFromHex(-29813), isLight);
    }

    /**
     * Dark palette whose hover, pressed, subtle and light accents come straight from the ints,
     * while the deep background, elevated surface, border, shadow and text shades are mixed from
     * background, surface and accent.
     */
    private static ThemePalette createDarkPreset(String name, int backgroundRgb, int surfaceRgb, int accentRgb, int accentHoverRgb, int accentPressedRgb, int accentSubtleRgb, int accentLightRgb) {
        Color background = ThemeManager2.colorFromInt(backgroundRgb);
        Color surface = ThemeManager2.colorFromInt(surfaceRgb);
        Color accent = ThemeManager2.colorFromInt(accentRgb);
        // Near-white text tinted 3.5% toward the accent; with accent (0, 0, 255) it becomes (238,
        // 235, 250).
        Color text = ThemeManager2.mixColors(ThemeManager2.rgbColor(247, 244, 250), accent, 0.035f);
        return new ThemePalette(name, ThemeManager2.mixColors(background, Color.BLACK, 0.6f), background, surface, ThemeManager2.mixColors(surface, DefaultValues.getWhite(), 0.07f), ThemeManager2.mixColors(ThemeManager2.mixColors(surface, Color.WHITE, 0.12f), accent, 0.16f), DefaultValues.getWhite(), ThemeManager2.mixColors(background, DefaultValues.getBlack(), 0.88f), accent, text, ThemeManager2.mixColors(text, surface, 0.34f), ThemeManager2.mixColors(text, surface, 0.6f), accent, ThemeManager2.colorFromInt(accentHoverRgb), ThemeManager2.colorFromInt(accentPressedRgb), ThemeManager2.colorFromInt(accentSubtleRgb), ThemeManager2.colorFromInt(accentLightRgb), ThemeManager2.rgbColor(255, 92, 112), false);
    }

    /**
     * Light variant: converts the ints and delegates with isLight true.
     */
    private static ThemePalette createLightPreset(String name, int backgroundRgb, int surfaceRgb, int accentRgb, int textRgb, int accentHoverRgb, int accentPressedRgb, int accentSubtleRgb, int accentLightRgb) {
        return ThemeManager2.createThemeFromColors(name, ThemeManager2.colorFromInt(backgroundRgb), ThemeManager2.colorFromInt(surfaceRgb), ThemeManager2.colorFromInt(accentRgb), ThemeManager2.colorFromInt(textRgb), true);
    }

    /**
     * Light palette built around the text color: the deep background, elevated surface, border and
     * text shades mix text with background, and the accent variants come from the ints. Example of
     * the deep background: text 20 and background 240 at 0.15 give 20 + 220 * 0.15 = 53.
     */
    private static ThemePalette createAccentPreset(String name, int backgroundRgb, int surfaceRgb, int textRgb, int accentRgb, int accentHoverRgb, int accentPressedRgb, int accentSubtleRgb, int accentLightRgb) {
        Color background = ThemeManager2.colorFromInt(backgroundRgb);
        Color text = ThemeManager2.colorFromInt(textRgb);
        Color accent = ThemeManager2.colorFromInt(accentRgb);
        return new ThemePalette(name, ThemeManager2.mixColors(text, background, 0.15f), background, ThemeManager2.colorFromInt(surfaceRgb), ThemeManager2.mixColors(background, text, 0.04f), ThemeManager2.mixColors(background, text, 0.15f), Color.WHITE, ThemeManager2.mixColors(text, Color.BLACK, 0.2f), accent, text, ThemeManager2.mixColors(text, background, 0.4f), ThemeManager2.mixColors(text, background, 0.62f), accent, ThemeManager2.colorFromInt(accentHoverRgb), ThemeManager2.colorFromInt(accentPressedRgb), ThemeManager2.colorFromInt(accentSubtleRgb), ThemeManager2.colorFromInt(accentLightRgb), ThemeManager2.rgbColor(200, 52, 84), true);
    }

    /**
     * Builds the name array once and passes the same instance to every listener. It iterates over
     * List.copyOf, so a listener that registers another listener during its callback does not
     * break the loop; the newcomer is not called in this round.
     */
    private static void notifyThemeListeners() {
        String[] themeNames = ThemeManager2.getThemeNames();
        for (Consumer listener : List.copyOf(ThemeManager2.getThemeListeners())) {
            listener.accept(themeNames);
        }
    }

    /**
     * Runs once, from the static block. Any failure to locate, open or parse the file leaves only
     * the presets; a bad entry is skipped on its own while the rest still load.
     */
    private static void loadCustomThemes() {
        Path configFile;
        try {
            configFile = ThemeManager2.getConfigFile();
        }
        catch (RuntimeException e) {
            return;
        }
        // A missing file, or a directory at that path, means there is nothing to load and is not
        // treated as an error.
        if (!Files.isRegularFile(configFile)) {
            return;
        }
        try {
            JsonArray themesArray;
            try (BufferedReader reader = Files.newBufferedReader(configFile, StandardCharsets.UTF_8);){
                JsonElement root = JsonParser.parseReader(reader);
                // Accepts either a bare array or an object holding the array under a named
                // property; any other root shape yields null and the method returns.
                themesArray = root.isJsonArray() ? root.getAsJsonArray() : (root.isJsonObject() && root.getAsJsonObject().has(ThemeManager2.str13("")) ? root.getAsJsonObject().getAsJsonArray(ThemeManager2.str14("")) : null);
                if (themesArray == null) {
                    // Returning inside the try-with-resources still closes the reader.
                    return;
                }
            }
            // The reader is already closed here; the entries were parsed into memory.
            themesArray.forEach(element -> {
                try {
                    if (!element.isJsonObject()) {
                        return;
                    }
                    JsonObject theme = element.getAsJsonObject();
                    // A missing field makes theme.get return null and the call throw, which the
                    // catch below turns into a skipped entry.
                    String name = theme.get(ThemeManager2.str15("")).getAsString().trim();
                    // Invalid names and case-insensitive duplicates are skipped, so the first
                    // entry with a given name wins. For example, "Ocean" followed by "ocean" loads
                    // only "Ocean".
                    if (ThemeManager2.validateThemeName(name) != null || ThemeManager2.findIgnoreCase(customThemes.keySet(), name) != null) {
                        return;
                    }
                    CustomTheme custom = new CustomTheme(name, ThemeManager2.parseColor(theme.get(ThemeManager2.str16(""))), ThemeManager2.parseColor(theme.get(ThemeManager2.str17(""))), ThemeManager2.parseColor(theme.get(ThemeManager2.str18(""))), ThemeManager2.parseColor(theme.get(ThemeManager2.str19(""))), theme.get(ThemeManager2.str20("")).getAsBoolean());
                    customThemes.put(name, custom);
                    // The palette comes from createValidatedTheme and is stored under the same
                    // name as the source colors.
                    themes.put(name, ThemeManager2.createValidatedTheme(name, custom.getBackground(), custom.getSurface(), custom.getAccent(), custom.getText(), custom.getLight22()));
                }
                catch (RuntimeException runtimeException) {
                    // malformed entries are skipped
                }
            });
        }
        catch (IOException | RuntimeException exception) {
            // an unreadable file leaves only the presets
        }
    }

    /**
     * Writes the given map; inside this method the parameter hides the static field of the same
     * name. When ModuleState.isEnabled() is true it returns without writing, and callers proceed
     * as on success. The output is an object holding an integer property set to 1 and an array of
     * entries, each with a name, four hex colors and the light flag.
     */
    private static void saveCustomThemes(Map<String, CustomTheme> themes) throws IOException {
        if (ModuleState.isEnabled()) {
            return;
        }
        Path configFile = ThemeManager2.getConfigFile();
        // Creates the config subfolder on the first save.
        Files.createDirectories(configFile.getParent());
        JsonObject root = new JsonObject();
        root.addProperty(ThemeManager2.str4(""), 1);
        JsonArray themesArray = new JsonArray();
        for (CustomTheme theme : themes.values()) {
            JsonObject entry = new JsonObject();
            entry.addProperty(ThemeManager2.str5(""), theme.getName2());
            entry.addProperty(ThemeManager2.str6(""), ThemeManager2.colorToHex(theme.getBackground()));
            entry.addProperty(ThemeManager2.str7(""), ThemeManager2.colorToHex(theme.getSurface()));
            entry.addProperty(ThemeManager2.str8(""), ThemeManager2.colorToHex(theme.getAccent()));
            entry.addProperty(ThemeManager2.str9(""), ThemeManager2.colorToHex(theme.getText()));
            entry.addProperty(ThemeManager2.str10(""), Boolean.valueOf(theme.getLight22()));
            themesArray.add(entry);
        }
        root.add(ThemeManager2.str11(""), themesArray);
        // Writes to a sibling ".tmp" file and then moves it into place, so a failed write leaves
        // the previous file as it was.
        Path tempFile = configFile.resolveSibling(configFile.getFileName() + ".tmp");
        try (BufferedWriter writer = Files.newBufferedWriter(tempFile, DefaultValues.getUtf8());){
            ThemeManager2.getGson().toJson(root, writer);
        }
        try {
            // Uses an atomic replace where the file system supports one, and a plain replacing
            // move otherwise.
            Files.move(tempFile, configFile, DefaultValues.getReplaceExisting(), StandardCopyOption.ATOMIC_MOVE);
        }
        catch (AtomicMoveNotSupportedException e) {
            Files.move(tempFile, configFile, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Two path segments under the Fabric config directory, from str32 and then str31; the path is
     * recomputed on each call.
     */
    private static Path getConfigFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(ThemeManager2.str32("")).resolve(ThemeManager2.str31(""));
    }

    /**
     * Checks the trimmed text against the pattern from str2, then drops the first character and
     * parses the rest as base 16. A mismatch throws IllegalArgumentException and a null element
     * throws on getAsString; loadCustomThemes treats either as a bad entry.
     */
    private static Color parseColor(JsonElement value) {
        String raw = value.getAsString().trim();
        if (!raw.matches(ThemeManager2.str2(""))) {
            throw new IllegalArgumentException(ThemeManager2.str3(""));
        }
        // new Color(int) keeps the low 24 bits and gives an opaque color.
        return new Color(Integer.parseInt(raw.substring(1), 16));
    }

    /**
     * Masks off alpha so only the 24 RGB bits reach the str12 format pattern.
     */
    private static String colorToHex(Color color) {
        return String.format(ThemeManager2.str12(""), color.getRGB() & 0xFFFFFF);
    }

    /**
     * Linear scan that returns the stored spelling of the first match, or null. Example: names
     * ["Ocean"] and target "OCEAN" give "Ocean". A null target matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    private static String findIgnoreCase(Iterable<String> names, String target) {
        for (String name : names) {
            if (!name.equalsIgnoreCase(target)) continue;
            return name;
        }
        return null;
    }

    /**
     * Target of the string call sites, found by the name "decryptString" in targetHandle; renaming
     * it or changing its (String)String signature makes that lookup fail, and every strN then
     * rethrows the failure. The work is done by StringDecoder.decodeString with keys[0] and a
     * second value derived from StringDecoder.key().
     */
    private static String decryptString(String encoded) {
        return StringDecoder.decodeString(encoded, keys[0], 0x26C088FC ^ StringDecoder.key() ^ 0x95921CCB);
    }

    // Each strN resolves its text through a lazily linked bootstrap call site.
    private static String str0(String key) {
        // Slot 0. Only the caller that wins keep's compare-and-set stores its site, so concurrent
        // first calls all end up using the same CallSite.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // site() invokes the BootstrapHost method with this lookup, the name, the
                // (String)String type and the decryptString handle, then checks that the returned
                // site's target has exactly that type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                // A failed link is stored too, so later calls rethrow the same error instead of
                // retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's type to be exactly (String)String, which is why the
            // argument is a String and the result is cast; dropping the cast would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked or not; the throw keyword is there
            // only for the compiler.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the BootstrapHost method handle. failure() converts lookup errors to a
     * LinkageError, which is cached, so every later call throws that error from get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BootstrapHost.class, "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name, type and target handle: the shape findStatic matches the BootstrapHost
        // method against.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, MethodHandle.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType stringType() {
        // (String)String, shared by the call-site type and the decryptString lookup.
        Class<?>[] parameters = {String.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2 caches the handle to decryptString in this class, with the same failure caching as
     * slot 1.
     */
    private static MethodHandle targetHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, MethodHandles.lookup().findStatic(ThemeManager2.class, "decryptString", ThemeManager2.stringType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(2, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Slot 3; resolves the third preset's name in the static block.
     */
    private static String str1(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the pattern that parseColor matches raw color text against.
     */
    private static String str2(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 5; the message of parseColor's IllegalArgumentException.
     */
    private static String str3(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 6; the name of the integer property that saveCustomThemes sets to 1.
     */
    private static String str4(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 7; the key for each entry's name.
     */
    private static String str5(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 8; the key for the background color when saving.
     */
    private static String str6(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 9; the key for the surface color when saving.
     */
    private static String str7(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 10; the key for the accent color when saving.
     */
    private static String str8(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 11; the key for the text color when saving.
     */
    private static String str9(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 12; the key for the light flag when saving.
     */
    private static String str10(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 13; the key under which saveCustomThemes stores the entry array.
     */
    private static String str11(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 14; the format pattern used by colorToHex.
     */
    private static String str12(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 15; the property that loadCustomThemes tests for on an object root.
     */
    private static String str13(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 16; the property whose array loadCustomThemes reads from an object root.
     */
    private static String str14(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 17; the entry field read as the theme name.
     */
    private static String str15(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 18; the entry field parsed and passed as the background color.
     */
    private static String str16(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 19; the entry field parsed and passed as the surface color.
     */
    private static String str17(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 20; the entry field parsed and passed as the accent color.
     */
    private static String str18(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 21; the entry field parsed and passed as the text color.
     */
    private static String str19(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 22; the entry field read with getAsBoolean as the light flag.
     */
    private static String str20(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 23; the message for an empty name.
     */
    private static String str21(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 24; the message for a name longer than 32.
     */
    private static String str22(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 25; the message for a name with control characters.
     */
    private static String str23(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 26; the message for a name that equals a preset.
     */
    private static String str24(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 27; the null message for the background color in createValidatedTheme.
     */
    private static String str25(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 28; the null message for the surface color.
     */
    private static String str26(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 29; the null message for the accent color.
     */
    private static String str27(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 30; the null message for the text color.
     */
    private static String str28(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 31; the message returned when saveCustomTheme's file write fails.
     */
    private static String str29(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 32; the message returned when saveCustomTheme gets a null color.
     */
    private static String str30(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 33; the final segment of the config path, whose file name also forms the ".tmp"
     * sibling.
     */
    private static String str31(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 34, the last of the 35; the folder segment directly under the config directory.
     */
    private static String str32(String key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(ThemeManager2.bootstrapHandle(), MethodHandles.lookup(), "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", ThemeManager2.stringType(), ThemeManager2.targetHandle()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Per-slot, write-once cache of a linked value or of the LinkageError raised while linking it.
     * Slots 0, 1 and 2 belong to str0, bootstrapHandle and targetHandle, and slots 3 to 34 to str1
     * through str32, so a new entry needs a fresh index and a larger array.
     */
    private static final class CallSiteLinker {
        /**
         * 35 slots, exactly indices 0 to 34.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(35);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Compare-and-set loop: if the slot is already filled, the earlier entry is returned and
         * the given value is discarded, so all callers see one result per slot even under races.
         * The loop repeats only when compareAndSet loses, and the next read then sees the winner.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            while (true) {
                CallSiteLinker linked = cells.get(slot);
                if (linked != null) {
                    return linked;
                }
                CallSiteLinker pending = new CallSiteLinker(value, error);
                if (!cells.compareAndSet(slot, null, pending)) continue;
                return pending;
            }
        }

        /**
         * Rethrows the stored linkage error on every call; otherwise it returns the value, which
         * callers cast back to the type they stored.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, name, MethodType and target, in the order bootstrapType declares.
         * The result must be a CallSite whose target type equals args[2]; Errors pass through
         * untouched and anything else is wrapped in BootstrapMethodError, which keep can store as
         * a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)made;
                // A site of any other shape would fail later in invokeExact, so it is rejected
                // here, during linking.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, invokes it,
         * and passes the result through an identity handle for the Class in args[2], so invoke
         * converts the result to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class)args[2]);
                return identity.invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps reflective lookup failures onto linkage errors. A LinkageError cause is returned as
         * is; IllegalAccessException, NoSuchMethodException and NoSuchFieldException become their
         * Error counterparts, and anything else becomes IncompatibleClassChangeError. The new
         * error's cause is the original cause when there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(error.getMessage());
            }
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        /**
         * Throws any Throwable without a checked-exception declaration: the cast to T is erased,
         * so the original object is thrown unchanged. The RuntimeException return type lets
         * callers write throw pass(e), so the compiler sees that branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}

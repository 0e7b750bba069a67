/*
 * Gives static access to style values kept as static fields of UiStyles, one getter per field.
 * Each getter reads its field at call time and returns it directly, so a later reassignment in
 * UiStyles is seen by later calls and a null field comes back as null.
 */
package app.render;

public class ThemeRegistry {

    /**
     * The Greek-letter names run in alphabetical order and do not match the settings. For example,
     * getAlpha returns iconSizeSetting and getDelta returns darkMode, so callers must rely on this
     * mapping.
     */
    public static Marker getAlpha() { return UiStyles.iconSizeSetting; }
    public static BooleanSetting2 getBeta() { return UiStyles.stickyHeader; }
    public static Marker getGamma() { return UiStyles.fontSizeSetting; }
    public static BooleanSetting2 getDelta() { return UiStyles.darkMode; }
    public static Marker getEpsilon() { return UiStyles.borderRadiusSetting; }
    public static Marker getZeta() { return UiStyles.marginSetting; }
    public static BooleanSetting2 getEta() { return UiStyles.highContrast; }
    public static BooleanSetting2 getTheta() { return UiStyles.compactMode; }
    public static Marker getIota() { return UiStyles.maxWidthSetting; }
    public static Marker getKappa() { return UiStyles.paddingSetting; }
    /**
     * getLambda, getPi and getPhi are the only getters that return BaseWidget fields.
     */
    public static BaseWidget getLambda() { return UiStyles.layoutStyle; }
    public static BooleanSetting2 getMu() { return UiStyles.animationsEnabled; }
    public static BooleanSetting2 getNu() { return UiStyles.blurEnabled; }
    /**
     * getXi is the only getter typed Anchor.
     */
    public static Anchor getXi() { return UiStyles.accentColor; }
    public static Marker getOmicron() { return UiStyles.scaleSetting; }
    public static BaseWidget getPi() { return UiStyles.panelLayout; }
    public static BooleanSetting2 getRho() { return UiStyles.focusRing; }
    public static BooleanSetting2 getSigma() { return UiStyles.roundedCorners; }
    public static BooleanSetting2 getTau() { return UiStyles.shadowEnabled; }
    public static BooleanSetting2 getUpsilon() { return UiStyles.hoverEffects; }
    public static BaseWidget getPhi() { return UiStyles.defaultPalette; }
}

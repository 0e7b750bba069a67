package app.render;

public enum SettingsSection {
    CONFIGS("Configs", "Save, load and share setups", IconType.FOLDER, "config profile save load import export"),
    THEMES("Themes", "Pick a palette for the whole client", IconType.PALETTE, "theme colour color palette accent"),
    HUD_EDITOR("HUD editor", "Arrange the HUD on the live screen", IconType.LAYOUT, "hud layout move editor"),
    FRIENDS("Friends", "Players your modules leave alone", IconType.USERS, "friend player ignore"),
    TARGET_HUD("Target HUD", "Preview the target panel", IconType.EYE, "target hud health head name preview");

    private static final SettingsSection[] ENUM_VALUES;
    public final String label;
    public final IconType icon;
    public final String keywords;
    public final String detail;

    static {
        ENUM_VALUES = new SettingsSection[]{CONFIGS, THEMES, HUD_EDITOR, FRIENDS, TARGET_HUD};
    }

    SettingsSection(String label, String detail, IconType icon, String keywords) {
        this.label = label;
        this.detail = detail;
        this.icon = icon;
        this.keywords = keywords;
    }

    public static SettingsSection[] getENUM_VALUES() {
        return ENUM_VALUES;
    }
}

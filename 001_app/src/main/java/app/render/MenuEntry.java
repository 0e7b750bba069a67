/*
 * An immutable menu action that carries a label, optional detail, optional icon, tone, a checked
 * flag and the Runnable to run. Factory methods fill in the common combinations, and each field
 * can be read through either a static or an instance getter.
 */
package app.render;

/**
 * Entrada de acción de menú: etiqueta, subtítulo opcional,
 * icono opcional, tono y la acción al ejecutarse.
 */
public record MenuEntry(String label, String detail, KeyKind icon, MenuTone tone,
        boolean checked, Runnable action) {
    /**
     * Shared entry with every reference null, neutral tone and unchecked, so checkCondition
     * returns true for it.
     */
    public static final MenuEntry INSTANCE = new MenuEntry(null, null, null, MenuTone.NEUTRAL, false,
            null);

    /**
     * True whenever the label is null, as with INSTANCE. The other fields are never looked at.
     */
    public boolean checkCondition() {
        return getLabel(this) == null;
    }

    public static MenuEntry createMenuAction(String label, String detail, KeyKind icon,
            Runnable action) {
        return new MenuEntry(label, detail, icon, MenuTone.NEUTRAL, false, action);
    }

    public MenuTone getTone2() {
        return getTone(this);
    }

    /**
     * Danger-toned variant that always has no detail and starts unchecked.
     */
    public static MenuEntry createMenuAction2(String label, KeyKind icon, Runnable action) {
        return new MenuEntry(label, null, icon, MenuTone.DANGER, false, action);
    }

    public static String getLabel(MenuEntry entry) {
        return entry.label;
    }

    public boolean getChecked2() {
        return getChecked(this);
    }

    public String getDetail() {
        return detail;
    }

    public static boolean getChecked(MenuEntry entry) {
        return entry.checked;
    }

    public KeyKind getIcon() {
        return icon;
    }

    public static Runnable getAction(MenuEntry entry) {
        return entry.action;
    }

    public static MenuTone getTone(MenuEntry entry) {
        return entry.tone;
    }

    public Runnable getAction2() {
        return getAction(this);
    }

    /**
     * Neutral entry with no icon or detail, whose checked state comes from the caller.
     */
    public static MenuEntry createMenuAction3(String label, boolean checked, Runnable action) {
        return new MenuEntry(label, null, null, MenuTone.NEUTRAL, checked, action);
    }

    public String getLabel2() {
        return getLabel(this);
    }

    /**
     * Same as createMenuAction except that the detail is always null.
     */
    public static MenuEntry createMenuAction4(String label, KeyKind icon, Runnable action) {
        return new MenuEntry(label, null, icon, MenuTone.NEUTRAL, false, action);
    }
}

/*
 * Enumerates seven module categories, each paired with a display label that both the Lombok getter
 * and the static getName return.
 */
package app.render;

import lombok.Getter;

@Getter
public enum ModuleCategory2 {
    RENDER("Visuals"),
    COMBAT("Fight"),
    MOVEMENT("Motion"),
    PLAYER("World"),
    CLIENT("System"),
    MISC("Utility"),
    CONFIG("Profiles");

    private final String name;

    ModuleCategory2(String name) {
        this.name = name;
    }

    /**
     * Static form of the label getter; it dereferences the argument, so passing null throws
     * NullPointerException.
     */
    public static String getName(final ModuleCategory2 category) {
        return category.name;
    }
}

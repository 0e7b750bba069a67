package punchy.client.menu.api;

import java.util.Objects;

/** A small icon of the menu, named; {@link #builtin} names one the menu draws itself. */
public record Glyph(String name) {

    public Glyph {
        Objects.requireNonNull(name, "name");
    }

    /** One of the menu's own icons. */
    public static Glyph builtin(String name) {
        return new Glyph(name);
    }
}

/*
 * Lists the font families, each exposing a resources array of font file paths that the constructor
 * fills in.
 */
package app.render;

public enum FontFamily {
    DEFAULT("fonts/default.ttf"),
    INTER("fonts/Inter.ttf"),
    POPPINS("fonts/Poppins-Medium.ttf", "fonts/Inter.ttf"),
    JETBRAINS_MONO("fonts/JetbrainsMono.ttf", "fonts/Inter.ttf"),
    MONACO("fonts/monaco.ttf","fonts/Inter.ttf"),
    ICONS("fonts/font awesome 7 freesolid900.otf", "fonts/Inter.ttf");

    public final String[] resources;

    FontFamily(String... s) {
        this.resources = s;
    }
}

/*
 * The player-facing status texts (Discord presence details, the HUD's author line, the alternate
 * window title). Like the rest of the hidden-string layer they are hidden, so each text is empty.
 */
package app.render;

public final class StatusMessages {
    private StatusMessages() {
    }

    public static String getPlayingStatus() { return ""; }
    public static String getAuthorText() { return ""; }
    public static String getVersionLabel() { return ""; }
}

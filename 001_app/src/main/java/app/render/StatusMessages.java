/*
 * Scaffold standing in for the hidden-string layer, as StringTable does: the status texts the HUD,
 * the window title and the Discord presence show (author, version label, playing status) are
 * hidden, so each text is empty.
 */
package app.render;

public final class StatusMessages {
    private StatusMessages() {
    }

    public static String getAuthorText() { return ""; }
    public static String getVersionLabel() { return ""; }
    public static String getPlayingStatus() { return ""; }
}

// Stand-in for Minecraft's keyboard handler (net.minecraft.client.KeyboardHandler): only what the mods call, plain state, no game logic.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public void setClipboard(String text) {
        clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}

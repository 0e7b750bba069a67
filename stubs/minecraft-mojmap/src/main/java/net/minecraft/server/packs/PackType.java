// Stand-in for Minecraft's pack type (net.minecraft.server.packs.PackType): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"), SERVER_DATA("data");

    private final String directory;

    PackType(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}

// Stand-in for Minecraft's resource (net.minecraft.server.packs.resources.Resource): only what the mods call, plain state, no game logic.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.packs.PackResources;

public class Resource {
    private final PackResources source;
    private final Path file;

    public Resource(PackResources source, Path file) {
        this.source = source;
        this.file = file;
    }

    public String sourcePackId() {
        return source.packId();
    }

    public String m_215506_() {
        return sourcePackId();
    }

    public PackResources source() {
        return source;
    }

    public InputStream open() throws IOException {
        return Files.newInputStream(file);
    }

    public InputStream m_215507_() throws IOException {
        return open();
    }

    public BufferedReader openAsReader() throws IOException {
        return Files.newBufferedReader(file, StandardCharsets.UTF_8);
    }

    public BufferedReader m_215508_() throws IOException {
        return openAsReader();
    }
}

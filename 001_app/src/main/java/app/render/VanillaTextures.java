/*
 * Images from the class path (PNG), uploaded once as GL textures through Rubidium's font context
 * and then found by their path. Without a GL context nothing is uploaded and every path finds no
 * texture (0).
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

@Environment(EnvType.CLIENT)
public final class VanillaTextures {
    private static final Map<String, Integer> textures = new ConcurrentHashMap<>();

    private VanillaTextures() {
    }

    /** An image that is missing or does not decode is tried again on the next call. */
    public static void registerVanillaTexture(String path) {
        FontContext backend = Rubidium.getBackend();
        if (path == null || backend == null || textures.containsKey(path)) return;
        ByteBuffer file;
        try {
            file = ResourceReader.readBinaryResource(path);
        } catch (RuntimeException e) {
            return;
        }
        if (file == null) return;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer width = stack.mallocInt(1);
            IntBuffer height = stack.mallocInt(1);
            IntBuffer channels = stack.mallocInt(1);
            ByteBuffer image = STBImage.stbi_load_from_memory(file, width, height, channels, 4);
            if (image == null) return;
            textures.put(path, backend.createMsdfTexture(width.get(0), height.get(0), image));
            STBImage.stbi_image_free(image);
        } finally {
            MemoryUtil.memFree(file);
        }
    }

    public static int toResourceId(String path) {
        return path == null ? 0 : textures.getOrDefault(path, 0);
    }
}

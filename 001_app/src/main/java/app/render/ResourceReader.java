/*
 * Loads classpath resources through this class's loader, either as UTF-8 text or as bytes copied
 * into a natively allocated buffer. A missing resource raises IllegalStateException, which is not
 * an IOException and so reaches the caller unwrapped, while read failures are rethrown unchecked.
 */
package app.render;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.system.MemoryUtil;

@Environment(EnvType.CLIENT)
public final class ResourceReader
{
    private ResourceReader()
    {
    }

    public static String readTextResource(String name)
    {
        ClassLoader classLoader = ResourceReader.class.getClassLoader();
        try (InputStream stream = classLoader.getResourceAsStream(name))
        {
            if (stream == null)
            {
                throw new IllegalStateException("Resource not found: " + name);
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
            {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // readLine strips \n or \r\n and a newline is added after every line, so any
                    // non-empty result ends with \n; for example "a\r\nb" becomes "a\nb\n".
                    builder.append(line).append('\n');
                }
                return builder.toString();
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("Failed to read resource: " + name, e);
        }
    }

    public static ByteBuffer readBinaryResource(String name)
    {
        ClassLoader classLoader = ResourceReader.class.getClassLoader();
        try (InputStream stream = classLoader.getResourceAsStream(name))
        {
            if (stream == null)
            {
                throw new IllegalStateException("Resource not found: " + name);
            }
            byte[] bytes = stream.readAllBytes();
            // memAlloc memory lives outside the Java heap and is not garbage collected, so the
            // caller owns the buffer and must release it with MemoryUtil.memFree.
            ByteBuffer buffer = MemoryUtil.memAlloc(bytes.length);
            // flip sets position to 0 and limit to the byte count, so the buffer is ready to be
            // read from the start.
            buffer.put(bytes).flip();
            return buffer;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Failed to read resource: " + name, e);
        }
    }
}

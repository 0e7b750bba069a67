/*
 * Fetches the builder's built result and closes it when one exists; a null result is ignored.
 */
package app.render;

import net.minecraft.class_287;
import net.minecraft.class_9801;

public class BufferCloser {
    public static void closeBuiltBuffer(class_287 builder) {
        class_9801 meshData = builder.method_60800();
        if (meshData != null) {
            meshData.close();
        }
    }
}

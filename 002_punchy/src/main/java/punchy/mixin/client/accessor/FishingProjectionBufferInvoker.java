/*
 * Exposes a non-public class_11279 method that returns a Matrix4f built from pixel width, height
 * and a depth value.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_11279;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_11279.class)
public interface FishingProjectionBufferInvoker {
	/**
	 * Callers cast a class_11279 instance to this interface, and Mixin routes the call to
	 * method_71097.
	 */
	@Invoker("method_71097")
	Matrix4f punchy$projection(int widthPixels, int heightPixels, float protectionDepth);
}

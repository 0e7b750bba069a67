/*
 * Record of a class_4587 and a tick delta. getStack returns the stack, and getTickDelta and
 * getPartialTicks both return the same tick delta.
 */
package app.render;

import net.minecraft.class_4587;

public record RenderContext(
    class_4587 poseStack, float tickDelta)
    implements Marker {
  public class_4587 getStack() {
    return this.poseStack;
  }
  
  public float getTickDelta() {
    return this.tickDelta;
  }
  
  public float getPartialTicks() {
    return this.tickDelta;
  }
}

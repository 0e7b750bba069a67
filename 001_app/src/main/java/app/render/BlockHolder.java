/*
 * Cancellable event carrying one class_2248, fixed at construction and readable through getBlock.
 */
package app.render;

import net.minecraft.class_2248;

public final class BlockHolder extends CancellableEvent {
   private final class_2248 block;

   public class_2248 getBlock() {
      return this.block;
   }

   public BlockHolder(class_2248 block) {
      this.block = block;
   }
}

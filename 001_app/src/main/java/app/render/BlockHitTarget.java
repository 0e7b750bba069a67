/*
 * Immutable record bundling a hit, a cell and a state. getHit and getState delegate to static
 * readers, so instance and static forms return the same stored components.
 */
package app.render;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;

public record BlockHitTarget(class_3965 hit, class_2338 cell, class_2680 state) {
   public static class_3965 getHit(BlockHitTarget target) {
      return target.hit;
   }

   public class_3965 getHit() {
      return getHit(this);
   }

   public class_2680 getState() {
      return getState(this);
   }

   public static class_2680 getState(BlockHitTarget target) {
      return target.state;
   }

   public class_2338 getCell() {
      return this.cell;
   }
}

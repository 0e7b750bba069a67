/*
 * Immutable record of a class_2338 cell and support, a class_2350 face, a class_243 point, yaw and
 * pitch floats and a ready flag. Each instance getter ending in 2 delegates to a static getter
 * that reads the component directly. All of them return the same values as the record's generated
 * component accessors.
 */
package app.render;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;

public record Placement(
   class_2338 cell, class_2338 support, class_2350 face, class_243 point, float yaw, float pitch, boolean ready
) {

   public float getPitch2() {
      return getPitch(this);
   }

   public class_243 getPoint2() {
      return getPoint(this);
   }

   public class_2338 getSupport2() {
      return getSupport(this);
   }

   public static class_243 getPoint(Placement placement) {
      return placement.point;
   }

   public float getYaw() {
      return this.yaw;
   }

   public static boolean getReady(Placement placement) {
      return placement.ready;
   }

   public class_2350 getFace() {
      return this.face;
   }

   public class_2338 getCell2() {
      return getCell(this);
   }

   public static class_2338 getSupport(Placement placement) {
      return placement.support;
   }

   public boolean getReady2() {
      return getReady(this);
   }

   public static class_2338 getCell(Placement placement) {
      return placement.cell;
   }

   public static float getPitch(Placement placement) {
      return placement.pitch;
   }
}

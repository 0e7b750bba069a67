/*
 * Static one-line accessors that return fixed constants or read fields of the objects passed in,
 * so other code can use these method names; the field readers throw NullPointerException when
 * given null.
 */
package app.render;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_638;
import net.minecraft.class_746;

public class MinecraftAccess {
   public static class_239.class_240 getHitResultType() {
      return class_239.class_240.field_1332;
   }

   public static class_638 getWorld(class_310 client) {
      return client.field_1687;
   }

   public static class_746 getPlayer(class_310 client) {
      return client.field_1724;
   }

   public static class_3959.class_3960 getShapeType() {
      return class_3959.class_3960.field_17559;
   }

   /**
    * getNoFluidMode and getAnyFluidMode return two different constants of the same enum type.
    */
   public static class_3959.class_242 getNoFluidMode() {
      return class_3959.class_242.field_1348;
   }

   public static class_2248 getAirBlock() {
      return class_2246.field_10124;
   }

   public static class_3959.class_242 getAnyFluidMode() {
      return class_3959.class_242.field_1347;
   }

   public static double getX(class_243 vec) {
      return vec.field_1352;
   }

   public static double getY(class_243 vec) {
      return vec.field_1351;
   }
}

/*
 * Builds a GUI render element that emits one rectangle quad through RenderResources' shared
 * pipeline, with vertices transformed by a pose matrix. The constructor precomputes screen bounds
 * by rounding the rectangle to integers, transforming it by the pose, and combining it with the
 * scissor area when one is given. method_70917 writes the four vertices only after
 * RenderResources' instance accepts the rectangle through reserve.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class ClippedRectangleRenderer implements class_11244 {

   private final Rect5 rectangle;
   private final Matrix3x2f pose;
   private final class_8030 scissorArea;
   private final class_8030 bounds;

   public ClippedRectangleRenderer(Matrix3x2f pose, Rect5 rectangle, class_8030 scissorArea) {
      this.rectangle = rectangle;
      this.pose = pose;
      this.scissorArea = scissorArea;
      class_8030 area = new class_8030(
         Math.round(rectangle.x()), Math.round(rectangle.y()), Math.round(rectangle.width()), Math.round(rectangle.height())
      )
         .method_71523(this.pose);
      // With no scissor area, the bounds are just the transformed rectangle.
      this.bounds = scissorArea == null ? area : scissorArea.method_49701(area);
   }

   public RenderPipeline comp_4055() {
      return RenderResources.RECTANGLE_PIPELINE;
   }

   public void method_70917(class_4588 consumer) {
      // When reserve returns false, no vertices are emitted for this element.
      if (RenderResources.getInstance().reserve(this.rectangle)) {
         float left = this.rectangle.x();
         float top = this.rectangle.y();
         float right = this.rectangle.x() + this.rectangle.width();
         float bottom = this.rectangle.y() + this.rectangle.height();
         // Vertices go top-left, bottom-left, bottom-right, top-right, one quad in a fixed
         // winding.
         this.vertex(consumer, left, top);
         this.vertex(consumer, left, bottom);
         this.vertex(consumer, right, bottom);
         this.vertex(consumer, right, top);
      }
   }

   public class_11231 comp_4056() {
      return class_11231.method_70899();
   }

   public class_8030 comp_4069() {
      return this.scissorArea;
   }

   public class_8030 comp_4274() {
      return this.bounds;
   }

   private void vertex(class_4588 consumer, float x, float y) {
      consumer.method_70815(this.pose, x, y);
   }
}

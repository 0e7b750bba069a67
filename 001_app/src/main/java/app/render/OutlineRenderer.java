/*
 * Submits one rectangle as a textured quad through Outline360Renderer's pipeline. The constructor
 * rounds the rectangle to integers and transforms it by the pose to get the bounds reported by
 * comp_4274, while comp_4069 reports null. Drawing first asks Outline360Renderer to reserve a slot
 * for this outline. A negative result draws nothing; otherwise every vertex carries that slot.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_4588;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class OutlineRenderer implements class_11244 {

   private final class_8030 bounds;
   private final Matrix3x2f pose;
   private final ArcStyleSet outline;

   public OutlineRenderer(Matrix3x2f pose, ArcStyleSet outline) {
      this.outline = outline;
      this.pose = pose;
      this.bounds = new class_8030(
         Math.round(outline.x()), Math.round(outline.y()), Math.round(outline.width()), Math.round(outline.height())
      )
         .method_71523(this.pose);
   }

   @Override
   public void method_70917(class_4588 vcp) {
      // Reservation happens at draw time, once per call of method_70917.
      int reserve = Outline360Renderer.getInstance().reserve(this.outline);
      if (reserve >= 0) {
         float x = this.outline.x();
         float y = this.outline.y();
         float right = this.outline.x() + this.outline.width();
         float bottom = this.outline.y() + this.outline.height();
         // Corners are emitted top-left, bottom-left, bottom-right, top-right, with u and v set to
         // 0 or 255 at each corner so they span the full range across the rectangle.
         this.vertex(vcp, x, y, 0, 0, reserve);
         this.vertex(vcp, x, bottom, 0, 255, reserve);
         this.vertex(vcp, right, bottom, 255, 255, reserve);
         this.vertex(vcp, right, y, 255, 0, reserve);
      }
   }

   private void vertex(class_4588 vcp, float x, float y, int u, int v, int reserve) {
      vcp.method_70815(this.pose, x, y)
         .method_1336(u, v, 255, 255)
         .method_75298(reserve + 1);
   }

   @Override
   public RenderPipeline comp_4055() {
      return Outline360Renderer.OUTLINE_360_PIPELINE;
   }

   @Override
   public class_11231 comp_4056() {
      return class_11231.method_70899();
   }

   @Override
   public class_8030 comp_4069() {
      return null;
   }

   @Override
   public class_8030 comp_4274() {
      return this.bounds;
   }
}

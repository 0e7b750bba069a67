/*
 * Drag handler that repositions an Entry on its DragHost while the mouse moves. On release it
 * clears the host's activeDrag field.
 */
package app.render;

public class ClickAction implements Dragger {

   public final Entry handle;
   public final DragHost position;
   public final float offsetX;
   public final float offsetY;

   @Override
   public void drag(double mouseX, double data) {
      // Only the x coordinate is used; it is clamped by BarRenderer.clamp between the two offsets
      // before the entry is moved. The second argument is ignored.
      DragHost.moveEntry(this.handle, BarRenderer.clamp(mouseX, this.offsetX, this.offsetY));
   }

   @Override
   public void release(double mouseX, double data) {
      getPosition(this).activeDrag = null;
   }

   public ClickAction(DragHost position, Entry handle, float offsetX, float offsetY) {
      this.position = position;
      this.handle = handle;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   public static DragHost getPosition(ClickAction dis) { return dis.position; }
}

/*
 * Drag callback whose release method is optional; by default it does nothing.
 */
package app.render;

public interface DragListener {
   void drag(double dragX, double dragY);

   default void release(double releaseX, double releaseY) {
   }
}

package app.render;

public final class Vector2 extends CancellableEvent {
   private final double x;
   private final double y;

   public Vector2(double x, double y) {
      this.x = x;
      this.y = y;
   }

   public double getX() {
      return this.x;
   }

   public double getY() {
      return this.y;
   }
}

/*
 * Evaluates a cubic curve at t from origin, left control, right control and corner points and
 * returns the Y coordinate; the nested Builder sets the two control points.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CubicEase extends EasingCurve {
   @Override
   public double getValue(double t) {
      double oneMt = 1.0D - t;
      double oneMt2 = oneMt * oneMt;
      double t2 = t * t;
      // left is scratch: it is later set to the right control and then the corner, scaled by
      // 3(1-t)²t, 3(1-t)t² and t³ in turn.
      Vec2d left = this.getLeftControl().copy();
      Vec2d right = this.getOrigin().copy().multiply(oneMt2, oneMt);
      Vec2d controlPoint = left.scale(3.0D * oneMt2 * t);
      right = right.add(controlPoint);
      controlPoint = left.set(this.getRightControl()).scale(3.0D * oneMt * t2);
      right = right.add(controlPoint);
      controlPoint = left.set(this.getCorner()).scale(t2 * t);
      right = right.add(controlPoint);
      return right.getY();
   }

   @Environment(EnvType.CLIENT)
   public static class Builder {
      private CubicEase ease;

      public Builder(CubicEase curve) {
         this.ease = new CubicEase();
         // The new instance is dropped at once; the builder edits the passed curve itself, and
         // build returns that same object every time.
         this.ease = curve;
      }

      public Builder() {
         this.ease = new CubicEase();
      }

      public Builder addTerm(Vec2d control) {
         this.ease.setLeftControl(control);
         return this;
      }

      public Builder addFactor(Vec2d control) {
         this.ease.setRightControl(control);
         return this;
      }

      public CubicEase build() {
         return this.ease;
      }
   }
}

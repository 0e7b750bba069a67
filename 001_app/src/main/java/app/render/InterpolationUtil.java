/*
 * Static helpers that move a float or double from a current value toward a target, each with its
 * own step rule: linear blends, blends weighted by getFrameTimeScale, rate-limited steps and
 * proportional steps with a floor. The methods share no state. getFrameTimeScale and moveTowards
 * read class_310.method_1551().method_47599() again on each call.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public class InterpolationUtil {
   
   /**
    * Returns the reciprocal of method_47599()'s value, so 60 gives about 0.0167. Zero or a
    * negative value gives 1.0, which avoids a division by zero.
    */
   public static double getFrameTimeScale() {
      return class_310.method_1551().method_47599() > 0
            ? 1.0D / (double)class_310.method_1551().method_47599()
            : 1.0D;
   }

   public static float lerpScaled(float from, float to, float alpha) {
      // The weight is getFrameTimeScale() times alpha, passed through class_3532.method_15363 with
      // bounds 0 and 1 and computed twice. A weight of 0 returns from and a weight of 1 returns
      // to.
      return (1.0F - class_3532.method_15363((float)(getFrameTimeScale() * (double)alpha), 0.0F, 1.0F)) 
            * from
            + class_3532.method_15363((float)(getFrameTimeScale() * (double)alpha), 0.0F, 1.0F) 
            * to;
   }

   public static float moveTowards(float current, float target, float maxStep) {
      float fps = class_310.method_1551().method_47599();
      float step = target - current;
      // The step is the gap divided by max(fps, 5), times 15, so fps 60 and a gap of 8 give 2. Any
      // fps below 5 counts as 5.
      float f = step / Math.max(fps, 5.0F) * 15.0F;
      if (f > 0.0F) {
         // A positive step is raised to at least maxStep but never past the gap: gap 8, f 2 and
         // maxStep 3 give 3, while a gap of 1 gives 1. A zero gap leaves current unchanged.
         f = Math.min(target - current, Math.max(maxStep, f));
      } else if (f < 0.0F) {
         f = Math.max(target - current, Math.min(-maxStep, f));
      }

      return current + f;
   }

   public static double lerp(double from, double to, double alpha) {
      // Alpha 0 returns to and alpha 1 returns from, the reverse of lerpScaled's weighting.
      return to + (from - to) * alpha;
   }

   public static float limitStep(float start, float end, float stepAmount, double frameTime) {
      float distance = end - start;
      // stepAmount is kept at 1 or more, and any value above 1000 falls back to 16.
      if (stepAmount < 1.0F) {
         stepAmount = 1.0F;
      }

      if (stepAmount > 1000.0F) {
         stepAmount = 16.0F;
      }

      // Scales frameTime times stepAmount against 16.666…, with a floor of 0.5. For example,
      // frameTime 16.67 with step 16 gives about 16.
      double linearRetard = Math.max(frameTime * (double)stepAmount / 16.66666603088379D, 0.5D);
      // Distances within plus or minus frameTime snap end to start. Otherwise end moves toward
      // start by linearRetard but never crosses it.
      if (distance > frameTime) {
         end = (float)((double)end - linearRetard);
         if (end < start) {
            end = start;
         }
      } else if (distance < -frameTime) {
         end = (float)((double)end + linearRetard);
         if (end > start) {
            end = start;
         }
      } else {
         end = start;
      }

      return end;
   }

   // Moves by a fraction of the gap, with the step's magnitude kept within [minDelta, maxDelta], never overshooting the target.
   public static float clampDelta(float current, float target, float minDelta, float maxDelta, float factor) {
      float delta = (target - current) * class_3532.method_15363(factor, 0.0F, 1.0F);
      float clamped;
      // A negative delta is bounded on the mirrored range, so the minimum magnitude applies in
      // both directions.
      if (delta < 0.0F) {
         clamped = class_3532.method_15363(delta, -maxDelta, -minDelta);
      } else {
         clamped = class_3532.method_15363(delta, minDelta, maxDelta);
      }

      // A bounded step larger than the gap returns target exactly: a gap of 0.5 with minDelta 1
      // lands on target.
      return Math.abs(clamped) > Math.abs(target - current) ? target : current + clamped;
   }

   public static double stepToward(
         double start, double end, double proportionMove) {
      // Records whether the motion is decreasing, which sets the sign of the offset on return.
      boolean invertAnimation = start > end;
      if (proportionMove < 0.0D) {
         proportionMove = 0.0D;
      } else if (proportionMove > 1.0D) {
         proportionMove = 1.0D;
      }

      double minMaxDifference = Math.max(start, end) - Math.min(start, end);
      double moveAmount = minMaxDifference * proportionMove;
      // The 0.1 floor keeps the move nonzero even when start equals end or the proportion is 0.
      if (moveAmount < 0.1D) {
         moveAmount = 0.1D;
      }

      // The offset is applied to end, not start: start 0, end 10 and proportion 0.3 give 10 - 3 =
      // 7.
      return invertAnimation
            ? end + moveAmount
            : end - moveAmount;
   }
}

/*
 * Keeps a two-entry history of yaw and pitch keyed by the GlobalCounter tick, and blends it for
 * drawing the local player's model. Rotations enter through handlePacket or applyRotation and
 * funnel into pushRotation, which normalizes them and decides whether the old current becomes
 * previous. history is one immutable snapshot that is replaced under the class lock and published
 * through a volatile field, so lock-free readers always see a matching previous, current and tick.
 * updateEntityRotation runs the gates, interpolates by tickDelta and writes the result into the
 * render-state fields.
 */
package app.render;

import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2828;
import net.minecraft.class_310;
import net.minecraft.class_3532;

public final class RotationManager2 {
   private static volatile RotationSnapshot history = RotationSnapshot.empty();

   private RotationManager2() {
   }

   public static void handlePacket(class_2596<?> packet) {
      if (packet instanceof class_2828 playerMove && playerMove.method_36172()) {
         pushRotation(playerMove.method_12271(0.0F), playerMove.method_12270(0.0F), GlobalCounter.getInstance().getCount());
      }
   }

   public static void applyRotation(float yaw, float pitch) {
      pushRotation(yaw, pitch, GlobalCounter.getInstance().getCount());
   }

   /**
    * Non-finite input is dropped. The first push fills both slots with the same rotation. Later
    * pushes in the same tick only replace current, so previous stays at the last tick's value and
    * blending spans a whole tick. For example, push A at tick 5 on an empty history gives (A, A,
    * 5), then B at tick 5 gives (A, B, 5), then C at tick 6 gives (B, C, 6).
    */
   public static synchronized void pushRotation(float yaw, float pitch, int tick) {
      if (Float.isFinite(yaw) && Float.isFinite(pitch)) {
         Rotation rotation = makeRotation(yaw, pitch);
         RotationSnapshot previous = history;
         if (previous.current() == null) {
            history = new RotationSnapshot(rotation, rotation, tick);
         } else if (previous.tick() == tick) {
            history = new RotationSnapshot(previous.previous(), rotation, tick);
         } else {
            history = new RotationSnapshot(previous.current(), rotation, tick);
         }
      }
   }

   public static synchronized void reset() {
      history = RotationSnapshot.empty();
   }

   /**
    * Reads history once into a local, so every field comes from one snapshot. An empty history
    * yields NaN angles and initialized false.
    */
   public static RotationFrame snapshotFrame() {
      RotationSnapshot snapshot = history;
      Rotation previous = snapshot.previous();
      Rotation current = snapshot.current();
      return new RotationFrame(
         previous == null ? Float.NaN : previous.yaw(),
         previous == null ? Float.NaN : previous.pitch(),
         current == null ? Float.NaN : current.yaw(),
         current == null ? Float.NaN : current.pitch(),
         snapshot.tick(),
         current != null
      );
   }

   public static Rotation getCurrentRotation() {
      return history.current();
   }

   public static RotationSnapshot getHistory() {
      return history;
   }

   public static void updateEntityRotation(class_1297 entity, class_10017 state, float tickDelta) {
      class_310 client = class_310.method_1551();
      // The entity must be both client.field_1724 and the entity returned by method_1560, or
      // nothing is written.
      if (entity == null || entity != client.field_1724 || entity != client.method_1560()) return;
      if (!(state instanceof class_10042 playerState)) return;
      // only applied while the camera is not in first-person view
      if (client.field_1690 == null || client.field_1690.method_31044().method_31034()) return;
      // A null result from TargetChecker.shouldApply skips the override.
      if (client.field_1724 == null || TargetChecker.shouldApply(client.field_1724) == null) return;
      Rotation rotation = interpolatedRotation(history, tickDelta, GlobalCounter.getInstance().getCount());
      if (rotation == null) return;
      applyPlayerRotation(playerState, rotation);
      if (state instanceof class_10055 livingState) {
         applyMobRotation(entity, livingState, rotation);
      }
   }

   /**
    * Returns true only when every toggle and the self-target flag are set and neither the pause
    * flag nor the chat flag is set.
    */
   public static boolean shouldInterpolate(boolean rotationsEnabled, boolean rendererEnabled, boolean worldPresent, boolean paused, boolean chatOpen, boolean selfTarget) {
      return rotationsEnabled && rendererEnabled && worldPresent && !paused && !chatOpen && selfTarget;
   }

   /**
    * Progress is 0 while the counter is behind the snapshot tick and the clamped tickDelta within
    * that tick. It is 1 once the counter has moved on, so a stale snapshot renders exactly
    * current. An empty snapshot returns null.
    */
   public static Rotation interpolatedRotation(RotationSnapshot snapshot, float tickDelta, int currentTick) {
      if (snapshot == null || snapshot.current() == null) {
         return null;
      }
      Rotation previous = snapshot.previous() == null ? snapshot.current() : snapshot.previous();
      float tickProgress;
      if (currentTick < snapshot.tick()) {
         tickProgress = 0.0F;
      } else if (currentTick == snapshot.tick()) {
         tickProgress = class_3532.method_15363(tickDelta, 0.0F, 1.0F);
      } else {
         tickProgress = 1.0F;
      }
      return interpolate(previous, snapshot.current(), tickProgress);
   }

   /**
    * Pitch is blended linearly, so previous pitch 10 and current pitch 30 at progress 0.25 give
    * 15. The yaw difference is passed through method_15393 before scaling, and the blended yaw is
    * passed through it again.
    */
   public static Rotation interpolate(Rotation previous, Rotation current, float tickProgress) {
      if (previous == null) {
         return current;
      }
      if (current == null) {
         return previous;
      }
      float progress = class_3532.method_15363(tickProgress, 0.0F, 1.0F);
      float yawDelta = class_3532.method_15393(current.yaw() - previous.yaw());
      return makeRotation(
         class_3532.method_15393(previous.yaw() + yawDelta * progress),
         previous.pitch() + (current.pitch() - previous.pitch()) * progress
      );
   }

   private static Rotation makeRotation(float yaw, float pitch) {
      return new Rotation(class_3532.method_15393(yaw), class_3532.method_15363(pitch, -90.0F, 90.0F));
   }

   public static void applyPlayerRotation(class_10042 state, Rotation rotation) {
      if (state == null || rotation == null) {
         return;
      }
      state.field_53446 = rotation.yaw();
      state.field_53447 = 0.0F;
      // The written pitch is negated when field_53455 is set, and field_53447 is always reset to
      // 0.
      state.field_53448 = state.field_53455 ? -rotation.pitch() : rotation.pitch();
   }

   /**
    * Runs only when field_53411 is set. With near-zero velocity or direction, it clears
    * field_53535 and field_53521 instead of normalizing tiny vectors.
    */
   private static void applyMobRotation(class_1297 entity, class_10055 state, Rotation rotation) {
      if (!state.field_53411 || entity == null) {
         return;
      }
      class_243 desiredDirection = class_243.method_1030(rotation.pitch(), rotation.yaw());
      class_243 velocity = entity.method_18798();
      if (velocity.method_37268() <= 1.0e-5D || desiredDirection.method_37268() <= 1.0e-5D) {
         state.field_53535 = false;
         state.field_53521 = 0.0F;
         return;
      }
      // signed horizontal angle between the movement and the look direction
      double dot = class_3532.method_15350(velocity.method_61890().method_1029().method_1026(desiredDirection.method_61890().method_1029()), -1.0D, 1.0D);
      double cross = velocity.field_1352 * desiredDirection.field_1350 - velocity.field_1350 * desiredDirection.field_1352;
      state.field_53535 = true;
      // Taking the absolute value of dot folds backward motion onto forward motion, so moving
      // straight backwards gives acos(1) = 0. The sign of the x/z cross product picks the side.
      state.field_53521 = (float) (Math.signum(cross) * Math.acos(Math.abs(dot)));
   }

   record Rotation(float yaw, float pitch) {
   }

   /**
    * empty() uses Integer.MIN_VALUE with null rotations, and callers check current for null before
    * trusting tick.
    */
   record RotationSnapshot(Rotation previous, Rotation current, int tick) {
      public static RotationSnapshot empty() {
         return new RotationSnapshot(null, null, Integer.MIN_VALUE);
      }
   }

   /**
    * A flat copy of a snapshot in which NaN marks missing angles.
    */
   public static record RotationFrame(float previousYaw, float previousPitch, float currentYaw, float currentPitch, int tick, boolean initialized) {
   }
}

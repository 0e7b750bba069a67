/*
 * Holds one rotation request: a fixed end rotation, an optional entity, an ordered list of
 * RotationProcessor modifiers, and order, speed, enabled, alignment and callback settings.
 * resolveRotation chooses the end rotation, either the stored one or one built from the player's
 * current yaw and pitch, then feeds it through applyModifiers. Only the entity and the callback
 * can change after construction.
 */
package app.render;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_310;

public class EntityTarget {
   private final Rotation2 rotation;
   private class_1297 entity;
   /**
    * Run in list order, and each processor receives the previous one's output, so reordering the
    * list can change the final rotation.
    */
   private final List<RotationProcessor> modifiers;
   private final int order;
   private final float speed;
   private final boolean enabled;
   private final Alignment alignment;
   private Runnable callback;

   public EntityTarget(Rotation2 rotation, class_1297 entity, List<RotationProcessor> modifiers, int order, float speed, boolean enabled, Alignment alignment, Runnable callback) {
      this.rotation = rotation;
      this.entity = entity;
      this.modifiers = modifiers;
      this.order = order;
      this.speed = speed;
      this.enabled = enabled;
      this.alignment = alignment;
      this.callback = callback;
   }

   public Rotation2 getRotation() {
      return this.rotation;
   }

   public class_1297 getEntity() {
      return this.entity;
   }

   public void setEntity(class_1297 entity) {
      this.entity = entity;
   }

   public List<RotationProcessor> getModifiers() {
      return this.modifiers;
   }

   public int getOrder() {
      return this.order;
   }

   public float getSpeed() {
      return this.speed;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public Alignment getAlignment() {
      return this.alignment;
   }

   public Runnable getCallback() {
      return this.callback;
   }

   public void setCallback(Runnable r) {
      this.callback = r;
   }

   public Rotation2 resolveRotation(Rotation2 start, boolean followEntity) {
      if (followEntity) {
         // Following clears the stored entity, so getEntity returns null afterwards until
         // setEntity is called again.
         this.entity = null;
         // Use the player's current yaw and pitch as the end rotation
         Rotation2 end = new Rotation2(class_310.method_1551().field_1724.method_36454(), class_310.method_1551().field_1724.method_36455());
         return applyModifiers(start, end);
      } else {
         return applyModifiers(start, this.rotation);
      }
   }

   /**
    * Chains the processors: each gets this target, the untouched start rotation and the result so
    * far, and the last processor's output is returned.
    */
   private Rotation2 applyModifiers(Rotation2 start, Rotation2 end) {
      Rotation2 result = end;
      // An empty list returns end itself, the same object the loop would leave in result.
      if (this.modifiers.isEmpty()) {
         return end;
      } else {
         for (RotationProcessor modifier : this.modifiers) result = modifier.process(this, start, result);
         return result;
      }

   }
}

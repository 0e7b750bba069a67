/*
 * Mutable holder of a player, stack and hand, exposed as a PositionProvider. Setters replace
 * fields in place, so every code path sharing one instance sees each change.
 */
package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_742;

public final class PlayerUseContext implements PositionProvider {
   private class_742 player;
   private class_1799 stack;
   private class_1268 hand;

   /**
    * Arguments are stored as given without null checks, so any getter may return null.
    */
   public PlayerUseContext(class_742 player, class_1799 stack, class_1268 hand) {
      this.player = player;
      this.stack = stack;
      this.hand = hand;
   }

   public class_742 getPlayer() {
      return this.player;
   }

   public void setPlayer(class_742 player) {
      this.player = player;
   }

   public class_1799 getStack() {
      return this.stack;
   }

   public void setStack(class_1799 stack) {
      this.stack = stack;
   }

   public class_1268 getHand() {
      return this.hand;
   }

   public void setHand(class_1268 hand) {
      this.hand = hand;
   }
}

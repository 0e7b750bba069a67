/*
 * Event object carrying one class_437 instance, fixed at construction and exposed by getScreen.
 */
package app.render;

import net.minecraft.class_437;

public final class ScreenWrapper extends CancellableEvent {
   private final class_437 screen;

   public ScreenWrapper(class_437 screen) {
      this.screen = screen;
   }

   public class_437 getScreen() {
      return this.screen;
   }
}

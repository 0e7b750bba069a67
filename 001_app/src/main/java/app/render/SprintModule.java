/*
 * The first time update runs while sprintSpeed is positive, it animates sprintSpeed to 0 over 0.4
 * on the SPRINT channel. It always returns false.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SprintModule extends ClientContext {
   public static boolean update() {
      if (!applied && sprintSpeed.getValue() > 0.0) {
         sprintSpeed.animate(0.0, 0.4F, Channel.SPRINT);
         applied = true;
      }
      return false;
   }
}

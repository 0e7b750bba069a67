/*
 * A number slider of the click GUI: the value moves between the minimum and the maximum in steps
 * of step.
 */
package app.render;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ProgressBarContent extends ClientOptionHolder {
   public float value;
   public float minimum;
   public float maximum;
   public float step;
   public float scale;
   public boolean hovered;
   public boolean visible;
   public String title;

   public ProgressBarContent(String label, float value, float minimum, float maximum, float step, boolean visible) {
      // label is a field inherited from ClientOptionHolder.
      this.label = label;
      this.minimum = minimum;
      this.value = value;
      this.maximum = maximum;
      this.step = step;
      this.title = title;
      this.visible = visible;
   }

   public float getValue() {
      return this.value;
   }

   /**
    * Stores the supplier in the inherited visibleWhen field and returns this so it can be chained
    * after construction.
    */
   public ProgressBarContent visibleWhen(Supplier<Boolean> visibleWhen) {
      this.visibleWhen = visibleWhen;
      return this;
   }
}

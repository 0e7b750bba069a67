/*
 * A number slider of the click GUI, under its panel field names: the value (posX) moves between
 * the minimum (posY) and the maximum (width) in steps of height.
 */
package app.render;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ProgressBarContent extends ClientOptionHolder {
   public float posX;
   public float posY;
   public float width;
   public float height;
   public float scale;
   public boolean hovered;
   public boolean visible;
   public String title;

   public ProgressBarContent(String label, float posX, float posY, float width, float height, boolean visible) {
      // label is a field inherited from ClientOptionHolder.
      this.label = label;
      this.posY = posY;
      this.posX = posX;
      this.width = width;
      this.height = height;
      this.title = title;
      this.visible = visible;
   }

   public float getPosX() {
      return this.posX;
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

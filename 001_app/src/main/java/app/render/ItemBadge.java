/*
 * Describes an item badge placed at x, y with a size, display options and a seed. The canonical
 * constructor replaces a null stack with class_1799.field_8037 and null options with
 * HudOptions.defaults(), so neither field is ever null.
 */
package app.render;

import net.minecraft.class_1799;

public record ItemBadge(class_1799 stack, float x, float y, float size, HudOptions options, int seed) {

   public ItemBadge(class_1799 stack, float x, float y, float size) {
      this(stack, x, y, size, HudOptions.defaults(), 0);
   }

   public ItemBadge(class_1799 stack, float x, float y, float size, HudOptions options, int seed) {
      stack = stack == null ? class_1799.field_8037 : stack;
      options = options == null ? HudOptions.defaults() : options;
      this.stack = stack;
      this.x = x;
      this.y = y;
      this.size = size;
      this.options = options;
      this.seed = seed;
   }

   public boolean visible() {
      // The check requires that method_7960 is false, size and alpha are positive, and the top
      // eight bits of the colour are non-zero; for example, 0x00FFFFFF hides the badge.
      return !this.stack.method_7960() && this.size > 0.0F && this.options.alpha() > 0.0F && this.options.color() >>> 24 != 0;
   }
}

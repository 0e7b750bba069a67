package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
@FunctionalInterface
public interface Easing {
    float ease(float value);

    static Easing identity() {
      return (value) -> {
         return value;
      };
   }

    default Easing compose(final Easing next) {
      return next == null ? this : (value) -> {
         return next.ease(this.ease(value));
      };
   }
}

/*
 * Client-only option holding a float size, 15 by default, with a chainable visibility condition.
 */
package app.render;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SizeSetting extends ClientOptionHolder {
    public float size;

    public SizeSetting(float size) {
        this.size = size;
    }

    public SizeSetting() {
        size = 15;
    }

    public SizeSetting setVisibleIf(Supplier<Boolean> supplier) {
        // Stores the supplier in the inherited visibleWhen field and returns this, so the call can
        // be chained after construction.
        visibleWhen = supplier;
        return this;
    }

    public float getSize() {
        return size;
    }
}

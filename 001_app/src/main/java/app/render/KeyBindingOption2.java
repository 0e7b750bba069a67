/*
 * Client-only option holding a key code and a toggled flag, with visibility controlled by a
 * supplier stored in the inherited visibleWhen. isKeyDown asks class_3675 about a given key,
 * passing the value from class_310.method_1551().method_22683().
 */
package app.render;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class KeyBindingOption2 extends ClientOptionHolder {
    public int keyCode;
    public String label5;

    public boolean toggled;

    public KeyBindingOption2(String label, int keyCode) {
        this.label = label;
        this.keyCode = keyCode;
        this.label5 = label5;
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Returns this, so it can be chained right after the constructor.
     */
    public KeyBindingOption2 setCondition(Supplier<Boolean> condition) {
        this.visibleWhen = condition;
        return this;
    }

    public boolean isKeyDown(int key) {
        class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(class_310.method_1551().method_22683(), key);
    }
}

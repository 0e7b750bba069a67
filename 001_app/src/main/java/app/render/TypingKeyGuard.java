/*
 * Client-side singleton that releases the six movement bindings while any named source is
 * registered. suppressKey adds a name and forces the keys up. releaseKey removes a name and, once
 * the set is empty and client.field_1755 is null, sets each key back to whether it is physically
 * held. Both calls do nothing while client.field_1724 is null or not method_5805(), or
 * client.field_1687 is null.
 */
package app.render;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * 存在抑制来源时松开移动按键；全部移除且没有打开界面时，按键恢复为实际按下状态
 */
@Environment(EnvType.CLIENT)
public class TypingKeyGuard implements GameAccessor {
    private static final TypingKeyGuard INSTANCE = new TypingKeyGuard();
    /**
     * A set, so repeated suppressKey calls with one name collapse, and one releaseKey undoes them
     * all.
     */
    public final Set<String> suppressedKeys = new HashSet<>();

    private TypingKeyGuard() {
    }

    public static TypingKeyGuard getInstance() {
        return INSTANCE;
    }

    public void suppressKey(String keyName) {
        if (client.field_1724 == null || !client.field_1724.method_5805() || client.field_1687 == null) return;

        suppressedKeys.add(keyName);
        updateKeyBindings(false);
    }

    public void releaseKey(String keyName) {
        if (client.field_1724 == null || !client.field_1724.method_5805()) return;

        if (client.field_1687 == null) return;
        suppressedKeys.remove(keyName);
        // If names remain or field_1755 is set, the keys stay released until a later releaseKey
        // meets both conditions.
        if (suppressedKeys.isEmpty() && client.field_1755 == null) {
            updateKeyBindings(true);
        }
    }

    public boolean hasSuppressedKeys() {
        return !suppressedKeys.isEmpty();
    }

    private void updateKeyBindings(boolean pressed) {
        class_304[] gameKeys = {
                client.field_1690.field_1894, // forward
                client.field_1690.field_1881, // back
                client.field_1690.field_1913, // left
                client.field_1690.field_1849, // right
                client.field_1690.field_1903, // jump
                client.field_1690.field_1867  // sprint
        };

        client.method_22683().method_4490();

        for (class_304 key : gameKeys) {
            // With pressed false, each key is released whatever its physical state. With true, it
            // takes the real state read from the window for that key's code.
            key.method_23481(pressed && class_3675.method_15987(
                    class_310.method_1551().method_22683(),
                    key.method_1429().method_1444()
            ));
        }
    }
}

package app.render;

import net.minecraft.class_310;

/**
 * Something that runs once every client tick. The registry calls onInit on every enabled logic
 * module and on the other implementers it holds. The constants give the client under the names the
 * implementers use.
 */
public interface Initializer {
    class_310 GameClient2 = class_310.method_1551();
    class_310 mc = GameClient2;
    class_310 ClientInstance = GameClient2;
    class_310 client = GameClient2;

    default void onInit(class_310 client) {
    }
}

/*
 * Shows the click GUI's messages to the player in the chat, once a player exists.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ChatController {
    private ChatController() {
    }

    public static void display(String message) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null || message == null) return;
        client.field_1724.method_7353(class_2561.method_43470(message), false);
    }
}

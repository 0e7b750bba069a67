/*
 * say <text>: sends the text to the server as a chat message, as it is typed.
 */
package app.render;

import net.minecraft.class_124;
import net.minecraft.class_310;

public final class SayCommand extends ChatCommand {
    public SayCommand() {
        super("say", "Sends a chat message.");
    }

    @Override
    public void execute(String command, String[] args) {
        class_310 client = class_310.method_1551();
        if (args.length == 0) {
            sendFormatted("Usage: " + CommandManager.getInstance().getPrefix() + command + " <text>", class_124.field_1061);
            return;
        }
        if (client.method_1562() != null) {
            client.method_1562().method_45729(String.join(" ", args));
        }
    }
}

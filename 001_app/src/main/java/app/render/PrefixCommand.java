/*
 * prefix <text>: sets the text that starts a chat command (kept in the settings store); without an
 * argument it shows the current one.
 */
package app.render;

import net.minecraft.class_124;

public final class PrefixCommand extends ChatCommand {
    public PrefixCommand() {
        super("prefix", "Shows or sets the command prefix.");
    }

    @Override
    public void execute(String command, String[] args) {
        CommandManager manager = CommandManager.getInstance();
        if (args.length == 0 || args[0].isBlank()) {
            sendFormatted("Prefix: " + manager.getPrefix(), class_124.field_1060);
            return;
        }
        manager.setPrefix(args[0]);
        sendFormatted("Prefix set to " + manager.getPrefix(), class_124.field_1060);
    }
}

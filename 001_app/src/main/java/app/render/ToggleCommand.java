/*
 * toggle <module>: switches a module of the click GUI on or off, as its card or key bind does. The
 * name is matched without regard to case or spaces.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.util.stream.Stream;

import net.minecraft.class_124;

public final class ToggleCommand extends ChatCommand {
    public ToggleCommand() {
        super("toggle", "Turns a module on or off.");
    }

    @Override
    public void execute(String command, String[] args) {
        if (args.length == 0) {
            sendFormatted("Usage: " + CommandManager.getInstance().getPrefix() + command + " <module>", class_124.field_1061);
            return;
        }
        String wanted = key(String.join(" ", args));
        ToggleModule module = Rubidium.get == null || Rubidium.get.manager == null ? null
                : Rubidium.get.manager.getModules().stream().filter(m -> key(m.moduleName).equals(wanted)).findFirst().orElse(null);
        if (module == null) {
            sendFormatted("Module '" + String.join(" ", args) + "' not found.", class_124.field_1061);
            return;
        }
        module.toggle();
        sendFormatted(module.moduleName + (module.enabled ? " enabled." : " disabled."), class_124.field_1060);
    }

    @Override
    public Stream<String> tabComplete(String input, String[] args) {
        if (args.length != 1 || Rubidium.get == null || Rubidium.get.manager == null) {
            return Stream.empty();
        }
        String typed = args[0].toLowerCase();
        return Rubidium.get.manager.getModules().stream().map(m -> m.moduleName.replace(" ", ""))
                .filter(name -> name.toLowerCase().startsWith(typed)).sorted();
    }

    private static String key(String name) {
        return name == null ? "" : name.replace(" ", "").toLowerCase();
    }
}

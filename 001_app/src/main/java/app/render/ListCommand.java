/*
 * list [page]: the click GUI's modules, a page at a time, each with its category and whether it
 * is on; a click on a line toggles that module.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;

/**
 * Replies to the list command with one page of the loaded modules. Each line carries a click
 * action that sends the toggle command for its module.
 */
public final class ListCommand extends ChatCommand {
    public ListCommand() {
        super("list", "Lists the modules.");
    }

    @Override
    public void execute(String command, String[] args) {
        // Without the main instance or its module manager there is nothing to page through, so it
        // sends one formatted message and stops.
        if (Rubidium.get == null || Rubidium.get.manager == null) {
            sendFormatted("No modules are loaded.", class_124.field_1061);
            return;
        }
        CommandManager manager = CommandManager.getInstance();
        List<ToggleModule> modules = Rubidium.get.manager.getModules();
        Paginator<ToggleModule> paginator = new Paginator<>(modules);
        // With no argument the first page is shown. A non-numeric argument ends the command before
        // any page is set.
        int page = 1;
        if (args.length > 0) {
            try {
                page = Integer.parseInt(args[0]);
            } catch (NumberFormatException e) {
                sendFormatted("Not a page number: " + args[0], class_124.field_1061);
                return;
            }
        }
        paginator.setPage(page);
        // Each line is the module name, formatted by its enabled state, followed by its category
        // in brackets. Clicking a line runs the prefix plus "toggle " plus the name; with prefix
        // "." and module "Sprint" that is ".toggle Sprint".
        paginator.renderPage(() -> sendMessage("Modules (" + modules.size() + ")"), module -> class_2561.method_43470(module.moduleName)
                .method_27692(module.enabled ? class_124.field_1060 : class_124.field_1080)
                .method_10852(class_2561.method_43470(" [" + module.category + "]").method_27692(class_124.field_1063))
                .method_27694(style -> style.method_10958(new class_2558.class_10609(manager.getPrefix() + "toggle " + module.moduleName))),
                manager.getPrefix() + command);
    }
}

/*
 * reload: reads the saved settings back: the click GUI profile into the modules, the friends
 * list and the block search list.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import net.minecraft.class_124;

public final class ReloadCommand extends ChatCommand {
    public ReloadCommand() {
        super("reload", "Reloads the config.");
    }

    @Override
    public void execute(String command, String[] args) {
        if (Rubidium.get != null && Rubidium.get.configManager != null) {
            Rubidium.get.configManager.refreshProfiles();
        }
        ArmorChecks.loadDefaults();
        BlockRegistry.getInstance().reload();
        sendFormatted("Config reloaded.", class_124.field_1060);
    }
}

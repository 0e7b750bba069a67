/*
 * version: the mod's version, as its fabric.mod.json gives it.
 */
package app.render;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;

public final class VersionCommand extends ChatCommand {
    public VersionCommand() {
        super("version", "Shows the mod's version.");
    }

    @Override
    public void execute(String command, String[] args) {
        String version = FabricLoader.getInstance().getModContainer("rubidium")
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("unknown");
        sendFormatted("Version " + version, class_124.field_1060);
    }
}

package punchy.client.menu.mc;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/** Installed mods' versions, as the loader reports them. */
final class ModVersions {
    private ModVersions() {
    }

    /** The version of the mod {@code id}, null when it is not installed. */
    static String of(String id) {
        if (id == null) {
            return null;
        }
        return FabricLoader.getInstance().getModContainer(id)
                .map(ModContainer::getMetadata)
                .map(meta -> meta.getVersion() == null ? null : meta.getVersion().getFriendlyString())
                .orElse(null);
    }
}

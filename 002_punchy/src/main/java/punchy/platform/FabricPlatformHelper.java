package punchy.platform;

import net.fabricmc.loader.api.FabricLoader;

import punchy.platform.services.IPlatformHelper;

/**
 * Answers platform questions from Fabric Loader.
 */
public class FabricPlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // Fabric's development launch sets this property.
        return Boolean.getBoolean("fabric.development");
    }
}

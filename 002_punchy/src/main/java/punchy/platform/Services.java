package punchy.platform;

import java.util.ServiceLoader;

import punchy.platform.services.IClientPlatform;
import punchy.platform.services.IPlatformHelper;

/**
 * The platform services of the loader the mod runs on, found through the
 * META-INF/services entries that each loader's build ships.
 */
public final class Services {
    public static final IClientPlatform CLIENT = load(IClientPlatform.class);
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    private Services() {
    }

    private static <T> T load(Class<T> type) {
        return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No " + type.getName() + " service"));
    }
}

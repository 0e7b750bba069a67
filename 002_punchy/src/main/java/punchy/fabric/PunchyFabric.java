/*
 * Common Fabric mod entry point whose initializer performs no work.
 */
package punchy.fabric;

import net.fabricmc.api.ModInitializer;

public class PunchyFabric implements ModInitializer {
    @Override
    public void onInitialize() {
    }
}

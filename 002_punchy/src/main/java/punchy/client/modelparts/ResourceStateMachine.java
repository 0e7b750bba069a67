package punchy.client.modelparts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import punchy.client.model.ResourcePackGeoRegistry;
import punchy.client.model.ResourcePackItemModelRegistry;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.model.SimpleBedrockGeoThirdPerson;
import punchy.util.ResourceLocationCompat;

/**
 * Owns the resource-reload lifecycle: loading the bundled player geometry and
 * the resource-pack geometry and item model registries. Safe to re-run on every
 * resource reload.
 *
 * Lifecycle: load.
 */
final class ResourceStateMachine {

    /** Loader/reload state of the model-parts resource pipeline. */
    enum State {
        /** Nothing loaded yet (pre first resource reload). */
        UNLOADED,
        /** A reload is in progress. */
        LOADING,
        /** Resources loaded. */
        READY,
        /** The last reload failed or had no resource manager. */
        FAILED
    }

    /** Current pipeline state. Mutated only from this coordinator. */
    private State state = State.UNLOADED;

    /**
     * Load all resources on resource reload.
     */
    void load(ResourceManager manager) {
        if (manager == null) {
            state = State.FAILED;
            return;
        }
        state = State.LOADING;
        try {
            // Load the bundled player model geometry
            ResourceLocation playerGeoId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "geo/player.geo.json");
            SimpleBedrockGeo.load(playerGeoId);

            ResourceLocation thirdGeoId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "geo/player_3_per.geo.json");
            SimpleBedrockGeoThirdPerson.load(thirdGeoId);

            ResourcePackGeoRegistry.load(manager);
            ResourcePackItemModelRegistry.load(manager);
            state = State.READY;
        } catch (Throwable t) {
            state = State.FAILED;
            System.err.println("[punchy] Failed to load model-parts resources");
            t.printStackTrace();
            if (t instanceof VirtualMachineError) {
                throw (VirtualMachineError) t;
            }
        }
    }

    State getState() {
        return state;
    }
}

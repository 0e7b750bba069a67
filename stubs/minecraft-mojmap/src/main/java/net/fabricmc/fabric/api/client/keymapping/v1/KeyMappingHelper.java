// Stand-in for Fabric API's key mapping registration (net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper): only what the mods call, plain state, no game logic.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private KeyMappingHelper() {}

    /** Adds the mapping to the options' key mappings (now, and to any options created later). */
    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        REGISTERED.add(mapping);
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.options != null) {
            client.options.addKeyMapping(mapping);
        }
        return mapping;
    }

    /** The mappings registered so far, for options created after registration. */
    public static List<KeyMapping> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }
}

// Stand-in for Minecraft's render types (newer generation) (net.minecraft.client.renderer.rendertype.RenderTypes): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.rendertype;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    private static final Map<Identifier, RenderType> ENTITY_CUTOUT = new HashMap<>();

    public static RenderType entityCutout(Identifier texture) {
        return ENTITY_CUTOUT.computeIfAbsent(texture, t -> RenderType.create("entity_cutout", new RenderSetup(t)));
    }
}

// Stand-in for Minecraft's item quad helpers (net.minecraft.client.resources.model.geometry.ItemQuads): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public final class ItemQuads {
    private ItemQuads() {}

    /** The quads as one list for submission (a copy, so later layer edits do not change it). */
    public static List<BakedQuad> split(List<BakedQuad> quads) {
        return List.copyOf(quads);
    }
}

// Stand-in for Minecraft's model layer ids (net.minecraft.client.model.geom.ModelLayers): only what the mods call, plain state, no game logic.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    private ModelLayers() {}

    public static final ModelLayerLocation PLAYER = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "main");
    public static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player_slim"), "main");
    /** The player layers under their SRG names. */
    public static final ModelLayerLocation f_171162_ = PLAYER;
    public static final ModelLayerLocation f_171166_ = PLAYER_SLIM;
}

// Stand-in for Minecraft's baked entity model layers (net.minecraft.client.model.geom.EntityModelSet): only what the mods call, plain state, no game logic.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    /**
     * Only the two player layers are registered, so any other layer, which Minecraft would bake,
     * throws here.
     */
    public EntityModelSet() {
        layers.put(ModelLayers.PLAYER, PlayerModel.createMesh(false));
        layers.put(ModelLayers.PLAYER_SLIM, PlayerModel.createMesh(true));
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition layer = layers.get(location);
        if (layer == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return layer.bakeRoot();
    }

    public ModelPart m_171103_(ModelLayerLocation location) {
        return bakeLayer(location);
    }
}

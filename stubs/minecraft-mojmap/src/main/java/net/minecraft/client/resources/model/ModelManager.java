// Stand-in for Minecraft's model manager (net.minecraft.client.resources.model.ModelManager): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<Identifier, TextureAtlas> atlases = new HashMap<>();
    private final BakedModel missingModel = new SimpleBakedModel(List.of(), new ItemTransforms(), null);

    public TextureAtlas m_119428_(ResourceLocation location) {
        return atlases.computeIfAbsent(location, id -> new TextureAtlas(ResourceLocation.of(id)));
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }
}

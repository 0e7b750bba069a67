// Stand-in for Minecraft's plain baked model (net.minecraft.client.resources.model.SimpleBakedModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> quads;
    private final ItemTransforms transforms;
    private final TextureAtlasSprite particle;

    public SimpleBakedModel(List<BakedQuad> quads, ItemTransforms transforms, TextureAtlasSprite particle) {
        this.quads = quads;
        this.transforms = transforms;
        this.particle = particle;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        // Non-null sides give no quads here, unlike the per-side culled faces of Minecraft's
        // SimpleBakedModel.
        return side == null ? quads : List.of();
    }

    /**
     * The flags and the empty overrides are fixed here, while Minecraft's SimpleBakedModel takes
     * them from its constructor.
     */
    @Override
    public boolean m_7539_() {
        return true;
    }

    @Override
    public boolean m_7541_() {
        return false;
    }

    @Override
    public boolean m_7547_() {
        return false;
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return particle;
    }

    @Override
    public ItemTransforms m_7442_() {
        return transforms;
    }

    @Override
    public ItemOverrides m_7343_() {
        return ItemOverrides.EMPTY;
    }
}

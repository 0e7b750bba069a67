// Stand-in for Minecraft's baked model (net.minecraft.client.resources.model.BakedModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    boolean m_7539_();

    boolean m_7541_();

    boolean m_7547_();

    boolean m_7521_();

    TextureAtlasSprite m_6160_();

    ItemTransforms m_7442_();

    ItemOverrides m_7343_();
}

package punchy.client.menu.mc;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;

/** Takes what a held item submits for drawing, as {@link HeldCollector} hands it on. */
interface HeldModelCapture {

    /** Item quads, with the pose they were submitted under and their tint layers. */
    void items(PoseStack matrices, int[] tints, List<BakedQuad> quads);

    /** A model in its state; {@code wrap} puts the sprite's UVs on a vertex sink, null without a sprite. */
    <S> void model(Model<? super S> model, S state, PoseStack matrices, RenderType renderType, TextureAtlasSprite sprite,
            UnaryOperator<VertexConsumer> wrap, int light, int overlay, int tint);
}

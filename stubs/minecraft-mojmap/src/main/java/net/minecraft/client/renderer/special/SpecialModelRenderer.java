// Stand-in for Minecraft's special item model renderer (net.minecraft.client.renderer.special.SpecialModelRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public interface SpecialModelRenderer<T> {
    void submit(T argument, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean hasFoil, int color);

    T extractArgument(ItemStack stack);
}

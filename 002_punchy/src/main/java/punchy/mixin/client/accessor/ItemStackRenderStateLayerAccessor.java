/*
 * Lets client code read a layer's render data and replace its item transform by casting a
 * LayerRenderState to this interface. Mixin generates each method's body from the named field, so
 * LayerRenderState itself is unchanged.
 */
package punchy.mixin.client.accessor;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@code ItemStackRenderState.LayerRenderState} internals: the layer's
 * quads, tint layers, {@code ItemTransform}, light type, particle material and extents.
 */
@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface ItemStackRenderStateLayerAccessor {

    @Accessor("foilType")
    ItemStackRenderState.FoilType punchy$getFoilType();

    @Accessor("quads")
    List<BakedQuad> punchy$getQuads();

    @Accessor("tintLayers")
    IntList punchy$getTintLayers();

    @Accessor("itemTransform")
    ItemTransform punchy$getItemTransform();

    /**
     * Uses the same field as the getter above; a void method with one argument makes Mixin
     * generate a setter that overwrites the layer's transform.
     */
    @Accessor("itemTransform")
    void punchy$setItemTransform(ItemTransform transform);

    @Accessor("usesBlockLight")
    boolean punchy$usesBlockLight();

    @Accessor("particleMaterial")
    Material.Baked punchy$getParticleMaterial();

    /**
     * Returns the supplier itself, not the extents; callers call get() on it to obtain the array.
     */
    @Accessor("extents")
    Supplier<Vector3fc[]> punchy$getExtents();
}

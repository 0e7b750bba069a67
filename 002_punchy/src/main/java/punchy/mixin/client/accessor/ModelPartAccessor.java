/*
 * Reads a model part's cube list and its named child parts, so callers can walk a whole part tree
 * by recursing through the children map's values.
 */
package punchy.mixin.client.accessor;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ModelPart.class)
public interface ModelPartAccessor {

    @Accessor("cubes")
    List<ModelPart.Cube> punchy$getCubes();

    @Accessor("children")
    Map<String, ModelPart> punchy$getChildren();
}

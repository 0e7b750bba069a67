// Stand-in for Minecraft's entity model (net.minecraft.client.model.EntityModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class EntityModel<T> extends Model<T> {
    protected EntityModel(ModelPart root) {
        super(root);
    }
}

// Stand-in for Minecraft's model base (net.minecraft.client.model.Model): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class Model<S> {
    protected final ModelPart root;

    protected Model(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }
}

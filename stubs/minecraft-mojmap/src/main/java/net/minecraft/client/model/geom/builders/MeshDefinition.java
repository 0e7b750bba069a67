// Stand-in for Minecraft's model mesh definition (net.minecraft.client.model.geom.builders.MeshDefinition): only what the mods call, plain state, no game logic.
package net.minecraft.client.model.geom.builders;

import java.util.List;
import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO);

    public PartDefinition getRoot() {
        return root;
    }

    public PartDefinition m_171576_() {
        return getRoot();
    }
}

// Stand-in for Minecraft's cube list builder (net.minecraft.client.model.geom.builders.CubeListBuilder): only what the mods call, plain state, no game logic.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public static CubeListBuilder m_171558_() {
        return create();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder m_171514_(int u, int v) {
        return texOffs(u, v);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        // The texture offset from texOffs is not stored on the cube, while Minecraft's cubes carry
        // their texture coordinates.
        cubes.add(new ModelPart.Cube(x, y, z, x + width, y + height, z + depth));
        return this;
    }

    public CubeListBuilder m_171481_(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth);
    }

    List<ModelPart.Cube> cubes() {
        return cubes;
    }
}

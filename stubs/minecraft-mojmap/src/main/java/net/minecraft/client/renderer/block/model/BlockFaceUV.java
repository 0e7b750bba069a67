// Stand-in for Minecraft's block face UVs (net.minecraft.client.renderer.block.model.BlockFaceUV): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.block.model;

public class BlockFaceUV {
    public float[] uvs;
    public final int rotation;

    public BlockFaceUV(float[] uvs, int rotation) {
        this.uvs = uvs;
        this.rotation = rotation;
    }

    /** u of the vertex (0..3) in 0..16, turned by the face rotation. */
    public float m_111392_(int vertex) {
        int index = (vertex + rotation / 90) % 4;
        return uvs[index != 0 && index != 1 ? 2 : 0];
    }

    public float m_111396_(int vertex) {
        int index = (vertex + rotation / 90) % 4;
        return uvs[index != 0 && index != 3 ? 3 : 1];
    }
}

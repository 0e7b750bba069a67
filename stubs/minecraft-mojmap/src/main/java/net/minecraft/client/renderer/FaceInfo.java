// Stand-in for Minecraft's block face vertex layout (net.minecraft.client.renderer.FaceInfo): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import net.minecraft.core.Direction;

/**
 * The vertex corner tables match the game's, but the Constants indices that every vertex stores
 * differ from the game's.
 */
public enum FaceInfo {
    DOWN(vertex(Constants.f_108996_, Constants.f_108995_, Constants.MAX_Z), vertex(Constants.f_108996_, Constants.f_108995_, Constants.f_108994_), vertex(Constants.MAX_X, Constants.f_108995_, Constants.f_108994_), vertex(Constants.MAX_X, Constants.f_108995_, Constants.MAX_Z)),
    UP(vertex(Constants.f_108996_, Constants.MAX_Y, Constants.f_108994_), vertex(Constants.f_108996_, Constants.MAX_Y, Constants.MAX_Z), vertex(Constants.MAX_X, Constants.MAX_Y, Constants.MAX_Z), vertex(Constants.MAX_X, Constants.MAX_Y, Constants.f_108994_)),
    NORTH(vertex(Constants.MAX_X, Constants.MAX_Y, Constants.f_108994_), vertex(Constants.MAX_X, Constants.f_108995_, Constants.f_108994_), vertex(Constants.f_108996_, Constants.f_108995_, Constants.f_108994_), vertex(Constants.f_108996_, Constants.MAX_Y, Constants.f_108994_)),
    SOUTH(vertex(Constants.f_108996_, Constants.MAX_Y, Constants.MAX_Z), vertex(Constants.f_108996_, Constants.f_108995_, Constants.MAX_Z), vertex(Constants.MAX_X, Constants.f_108995_, Constants.MAX_Z), vertex(Constants.MAX_X, Constants.MAX_Y, Constants.MAX_Z)),
    WEST(vertex(Constants.f_108996_, Constants.MAX_Y, Constants.f_108994_), vertex(Constants.f_108996_, Constants.f_108995_, Constants.f_108994_), vertex(Constants.f_108996_, Constants.f_108995_, Constants.MAX_Z), vertex(Constants.f_108996_, Constants.MAX_Y, Constants.MAX_Z)),
    EAST(vertex(Constants.MAX_X, Constants.MAX_Y, Constants.MAX_Z), vertex(Constants.MAX_X, Constants.f_108995_, Constants.MAX_Z), vertex(Constants.MAX_X, Constants.f_108995_, Constants.f_108994_), vertex(Constants.MAX_X, Constants.MAX_Y, Constants.f_108994_));

    private final VertexInfo[] infos;

    FaceInfo(VertexInfo... infos) {
        this.infos = infos;
    }

    private static VertexInfo vertex(int x, int y, int z) {
        return new VertexInfo(x, y, z);
    }

    public static FaceInfo m_108984_(Direction direction) {
        return values()[direction.ordinal()];
    }

    public VertexInfo m_108982_(int index) {
        return infos[index];
    }

    /** Which corner coordinate each vertex takes: the min ones under their SRG names. */
    public static final class Constants {
        private Constants() {}

        /**
         * These six constants are plain 0 to 5. In the game, each is the 3D data value of the
         * matching Direction: MAX_Z is SOUTH's 3 and MIN_Y is DOWN's 0. Arrays indexed by them
         * therefore line up differently.
         */
        public static final int MAX_Z = 0;
        public static final int MAX_Y = 1;
        public static final int MAX_X = 2;
        public static final int f_108994_ = 3;
        public static final int f_108995_ = 4;
        public static final int f_108996_ = 5;
    }

    public static class VertexInfo {
        public final int f_108998_;
        public final int f_108999_;
        public final int f_109000_;

        VertexInfo(int xFace, int yFace, int zFace) {
            this.f_108998_ = xFace;
            this.f_108999_ = yFace;
            this.f_109000_ = zFace;
        }
    }
}

// Stand-in for Minecraft (intermediary names): voxel shapes, for building and running the mods without the game.
package net.minecraft;

public final class class_259 {

    public interface class_260 {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}

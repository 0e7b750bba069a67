// Stand-in for Minecraft's ray hit result (net.minecraft.world.phys.HitResult): only what the mods call, plain state, no game logic.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public Type m_6662_() {
        return getType();
    }

    public Vec3 getLocation() {
        return location;
    }

    public Vec3 m_82450_() {
        return getLocation();
    }
}

// Stand-in for Minecraft's camera (net.minecraft.client.Camera): only what the mods call, plain state, no game logic.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    /** Position, rotation, its three axes and the focused entity, under their SRG names. */
    private Vec3 f_90552_ = Vec3.ZERO;
    private final Quaternionf f_90559_ = new Quaternionf();
    private final Vector3f f_90554_ = new Vector3f(0.0f, 0.0f, 1.0f);
    private final Vector3f f_90555_ = new Vector3f(0.0f, 1.0f, 0.0f);
    private final Vector3f f_90556_ = new Vector3f(-1.0f, 0.0f, 0.0f);
    private Entity f_90551_;
    private boolean detached;

    /** Places the camera at the entity's eyes, facing where it looks. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.f_90551_ = entity;
        this.detached = detached;
        f_90559_.rotationYXZ((float) Math.PI - entity.getYRot() * ((float) Math.PI / 180f), -entity.getXRot() * ((float) Math.PI / 180f), 0.0f);
        f_90554_.set(0.0f, 0.0f, 1.0f).rotate(f_90559_);
        f_90555_.set(0.0f, 1.0f, 0.0f).rotate(f_90559_);
        f_90556_.set(-1.0f, 0.0f, 0.0f).rotate(f_90559_);
        m_90581_(new Vec3(entity.getX(), entity.getY() + 1.62, entity.getZ()));
    }

    protected void m_90581_(Vec3 pos) {
        this.f_90552_ = pos;
    }

    public Vec3 getPosition() {
        return f_90552_;
    }

    public Vec3 m_90583_() {
        return getPosition();
    }

    public Quaternionf rotation() {
        return f_90559_;
    }

    public Entity getEntity() {
        return f_90551_;
    }

    public Quaternionf m_253121_() {
        return rotation();
    }

    public Entity m_90592_() {
        return getEntity();
    }
}

// Stand-in for Minecraft's entity hit result (net.minecraft.world.phys.EntityHitResult): only what the mods call, plain state, no game logic.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity) {
        this(entity, entity.position());
    }

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity m_82443_() {
        return getEntity();
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}

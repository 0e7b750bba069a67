/*
 * After the level renderer has gathered entity render states for a frame, adds extra states built
 * from the points of an EntityTrail so copies of entities are drawn at recorded positions. Each
 * point's state is built once by moving its entity to the point, capturing a render state through
 * the accessor and then restoring the entity. The result is cached on the point and reused on
 * later frames. Added states are marked, and the level state is flagged as having outlines
 * whenever at least one was added.
 */
package rubidium.mixin;

import java.util.List;

import net.minecraft.class_10017;
import net.minecraft.class_11658;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4604;
import net.minecraft.class_761;
import net.minecraft.class_898;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.EntityTrail;

@Mixin(class_761.class)
public abstract class WorldRendererGhostMixin {

    @Inject(
            method = "method_72917(Lnet/minecraft/class_4184;Lnet/minecraft/class_4604;Lnet/minecraft/class_9779;Lnet/minecraft/class_11658;)V",
            at = @At("TAIL"),
            require = 0
    )
    private void rubidium$injectGhostStates(
            class_4184 camera,
            class_4604 frustum,
            class_9779 deltaTracker,
            class_11658 levelState,
            CallbackInfo ci
    ) {
        EntityTrail trail = EntityTrail.getInstance();
        if (trail == null || !trail.isEnabled3() || !trail.hasPoints()) return;

        if (class_310.method_1551().field_1687 == null) return;

        LevelRendererAccessor accessor = (LevelRendererAccessor) this;
        EntityOutlineAccessor outline = (EntityOutlineAccessor) levelState;

        List<class_10017> visible = outline.rubidium$getVisibleEntityStates();
        if (visible == null) return;

        class_898 dispatcher = ((LevelRendererAccessor) this).rubidium$getEntityRenderDispatcher();
        // The partial tick is read once per frame but only matters for points whose state has not
        // been built yet.
        float partialTick = deltaTracker.method_60637(true);

        boolean changed = false;
        for (EntityTrail.TrailPoint point : trail.getRecentPoints()) {
            // Failures are swallowed per point, so one bad point cannot stop the rest of the trail
            // or break the frame.
            try {
                if (point.world == null) {
                    point.world = rubidium$buildGhostState(accessor, dispatcher, point, partialTick);
                }

                if (point.world != null) {
                    // Because the state is cached on the point, this assignment and the add run
                    // every frame, while the build happens only once.
                    point.world.field_61821 = 1;
                    visible.add(point.world);
                    changed = true;
                }
            } catch (Throwable ignored) {
            }
        }

        // Only ever sets the flag to true; it never clears an outline flag the renderer already
        // set.
        if (changed) {
            outline.rubidium$setHasOutline(true);
        }
    }

    /**
     * Returns null when the entity is gone, the dispatcher is missing or capture throws, which
     * leaves the point to be retried next frame. On success the entity reference is dropped, so
     * the point keeps only its built state.
     */
    private static class_10017 rubidium$buildGhostState(
            LevelRendererAccessor accessor,
            class_898 dispatcher,
            EntityTrail.TrailPoint point,
            float partialTick
    ) {
        class_1297 entity = point.entity;
        if (entity == null || dispatcher == null) return null;

        // The first attempt stores that frame's partial tick in point.scale and marks the point. A
        // retry after a failed build therefore reuses the first value rather than the current
        // frame's.
        if (!point.visible) {
            point.scale = partialTick;
            point.visible = true;
        }

        double posX = entity.method_23317();
        double posY = entity.method_23318();
        double posZ = entity.method_23321();
        // The previous-tick coordinates are saved alongside the current ones so the finally block
        // can put both back exactly.
        double savedX = entity.field_6038;
        double savedY = entity.field_5971;
        double savedZ = entity.field_5989;

        class_10017 state;
        try {
            // Temporarily move the entity to the trail point to capture its render state there
            entity.method_5814(point.getX(), point.getY(), point.getZ());
            state = accessor.rubidium$createEntityRenderState(entity, point.scale);
            if (state != null) {
                // The state's position is overwritten with the point's coordinates, and the four
                // following fields are cleared, so the copy does not keep those values from the
                // live entity.
                state.field_53325 = point.getX();
                state.field_53326 = point.getY();
                state.field_53327 = point.getZ();
                state.field_53337 = null;
                state.field_53338 = null;
                state.field_53334 = false;
                state.field_60160 = null;
            }
        } catch (Throwable ignored) {
            state = null;
        } finally {
            // Runs even when capture throws, so the live entity always ends up at its saved
            // position.
            entity.method_5814(posX, posY, posZ);
            entity.field_6038 = savedX;
            entity.field_5971 = savedY;
            entity.field_5989 = savedZ;
        }
        if (state != null) {
            point.entity = null;
        }
        return state;
    }
}

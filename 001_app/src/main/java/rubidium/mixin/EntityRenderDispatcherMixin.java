/*
 * Rewrites three double arguments of method_72976 at its head, one hook per axis. Each hook looks
 * up the entity with EntityTrail.findPoint and reads the camera position from the render state's
 * field_63078. Because of require = 0, a missing target does not fail the injection.
 */
package rubidium.mixin;

import net.minecraft.class_10017;
import net.minecraft.class_12075;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import app.render.EntityTrail;

/**
 * Draws tracked ghost entities at their trail point: each render offset becomes the
 * trail point's coordinate minus the matching coordinate of the camera render state's
 * position. The original offset is kept when there is no ghost or no camera position.
 */
@Mixin(class_898.class)
public class EntityRenderDispatcherMixin {

    /**
     * Index counts local slots: this is 0, entity 1 and renderState 2, and each double takes two
     * slots, so X, Y and Z sit at 3, 5 and 7.
     */
    @ModifyVariable(
        method = "method_72976(Lnet/minecraft/class_10017;Lnet/minecraft/class_12075;DDDLnet/minecraft/class_4587;Lnet/minecraft/class_11659;)V",
        at = @At("HEAD"), argsOnly = true, index = 3, require = 0
    )
    private double rubidium$freezeGhostX(double camX, class_10017 entity, class_12075 renderState) {
        EntityTrail.TrailPoint ghost = EntityTrail.findPoint(entity);
        if (ghost == null) return camX;
        // NaN marks a missing render state or position, so a single check falls back to camX for
        // either null.
        double renderStateX = (renderState != null && renderState.field_63078 != null)
            ? renderState.field_63078.method_10216() : Double.NaN;
        return Double.isNaN(renderStateX) ? camX : ghost.getX() - renderStateX;
    }

    @ModifyVariable(
        method = "method_72976(Lnet/minecraft/class_10017;Lnet/minecraft/class_12075;DDDLnet/minecraft/class_4587;Lnet/minecraft/class_11659;)V",
        at = @At("HEAD"), argsOnly = true, index = 5, require = 0
    )
    private double rubidium$freezeGhostY(double camY, class_10017 entity, class_12075 renderState) {
        EntityTrail.TrailPoint ghost = EntityTrail.findPoint(entity);
        if (ghost == null) return camY;
        double renderStateY = (renderState != null && renderState.field_63078 != null)
            ? renderState.field_63078.method_10214() : Double.NaN;
        // Only Y adds getPointAlpha: with ghost Y 64, position Y 62 and a point alpha of 0.5, the
        // offset becomes 2.5.
        return Double.isNaN(renderStateY) ? camY
            : ghost.getY() - renderStateY + EntityTrail.getInstance().getPointAlpha(ghost);
    }

    @ModifyVariable(
        method = "method_72976(Lnet/minecraft/class_10017;Lnet/minecraft/class_12075;DDDLnet/minecraft/class_4587;Lnet/minecraft/class_11659;)V",
        at = @At("HEAD"), argsOnly = true, index = 7, require = 0
    )
    private double rubidium$freezeGhostZ(double camZ, class_10017 entity, class_12075 renderState) {
        EntityTrail.TrailPoint ghost = EntityTrail.findPoint(entity);
        if (ghost == null) return camZ;
        double renderStateZ = (renderState != null && renderState.field_63078 != null)
            ? renderState.field_63078.method_10215() : Double.NaN;
        return Double.isNaN(renderStateZ) ? camZ : ghost.getZ() - renderStateZ;
    }
}

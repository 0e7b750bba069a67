/*
 * Changes how class_916 places and spins class_1542 items when the RenderModule option is on or an
 * item counts as grounded. A head hook on method_62470 records a grounded flag per render state,
 * with an eight-call grace period for items that barely move off the ground. Inside method_3996
 * the first translate is redirected to swap its y offset and remember the state, and the
 * method_72986 call is redirected to add rotations first; the two share rubidium$currentState, so
 * the translate must run before the render call.
 */
package rubidium.mixin;

import java.util.HashMap;
import java.util.WeakHashMap;

import net.minecraft.class_10039;
import net.minecraft.class_10428;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1542;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.RenderModule;

@Mixin(class_916.class)
public abstract class ItemRendererMixin {
    /**
     * Weak keys on render state objects let the garbage collector drop entries once a state is
     * otherwise unreachable.
     */
    @Unique
    private static final WeakHashMap<class_10039, Boolean> rubidium$groundStateMap = new WeakHashMap<>();
    /**
     * Maps entity id to how many more off-ground calls may still report grounded; bounded only by
     * rubidium$trimGroundMap.
     */
    @Unique
    private static final HashMap<Integer, Integer> rubidium$groundHoldMap = new HashMap<>();
    /**
     * Written by the translate redirect and read by the render redirect; while null, the render
     * redirect adds no rotation.
     */
    @Unique
    private class_10039 rubidium$currentState;

    @Inject(method = "method_62470(Lnet/minecraft/class_1542;Lnet/minecraft/class_10039;F)V",
            at = @At("HEAD"), require = 0)
    private void rubidium$captureGroundState(class_1542 entity, class_10039 state, float partialTick,
            CallbackInfo callbackInfo) {
        rubidium$groundStateMap.put(state, rubidium$resolveGroundState(entity, entity.method_24828()));
    }

    @Redirect(method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_4587;method_46416(FFF)V", ordinal = 0),
            require = 0)
    private void rubidium$translate(class_4587 poseStack, float x, float y, float z,
            class_10039 state, class_4587 extraPoseStack, class_11659 collector,
            class_12075 cameraState) {
        rubidium$currentState = state;
        boolean physicsEnabled = rubidium$isItemPhysicsEnabled();
        boolean isOnGround = rubidium$groundStateMap.getOrDefault(state, false);

        // Only when physics is off and the item is airborne does the vanilla offset pass through;
        // either condition alone switches to the replacement. Example: if field_1322 of that
        // bounds value is 0.25, y becomes -0.25 + 0.0625 = -0.1875.
        if (!physicsEnabled && !isOnGround) {
            poseStack.method_46416(x, y, z);
        } else {
            // Replace the vertical offset with one derived from the render state's bounds.
            poseStack.method_46416(x, -(float) state.field_55310.method_72173().field_1322 + 0.0625F, z);
        }
    }

    @Redirect(method = "method_3996(Lnet/minecraft/class_10039;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_916;method_72986(Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;ILnet/minecraft/class_10428;Lnet/minecraft/class_5819;Lnet/minecraft/class_238;)V"),
            require = 0)
    private void rubidium$renderPhysics(class_4587 poseStack, class_11659 collector, int light,
            class_10428 itemRenderState, class_5819 random, class_238 collisionBox) {
        if (rubidium$isItemPhysicsEnabled() && rubidium$currentState != null) {
            float ageValue = rubidium$currentState.field_53328;
            float bobOffset = rubidium$currentState.field_53435;
            boolean isOnGround = rubidium$groundStateMap.getOrDefault(rubidium$currentState, false);

            // Applied in both branches: the negated angle that method_27314 derives from age and
            // bob offset.
            poseStack.method_22907(class_7833.field_40716.rotation(-class_1542.method_27314(ageValue, bobOffset)));

            if (isOnGround) {
                poseStack.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
                // Example: if collisionBox.method_17940() is 0.25, the item moves by -0.125 +
                // 0.0625 = -0.0625 after its 90 degree turn.
                poseStack.method_46416(0.0F, -((float) collisionBox.method_17940() / 2.0F) + 0.0625F, 0.0F);
            } else {
                // Airborne items spin with age: age 20 and bob offset 0.25 give (300 + 90) % 360 =
                // 30 degrees.
                poseStack.method_22907(class_7833.field_40714.rotationDegrees((ageValue * 15.0F + bobOffset * 360.0F)
                        % 360.0F));
            }
        }
        class_916.method_72986(poseStack, collector, light, itemRenderState, random, collisionBox);
    }

    @Unique
    private static boolean rubidium$isItemPhysicsEnabled() {
        RenderModule itemPhysics = RenderModule.getInstance();
        return itemPhysics != null && itemPhysics.isEnabled3();
    }

    @Unique
    private static boolean rubidium$resolveGroundState(class_1542 entity, boolean onGround) {
        int entityId = entity.method_5628();

        // Being on the ground refreshes the hold to 8 and returns true at once.
        if (onGround) {
            rubidium$groundHoldMap.put(entityId, 8);
            rubidium$trimGroundMap();
            return true;
        }

        Integer holdTicks = rubidium$groundHoldMap.get(entityId);
        if (holdTicks != null && holdTicks > 0) {
            class_243 delta = entity.method_18798();
            // Any velocity component above 0.08 in magnitude ends the hold at once, and the item
            // counts as airborne.
            boolean settledOnGround = Math.abs(delta.field_1352) <= 0.08
                    && Math.abs(delta.field_1351) <= 0.08
                    && Math.abs(delta.field_1350) <= 0.08;
            if (settledOnGround) {
                // Trace: a hold of 8 returns true while counting down to 1, and the call that sees
                // 1 removes the entry, so eight calls report grounded before the next returns
                // false.
                if (holdTicks == 1) {
                    rubidium$groundHoldMap.remove(entityId);
                } else {
                    rubidium$groundHoldMap.put(entityId, holdTicks - 1);
                }
                return true;
            }

            rubidium$groundHoldMap.remove(entityId);
        }

        return false;
    }

    @Unique
    private static void rubidium$trimGroundMap() {
        // Checked right after a put, so crossing 4096 clears every entry including the one just
        // added; that call still returns true, and the item starts a new hold on its next grounded
        // call.
        if (rubidium$groundHoldMap.size() > 4096) {
            rubidium$groundHoldMap.clear();
        }
    }
}

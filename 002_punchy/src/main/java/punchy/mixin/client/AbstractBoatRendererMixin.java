/*
 * Animates the chest lid of a boat model while the boat is rendered in hand, and lets a light
 * value stored on the render state override the boat model's lighting. State extraction copies the
 * in-hand status, vertical velocity, chest-boat flag and riding flag into the state and clears the
 * lid-applied flag. At the start of submission the renderer's lid part is found by reflection, its
 * openness is stepped toward a fall-driven target, and its rotation is set. Lid lookups are cached
 * per renderer instance, and the model submission call is redirected to apply the light override.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractBoatRenderer;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.boat.AbstractChestBoat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.BoatInHandContext;
import punchy.client.render.BoatLidState;
import punchy.client.render.InHandLidPhysics;

@Mixin(AbstractBoatRenderer.class)
public abstract class AbstractBoatRendererMixin {

    /**
     * Keyed by renderer identity rather than equals, and entries are never removed. A renderer
     * whose lookup fails is not cached, so its reflective search repeats on every in-hand submit.
     */
    @Unique
    private static final Map<Object, ModelPart> RENDERER_LID_CACHE = new IdentityHashMap<>();
    /**
     * Candidate lid names, tried in this order. In a tree holding both "chest_lid" and "chest",
     * the first listed name wins, so the specific names come before broad ones like "chest" and
     * "top".
     */
    @Unique
    private static final String[] LID_NAMES = {"chest_lid", "lid", "chestlid", "chest_top", "chest", "top"};

    @Shadow
    protected abstract EntityModel<?> model();

    /**
     * Runs at the end of extractRenderState, so vanilla extraction cannot overwrite these values.
     * It acts only on states that also implement BoatLidState.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/vehicle/boat/AbstractBoat;Lnet/minecraft/client/renderer/entity/state/BoatRenderState;F)V", at = @At("TAIL"))
    private void punchy$storeBoatState(AbstractBoat boat, BoatRenderState state, float tickDelta, CallbackInfo ci) {
        if (!(state instanceof BoatLidState lidState)) {
            return;
        }
        lidState.punchy$setInHand(BoatInHandContext.isActive());
        lidState.punchy$setVy(boat.getDeltaMovement().y);
        lidState.punchy$setChestBoat(boat instanceof AbstractChestBoat);
        lidState.punchy$setLidApplied(false);
        // The riding flag is false when there is no local player.
        LocalPlayer player = Minecraft.getInstance().player;
        lidState.punchy$setPlayerRiding(player != null && boat.hasPassenger(player));
    }

    /**
     * Runs at HEAD of submit, before the model is drawn, so the lid rotation set here is the one
     * rendered. It skips states that are not in hand or whose lid is already marked applied, and
     * renderers with no findable lid.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
        at = @At("HEAD"))
    private void punchy$animateChestLidFromRenderer(BoatRenderState state,
                                                   PoseStack matrices,
                                                   SubmitNodeCollector queue,
                                                   CameraRenderState camera,
                                                   CallbackInfo ci) {
        if (!(state instanceof BoatLidState lidState)) {
            return;
        }
        if (!lidState.punchy$isInHand() || lidState.punchy$isLidApplied()) {
            return;
        }
        ModelPart lid = resolveRendererLid(this);
        if (lid == null) {
            return;
        }
        // The target is computed from the local player, and the lid eases toward it using the
        // interval since the timestamp stored on the state. The new timestamp is written back so
        // the next frame measures its own interval.
        float target = InHandLidPhysics.computeFallTarget(Minecraft.getInstance().player);
        float current = lidState.punchy$getLidOpen();
        long now = System.nanoTime();
        float next = InHandLidPhysics.updateLid(current, target, lidState.punchy$getLidLastUpdateNanos(), now);
        lidState.punchy$setLidOpen(next);
        lidState.punchy$setLidLastUpdateNanos(now);
        // 1.5707964 is about pi/2, so an openness of 1 turns the lid 90 degrees about x, 0.5 turns
        // it about 45 degrees, and 0 leaves it closed. The minus sign sets the turning direction.
        lid.xRot = -next * 1.5707964f;
    }

    /**
     * Replaces the submitModel call inside submit. Every argument is forwarded unchanged except
     * light, which takes the state's value when that value is zero or greater; a negative value
     * keeps the vanilla light.
     */
    @Redirect(method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/resources/Identifier;III)V"))
    private void punchy$redirectSubmitModel(SubmitNodeCollector instance,
                                            Model model,
                                            Object state,
                                            PoseStack stack,
                                            Identifier texture,
                                            int light,
                                            int overlay,
                                            int color) {
        if (state instanceof BoatLidState lidState) {
            int override = lidState.punchy$getLight();
            if (override >= 0) {
                light = override;
            }
        }
        instance.submitModel(model, state, stack, texture, light, overlay, color);
    }

    /**
     * Walks the renderer's class and its superclasses, reading each declared field reflectively.
     * An EntityModel field is searched from its root part, and a ModelPart field is checked by its
     * field name and its children. The first match is cached and returned.
     */
    @Unique
    private static ModelPart resolveRendererLid(Object renderer) {
        if (renderer == null) {
            return null;
        }
        ModelPart cached = RENDERER_LID_CACHE.get(renderer);
        if (cached != null) {
            return cached;
        }
        for (Class<?> type = renderer.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Opens private fields so that get can read them; an IllegalAccessException skips
                // only that field.
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(renderer);
                } catch (IllegalAccessException ignored) {
                    continue;
                }
                String fieldName = field.getName().toLowerCase(Locale.ROOT);
                if (value instanceof EntityModel<?>) {
                    ModelPart lid = findLidInModel((EntityModel<?>) value);
                    if (lid != null) {
                        RENDERER_LID_CACHE.put(renderer, lid);
                        return lid;
                    }
                } else if (value instanceof ModelPart) {
                    ModelPart lid = findLidInPart((ModelPart) value, fieldName);
                    if (lid != null) {
                        RENDERER_LID_CACHE.put(renderer, lid);
                        return lid;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches the whole tree under the root once for each name in LID_NAMES order, so a deep
     * "chest_lid" beats a shallow "chest".
     */
    @Unique
    private static ModelPart findLidInModel(EntityModel<?> model) {
        if (model == null) {
            return null;
        }
        ModelPart root = findRootPart(model);
        if (root == null) {
            return null;
        }
        for (String name : LID_NAMES) {
            ModelPart lid = findChildRecursive(root, name);
            if (lid != null) {
                return lid;
            }
        }
        return null;
    }

    /**
     * A part held in a field whose lowercased name contains "lid", such as chestLid becoming
     * chestlid, is returned itself without searching its children.
     */
    @Unique
    private static ModelPart findLidInPart(ModelPart part, String fieldName) {
        if (part == null) {
            return null;
        }
        if (fieldName != null) {
            String name = fieldName.toLowerCase(Locale.ROOT);
            if (name.contains("lid")) {
                return part;
            }
        }
        for (String lidName : LID_NAMES) {
            ModelPart found = findChildRecursive(part, lidName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Works from the most derived class upward, preferring a declared no-arg root() method that
     * returns a ModelPart; any failure there is swallowed. Otherwise the value of the first
     * declared ModelPart-typed field is returned as is, null included, and that ends the search.
     */
    @Unique
    private static ModelPart findRootPart(EntityModel<?> model) {
        for (Class<?> type = model.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("root");
                if (ModelPart.class.isAssignableFrom(method.getReturnType())) {
                    method.setAccessible(true);
                    return (ModelPart) method.invoke(model);
                }
            } catch (Throwable ignored) {
            }
            for (Field field : type.getDeclaredFields()) {
                if (ModelPart.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        return (ModelPart) field.get(model);
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Works in three passes. First it tries the exact name via getChild, swallowing any exception.
     * Next it checks each direct child whose lowercased key contains the name, so "lid" matches
     * "chest_lid". Last it searches each child depth-first in map iteration order.
     */
    @Unique
    private static ModelPart findChildRecursive(ModelPart root, String name) {
        if (root == null || name == null) {
            return null;
        }
        try {
            ModelPart direct = root.getChild(name);
            if (direct != null) {
                return direct;
            }
        } catch (Throwable ignored) {
        }
        Map<?, ?> children = getChildren(root);
        if (children == null || children.isEmpty()) {
            return null;
        }
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            Object keyObj = entry.getKey();
            if (keyObj instanceof String) {
                String key = (String) keyObj;
                if (key.toLowerCase(Locale.ROOT).contains(name)) {
                    Object value = entry.getValue();
                    if (value instanceof ModelPart) {
                        return (ModelPart) value;
                    }
                }
            }
        }
        for (Object value : children.values()) {
            if (value instanceof ModelPart) {
                ModelPart found = findChildRecursive((ModelPart) value, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first non-null Map-typed field on the part's class chain, used as the children
     * map. It returns null when no such field has a value.
     */
    @Unique
    private static Map<?, ?> getChildren(ModelPart part) {
        for (Class<?> type = part.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(part);
                        if (value instanceof Map<?, ?>) {
                            return (Map<?, ?>) value;
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
        return null;
    }
}

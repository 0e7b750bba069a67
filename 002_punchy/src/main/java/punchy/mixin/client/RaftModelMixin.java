/*
 * At the end of the raft model's setupAnim, adds a downward tilt that grows with falling speed to
 * both paddles, but only when the boat carries BoatLidState and is flagged as in hand. Each paddle
 * is located once per model instance and remembered in an identity map keyed by that model. The
 * first search scans ModelPart-typed fields whose names contain "paddle" and the side. The
 * fallback finds a root part and searches its children by candidate names. Every helper uses
 * reflection and walks up the class hierarchy.
 */
package punchy.mixin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.model.RaftModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.vehicle.Boat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.BoatLidState;
import punchy.config.PunchyConfig;

/**
 * Hooks into RaftModel to tilt the paddles downward with the falling velocity
 * while the raft is rendered in hand.
 */
@Mixin(RaftModel.class)
public class RaftModelMixin {

    /**
     * Static and keyed by object identity, so each distinct model instance gets its own entry.
     * Entries are never removed. Only successful lookups are stored, so a model whose paddle is
     * never found is searched again on every call.
     */
    @Unique
    private static final Map<Object, ModelPart> LEFT_PADDLE_CACHE = new IdentityHashMap<>();
    @Unique
    private static final Map<Object, ModelPart> RIGHT_PADDLE_CACHE = new IdentityHashMap<>();
    /**
     * Fallback candidates, tried in this order. Each is matched as a substring of lower-cased
     * child keys, so "left_paddle" also matches a key such as "left_paddle_blade".
     */
    @Unique
    private static final String[] LEFT_PADDLE_NAMES = {"left_paddle", "paddle_left", "leftpaddle", "paddleleft"};
    @Unique
    private static final String[] RIGHT_PADDLE_NAMES = {"right_paddle", "paddle_right", "rightpaddle", "paddleright"};

    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/vehicle/Boat;FFFFF)V", at = @At("TAIL"))
    private void punchy$applyPaddlePhysics(final Boat entity, final float limbSwing, final float limbSwingAmount, final float ageInTicks, final float netHeadYaw, final float headPitch, final CallbackInfo ci) {
        if (PunchyConfig.disableBoatFirstPersonAnimations()) {
            return;
        }

        // Check if this entity is in first-person hand context
        if (!(entity instanceof final BoatLidState lidState)) {
            return;
        }

        // Only apply physics when in first-person hand rendering
        if (!lidState.punchy$isInHand()) {
            return;
        }

        // Get the vertical velocity for downward tilt
        final double vy = lidState.punchy$getVy();
        // Falling below -0.01 gives a tilt of -vy times 1.275. For example, vy = -0.5 gives
        // 0.6375, while vy = -0.005 or any rising speed gives 0.
        final float downTilt = vy < -0.01 ? (float) -vy * 1.275f : 0f;

        // No upward tilt - just downward motion
        final float maxTilt = 1.275f;
        final float tiltDegrees = Mth.m_14036_(downTilt, -maxTilt, maxTilt);

        // Apply to both paddles
        final ModelPart leftPaddle = resolvePaddle(this, true);
        final ModelPart rightPaddle = resolvePaddle(this, false);
        // The tilt is added to the f_104203_ value already set by setupAnim, because this hook
        // runs at its tail. A side whose paddle could not be resolved is left unchanged.
        if (leftPaddle != null) {
            leftPaddle.f_104203_ += tiltDegrees;
        }
        if (rightPaddle != null) {
            rightPaddle.f_104203_ += tiltDegrees;
        }
    }
    @Unique
    private static ModelPart resolvePaddle(Object model, boolean left) {
        if (model == null) return null;
        Map<Object, ModelPart> cache = left ? LEFT_PADDLE_CACHE : RIGHT_PADDLE_CACHE;
        ModelPart cached = cache.get(model);
        // A cache hit skips all reflection, which matters because this runs once per rendered
        // frame.
        if (cached != null) return cached;

        // Try to resolve via field scan
        String marker = left ? "left" : "right";
        Class<?> cursor = model.getClass();
        while (cursor != null && cursor != Object.class) {
            for (Field field : cursor.getDeclaredFields()) {
                // A field qualifies only if its type is ModelPart and its lower-cased name
                // contains both "paddle" and the side. For example, "leftPaddle" becomes
                // "leftpaddle" and matches the left side only.
                if (!ModelPart.class.isAssignableFrom(field.getType())) continue;
                String name = field.getName().toLowerCase(Locale.ROOT);
                if (!name.contains("paddle") || !name.contains(marker)) continue;
                try {
                    field.setAccessible(true);
                    ModelPart part = (ModelPart) field.get(model);
                    // A qualifying field holding null is skipped, and the scan carries on to later
                    // fields and superclasses.
                    if (part != null) {
                        cache.put(model, part);
                        return part;
                    }
                } catch (IllegalAccessException ignored) {}
            }
            cursor = cursor.getSuperclass();
        }

        // Fallback: find via root children
        ModelPart root = findRootPart(model);
        if (root == null) return null;
        String[] names = left ? LEFT_PADDLE_NAMES : RIGHT_PADDLE_NAMES;
        for (String name : names) {
            ModelPart part = findChildRecursive(root, name);
            if (part != null) {
                cache.put(model, part);
                return part;
            }
        }
        return null;
    }
    @Unique
    private static ModelPart findRootPart(Object model) {
        Class<?> cursor = model.getClass();
        while (cursor != null && cursor != Object.class) {
            try {
                // At each class level a declared root() returning ModelPart is preferred.
                // Otherwise the first ModelPart-typed field at that level is returned as the root,
                // whatever value it holds.
                Method method = cursor.getDeclaredMethod("root");
                if (ModelPart.class.isAssignableFrom(method.getReturnType())) {
                    method.setAccessible(true);
                    return (ModelPart) method.invoke(model);
                }
            } catch (Throwable ignored) {}
            for (Field field : cursor.getDeclaredFields()) {
                if (ModelPart.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        return (ModelPart) field.get(model);
                    } catch (IllegalAccessException ignored) {}
                }
            }
            cursor = cursor.getSuperclass();
        }
        return null;
    }
    @Unique
    private static ModelPart findChildRecursive(ModelPart root, String name) {
        if (root == null || name == null) return null;
        try {
            // The direct m_171324_ lookup is tried first. Anything it throws is swallowed, so a
            // missing child falls through to the reflective scan.
            ModelPart direct = root.m_171324_(name);
            if (direct != null) return direct;
        } catch (Throwable ignored) {}

        Map<?, ?> children = getChildren(root);
        if (children == null || children.isEmpty()) return null;

        for (Map.Entry<?, ?> entry : children.entrySet()) {
            Object key = entry.getKey();
            // Immediate children are checked by key substring before any recursion, so a shallower
            // match wins over a deeper one.
            if (key instanceof String keyString && keyString.toLowerCase(Locale.ROOT).contains(name)) {
                Object value = entry.getValue();
                if (value instanceof ModelPart part) return part;
            }
        }

        // Depth-first recursion into each child, in the map's iteration order; the first match
        // found is returned.
        for (Object value : children.values()) {
            if (value instanceof ModelPart child) {
                ModelPart found = findChildRecursive(child, name);
                if (found != null) return found;
            }
        }
        return null;
    }
    @Unique
    private static Map<?, ?> getChildren(ModelPart part) {
        // The first Map-typed field found walking up the hierarchy is treated as the children map,
        // and null is returned if there is none.
        Class<?> cursor = part.getClass();
        while (cursor != null && cursor != Object.class) {
            for (Field field : cursor.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(part);
                        if (value instanceof Map<?, ?> map) return map;
                    } catch (IllegalAccessException ignored) {}
                }
            }
            cursor = cursor.getSuperclass();
        }
        return null;
    }
}

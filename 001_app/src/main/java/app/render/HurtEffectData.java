/*
 * Immutable per-frame inputs for a hurt effect on a target: opacity, timing, colours and progress
 * values.
 */
package app.render;

import net.minecraft.class_1309;

public record HurtEffectData(class_1309 target, float alpha, float partialTicks, long frameTimeMs,
                             int primaryColor, int secondaryColor,
                             float hurtProgress, float chainImpactProgress) {}

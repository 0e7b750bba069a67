/*
 * Immutable holder for a model's quads and two rendering flags.
 */
package app.render;

import java.util.List;

import net.minecraft.class_777;

public record BakedModelData(List <class_777> quads, boolean animated, boolean specialRenderer) {}

/*
 * Immutable holder for a model's quads and two rendering flags.
 */
package app.render;

import java.util.List;

public record BakedModelData(List <BakedQuad> quads, boolean animated, boolean specialRenderer) {}

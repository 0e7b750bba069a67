/*
 * Pairs a rectangle (x0,y0)-(x1,y1) with texture coordinates (u0,v0)-(u1,v1) on one atlas page.
 */
package app.render;

public record GlyphQuad(GlyphAtlas page, float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1) {}

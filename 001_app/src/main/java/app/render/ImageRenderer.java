/*
 * Draws the textured quads (SpriteRequest) that RenderSystem2 queues: each is handed to the
 * frame's draw context as one of the game's textured GUI quads, posed by GuiScale (sprites are in
 * GUI units), moved to its place and turned by its rotation, in IMAGE_PIPELINE. A sprite's tint
 * is its top left colour; the texture coordinates give the part of the texture shown. barrier
 * hands over the sprites queued so far, so that they come before shapes queued after them. The
 * quads carry everything they need in their vertices, so the GUI pass has no parameters to
 * prepare or bind for them.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public final class ImageRenderer {
    public static final RenderPipeline IMAGE_PIPELINE = GuiShapeRenderer.pipeline("pipeline/rubidium_image");
    /** The texture size texture coordinates are given against when a quad is handed over. */
    private static final int UV_SCALE = 4096;

    private static ImageRenderer instance;

    private final List<SpriteRequest> pending = new ArrayList<>();
    private class_332 graphics;

    private ImageRenderer() {
    }

    public static ImageRenderer getInstance() {
        if (instance == null) {
            instance = new ImageRenderer();
        }
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.pending.clear();
            instance.graphics = null;
            instance = null;
        }
    }

    public void beginFrame(class_332 graphics) {
        this.graphics = graphics;
        pending.clear();
    }

    public void enqueue(SpriteRequest sprite) {
        if (sprite != null && sprite.visible()) {
            pending.add(sprite);
        }
    }

    public void barrier() {
        flush();
    }

    public void flush() {
        if (graphics != null) {
            for (SpriteRequest sprite : pending) {
                draw(graphics, sprite);
            }
        }
        pending.clear();
    }

    public void beginGuiFrame() {
    }

    public void prepareBuffers() {
    }

    public boolean isImagePipeline(RenderPipeline pipeline) {
        return pipeline != null && pipeline == IMAGE_PIPELINE;
    }

    public void bindParams(RenderPass pass) {
    }

    /** Hands one sprite to graphics as a textured quad. */
    static void draw(class_332 graphics, SpriteRequest sprite) {
        class_2960 texture = class_2960.method_12829(sprite.location());
        if (texture == null) {
            return;
        }
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        try {
            pose.scale(GuiScale.getInverseScale());
            if (sprite.rotation() != 0.0F) {
                pose.translate(sprite.originX(), sprite.originY());
                pose.rotate((float) Math.toRadians(sprite.rotation()));
                pose.translate(-sprite.originX(), -sprite.originY());
            }
            pose.translate(sprite.x(), sprite.y());
            int width = Math.max(1, Math.round(sprite.width()));
            int height = Math.max(1, Math.round(sprite.height()));
            pose.scale(sprite.width() / width, sprite.height() / height);
            float u = sprite.u0() * UV_SCALE;
            float v = sprite.v0() * UV_SCALE;
            int regionWidth = Math.round((sprite.u1() - sprite.u0()) * UV_SCALE);
            int regionHeight = Math.round((sprite.v1() - sprite.v0()) * UV_SCALE);
            graphics.method_25293(IMAGE_PIPELINE, texture, 0, 0, u, v, width, height, regionWidth, regionHeight,
                    UV_SCALE, UV_SCALE, sprite.colorTopLeft());
        } finally {
            pose.popMatrix();
        }
    }
}

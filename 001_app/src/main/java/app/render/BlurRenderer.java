/*
 * Draws blurred rounded boxes (BlurEffect2) behind HUD and GUI panels: the boxes RenderSystem2
 * queues become BlurRenderElements, each carrying its slot in the pass. The blur reads what the
 * game drew before the GUI: preparePending makes sure a capture texture of the main framebuffer's
 * size is there, and prepareGuiDraw copies the framebuffer's colour into it as the GUI pass
 * begins (and again before each of the game's own blur steps), when there are boxes to draw and
 * the framebuffer has a colour texture. bindBlurParams binds the box parameters and the capture.
 * Per box: the rectangle, the four corner radii, outline width and blur radius, and the four
 * corner colours.
 */
package app.render;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;

public final class BlurRenderer extends GuiShapeRenderer<BlurEffect2> {
    public static final RenderPipeline BATCHED_BLUR_PIPELINE = pipeline("pipeline/rubidium_blur");
    /** The sampler the blur pipeline reads the captured framebuffer through. */
    private static final String CAPTURE_SAMPLER = "Sampler0";

    private static BlurRenderer instance;

    private GpuTexture capture;
    private GpuTextureView captureView;

    private BlurRenderer() {
        super("Rubidium blur boxes", 6);
    }

    public static BlurRenderer getInstance() {
        if (instance == null) {
            instance = new BlurRenderer();
        }
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.close();
            instance.releaseCapture();
            instance = null;
        }
    }

    @Override
    RenderPipeline pipeline() {
        return BATCHED_BLUR_PIPELINE;
    }

    @Override
    class_11244 element(Matrix3x2f pose, BlurEffect2 shape, class_8030 scissor) {
        return new BlurRenderElement(pose, shape, scissor);
    }

    @Override
    void writeParams(Std140Builder builder, BlurEffect2 box) {
        builder.putVec4(box.x(), box.y(), box.width(), box.height());
        builder.putVec4(box.radiusTopLeft(), box.radiusTopRight(), box.radiusBottomRight(), box.radiusBottomLeft());
        putColor(builder, box.colorTopLeft());
        putColor(builder, box.colorTopRight());
        putColor(builder, box.colorBottomRight());
        putColor(builder, box.colorBottomLeft());
    }

    public int reserve(BlurEffect2 box) {
        return reserveSlot(box);
    }

    public boolean isBlurPipeline(RenderPipeline pipeline) {
        return isOwnPipeline(pipeline);
    }

    public class_11231 textureSetup() {
        return class_11231.method_70899();
    }

    /** Keeps the capture texture at the main framebuffer's size. */
    public void preparePending() {
        class_276 target = mainTarget();
        if (target == null) {
            return;
        }
        int width = Math.max(1, target.field_1482);
        int height = Math.max(1, target.field_1481);
        if (capture != null && !capture.isClosed() && capture.getWidth(0) == width && capture.getHeight(0) == height) {
            return;
        }
        releaseCapture();
        capture = RenderSystem.getDevice().createTexture(() -> "Rubidium blur capture", 1 | 2 | 4, TextureFormat.RGBA8, width, height, 1, 1);
        captureView = RenderSystem.getDevice().createTextureView(capture);
    }

    /** Copies what the game drew so far into the capture, when a box will read it. */
    public void prepareGuiDraw() {
        if (reservedCount() == 0 || capture == null || capture.isClosed()) {
            return;
        }
        class_276 target = mainTarget();
        GpuTexture color = target == null ? null : target.method_30277();
        if (color == null) {
            return;
        }
        int width = Math.min(capture.getWidth(0), color.getWidth(0));
        int height = Math.min(capture.getHeight(0), color.getHeight(0));
        RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(color, capture, 0, 0, 0, 0, 0, width, height);
    }

    public void bindBlurParams(RenderPass pass) {
        bindParams(pass);
        if (pass != null && captureView != null) {
            pass.bindTexture(CAPTURE_SAMPLER, captureView, RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
        }
    }

    private static class_276 mainTarget() {
        class_310 client = class_310.method_1551();
        return client == null ? null : client.method_1522();
    }

    private void releaseCapture() {
        if (captureView != null) {
            captureView.close();
            captureView = null;
        }
        if (capture != null) {
            capture.close();
            capture = null;
        }
    }
}

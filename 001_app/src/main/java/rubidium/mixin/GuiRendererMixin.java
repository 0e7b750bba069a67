/*
 * Hooks a set of custom GUI renderers into the frame flow of class_11228. At the start of
 * method_70890 every renderer begins a frame. Around method_71290 the blur renderer prepares
 * pending work, and then all renderers prepare their buffers. In method_71291 the blur renderer
 * prepares its draw. Inside method_70886 the pipeline passed to setPipeline is recorded in
 * per-renderer flags, those flags decide whose parameters are bound just before drawIndexed, and
 * they are cleared when the method returns.
 */
package rubidium.mixin;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_11228;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.HalftoneRectangleRenderer;
import app.render.ImageRenderer;
import app.render.OutlineRenderer2;
import app.render.ArcOutlineRenderer;
import app.render.BlurRenderer;
import app.render.ArcRenderer;
import app.render.ItemRenderer;
import app.render.HalfIconRectangleRenderer;
import app.render.RenderResources;
import app.render.RippleRenderer;
import app.render.Outline360Renderer;
import app.render.ZippyRenderer;

@Mixin(class_11228.class)
public abstract class GuiRendererMixin {
    /**
     * Render pass seen by the latest redirected setPipeline call. It is non-null only between that
     * call and the return of method_70886, so parameters are bound only on a pass this mixin has
     * seen.
     */
    private RenderPass rubidium$currentRenderPass;
    /**
     * One flag per renderer, each true while the current pipeline belongs to that renderer. The
     * flags are computed independently, so if more than one renderer claims the same pipeline,
     * each of them binds its parameters.
     */
    private boolean rubidium$blurDrawActive;
    private boolean rubidium$rectangleDrawActive;
    private boolean rubidium$halfIconRectangleDrawActive;
    private boolean rubidium$halftoneRectangleDrawActive;
    private boolean rubidium$zippyDrawActive;
    private boolean rubidium$arcDrawActive;
    private boolean rubidium$arcOutlineDrawActive;
    private boolean rubidium$outlineDrawActive;
    private boolean rubidium$outline360DrawActive;
    private boolean rubidium$imageDrawActive;
    private boolean rubidium$itemDrawActive;
    private boolean rubidium$rippleDrawActive;

    /**
     * Runs at the head of method_70890, so each renderer starts a fresh frame before any of its
     * prepare or bind calls below. ItemRenderer is reached through static methods, while the
     * others go through getInstance().
     */
    @Inject(method = "method_70890(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V", at = @At("HEAD"))
    private void rubidium$beginBlurFrame(GpuBufferSlice guiProjection, CallbackInfo callback) {
        BlurRenderer.getInstance().beginGuiFrame();
        RenderResources.getInstance().beginGuiFrame();
        HalfIconRectangleRenderer.getInstance().beginGuiFrame();
        HalftoneRectangleRenderer.getInstance().beginGuiFrame();
        ZippyRenderer.getInstance().beginGuiFrame();
        ArcRenderer.getInstance().beginGuiFrame();
        ArcOutlineRenderer.getInstance().beginGuiFrame();
        OutlineRenderer2.getInstance().beginGuiFrame();
        Outline360Renderer.getInstance().beginGuiFrame();
        ImageRenderer.getInstance().beginGuiFrame();
        RippleRenderer.getInstance().beginGuiFrame();
        ItemRenderer.beginGui();
    }

    /**
     * At the head of method_71290 only the blur renderer acts, calling preparePending before the
     * original body runs. Buffer preparation for all renderers waits until the body has returned,
     * in the RETURN hook below.
     */
    @Inject(method = "method_71290()V", at = @At("HEAD"))
    private void rubidium$preparePendingBlurResources(CallbackInfo callback) {
        BlurRenderer.getInstance().preparePending();
    }

    /**
     * Mixin places a RETURN injection before every return in method_71290, so every renderer
     * prepares its buffers on each exit path. This happens after preparePending above and before
     * any bindParams during drawing.
     */
    @Inject(method = "method_71290()V", at = @At("RETURN"))
    private void rubidium$prepareRenderUniforms(CallbackInfo callback) {
        BlurRenderer.getInstance().prepareBuffers();
        RenderResources.getInstance().prepareBuffers();
        HalfIconRectangleRenderer.getInstance().prepareBuffers();
        HalftoneRectangleRenderer.getInstance().prepareBuffers();
        ZippyRenderer.getInstance().prepareBuffers();
        ArcRenderer.getInstance().prepareBuffers();
        ArcOutlineRenderer.getInstance().prepareBuffers();
        OutlineRenderer2.getInstance().prepareBuffers();
        Outline360Renderer.getInstance().prepareBuffers();
        ImageRenderer.getInstance().prepareBuffers();
        RippleRenderer.getInstance().prepareBuffers();
        ItemRenderer.prepareBuffers();
    }

    /**
     * Blur draw preparation at the head of method_71291, before any of its original code runs.
     */
    @Inject(method = "method_71291(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V", at = @At("HEAD"))
    private void rubidium$prepareBlurCapture(GpuBufferSlice viewOffsetZLayering, CallbackInfo callback) {
        BlurRenderer.getInstance().prepareGuiDraw();
    }

    /**
     * With no ordinal given, this injection runs before every call to class_757.method_57796
     * inside method_71291. prepareGuiDraw is therefore invoked again at each such point, in
     * addition to the head call above.
     */
    @Inject(
            method = "method_71291(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_57796()V", shift = At.Shift.BEFORE)
    )
    private void rubidium$prepareBlurCaptureAfterBeforeBlur(GpuBufferSlice viewOffsetZLayering, CallbackInfo callback) {
        BlurRenderer.getInstance().prepareGuiDraw();
    }

    /**
     * Replaces the setPipeline call in method_70886: it records the pass, asks each renderer
     * whether the pipeline is its own, and then forwards the call. The final setPipeline must
     * stay, because the redirect removes the original call and the pass would otherwise never get
     * its pipeline. If setPipeline runs more than once in one invocation, the flags of the last
     * pipeline win.
     */
    @Redirect(
            method = "method_70886(Lnet/minecraft/class_11228$class_11230;Lcom/mojang/blaze3d/systems/RenderPass;Lcom/mojang/blaze3d/buffers/GpuBuffer;Lcom/mojang/blaze3d/vertex/VertexFormat$class_5595;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderPass;setPipeline(Lcom/mojang/blaze3d/pipeline/RenderPipeline;)V"
            )
    )
    private void rubidium$trackPipeline(RenderPass renderPass, RenderPipeline pipeline) {
        this.rubidium$currentRenderPass = renderPass;
        this.rubidium$blurDrawActive = BlurRenderer.getInstance().isBlurPipeline(pipeline);
        this.rubidium$rectangleDrawActive = RenderResources.getInstance().isRectanglePipeline(pipeline);
        this.rubidium$halfIconRectangleDrawActive = HalfIconRectangleRenderer.getInstance().isHalfIconRectanglePipeline(pipeline);
        this.rubidium$halftoneRectangleDrawActive = HalftoneRectangleRenderer.getInstance().isHalftoneRectanglePipeline(pipeline);
        this.rubidium$zippyDrawActive = ZippyRenderer.getInstance().isZippyPipeline(pipeline);
        this.rubidium$arcDrawActive = ArcRenderer.getInstance().isArcPipeline(pipeline);
        this.rubidium$arcOutlineDrawActive = ArcOutlineRenderer.getInstance().isArcOutlinePipeline(pipeline);
        this.rubidium$outlineDrawActive = OutlineRenderer2.getInstance().isOutlinePipeline(pipeline);
        this.rubidium$outline360DrawActive = Outline360Renderer.getInstance().isOutline360Pipeline(pipeline);
        this.rubidium$imageDrawActive = ImageRenderer.getInstance().isImagePipeline(pipeline);
        this.rubidium$rippleDrawActive = RippleRenderer.getInstance().isRipplePipeline(pipeline);
        this.rubidium$itemDrawActive = ItemRenderer.isItemPipeline(pipeline);
        renderPass.setPipeline(pipeline);
    }

    @Inject(
            method = "method_70886(Lnet/minecraft/class_11228$class_11230;Lcom/mojang/blaze3d/systems/RenderPass;Lcom/mojang/blaze3d/buffers/GpuBuffer;Lcom/mojang/blaze3d/vertex/VertexFormat$class_5595;)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderPass;drawIndexed(IIII)V", shift = At.Shift.BEFORE)
    )
    private void rubidium$bindBlurParams(
            @Coerce Object pipeline,
            RenderPass renderPass,
            GpuBuffer vertexBuffer,
            VertexFormat.class_5595 vertexFormat,
            CallbackInfo callback
    ) {
        // Each check pairs a flag with the stored pass. Both are set together by the redirect and
        // cleared together at return, so a bind happens only after a setPipeline in the same
        // invocation.
        if (this.rubidium$blurDrawActive && this.rubidium$currentRenderPass != null) {
            BlurRenderer.getInstance().bindBlurParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$rectangleDrawActive && this.rubidium$currentRenderPass != null) {
            RenderResources.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$halfIconRectangleDrawActive && this.rubidium$currentRenderPass != null) {
            HalfIconRectangleRenderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$halftoneRectangleDrawActive && this.rubidium$currentRenderPass != null) {
            HalftoneRectangleRenderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$zippyDrawActive && this.rubidium$currentRenderPass != null) {
            ZippyRenderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$arcDrawActive && this.rubidium$currentRenderPass != null) {
            ArcRenderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$arcOutlineDrawActive && this.rubidium$currentRenderPass != null) {
            ArcOutlineRenderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$outlineDrawActive && this.rubidium$currentRenderPass != null) {
            OutlineRenderer2.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$outline360DrawActive && this.rubidium$currentRenderPass != null) {
            Outline360Renderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$imageDrawActive && this.rubidium$currentRenderPass != null) {
            ImageRenderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$rippleDrawActive && this.rubidium$currentRenderPass != null) {
            RippleRenderer.getInstance().bindParams(this.rubidium$currentRenderPass);
        }

        if (this.rubidium$itemDrawActive && this.rubidium$currentRenderPass != null) {
            ItemRenderer.bindParams(this.rubidium$currentRenderPass);
        }
    }

    /**
     * Clears the pass and every flag on each return from method_70886. A later invocation that
     * reaches drawIndexed before setPipeline therefore does not reuse state from the previous
     * draw. Any flag added above must also be reset here.
     */
    @Inject(
            method = "method_70886(Lnet/minecraft/class_11228$class_11230;Lcom/mojang/blaze3d/systems/RenderPass;Lcom/mojang/blaze3d/buffers/GpuBuffer;Lcom/mojang/blaze3d/vertex/VertexFormat$class_5595;)V",
            at = @At("RETURN")
    )
    private void rubidium$clearTrackedPipeline(
            @Coerce Object pipeline,
            RenderPass renderPass,
            GpuBuffer vertexBuffer,
            VertexFormat.class_5595 vertexFormat,
            CallbackInfo callback
    ) {
        this.rubidium$currentRenderPass = null;
        this.rubidium$blurDrawActive = false;
        this.rubidium$rectangleDrawActive = false;
        this.rubidium$halfIconRectangleDrawActive = false;
        this.rubidium$halftoneRectangleDrawActive = false;
        this.rubidium$zippyDrawActive = false;
        this.rubidium$arcDrawActive = false;
        this.rubidium$arcOutlineDrawActive = false;
        this.rubidium$outlineDrawActive = false;
        this.rubidium$outline360DrawActive = false;
        this.rubidium$imageDrawActive = false;
        this.rubidium$itemDrawActive = false;
        this.rubidium$rippleDrawActive = false;
    }
}

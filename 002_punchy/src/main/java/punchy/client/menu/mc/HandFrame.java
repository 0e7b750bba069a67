/*
 * Shows a live first-person hand inside a menu. It poses the player through a reflected animation
 * manager, then copies the game's main render target into a private texture that a GUI quad
 * samples. `show` runs on each frame the menu wants the hand: it resolves the reflected members
 * once, then plays and pauses the requested clip at the requested time. It also sizes the texture
 * to the main target and, from the second held frame on, queues a proxy GUI element whose vertex
 * build performs the copy. `frameEnded` must follow `show` every frame; a frame without `show`
 * triggers `release`, which undoes the pose, item-use patch, sound mute and texture.
 */
package punchy.client.menu.mc;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;

import org.joml.Matrix3x2f;
import org.joml.Vector4f;

import punchy.client.menu.api.MenuLog;
import punchy.client.menu.core.FieldPatch;
import punchy.client.menu.core.GetterFields;
import punchy.client.menu.core.LiveHand;
import punchy.client.menu.core.Theme;

/** Drives the showcase's live hand. Fails closed: `show` returns false whenever the hand cannot be posed or drawn,
 *  and after the first failure it stays off for the rest of the session. */
final class HandFrame {
    /**
     * Class names resolved by reflection in `lookUp`; if either is absent, `lookUp` fails and the
     * hand stays off.
     */
    private static final String MANAGER = "punchy.client.animation.PunchyAnimationManager";
    private static final String CLIP = "punchy.client.animation.data.AnimationClip";
    /**
     * Clear colour of the copy pass's target.
     */
    private static final Vector4f OPAQUE_BLACK = new Vector4f(0, 0, 0, 1);

    /**
     * A single blit from one texture view into another, built lazily by `buildCopy` on the first
     * capture.
     */
    @FunctionalInterface
    private interface Copy { void draw(GpuTextureView source, GpuTextureView target); }

    private final Minecraft minecraft;
    /**
     * Filled by `request.crop` and read as u0, v0, u1, v1, with both v values flipped in `submit`.
     */
    private final float[] crop = new float[4];

    /**
     * `lookedUp` makes `lookUp` run once even when it fails; `available` is set only after every
     * required member resolved; `broken` is set by `fail` and never cleared.
     */
    private boolean lookedUp;
    private boolean available;
    private boolean broken;

    /**
     * Private fields of `GuiGraphicsExtractor`, read on every `submit`.
     */
    private Field guiRenderState, scissorStack;
    /** `peek()` of the scissor stack, reflected once. */
    private Method peek;
    /**
     * The manager's static `POSE_HANDLER` instance; the methods below are invoked on it, except
     * `setSourceHand` and `dualHanded`, which are static on the manager.
     */
    private Object handler;
    private Method playAtTime, setPaused, setActiveArm, getCurrentClip, stop, setSourceHand, dualHanded;
    /**
     * Static boolean on the manager; stays null when the manager has no such field.
     */
    private Field soundEnabled;
    /**
     * Null after a failed lookup; `useLookedUp` keeps that lookup from being retried.
     */
    private FieldPatch use;
    private boolean useLookedUp;
    /**
     * Cache for `loaded`, keyed by stack identity rather than equality.
     */
    private ItemStack loadedFrom;
    private ItemStack loaded;

    private Copy copy;
    /**
     * Set by `show` and cleared by `frameEnded`, so it tells whether `show` ran this frame.
     */
    private boolean requested;
    /**
     * Consecutive frames the hand has been held; `release` resets it, so every fresh hold skips
     * one submit.
     */
    private int heldFrames;
    /**
     * Clip this class placed; `release` stops the handler only if it still plays this exact
     * object.
     */
    private Object clip;
    /**
     * NaN means nothing placed: comparing any non-NaN time against it is nonzero, so the next
     * `hold` always replays.
     */
    private float placedTime = Float.NaN;
    /**
     * `savedSounds` keeps the manager's value from before muting so `release` can write it back.
     */
    private boolean soundsMuted, savedSounds;

    private TextureTarget target;
    private GpuTextureView view;
    private int width, height;
    /**
     * Set by `submit` and consumed by the first `build` after it, so each submitted element copies
     * once.
     */
    private boolean copyPending;

    HandFrame(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Every path that returns false also releases, so the next successful call starts from an
     * unposed, unmuted state.
     */
    boolean show(GuiGraphicsExtractor graphics, LiveHand request, ItemStack stack) {
        requested = true;
        LocalPlayer player = minecraft.player;
        // A third-person camera, a missing world or a missing player all switch the hand off for
        // this frame.
        if (broken || graphics == null || player == null || minecraft.level == null
                || !minecraft.options.getCameraType().isFirstPerson()) {
            release();
            return false;
        }
        try {
            lookUp();
            // `lookUp` must come first: `hold` invokes the members it resolves, and `available` is
            // false until all of them exist.
            if (!available || !hold(player, request, stack) || !fitTarget()) {
                release();
                return false;
            }
            /* The first held frame only poses the hand; its image is submitted from the next frame on. */
            if (heldFrames++ > 0) {
                submit(graphics, request);
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // After this, `broken` makes every later `show` return false at its first check.
            fail(e);
            release();
            return false;
        }
    }

    void frameEnded() {
        if (!requested) {
            release();
        }
        requested = false;
    }

    /**
     * Each step checks its own state and swallows its own errors, so one failing step does not
     * skip the rest and repeated calls do nothing extra.
     */
    void release() {
        heldFrames = 0;
        placedTime = Float.NaN;
        HeldPreview.clear();
        if (use != null) {
            try { use.restore(); } catch (IllegalAccessException | RuntimeException ignored) { }
        }
        if (clip != null) {
            Object placed = clip;
            // Cleared before the calls, so a throwing handler is not called again on the next
            // release.
            clip = null;
            try {
                // A clip started by something else is left playing.
                if (getCurrentClip.invoke(handler) == placed) {
                    // Unpauses before stopping, undoing the pause that `hold` applied.
                    setPaused.invoke(handler, false);
                    stop.invoke(handler);
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) { }
        }
        if (soundsMuted) {
            soundsMuted = false;
            try { soundEnabled.setBoolean(null, savedSounds); }
            catch (IllegalAccessException | RuntimeException ignored) { }
        }
        dropTarget();
    }

    private boolean hold(LocalPlayer player, LiveHand request, ItemStack stack)
            throws ReflectiveOperationException {
        // Use mode 2 swaps a crossbow for a loaded copy; mode 1 is handled by `holdUse`.
        ItemStack shown = request.use == 2 ? loaded(stack) : stack;
        HeldPreview.set(shown);
        holdUse(player, request, shown);
        /* Mute the manager's sounds while the menu holds the clip; `release` restores the saved value. */
        if (soundEnabled != null && !soundsMuted) {
            savedSounds = soundEnabled.getBoolean(null);
            soundEnabled.setBoolean(null, false);
            soundsMuted = true;
        }
        // Replays only when the clip or time changed; for example, the same clip moving from time
        // 0.5 to 0.75 is replayed at 0.75, while an unchanged request keeps the paused pose.
        if (getCurrentClip.invoke(handler) != request.clip
                || Float.compare(request.time, placedTime) != 0) {
            // Static method, hence the null receiver.
            setSourceHand.invoke(null, minecraft, InteractionHand.MAIN_HAND);
            /* A dual-handed clip gets no active arm; otherwise it plays on the player's main arm. */
            boolean dualHanded = (Boolean) this.dualHanded.invoke(null, request.clip, 0.0f);
            setActiveArm.invoke(handler, dualHanded ? null : player.getMainArm());
            playAtTime.invoke(handler, request.clip, 1.0f, true, true, request.time);
            placedTime = request.time;
        }
        /* The handler did not take the clip. */
        if (getCurrentClip.invoke(handler) != request.clip) return false;
        // Recorded only once the handler holds the clip, so `release` never stops a clip this
        // class failed to place.
        clip = request.clip;
        /* Hold the pose at the placed time. */
        setPaused.invoke(handler, true);
        return true;
    }

    /**
     * Returns false when the main target is missing or has zero size. Otherwise it reallocates on
     * any size change: a resize from 1920x1080 to 1280x720 drops the old texture and creates a
     * 1280x720 one, keeping the later copy one to one.
     */
    private boolean fitTarget() {
        RenderTarget main = minecraft.gameRenderer.mainRenderTarget();
        if (main == null || main.width <= 0 || main.height <= 0) return false;
        if (target == null || main.width != width || main.height != height) {
            dropTarget();
            target = new TextureTarget("Punchy menu live hand", main.width, main.height, false, GpuFormat.RGBA8_UNORM);
            view = target.getColorTextureView();
            width = main.width;
            height = main.height;
        }
        return view != null;
    }

    private void dropTarget() {
        if (target != null) target.destroyBuffers();
        target = null;
        view = null;
        // Zero size forces the next `fitTarget` to allocate.
        width = height = 0;
    }

    private void submit(GuiGraphicsExtractor graphics, LiveHand request) throws ReflectiveOperationException {
        // -1 has every bit set, so this is opaque white scaled by the request's alpha; at alpha
        // zero nothing is queued and `copyPending` stays false.
        int color = Theme.mulAlpha(-1, request.alpha);
        if (Theme.alpha(color) == 0) return;
        request.crop(width, height, 70.0f, crop);
        // Copied because the graphics pose keeps changing after this call, while the element draws
        // later.
        Matrix3x2f pose = new Matrix3x2f(graphics.pose());
        /* Clip to the frame's current scissor, if there is one. */
        ScreenRectangle scissor = (ScreenRectangle) this.peek.invoke(scissorStack.get(graphics));
        ScreenRectangle bounds = new ScreenRectangle(request.x0, request.y0,
                request.x1 - request.x0, request.y1 - request.y0).transformMaxBounds(pose);
        if (scissor != null) bounds = scissor.intersection(bounds);
        if (bounds == null) return;

        TextureSetup texture = TextureSetup.singleTexture(view,
                RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
        /* Flip V: the target's origin is lower-left, the GUI's top-left. */
        Element element = new Element(pose, request.x0, request.y0, request.x1, request.y1,
                crop[0], 1 - crop[1], crop[2], 1 - crop[3], color, texture, scissor, bounds);
        // Set before queuing so the element's first vertex build performs the copy.
        copyPending = true;

        ((GuiRenderState) guiRenderState.get(graphics)).addGuiElement((GuiElementRenderState) Proxy.newProxyInstance(
                GuiElementRenderState.class.getClassLoader(), new Class<?>[] { GuiElementRenderState.class }, element));
    }

    /** Copies the main target into the live hand's texture. Runs from `buildVertices`, right before this element
     *  is drawn. */
    private boolean capture() {
        try {
            RenderTarget main = minecraft.gameRenderer.mainRenderTarget();
            GpuTextureView from = main == null ? null : main.getColorTextureView();
            // A false result makes `build` draw the quad fully transparent.
            if (from == null || view == null) return false;
            if (copy == null) copy = buildCopy();
            copy.draw(from, view);
            return true;
        } catch (RuntimeException | LinkageError e) {
            fail(e);
            return false;
        }
    }

    /**
     * The pipeline joins a globals-only snippet with the screenquad vertex and blit_screen
     * fragment shaders and writes RGBA8 colour.
     */
    private static Copy buildCopy() {
        RenderPipeline pipeline = RenderPipeline.builder(
                RenderPipeline.builder().withBindGroupLayout(BindGroupLayouts.GLOBALS).buildSnippet())
                .withLocation(Identifier.fromNamespaceAndPath("punchy", "pipeline/menu_live_hand"))
                .withVertexShader("core/screenquad").withFragmentShader("core/blit_screen")
                .withBindGroupLayout(BindGroupLayouts.IN_SAMPLER).withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
                .withColorTargetState(new ColorTargetState(Optional.empty(),
                        GpuFormat.RGBA8_UNORM, 7))
                .build();
        // Each call opens a pass on the target cleared to opaque black and samples the source with
        // nearest filtering, which matches the one-to-one sizes `fitTarget` keeps. It then issues
        // a single three-vertex draw.
        return (from, to) -> {
            try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                    .createRenderPass(() -> "Punchy menu live hand", to, Optional.of(OPAQUE_BLACK))) {
                RenderSystem.bindDefaultUniforms(pass);
                pass.setPipeline(pipeline);
                pass.bindTexture("InSampler", from,
                        RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
                pass.draw(3, 1, 0, 0);
            }
        };
    }

    /**
     * Fakes an in-progress item use on the player, but only for use mode 1 with a non-empty item
     * while the game is paused; every other case puts the patched fields back.
     */
    private void holdUse(LocalPlayer player, LiveHand request, ItemStack shown) throws IllegalAccessException {
        if (!useLookedUp) {
            useLookedUp = true;
            use = useFields();
        }
        if (use == null) return;

        if (request.use != 1 || shown.isEmpty() || !minecraft.isPaused()) {
            use.restore();
            return;
        }
        // Seconds to ticks at 20 per second: time 1.5 gives 30 ticks, so an item with a 72000-tick
        // use duration shows 71970 remaining; the result never drops below zero.
        int elapsed = Math.max(0, Math.round(request.time * 20));
        use.apply(player, shown, Math.max(0, shown.getUseDuration(player) - elapsed), true, InteractionHand.MAIN_HAND);
    }

    /**
     * Failure is logged once and returns null; `holdUse` then never patches again.
     */
    private static FieldPatch useFields() {
        try {
            return new FieldPatch(
                    GetterFields.field(LivingEntity.class, LivingEntity::getUseItem),
                    GetterFields.field(LivingEntity.class, LivingEntity::getUseItemRemainingTicks),
                    GetterFields.field(LocalPlayer.class, LocalPlayer::isUsingItem),
                    GetterFields.field(LocalPlayer.class, LocalPlayer::getUsedItemHand));
        } catch (ReflectiveOperationException | IOException | RuntimeException | LinkageError e) {
            MenuLog.warn("Punchy menu: the showcase's live hand cannot show items in use ("
                    + e + "); use clips show them at rest", e);
            return null;
        }
    }

    /** A copy of a crossbow stack loaded with an arrow, cached for the last stack asked for. Other items are
     *  returned as they are. */
    private ItemStack loaded(ItemStack stack) {
        if (!(stack.getItem() instanceof CrossbowItem)) return stack;
        if (loadedFrom != stack) {
            loadedFrom = stack;
            // A copy, so the caller's stack never gains charged projectiles.
            loaded = stack.copy();
            loaded.set(DataComponents.CHARGED_PROJECTILES,
                    ChargedProjectiles.of(new ItemStackTemplate(Items.ARROW)));
        }
        return loaded;
    }

    /**
     * The first failure goes through `fail`, which leaves `available` false and sets `broken`.
     */
    private void lookUp() {
        if (lookedUp) return;
        lookedUp = true;
        try {
            guiRenderState = field(GuiGraphicsExtractor.class, "guiRenderState");
            scissorStack = field(GuiGraphicsExtractor.class, "scissorStack");
            peek = scissorStack.getType().getDeclaredMethod("peek");
            peek.setAccessible(true);

            ClassLoader loader = HandFrame.class.getClassLoader();
            // Loaded with this class's loader and initialised, so the manager's static fields
            // exist before being read.
            Class<?> manager = Class.forName(MANAGER, true, loader);
            Class<?> clipType = Class.forName(CLIP, true, loader);
            handler = manager.getField("POSE_HANDLER").get(null);
            Class<?> handlerType = handler.getClass();
            playAtTime = handlerType.getMethod("playAtTime", clipType, float.class, boolean.class, boolean.class, float.class);
            setPaused = handlerType.getMethod("setPaused", boolean.class);
            setActiveArm = handlerType.getMethod("setActiveArm", HumanoidArm.class);
            getCurrentClip = handlerType.getMethod("getCurrentClip");
            stop = handlerType.getMethod("stopImmediateWithBlendOut");
            setSourceHand = manager.getMethod("setSourceHand", Minecraft.class, InteractionHand.class);
            dualHanded = manager.getMethod("isDualHandedActive", clipType, float.class);
            try {
                soundEnabled = manager.getField("SOUND_ENABLED");
            } catch (NoSuchFieldException ignored) {
                soundEnabled = null; /* optional: without it the clip's sounds are left as they are */
            }
            available = true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            fail(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Only the first failure is logged. Reflected calls wrap what they throw, so the inner cause
     * is reported instead of the wrapper.
     */
    private void fail(Throwable e) {
        if (broken) return;
        broken = true;
        Throwable cause = e instanceof InvocationTargetException invocation && invocation.getCause() != null
                ? invocation.getCause() : e;
        MenuLog.warn("Punchy menu: the showcase's live hand failed (" + cause
                + "); the reprojected preview draws for the rest of the session", cause);
    }

    /** The live hand's GUI element, served to the GUI renderer through a proxy of `GuiElementRenderState`. */
    private final class Element implements InvocationHandler {
        private final Matrix3x2f pose;
        private final int x0, y0, x1, y1;
        private final float u0, v0, u1, v1;
        private final int color;
        private final TextureSetup texture;
        private final ScreenRectangle scissor, bounds;

        Element(Matrix3x2f pose, int x0, int y0, int x1, int y1, float u0, float v0, float u1, float v1, int color,
                TextureSetup texture, ScreenRectangle scissor, ScreenRectangle bounds) {
            this.pose = pose;
            this.x0 = x0; this.y0 = y0; this.x1 = x1; this.y1 = y1;
            this.u0 = u0; this.v0 = v0; this.u1 = u1; this.v1 = v1;
            this.color = color;
            this.texture = texture;
            this.scissor = scissor;
            this.bounds = bounds;
        }

        /**
         * Answers proxy calls by method name: identity for `equals` and `hashCode`, fixed values
         * for pipeline, texture, scissor and bounds, and any other interface default method is run
         * as written.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return switch (method.getName()) {
                case "buildVertices" -> {
                    build((VertexConsumer) args[0]);
                    yield null;
                }
                case "pipeline" -> RenderPipelines.GUI_TEXTURED;
                case "textureSetup" -> texture;
                case "scissorArea" -> scissor;
                case "bounds" -> bounds;
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == args[0];
                case "toString" -> "Punchy menu live hand";
                default -> InvocationHandler.invokeDefault(proxy, method, args);
            };
        }

        private void build(VertexConsumer vertices) {
            int tint = color;
            // The copy runs here, while the GUI draws, so the texture holds the main target's
            // current content just before this quad samples it.
            if (copyPending) {
                copyPending = false;
                /* Without a fresh copy the texture is stale, so the quad is drawn fully transparent. */
                if (!capture()) tint = 0;
            }
            // Corners go top-left, bottom-left, bottom-right, top-right, all through the pose
            // captured at submit time.
            vertices.addVertexWith2DPose(pose, x0, y0).setUv(u0, v0).setColor(tint);
            vertices.addVertexWith2DPose(pose, x0, y1).setUv(u0, v1).setColor(tint);
            vertices.addVertexWith2DPose(pose, x1, y1).setUv(u1, v1).setColor(tint);
            vertices.addVertexWith2DPose(pose, x1, y0).setUv(u1, v0).setColor(tint);
        }
    }
}

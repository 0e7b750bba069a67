/*
 * Builds particle RenderTypes by assembling composite states and creating them through
 * RenderType's static factory, which is found once by reflection when the class loads. Extending
 * RenderType gives access to its protected shard constants. emissive and base build a new type on
 * every call. A texturing shard in each type sets clamp or repeat wrapping when the type is set
 * up.
 */
package punchy.client.modelparts;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/** Complete render states for model particles, independent of item/entity passes. */
final class ParticleRenderTypes extends RenderType {
    /**
     * Resolved during class initialization; if no matching factory exists, findFactory throws, the
     * class fails to initialize, and every call to emissive or base fails.
     */
    private static final Method CREATE = findFactory();

    private ParticleRenderTypes() {
        super("punchy_particle_states", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS,
                1536, false, false, () -> {}, () -> {});
    }

    static RenderType emissive(ResourceLocation texture, boolean additive, boolean clamp) {
        // The additive variant samples its texture with blur and mipmapping on, while the overlay
        // variant samples it sharply.
        RenderType.CompositeState.CompositeStateBuilder builder = RenderType.CompositeState.builder()
                .setTextureState(new RenderStateShard.TextureStateShard(texture, additive, additive))
                .setTexturingState(textureWrap(clamp))
                .setShaderState(RENDERTYPE_EYES_SHADER)
                .setTransparencyState(additive ? ADDITIVE_TRANSPARENCY : TRANSLUCENT_TRANSPARENCY)
                .setWriteMaskState(COLOR_WRITE);
        // Only the non-additive overlay turns off culling and adds the overlay texture and
        // view-offset layering; the additive variant keeps the builder defaults for these.
        if (!additive) {
            builder.setCullState(NO_CULL).setOverlayState(OVERLAY).setLayeringState(VIEW_OFFSET_Z_LAYERING);
        }
        // Only the overlay variant affects crumbling, both variants sort on upload, and neither is
        // an outline type.
        return createParticleType(
                additive ? "punchy_particle_emissive_blur" : "punchy_particle_emissive_overlay",
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, !additive, true, builder.createCompositeState(false));
    }

    static RenderType base(ResourceLocation texture, boolean clamp) {
        // Unlike emissive, this state uses the lightmap, so base particles follow world lighting,
        // and it is created with the outline flag set.
        RenderType.CompositeState state = RenderType.CompositeState.builder()
                .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                .setTexturingState(textureWrap(clamp))
                .setShaderState(RENDERTYPE_ENTITY_TRANSLUCENT_CULL_SHADER)
                .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                .setCullState(NO_CULL)
                .setLightmapState(LIGHTMAP)
                .setOverlayState(OVERLAY)
                .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                .setWriteMaskState(COLOR_WRITE)
                .createCompositeState(true);
        return createParticleType("punchy_particle_base_overlay", DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, true, true, state);
    }

    /**
     * The wrap mode is set in the setup callback on the 2D texture bound at that moment; the clear
     * callback is empty, so the mode stays on that texture after drawing.
     */
    private static RenderStateShard.TexturingStateShard textureWrap(boolean clamp) {
        return new RenderStateShard.TexturingStateShard("punchy_particle_texture_wrap",
                () -> {
                    int wrap = clamp ? GL12.GL_CLAMP_TO_EDGE : GL11.GL_REPEAT;
                    GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap);
                    GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap);
                },
                () -> {});
    }

    /** Finds RenderType's private static factory by its parameter list. */
    private static Method findFactory() {
        // Matching uses the static modifier, a RenderType return type and this exact parameter
        // list, not the method name; the first method that matches is taken.
        Class<?>[] parameters = {String.class, VertexFormat.class, VertexFormat.Mode.class, int.class,
                boolean.class, boolean.class, RenderType.CompositeState.class};
        for (Method method : RenderType.class.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers())
                    && RenderType.class.isAssignableFrom(method.getReturnType())
                    && Arrays.equals(method.getParameterTypes(), parameters)) {
                // Needed so that CREATE.invoke can call the factory even though it is not public.
                method.setAccessible(true);
                return method;
            }
        }
        throw new IllegalStateException("Missing particle render-type factory");
    }

    private static RenderType createParticleType(String name, VertexFormat format, VertexFormat.Mode mode,
                                                 int bufferSize, boolean affectsCrumbling,
                                                 boolean sortOnUpload, RenderType.CompositeState state) {
        try {
            // The receiver is null because the factory is static; arguments are passed in the
            // order of its parameter list.
            return (RenderType) CREATE.invoke(null, name, format, mode, bufferSize,
                    affectsCrumbling, sortOnUpload, state);
        } catch (ReflectiveOperationException exception) {
            // Reflection failures, including an exception thrown inside the factory (wrapped as
            // InvocationTargetException), become an unchecked exception that keeps the cause.
            throw new IllegalStateException("Could not create Punchy particle render type", exception);
        }
    }
}

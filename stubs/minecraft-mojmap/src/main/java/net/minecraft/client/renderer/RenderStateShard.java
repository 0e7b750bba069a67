// Stand-in for Minecraft's render state pieces (net.minecraft.client.renderer.RenderStateShard): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Every shard defined here runs empty setup and clear actions, except TexturingStateShard, which
 * runs the actions it is given. The game's shards set blend, cull, shader and lightmap state.
 */
public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    protected RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    protected static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard("rendertype_eyes");
    protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_CULL_SHADER = new ShaderStateShard("rendertype_entity_translucent_cull");
    protected static final RenderStateShard ADDITIVE_TRANSPARENCY = new Plain("additive_transparency");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new Plain("translucent_transparency");
    protected static final RenderStateShard COLOR_WRITE = new Plain("color_write");
    protected static final RenderStateShard NO_CULL = new Plain("no_cull");
    protected static final RenderStateShard OVERLAY = new Plain("overlay");
    protected static final RenderStateShard LIGHTMAP = new Plain("lightmap");
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new Plain("view_offset_z_layering");

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    private static final class Plain extends RenderStateShard {
        Plain(String name) {
            super(name, () -> {}, () -> {});
        }
    }

    protected static class ShaderStateShard extends RenderStateShard {
        ShaderStateShard(String name) {
            super(name, () -> {}, () -> {});
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // The texture is stored but never bound, and blur and mipmap are ignored, whereas the
            // game binds the texture with those settings on setup.
            super("texture", () -> {}, () -> {});
            this.texture = texture;
        }
    }

    public static class TexturingStateShard extends RenderStateShard {
        public TexturingStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}

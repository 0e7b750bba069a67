// Stand-in for Minecraft's render type (older generation) (net.minecraft.client.renderer.RenderType): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/**
 * Of its constructor arguments, a render type keeps only name, format, mode and buffer size. The
 * crumbling and sort-on-upload flags are dropped, unlike in the game.
 */
public abstract class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_NAME = new HashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public VertexFormat format() {
        return format;
    }

    private static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType entity(String kind, ResourceLocation texture) {
        // Each kind and texture pair is built once and reused. Its composite state holds only the
        // texture shard, while the game's entity types also set shader, transparency, lightmap and
        // overlay state.
        return BY_NAME.computeIfAbsent(kind + "/" + texture, key -> create(kind, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, true, false,
            CompositeState.builder().setTextureState(new TextureStateShard(texture, false, false)).createCompositeState(true)));
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout", texture);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent", texture);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return entity("eyes", texture);
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return entity("entity_translucent_emissive", texture);
    }

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> state.states.forEach(RenderStateShard::setupRenderState), () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }
    }

    public static final class CompositeState {
        private final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) {
            this.states = states;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final Map<String, RenderStateShard> states = new LinkedHashMap<>();

            private CompositeStateBuilder set(String slot, RenderStateShard state) {
                states.put(slot, state);
                return this;
            }

            public CompositeStateBuilder setTextureState(RenderStateShard state) {
                return set("texture", state);
            }

            public CompositeStateBuilder setTexturingState(RenderStateShard state) {
                return set("texturing", state);
            }

            public CompositeStateBuilder setShaderState(RenderStateShard state) {
                return set("shader", state);
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard state) {
                return set("transparency", state);
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard state) {
                return set("write_mask", state);
            }

            public CompositeStateBuilder setCullState(RenderStateShard state) {
                return set("cull", state);
            }

            public CompositeStateBuilder setOverlayState(RenderStateShard state) {
                return set("overlay", state);
            }

            public CompositeStateBuilder setLightmapState(RenderStateShard state) {
                return set("lightmap", state);
            }

            public CompositeStateBuilder setLayeringState(RenderStateShard state) {
                return set("layering", state);
            }

            /**
             * The outline flag is ignored. Shards run in the order their slots were first set,
             * because LinkedHashMap keeps a replaced key's position, whereas the game always
             * applies them in a fixed slot order.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(states.values()));
            }
        }
    }
}

// Stand-in for blaze3d's render pipeline (com.mojang.blaze3d.pipeline.RenderPipeline): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;

/**
 * Keeps only the location and the shader names. Build drops the bind group layouts, topology and
 * colour target, and snippets carry only layouts, while the game's pipeline keeps every builder
 * setting.
 */
public class RenderPipeline {
    private final Identifier location;
    private final String vertexShader;
    private final String fragmentShader;

    private RenderPipeline(Identifier location, String vertexShader, String fragmentShader) {
        this.location = location;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public Identifier getLocation() {
        return location;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.layouts.addAll(snippet.layouts());
        }
        return builder;
    }

    public record Snippet(List<BindGroupLayout> layouts) {
    }

    public static class Builder {
        private final List<BindGroupLayout> layouts = new ArrayList<>();
        private Identifier location;
        private String vertexShader;
        private String fragmentShader;
        private PrimitiveTopology topology = PrimitiveTopology.TRIANGLES;
        private ColorTargetState colorTarget;

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            layouts.add(layout);
            return this;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(String shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withFragmentShader(String shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            this.topology = topology;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState colorTarget) {
            this.colorTarget = colorTarget;
            return this;
        }

        public Snippet buildSnippet() {
            return new Snippet(List.copyOf(layouts));
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader);
        }
    }
}

/*
 * Stand-in for blaze3d's RenderPipeline: what a pipeline is made of (location, shaders, defines,
 * samplers, uniforms, blend, depth and colour state, vertex format and draw mode), as its Builder
 * records it. Snippets carry a partial set of these values into further builders.
 */
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public final class RenderPipeline {
    private final class_2960 location;
    private final class_2960 vertexShader;
    private final class_2960 fragmentShader;
    private final List<String> shaderDefines;
    private final List<String> samplers;
    private final Map<String, class_10789> uniforms;
    private final BlendFunction blend;
    private final DepthTestFunction depthTestFunction;
    private final boolean depthWrite;
    private final boolean cull;
    private final boolean colorWrite;
    private final boolean alphaWrite;
    private final VertexFormat vertexFormat;
    private final VertexFormat.class_5596 vertexFormatMode;

    /**
     * An unset location, shader or vertex format passes through as null here, whereas Minecraft's
     * build throws IllegalStateException when one of them is missing.
     */
    private RenderPipeline(Builder builder) {
        this.location = builder.location;
        this.vertexShader = builder.vertexShader;
        this.fragmentShader = builder.fragmentShader;
        this.shaderDefines = List.copyOf(builder.shaderDefines);
        this.samplers = List.copyOf(builder.samplers);
        this.uniforms = Map.copyOf(builder.uniforms);
        this.blend = builder.blend;
        this.depthTestFunction = builder.depthTestFunction != null ? builder.depthTestFunction : DepthTestFunction.LEQUAL_DEPTH_TEST;
        this.depthWrite = builder.depthWrite == null || builder.depthWrite;
        this.cull = builder.cull == null || builder.cull;
        this.colorWrite = builder.colorWrite == null || builder.colorWrite;
        this.alphaWrite = builder.alphaWrite == null || builder.alphaWrite;
        this.vertexFormat = builder.vertexFormat;
        this.vertexFormatMode = builder.vertexFormatMode;
    }

    /** A builder that starts from the values of the given snippets, in order. */
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.apply(snippet);
        }
        return builder;
    }

    /**
     * Only the location and fragment shader can be read back here; Minecraft's class also has
     * getters for the vertex shader, defines, samplers, uniforms, blend, depth, cull and write
     * state and vertex format.
     */
    public class_2960 getLocation() {
        return location;
    }

    public class_2960 getFragmentShader() {
        return fragmentShader;
    }

    @Override
    public String toString() {
        return String.valueOf(location);
    }

    /** A partial pipeline: the values a builder had when buildSnippet() was called (null: unset). */
    public static final class Snippet {
        private final Builder values;

        private Snippet(Builder values) {
            this.values = values;
        }
    }

    public static final class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private final List<String> shaderDefines = new ArrayList<>();
        private final List<String> samplers = new ArrayList<>();
        private final Map<String, class_10789> uniforms = new LinkedHashMap<>();
        private BlendFunction blend;
        private boolean blendSet;
        private DepthTestFunction depthTestFunction;
        private Boolean depthWrite;
        private Boolean cull;
        private Boolean colorWrite;
        private Boolean alphaWrite;
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 vertexFormatMode;

        private Builder() {
        }

        private void apply(Snippet snippet) {
            Builder other = snippet.values;
            if (other.location != null) location = other.location;
            if (other.vertexShader != null) vertexShader = other.vertexShader;
            if (other.fragmentShader != null) fragmentShader = other.fragmentShader;
            shaderDefines.addAll(other.shaderDefines);
            samplers.addAll(other.samplers);
            uniforms.putAll(other.uniforms);
            if (other.blendSet) {
                blend = other.blend;
                blendSet = true;
            }
            if (other.depthTestFunction != null) depthTestFunction = other.depthTestFunction;
            if (other.depthWrite != null) depthWrite = other.depthWrite;
            if (other.cull != null) cull = other.cull;
            if (other.colorWrite != null) colorWrite = other.colorWrite;
            if (other.alphaWrite != null) alphaWrite = other.alphaWrite;
            if (other.vertexFormat != null) {
                vertexFormat = other.vertexFormat;
                vertexFormatMode = other.vertexFormatMode;
            }
        }

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        /** A location without a namespace, in the default one. */
        public Builder withLocation(String location) {
            return withLocation(class_2960.method_60656(location));
        }

        public Builder withVertexShader(class_2960 vertexShader) {
            this.vertexShader = vertexShader;
            return this;
        }

        /** A location without a namespace, in the default one. */
        public Builder withVertexShader(String vertexShader) {
            return withVertexShader(class_2960.method_60656(vertexShader));
        }

        public Builder withFragmentShader(class_2960 fragmentShader) {
            this.fragmentShader = fragmentShader;
            return this;
        }

        /** A location without a namespace, in the default one. */
        public Builder withFragmentShader(String fragmentShader) {
            return withFragmentShader(class_2960.method_60656(fragmentShader));
        }

        /**
         * Only flag defines are taken here; Minecraft also has overloads that give a define an int
         * or float value.
         */
        public Builder withShaderDefine(String define) {
            shaderDefines.add(define);
            return this;
        }

        public Builder withSampler(String sampler) {
            samplers.add(sampler);
            return this;
        }

        public Builder withUniform(String name, class_10789 type) {
            uniforms.put(name, type);
            return this;
        }

        public Builder withBlend(BlendFunction blend) {
            this.blend = blend;
            this.blendSet = true;
            return this;
        }

        public Builder withoutBlend() {
            return withBlend(null);
        }

        public Builder withDepthTestFunction(DepthTestFunction depthTestFunction) {
            this.depthTestFunction = depthTestFunction;
            return this;
        }

        public Builder withDepthWrite(boolean depthWrite) {
            this.depthWrite = depthWrite;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Builder withColorWrite(boolean colorWrite) {
            return withColorWrite(colorWrite, colorWrite);
        }

        public Builder withColorWrite(boolean colorWrite, boolean alphaWrite) {
            this.colorWrite = colorWrite;
            this.alphaWrite = alphaWrite;
            return this;
        }

        public Builder withVertexFormat(VertexFormat vertexFormat, VertexFormat.class_5596 mode) {
            this.vertexFormat = vertexFormat;
            this.vertexFormatMode = mode;
            return this;
        }

        /** The values set so far, for further builders to start from. */
        public Snippet buildSnippet() {
            Builder copy = new Builder();
            copy.apply(new Snippet(this));
            return new Snippet(copy);
        }

        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}

/*
 * Stand-in for blaze3d's RenderPipeline: the fixed state a draw uses (location, shaders, defines,
 * samplers, uniform blocks, vertex format and mode, blend, depth and cull), built with Builder;
 * toString shows it all.
 * A Snippet is a partial builder state that builder(Snippet...) starts from. Nothing is compiled;
 * render passes read the uniforms, samplers and vertex format to check and record their draws.
 */
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_10789;
import net.minecraft.class_2960;

public final class RenderPipeline {
    private final Builder state;

    private RenderPipeline(Builder state) {
        this.state = state;
    }

    /** A builder starting from the snippets' state, applied in order. */
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.merge(snippet.state);
        return builder;
    }

    public class_2960 getLocation() { return state.location; }

    public List<String> getSamplers() { return Collections.unmodifiableList(state.samplers); }

    /** Uniform blocks by name. */
    public Map<String, class_10789> getUniforms() { return Collections.unmodifiableMap(state.uniforms); }

    public VertexFormat getVertexFormat() { return state.format; }

    @Override
    public String toString() {
        return state.location + " [" + state.vertexShader + ", " + state.fragmentShader + ", defines " + state.defines
                + ", samplers " + state.samplers + ", uniforms " + state.uniforms.keySet() + ", " + state.format + " " + state.mode
                + ", blend " + (state.blend == null ? Optional.empty() : state.blend).map(Object::toString).orElse("none")
                + ", " + (state.depthTest == null ? DepthTestFunction.LEQUAL_DEPTH_TEST : state.depthTest)
                + ", depth write " + (state.depthWrite == null || state.depthWrite)
                + ", cull " + (state.cull == null || state.cull) + "]";
    }

    /** A reusable piece of pipeline state. */
    public static final class Snippet {
        private final Builder state;

        private Snippet(Builder state) {
            this.state = state;
        }
    }

    /** Collects pipeline state; unset values keep the defaults (depth test LEQUAL, depth write, cull, no blend). */
    public static final class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private final List<String> defines = new ArrayList<>();
        private final List<String> samplers = new ArrayList<>();
        private final Map<String, class_10789> uniforms = new LinkedHashMap<>();
        private VertexFormat format;
        private VertexFormat.class_5596 mode;
        /** Null when unset; empty after withoutBlend(). */
        private Optional<BlendFunction> blend;
        private DepthTestFunction depthTest;
        private Boolean depthWrite;
        private Boolean cull;

        private Builder() {
        }

        /** Takes over everything {@code other} sets. */
        private void merge(Builder other) {
            if (other.location != null) location = other.location;
            if (other.vertexShader != null) vertexShader = other.vertexShader;
            if (other.fragmentShader != null) fragmentShader = other.fragmentShader;
            defines.addAll(other.defines);
            samplers.addAll(other.samplers);
            uniforms.putAll(other.uniforms);
            if (other.format != null) {
                format = other.format;
                mode = other.mode;
            }
            if (other.blend != null) blend = other.blend;
            if (other.depthTest != null) depthTest = other.depthTest;
            if (other.depthWrite != null) depthWrite = other.depthWrite;
            if (other.cull != null) cull = other.cull;
        }

        public Builder withLocation(class_2960 id) {
            location = id;
            return this;
        }

        public Builder withVertexShader(class_2960 id) {
            vertexShader = id;
            return this;
        }

        public Builder withFragmentShader(class_2960 id) {
            fragmentShader = id;
            return this;
        }

        public Builder withShaderDefine(String flag) {
            defines.add(flag);
            return this;
        }

        public Builder withSampler(String name) {
            samplers.add(name);
            return this;
        }

        public Builder withUniform(String name, class_10789 type) {
            uniforms.put(name, type);
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 mode) {
            this.format = format;
            this.mode = mode;
            return this;
        }

        public Builder withBlend(BlendFunction function) {
            blend = Optional.of(function);
            return this;
        }

        public Builder withoutBlend() {
            blend = Optional.empty();
            return this;
        }

        public Builder withDepthTestFunction(DepthTestFunction function) {
            depthTest = function;
            return this;
        }

        public Builder withDepthWrite(boolean write) {
            depthWrite = write;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public Snippet buildSnippet() {
            Builder copy = new Builder();
            copy.merge(this);
            return new Snippet(copy);
        }

        /** The pipeline; location, both shaders and the vertex format must be set. */
        public RenderPipeline build() {
            if (location == null) throw new IllegalStateException("pipeline without a location");
            if (vertexShader == null || fragmentShader == null) throw new IllegalStateException("pipeline " + location + " lacks a shader");
            if (format == null) throw new IllegalStateException("pipeline " + location + " lacks a vertex format");
            Builder copy = new Builder();
            copy.merge(this);
            return new RenderPipeline(copy);
        }
    }
}

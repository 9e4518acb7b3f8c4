/*
 * Stand-in for blaze3d's RenderPass: records what a pass is given (pipeline, uniform blocks,
 * textures, vertex and index buffers) and reports each draw to the start as
 * Report.draw(pipeline location, vertices, indices). The vertex count is the number of distinct
 * vertices the draw's indices reach, read from the index buffer. Like the real thing, it fails
 * on a draw with no pipeline or buffers, or one that reads past its buffers; a uniform block or
 * sampler the pipeline declares but the pass never bound is noted once per pipeline and name.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_12137;
import net.minecraft.client.main.Report;

public class RenderPass implements AutoCloseable {
    /** "pipeline name" pairs already noted as missing, so each is noted once. */
    private static final Set<String> NOTED = new HashSet<>();

    private final String label;
    private RenderPipeline pipeline;
    private final Map<String, GpuBufferSlice> uniforms = new LinkedHashMap<>();
    private final Map<String, GpuTextureView> textures = new LinkedHashMap<>();
    private GpuBuffer vertices;
    private GpuBuffer indices;
    private VertexFormat.class_5595 indexType;
    private int draws;
    private boolean closed;

    /** Made by CommandEncoder.createRenderPass, which has counted the pass on its targets. */
    RenderPass(String label) {
        this.label = label;
    }

    public void setPipeline(RenderPipeline pipeline) {
        open().pipeline = pipeline;
    }

    public void setUniform(String name, GpuBuffer buffer) {
        setUniform(name, buffer.slice());
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        slice.buffer().require(GpuBuffer.USAGE_UNIFORM, "uniform " + name);
        open().uniforms.put(name, slice);
    }

    public void bindTexture(String name, GpuTextureView view, class_12137 sampler) {
        if (view == null || view.isClosed() || sampler == null) {
            throw new IllegalStateException("pass '" + label + "': sampler " + name + " bound to " + view + " with " + sampler);
        }
        open().textures.put(name, view);
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        if (slot != 0) throw new IllegalArgumentException("vertex buffer slot " + slot);
        buffer.require(GpuBuffer.USAGE_VERTEX, "vertex buffer");
        open().vertices = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.class_5595 type) {
        buffer.require(GpuBuffer.USAGE_INDEX, "index buffer");
        open().indices = buffer;
        indexType = type;
    }

    /** Draws {@code count} indices from {@code firstIndex}, each offset by {@code baseVertex}, {@code instances} times. */
    public void drawIndexed(int baseVertex, int firstIndex, int count, int instances) {
        ready();
        if (indices == null || indices.isClosed()) throw new IllegalStateException("pass '" + label + "': indexed draw without an index buffer");
        ByteBuffer bytes = indices.data();
        if ((long) (firstIndex + count) * indexType.bytes > bytes.capacity()) {
            throw new IllegalStateException("pass '" + label + "': indices " + firstIndex + "+" + count + " past " + indices);
        }
        BitSet reached = new BitSet();
        for (int i = firstIndex; i < firstIndex + count; i++) {
            reached.set(baseVertex + (indexType == VertexFormat.class_5595.SHORT
                    ? Short.toUnsignedInt(bytes.getShort(i * 2)) : bytes.getInt(i * 4)));
        }
        checkVertices(reached.length());
        drawn(reached.cardinality() * instances, count * instances);
    }

    /** Draws {@code count} vertices from {@code first}, without indices. */
    public void draw(int first, int count) {
        ready();
        checkVertices(first + count);
        drawn(count, 0);
    }

    /** Stand-in: what the pass was given, and how many draws it made. */
    public RenderPipeline pipeline() { return pipeline; }

    public Map<String, GpuBufferSlice> uniforms() { return uniforms; }

    public Map<String, GpuTextureView> textures() { return textures; }

    public int draws() { return draws; }

    @Override
    public void close() {
        closed = true;
    }

    private RenderPass open() {
        if (closed) throw new IllegalStateException("pass '" + label + "' used after close");
        return this;
    }

    private void ready() {
        open();
        if (pipeline == null) throw new IllegalStateException("pass '" + label + "': draw without a pipeline");
        if (vertices == null || vertices.isClosed()) throw new IllegalStateException("pass '" + label + "': draw without a vertex buffer");
        for (String name : pipeline.getUniforms().keySet()) {
            if (!uniforms.containsKey(name)) missing("uniform " + name);
        }
        for (String name : pipeline.getSamplers()) {
            if (!textures.containsKey(name)) missing("sampler " + name);
        }
    }

    private void missing(String what) {
        String key = pipeline.getLocation() + " " + what;
        if (NOTED.add(key)) Report.note("render", "pass '" + label + "' draws " + pipeline.getLocation() + " without its " + what);
    }

    private void checkVertices(int reached) {
        VertexFormat format = pipeline.getVertexFormat();
        if (format != null && (long) reached * format.getVertexSize() > vertices.size()) {
            throw new IllegalStateException("pass '" + label + "': draw reaches vertex " + reached + " of " + format + " past " + vertices);
        }
    }

    private void drawn(int vertexCount, int indexCount) {
        draws++;
        Report.draw(pipeline.getLocation().toString(), vertexCount, indexCount);
    }
}

/*
 * Defines three reusable uniform declarations that pipelines combine: transforms with projection,
 * fog, and globals. Each declares its uniforms with the same class_10789.field_60031 kind.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_10789;

/**
 * The uniform {@link RenderPipeline.Snippet}s {@link HyperionPipelines} builds its pipelines from.
 */
public final class HyperionSnippets {
    private HyperionSnippets() {
    }

    /**
     * These names must match the setUniform calls on passes drawn with pipelines built from this
     * snippet, such as HyperionGlowAtlas's bake pass.
     */
    public static final RenderPipeline.Snippet MATRICES_PROJECTION = RenderPipeline.builder()
            .withUniform("DynamicTransforms", class_10789.field_60031)
            .withUniform("Projection", class_10789.field_60031)
            .buildSnippet();

    /**
     * Declares only the Fog uniform, so a pipeline can add fog separately from the other snippets.
     */
    public static final RenderPipeline.Snippet FOG = RenderPipeline.builder()
            .withUniform("Fog", class_10789.field_60031)
            .buildSnippet();

    public static final RenderPipeline.Snippet GLOBALS = RenderPipeline.builder()
            .withUniform("Globals", class_10789.field_60031)
            .buildSnippet();
}

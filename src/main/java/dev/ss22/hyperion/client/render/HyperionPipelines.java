/*
 * The strike's six render pipelines, built once from HyperionSnippets. GLOW, GLARE and BAKE share
 * the glow shaders, which draw each old-grid cell's shape from its texture coordinates: GLOW adds
 * light into the level behind terrain, GLARE adds it over everything, and BAKE writes the shapes
 * into the glow atlas without blending. VOID lays translucent black discs into the level and fades
 * them with the fog the way terrain fades. SKY draws the dome with the earth maps; SKY_PAINT is the
 * same sky shader compiled without those samplers, for the baked cube textures, which never bind
 * them. Every pipeline declares exactly the uniform blocks and samplers its shaders read.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss22.hyperion.HyperionMod;

import net.minecraft.class_10789;
import net.minecraft.class_290;

/**
 * The {@link RenderPipeline}s the light, the sky and their bakes draw with. Shaders live in
 * {@code assets/shooting_star_ss22/shaders/core/}.
 */
public final class HyperionPipelines {
    private HyperionPipelines() {
    }

    /**
     * Glow in the level: position, old-grid UV and colour quads, added onto what is there, hidden
     * by terrain but never hiding anything itself. It takes no fog: the star's glow sits far past
     * the fog's end (out to 0.9 of the far distance) and must stay lit there.
     */
    public static final RenderPipeline GLOW = RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION, HyperionSnippets.GLOBALS)
            .withLocation(HyperionMod.id("pipeline/glow"))
            .withVertexShader(HyperionMod.id("core/hyperion_glow"))
            .withFragmentShader(HyperionMod.id("core/hyperion_glow"))
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.ADDITIVE)
            .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build();

    /** Glare: the same quads drawn after the glow with no depth test, so nothing hides them. */
    public static final RenderPipeline GLARE = RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION, HyperionSnippets.GLOBALS)
            .withLocation(HyperionMod.id("pipeline/glare"))
            .withVertexShader(HyperionMod.id("core/hyperion_glow"))
            .withFragmentShader(HyperionMod.id("core/hyperion_glow"))
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.ADDITIVE)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build();

    /**
     * The collapse's void: position and colour triangles, black with their alpha, blended over the
     * level behind terrain and faded by the fog like the terrain around it.
     */
    public static final RenderPipeline VOID = RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION, HyperionSnippets.FOG)
            .withLocation(HyperionMod.id("pipeline/void"))
            .withVertexShader(HyperionMod.id("core/hyperion_void"))
            .withFragmentShader(HyperionMod.id("core/hyperion_void"))
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27379)
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build();

    /**
     * The glow atlas bake: each tile's shape written over what the texture held, white and
     * premultiplied, with no blending (partial repaints don't clear) and no depth.
     */
    public static final RenderPipeline BAKE = RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION, HyperionSnippets.GLOBALS)
            .withLocation(HyperionMod.id("pipeline/bake"))
            .withVertexShader(HyperionMod.id("core/hyperion_glow"))
            .withFragmentShader(HyperionMod.id("core/hyperion_glow"))
            .withShaderDefine("HYPERION_BAKE")
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382)
            .withoutBlend()
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build();

    /**
     * The live dome: the cube around the camera, its colour premultiplied over the vanilla sky,
     * with no depth, and the earth's day and cloud maps.
     */
    public static final RenderPipeline SKY = RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION)
            .withLocation(HyperionMod.id("pipeline/sky"))
            .withVertexShader(HyperionMod.id("core/hyperion_sky"))
            .withFragmentShader(HyperionMod.id("core/hyperion_sky"))
            .withUniform("HyperionSky", class_10789.field_60031)
            .withSampler("EarthMap")
            .withSampler("EarthCloud")
            .withVertexFormat(class_290.field_1592, VertexFormat.class_5596.field_27382)
            .withBlend(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build();

    /**
     * The sky baked into a cube texture's tiles: the same shader without the earth samplers
     * (HYPERION_BAKED), written straight into the cleared colour-only target.
     */
    public static final RenderPipeline SKY_PAINT = RenderPipeline.builder(HyperionSnippets.MATRICES_PROJECTION)
            .withLocation(HyperionMod.id("pipeline/sky_paint"))
            .withVertexShader(HyperionMod.id("core/hyperion_sky"))
            .withFragmentShader(HyperionMod.id("core/hyperion_sky"))
            .withShaderDefine("HYPERION_BAKED")
            .withUniform("HyperionSky", class_10789.field_60031)
            .withVertexFormat(class_290.field_1592, VertexFormat.class_5596.field_27382)
            .withoutBlend()
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withDepthWrite(false)
            .withCull(false)
            .build();
}

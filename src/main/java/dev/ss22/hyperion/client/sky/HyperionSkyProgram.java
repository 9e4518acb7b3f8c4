/*
 * Builds each frame's strike sky from the active effects. update picks one look, and that stored
 * look then drives the live dome draw, the baked cube textures, the fog tint and the level
 * attribute layers until the next update. renderDome and paint both fill a per-surface uniform
 * block through writeUniforms, which packs the look, the sun or moon, the clock, and the earth and
 * star positions derived from the top effect's film clock. paint records which layers it baked, so
 * submitForShaderPack places only those as world-space cubes when a shader pack takes over. GPU
 * buffers are created lazily, reused while open, and closed by release on world teardown.
 */
package dev.ss22.hyperion.client.sky;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.PulsarTiming;
import dev.ss22.hyperion.client.HyperionDiag;
import dev.ss22.hyperion.client.HyperionFilm;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.render.HyperionBakedTexture;
import dev.ss22.hyperion.client.render.HyperionGfx;
import dev.ss22.hyperion.client.render.HyperionPipelines;
import dev.ss22.hyperion.client.render.HyperionShaderPacks;
import dev.ss22.hyperion.client.render.HyperionVisuals;

import java.nio.ByteBuffer;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1044;
import net.minecraft.class_12137;
import net.minecraft.class_12205;
import net.minecraft.class_12206;
import net.minecraft.class_12249;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_2874;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4608;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_9799;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryStack;

/**
 * The strike sky: a live dome drawn in the overworld, the sky baked into two
 * cube textures for shader packs, the fog tint and the level attribute layers.
 */
public final class HyperionSkyProgram {

    private HyperionSkyProgram() {}

    /** The horizon colours the fog is tinted towards. */
    static final class_243 EMBER_HORIZON = new class_243(0.19, 0.055, 0.02);
    static final class_243 VEIL_HORIZON = new class_243(0.42, 0.20, 0.09);
    /**
     * Replaces both the ember and the veil horizon in fogColor when the top effect is a pulsar.
     */
    static final class_243 PULSAR_HORIZON = new class_243(0.035, 0.075, 0.16);

    /**
     * Cloud colour targets: addLayers blends clouds towards CLOUD_NIGHT by night*0.75, then
     * towards CLOUD_VEIL by veil*0.4.
     */
    private static final int CLOUD_NIGHT = 0x160D08;
    private static final int CLOUD_VEIL = 0x733D21;

    /**
     * Half-width of the dome cube: every vertex built by cube() sits at ±50 on each axis.
     */
    private static final float SIZE = 50.0F;
    /**
     * Nine std140 vec4 values of 16 bytes each, written in order by writeUniforms: 9 × 16 = 144.
     */
    private static final int UNIFORM_SIZE = 144;

    /** The frame's one look, set in {@link #update}. */
    private static HyperionLook current;

    /**
     * Vertex buffer for the dome, built by cube() on first use and rebuilt if it has been closed.
     */
    private static GpuBuffer cube;
    /** One uniform buffer per surface: the dome, the base layer and the light layer. */
    private static final GpuBuffer[] UNIFORMS = new GpuBuffer[3];

    // The six sky faces: normal, then the u and v axes of the face.
    private static final float[][] FACES = {
        {1, 0, 0,  0, 0, -1,  0, 1, 0},
        {-1, 0, 0, 0, 0, 1,   0, 1, 0},
        {0, 1, 0,  1, 0, 0,   0, 0, -1},
        {0, -1, 0, 1, 0, 0,   0, 0, 1},
        {0, 0, 1,  1, 0, 0,   0, 1, 0},
        {0, 0, -1, -1, 0, 0,  0, 1, 0},
    };
    /**
     * Tile edge in texels of each baked texture. BASE is 192×128, a 3×2 atlas of 64-texel faces,
     * and LIGHT is 1536×1024, a 3×2 atlas of 512-texel faces. submitCube uses this value to inset
     * UVs by half a texel.
     */
    private static final int BASE_FACE = 64;
    private static final int LIGHT_FACE = 512;

    /**
     * The six faces are laid out as 3 columns by 2 rows, which is why each width is three tiles
     * and each height two.
     */
    private static final HyperionBakedTexture BASE =
            new HyperionBakedTexture(HyperionMod.id("sky_base"), 192, 128);
    private static final HyperionBakedTexture LIGHT =
            new HyperionBakedTexture(HyperionMod.id("sky_light"), 1536, 1024);
    /**
     * Unit-cube quads for baking, one quad per FACES entry, built by faces().
     */
    private static GpuBuffer faces;
    /**
     * Identity projection for the bake, so the per-face transform alone maps vertices into clip
     * space.
     */
    private static GpuBuffer flatProjection;
    /**
     * Set by paint each frame and read by submitForShaderPack. Both flags are cleared at the start
     * of every paint and by release.
     */
    private static boolean paintedBase;
    private static boolean paintedLight;
    private static float paintedCover;

    /**
     * Earth texture locations, fetched through the texture manager by earthImagery.
     */
    private static final class_2960 EARTH_DAY =
            class_2960.method_12829("shooting_star_ss22:textures/earth/day.png");
    private static final class_2960 EARTH_CLOUD =
            class_2960.method_12829("shooting_star_ss22:textures/earth/clouds.png");
    /**
     * Tri-state: null means not loaded yet and retried, true means loaded, and false means a load
     * threw, after which the earth is never tried again.
     */
    private static Boolean earthReady;
    /** Whether this frame's dome binds the earth maps. */
    private static boolean earthBound;
    private static class_1044 earthDay;
    private static class_1044 earthCloud;

    /**
     * The colour the attribute layer at field_63742 is tinted towards as the air clears.
     */
    private static final int SPACE_GROUND = 0x040201;

    private static boolean windClock;

    /**
     * World-space earth radius. Offsets sent to the shader are divided by it, and earthCentre
     * places the centre at radius / sin(apparent size) so the globe subtends that angle.
     */
    private static final double EARTH_RADIUS = 420.0;
    /**
     * Fallback that unit() returns for near-zero vectors. It is one shared array, and no caller
     * here writes into it.
     */
    private static final double[] UP = {0.0, 1.0, 0.0};

    /**
     * Star radius. Star offsets are divided by it, and sunsetAt aims from the earth centre at a
     * point this far above the target.
     */
    private static final double STAR_RADIUS = 480.0;
    /**
     * Film clock at which the star's fall starts. (clock - LAUNCH) / FALL_TICKS gives the fall
     * fraction; for example, clock 446 gives 130 / 260 = 0.5.
     */
    public static final double LAUNCH = 316.0;
    public static final double FALL_TICKS = 260.0;
    /**
     * Final distance of the star from the target once the fall completes.
     */
    private static final double STAR_STOP = 2100.0;
    /**
     * Rotation about Z applied to the sunset point when working out the direction the star falls
     * towards.
     */
    private static final double DROP_TILT = Math.toRadians(25.0);

    public static HyperionLook current() {
        return current;
    }

    /**
     * Picks the frame's look: the most salient visible look among the active,
     * unfinished effects.
     */
    public static void update(float delta) {
        // Cleared first, so a frame with no world, a foreign film or no effects leaves no stale
        // look behind.
        current = null;
        if (HyperionFilm.foreign() || class_310.method_1551().field_1687 == null
                || HyperionFx.ACTIVE.isEmpty()) return;
        class_243 c = HyperionGfx.camera().method_71156();
        HyperionLook best = null;
        float weight = 0.0F;
        for (HyperionFx fx : HyperionFx.ACTIVE) {
            if (fx.finished()) continue;
            HyperionLook look = fx.look(delta, c);
            // Cover and flash count fully, embers at 0.2 and star glow at 0.1. For example, cover
            // 0.5, flash 0, embers 1 and glow 1 give 0.5 + 0.2 + 0.1 = 0.8. The >= test lets a
            // later effect of equal salience win, and a visible look with salience 0 still beats
            // having none.
            float salience = look.cover() + look.flash() + look.embers() * 0.2F
                    + look.starGlow() * 0.1F;
            if (look.visible() && salience >= weight) {
                best = look;
                weight = salience;
            }
        }
        current = best;
    }

    private static class_12137 earthSampler() {
        // U wraps around the globe, V clamps at the poles.
        return RenderSystem.getSamplerCache().method_75293(
                AddressMode.REPEAT, AddressMode.CLAMP_TO_EDGE,
                FilterMode.LINEAR, FilterMode.LINEAR, false);
    }

    /** Loads the maps once; a map not yet uploaded is retried on the next call. */
    private static boolean earthImagery() {
        // Once earthReady is set, later calls return the cached result without touching the
        // texture manager.
        if (earthReady == null) {
            try {
                var tm = class_310.method_1551().method_1531();
                class_1044 day = tm.method_4619(EARTH_DAY);
                class_1044 cloud = tm.method_4619(EARTH_CLOUD);
                if (day.method_71659() == null || cloud.method_71659() == null) return false;
                earthDay = day;
                earthCloud = cloud;
                earthReady = true;
            } catch (Throwable t) {
                // Any failure sets false permanently, so the earth maps are never bound
                // afterwards.
                earthReady = false;
            }
        }
        return earthReady != null && earthReady;
    }

    /** The frame's look, or null when no strike is visible. */
    public static HyperionLook currentLook() {
        return current;
    }

    /** Draws the live sky dome. */
    public static void renderDome() {
        HyperionLook look = current;
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (look == null || level == null) { HyperionDiag.once("dome-wait", "dome: called before a strike look existed"); return; }
        class_4184 camera = HyperionGfx.camera();
        // Only out of fluids, in the overworld and without a shader pack.
        if (camera.method_19334() != class_5636.field_27888
            || level.method_8597().comp_5220() != class_2874.class_12326.field_64386
            || HyperionShaderPacks.active()) { HyperionDiag.once("dome", "dome: skipped (underwater / not the overworld / shader pack on)"); return; }
        // The dome is also skipped when the camera's entity has either of these two status
        // effects.
        if (camera.method_19331() instanceof class_1309 occupant
            && (occupant.method_6059(class_1294.field_5919)
                || occupant.method_6059(class_1294.field_38092))) return;
        // Partial tick, used for the sun angle, the level clock and the effect clocks.
        float delta = mc.method_61966().method_60637(true);
        // Set before writeUniforms, which packs it as the earth flag in the eighth vec4.
        earthBound = earthImagery();
        // Slot 0 is the dome's own uniform buffer. baked=false keeps the night value and the full
        // ember strength.
        GpuBuffer sky = writeUniforms(0, look, level, camera, delta, false, 0.0F);
        GpuBuffer mesh = cube();
        GpuBufferSlice transform = HyperionGfx.levelTransforms();
        RenderSystem.class_5590 shape =
                RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382);
        // Sequential index buffer of 36 indices: six quads of four vertices, each split into two
        // triangles.
        GpuBuffer indices = shape.method_68274(36);
        try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder()
                .createRenderPass(() -> "SS-22 Hyperion sky", mc.method_1522().method_71639(),
                        OptionalInt.empty())) {
            // If binding throws, earthBound is cleared and the dome skips its draw for this frame.
            // The pass is still closed by the try-with-resources.
            if (earthBound) {
                try {
                    pass.bindTexture("EarthMap", earthDay.method_71659(), earthSampler());
                    pass.bindTexture("EarthCloud", earthCloud.method_71659(), earthSampler());
                } catch (Throwable ignored) {
                    earthBound = false;
                    return;
                }
            }
            drawCube(pass, HyperionPipelines.SKY, transform, sky, mesh, indices, shape);
        }
        HyperionDiag.once("dome", "dome: drawn");
    }

    private static void drawCube(RenderPass pass, RenderPipeline pipeline,
                                 GpuBufferSlice transform, GpuBuffer uniforms, GpuBuffer cube,
                                 GpuBuffer indices, RenderSystem.class_5590 shape) {
        // Default uniforms are bound first, then the pipeline and this draw's two blocks. All 36
        // indices are drawn from index 0.
        RenderSystem.bindDefaultUniforms(pass);
        pass.setPipeline(pipeline);
        pass.setUniform("DynamicTransforms", transform);
        pass.setUniform("HyperionSky", uniforms);
        pass.setVertexBuffer(0, cube);
        pass.setIndexBuffer(indices, shape.method_31924());
        pass.drawIndexed(0, 0, 36, 1);
    }

    private static GpuBuffer writeUniforms(int slot, HyperionLook look, class_638 level,
                                           class_4184 camera, float delta,
                                           boolean baked, float layer) {
        // The celestial angle attributes are in degrees, and 0.017453292 converts them to radians.
        // The direction turns in the XY plane, with angle 0 pointing straight up.
        float sunAngle = camera.method_75756()
            .method_75689(class_12206.field_64340, delta) * 0.017453292F;
        float moonAngle = camera.method_75756()
            .method_75689(class_12206.field_64341, delta) * 0.017453292F;
        class_243 sunDir = new class_243(-Math.sin(sunAngle), Math.cos(sunAngle), 0.0);
        class_243 moonDir = new class_243(-Math.sin(moonAngle), Math.cos(moonAngle), 0.0);
        // The sun while it is above the horizon, the moon otherwise.
        boolean sunUp = sunDir.field_1351 > -0.05;
        class_243 body = sunUp ? sunDir : moonDir;
        // The disk fades in over 0.15 of height: the sun from y = -0.05 to 0.10, and the moon from
        // 0.05 to 0.20 with a cap of 0.55. For example, a sun at y = 0.025 gives smooth(0.5) =
        // 0.5.
        float disk = sunUp
            ? smooth((sunDir.field_1351 + 0.05) / 0.15)
            : 0.55F * smooth((moonDir.field_1351 - 0.05) / 0.15);
        // Seconds, wrapped every 72000 ticks.
        long time = level.method_75260();
        // For example, time 72010 with delta 0.5 gives (10 + 0.5) / 20 = 0.525 seconds.
        float clock = (float) ((time % 72_000L + delta) / 20.0);
        GpuDevice device = RenderSystem.getDevice();
        class_243 position = camera.method_71156();
        // Both offsets come from the same camera position: the earth's in earth radii, the star's
        // in scaled star radii.
        double[] earth = earthOffset(xyz(position), delta);
        double[] star = starOffset(xyz(position), delta);
        GpuBuffer sky = UNIFORMS[slot];
        // Each slot's buffer is created on first use, or after release or closing, and is
        // otherwise reused.
        if (sky == null || sky.isClosed()) {
            sky = UNIFORMS[slot] = device.createBuffer(
                () -> "SS-22 Hyperion sky values", 136,
                UNIFORM_SIZE);
        }
        try (MemoryStack stack = MemoryStack.stackPush()) {
            class_243 starV = look.starDir();
            class_243 tailV = look.tailDir();
            // The tint comes from the top effect's spectrum classes, or white when no effect is
            // active.
            HyperionFx top = HyperionFx.top();
            float[] tint = top == null
                ? new float[] { 1.0F, 1.0F, 1.0F }
                : HyperionVisuals.spectrumTintOf(top.spectralClass());
            // The layout must match the HyperionSky block: nine vec4 values in this order. Baked
            // layers zero the night value and scale embers by 0.6. The sixth vec4 carries the
            // layer id (0 dome, 1 base, 2 light). The last w is -1 for a pulsar and the warp
            // strength otherwise.
            ByteBuffer values = Std140Builder.onStack(stack, UNIFORM_SIZE)
                .putVec4(clock, baked ? 0.0F : look.night(), look.stars(),
                    look.embers() * (baked ? 0.6F : 1.0F))
                .putVec4(look.veil(), look.halo(), look.flash(), look.starGlow())
                .putVec4((float) starV.field_1352, (float) starV.field_1351,
                    (float) starV.field_1350, look.starHeat())
                .putVec4((float) tailV.field_1352, (float) tailV.field_1351,
                    (float) tailV.field_1350, look.seed())
                .putVec4((float) body.field_1352, (float) body.field_1351,
                    (float) body.field_1350, disk)
                .putVec4(layer, tint[0], tint[1], tint[2])
                .putVec4(space(delta), earthSize(position, delta),
                    beacon(delta),
                    beaconLow(delta))
                .putVec4((float) star[0], (float) star[1], (float) star[2],
                    earthBound ? 1.0F : 0.0F)
                .putVec4((float) earth[0], (float) earth[1], (float) earth[2],
                    top != null && top.isPulsar() ? -1.0F
                        : warp(delta))
                .get();
            // Written through a fresh command encoder before any pass that reads the buffer is
            // opened.
            device.createCommandEncoder().writeToBuffer(sky.slice(), values);
        }
        return sky;
    }

    /** The cube the dome is drawn on. */
    private static GpuBuffer cube() {
        if (cube != null && !cube.isClosed()) return cube;
        float r = SIZE;
        // Each row holds one face's four corners at ±SIZE, read as one quad by the sequential
        // index buffer.
        float[][] faces = {
            {r, -r, -r, r, r, -r, r, r, r, r, -r, r},
            {-r, -r, r, -r, r, r, -r, r, -r, -r, -r, -r},
            {-r, r, -r, -r, r, r, r, r, r, r, r, -r},
            {-r, -r, r, -r, -r, -r, r, -r, -r, r, -r, r},
            {r, -r, r, r, r, r, -r, r, r, -r, -r, r},
            {-r, -r, -r, -r, r, -r, r, r, -r, r, -r, -r},
        };
        // Room for exactly 24 vertices: six faces of four.
        try (class_9799 buffer = new class_9799(24 * class_290.field_1592.getVertexSize())) {
            class_287 builder = new class_287(buffer, VertexFormat.class_5596.field_27382, class_290.field_1592);
            for (float[] face : faces) {
                for (int i = 0; i < 12; i += 3) builder.method_22912(face[i], face[i + 1], face[i + 2]);
            }
            // The built mesh is uploaded and then closed, so only the GPU buffer is kept.
            try (class_9801 mesh = builder.method_60794()) {
                cube = RenderSystem.getDevice().createBuffer(
                        () -> "SS-22 Hyperion sky cube",
                        32, mesh.method_60818());
            }
        }
        return cube;
    }

    /** World teardown: closes the GPU buffers and forgets the look. */
    public static void release() {
        // The BASE and LIGHT textures are not closed here. Only the flags saying they were painted
        // are cleared.
        current = null;
        if (cube != null) { cube.close(); cube = null; }
        for (int i = 0; i < UNIFORMS.length; i++) {
            if (UNIFORMS[i] != null) { UNIFORMS[i].close(); UNIFORMS[i] = null; }
        }
        if (faces != null) { faces.close(); faces = null; }
        if (flatProjection != null) { flatProjection.close(); flatProjection = null; }
        paintedBase = paintedLight = false;
        paintedCover = 0.0F;
    }

    /**
     * Bakes the sky into the BASE and LIGHT cube textures; each layer is
     * painted only when it has content.
     */
    public static void paint(float delta) {
        // Reset first, so a frame that bakes nothing hides both layers from submitForShaderPack.
        paintedBase = paintedLight = false;
        HyperionLook look = current;
        class_638 level = class_310.method_1551().field_1687;
        if (look == null || level == null) return;
        // The base layer is needed when cover exceeds 0.002 or the sky has begun turning into
        // space. For example, veil 0.002 gives cover 0.0015, so there is no base unless space is
        // above 0.001.
        float cover = look.veil() * 0.75F;
        boolean base = cover > 0.002F || space(delta) > 0.001F;
        boolean light = look.stars() > 0.001F || look.embers() > 0.001F
                || look.starGlow() > 0.001F || look.halo() > 0.001F || look.flash() > 0.001F;
        if (!base && !light) return;
        class_4184 camera = HyperionGfx.camera();
        // Geometry, projection and indices are shared by both layers. Each layer writes its own
        // uniform slot, so the second write does not overwrite the block the first bake reads.
        GpuBuffer faceBuffer = faces();
        GpuBufferSlice projection = flatProjection();
        RenderSystem.class_5590 shape =
                RenderSystem.getSequentialBuffer(VertexFormat.class_5596.field_27382);
        GpuBuffer indices = shape.method_68274(36);
        if (base) {
            paintFaces(BASE, writeUniforms(1, look, level, camera, delta, true, 1.0F),
                faceBuffer, projection, indices, shape);
            paintedBase = true;
            paintedCover = cover;
        }
        if (light) {
            paintFaces(LIGHT, writeUniforms(2, look, level, camera, delta, true, 2.0F),
                faceBuffer, projection, indices, shape);
            paintedLight = true;
        }
        HyperionDiag.once("paint", "sky textures: baked base=" + base + " light=" + light);
    }

    private static void paintFaces(HyperionBakedTexture target, GpuBuffer values,
                                   GpuBuffer faceBuffer, GpuBufferSlice projection,
                                   GpuBuffer indices, RenderSystem.class_5590 shape) {
        // Each face goes into its own tile of a 3x2 atlas; the transforms are
        // built before the pass is opened.
        GpuBufferSlice[] transforms = new GpuBufferSlice[FACES.length];
        // Matrix4f.set takes columns: the face's u axis maps to clip x scaled by 1/3, v to clip y
        // scaled by 1/2, and the last column moves the face to its tile. For example, face 4 is
        // column 1, row 1, so x spans -1/3..1/3 and y spans 0..1.
        for (int i = 0; i < FACES.length; i++) {
            float[] f = FACES[i];
            int col = i % 3;
            int row = i / 3;
            transforms[i] = HyperionGfx.transforms(new Matrix4f().set(
                f[3] / 3, f[6] / 2, 0, 0,
                f[4] / 3, f[7] / 2, 0, 0,
                f[5] / 3, f[8] / 2, 0, 0,
                (2 * col - 2) / 3F, row - 0.5F, 0, 1));
        }
        try (RenderPass pass = target.begin(true)) {
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("Projection", projection);
            pass.setUniform("HyperionSky", values);
            pass.setPipeline(HyperionPipelines.SKY_PAINT);
            pass.setVertexBuffer(0, faceBuffer);
            pass.setIndexBuffer(indices, shape.method_31924());
            // Each face's six indices start at i*6 in the shared index buffer and are drawn with
            // that face's transform.
            for (int i = 0; i < FACES.length; i++) {
                pass.setUniform("DynamicTransforms", transforms[i]);
                pass.drawIndexed(0, i * 6, 6, 1);
            }
        }
    }

    private static GpuBufferSlice flatProjection() {
        // Created once holding an identity matrix, 64 bytes for one mat4, and rewritten only after
        // it has been closed.
        if (flatProjection == null || flatProjection.isClosed()) {
            flatProjection = RenderSystem.getDevice().createBuffer(
                () -> "SS-22 Hyperion sky projection", 136, 64L);
            try (MemoryStack stack = MemoryStack.stackPush()) {
                ByteBuffer bytes =
                    Std140Builder.onStack(stack, 64).putMat4f(new Matrix4f()).get();
                RenderSystem.getDevice().createCommandEncoder()
                    .writeToBuffer(flatProjection.slice(), bytes);
            }
        }
        return flatProjection.slice();
    }

    private static GpuBuffer faces() {
        if (faces != null && !faces.isClosed()) return faces;
        try (class_9799 buffer = new class_9799(24 * class_290.field_1592.getVertexSize())) {
            class_287 builder = new class_287(buffer, VertexFormat.class_5596.field_27382, class_290.field_1592);
            for (float[] f : FACES) {
                for (int corner = 0; corner < 4; corner++) {
                    // Corners run (-1,-1), (1,-1), (1,1), (-1,1) in (u,v), each offset from the
                    // face normal, so every face spans ±1 along its own axes of the unit cube.
                    float du = (corner == 1 || corner == 2) ? 1 : -1;
                    float dv = corner >= 2 ? 1 : -1;
                    builder.method_22912(f[0] + f[3] * du + f[6] * dv,
                        f[1] + f[4] * du + f[7] * dv,
                        f[2] + f[5] * du + f[8] * dv);
                }
            }
            try (class_9801 mesh = builder.method_60794()) {
                faces = RenderSystem.getDevice().createBuffer(
                    () -> "SS-22 Hyperion sky faces",
                    32, mesh.method_60818());
            }
        }
        return faces;
    }

    /**
     * With a shader pack active, submits the baked textures as world-space
     * cubes at 0.85 of the far distance: the light layer first, the base
     * layer just inside it.
     */
    public static void submitForShaderPack(WorldRenderContext context) {
        // Returns early unless offloading to a shader pack and at least one layer was baked this
        // frame.
        if (!HyperionShaderPacks.offload() || !paintedBase && !paintedLight) return;
        // For example, a far distance of 512 gives radius 435.2. The base cube at 0.995 of that
        // lies just inside the light cube.
        float radius = (float) (HyperionGfx.depthFar() * 0.85);
        if (paintedLight && LIGHT.ready()) submitCube(context, LIGHT, LIGHT_FACE, radius, 1.0F);
        if (paintedBase && BASE.ready()) {
            // The key fills every colour channel of the cube's vertices: 1.0 for light and 0.5 for
            // base, which is what tells the two cubes apart in the vertex data.
            submitCube(context, BASE, BASE_FACE, radius * 0.995F, 0.5F);
        }
    }

    private static void submitCube(WorldRenderContext context, HyperionBakedTexture texture,
                                   int tile, float radius, float key) {
        // Half a texel in tile units. For example, a 64-texel tile gives pad 1/128, which keeps
        // UVs half a texel inside each tile so no neighbouring face is sampled.
        float pad = 0.5F / tile;
        context.commandQueue().method_73483(context.matrices(),
            class_12249.method_76014(texture.location()),
            (frame, buffer) -> {
                for (int face = 0; face < FACES.length; face++) {
                    float[] basis = FACES[face];
                    // Each quad is emitted twice, the second time reversed, so
                    // it shows from both sides.
                    for (int corner = 0; corner < 8; corner++) {
                        // Corners 4..7 map to 3..0, the same four corners in reverse order.
                        int mapped = corner < 4 ? corner : 7 - corner;
                        float du = (mapped == 1 || mapped == 2) ? 1 : -1;
                        float dv = mapped >= 2 ? 1 : -1;
                        // u = (column + inset fraction) / 3 and v = (row + inset fraction) / 2,
                        // matching the tile layout paintFaces draws. For example, face 5 with du =
                        // 1, dv = -1 and pad 0 gives u = 1 and v = 0.5.
                        float u = (face % 3 + pad + (du + 1) * 0.5F * (1 - 2 * pad)) / 3;
                        float v = (face / 3 + pad + (dv + 1) * 0.5F * (1 - 2 * pad)) / 2;
                        // Positions are the unit-cube face corners scaled by the radius, and every
                        // vertex gets the same upward normal.
                        buffer.method_56824(frame,
                                radius * (basis[0] + basis[3] * du + basis[6] * dv),
                                radius * (basis[1] + basis[4] * du + basis[7] * dv),
                                radius * (basis[2] + basis[5] * du + basis[8] * dv))
                            .method_22915(key, key, key, 1.0F)
                            .method_22913(u, v)
                            .method_22922(class_4608.field_21444)
                            .method_60803(0xF000F0)
                            .method_22914(0.0F, 1.0F, 0.0F);
                    }
                }
            });
    }

    /**
     * Tints the fog towards the horizon colours, and towards deep space as
     * the air clears. Underwater the fog is left untouched.
     */
    public static void fogColor(Vector4f target) {
        HyperionLook look = current;
        // Leaves the fog unchanged without a look, or when the camera's submersion type is not
        // field_27888, the same test renderDome uses.
        if (look == null || HyperionGfx.camera().method_19334() != class_5636.field_27888) return;
        HyperionFx top = HyperionFx.top();
        boolean pulsar = top != null && top.isPulsar();
        HyperionDiag.once("fog", "fog: tinted with the ember horizon");
        class_243 ember = pulsar ? PULSAR_HORIZON : EMBER_HORIZON;
        class_243 veilHorizon = pulsar ? PULSAR_HORIZON : VEIL_HORIZON;
        // The existing fog is kept in proportion to 1 - cover. Added to it are the ember colour by
        // night*(1 - veil*0.75), the veil colour by veil*0.75, and flash*0.6 on every channel,
        // each clamped to 1. For example, night 1, veil 0, cover 0.5 and red 0.4 give 0.19 + 0.2 =
        // 0.39.
        float ground = 1.0F - look.cover();
        float veil = look.veil() * 0.75F;
        float emberMix = look.night() * (1.0F - veil);
        float flash = look.flash() * 0.6F;
        target.x = Math.min(1.0F, (float) (ember.field_1352 * emberMix + veilHorizon.field_1352 * veil) + target.x * ground + flash);
        target.y = Math.min(1.0F, (float) (ember.field_1351 * emberMix + veilHorizon.field_1351 * veil) + target.y * ground + flash);
        target.z = Math.min(1.0F, (float) (ember.field_1350 * emberMix + veilHorizon.field_1350 * veil) + target.z * ground + flash);
        // The colour is then blended towards a near-black target by the space factor at delta 0.
        // For example, clear 0.5 halves the colour and adds half the target.
        float clear = space(0.0F);
        if (clear > 0.001F) {
            float sky = 1.0F - clear;
            target.x = target.x * sky + (float) (0.0014 * clear);
            target.y = target.y * sky + (float) (0.0018 * clear);
            target.z = target.z * sky + (float) (0.0055 * clear);
        }
    }

    /** Adds the strike's modifiers to the level's environment attributes. */
    public static void addLayers(class_12205.class_12314 attributes) {
        // Each modifier receives the base value and returns a new one. All of them read the shared
        // current look or film clock when evaluated, so they follow each frame's update.
        attributes.method_76414(class_12206.field_64346, (base, world) -> {
            float v = darkLand();
            // Blends towards min(base, 0.22) by darkLand, so only values above 0.22 are lowered.
            return v <= 0.0F ? base : class_3532.method_16439(v, base, Math.min(base, 0.22F));
        });
        attributes.method_76414(class_12206.field_64345, (base, world) -> {
            float v = darkLand();
            return v <= 0.0F ? base : tint(base, v, 0x1F0D08);
        });
        attributes.method_76414(class_12206.field_64126, (base, world) -> {
            HyperionLook look = current;
            if (look == null) return base;
            return tint(tint(base, look.night() * 0.75F, CLOUD_NIGHT),
                look.veil() * 0.4F, CLOUD_VEIL);
        });
        // The sun and moon angles gain the same shift in degrees, so the two stay in step.
        attributes.method_76414(class_12206.field_64340, (base, world) -> base + sunShift());
        attributes.method_76414(class_12206.field_64341, (base, world) -> base + sunShift());
        // While the air clears, this layer tints towards SPACE_GROUND, and the next three blend
        // towards far()*0.45, far() and 2600 by the same clear amount.
        attributes.method_76414(class_12206.field_63742, (base, world) -> {
            float v = airClear();
            return v <= 0.001F ? base : tint(base, v, SPACE_GROUND);
        });
        attributes.method_76414(class_12206.field_64120, (base, world) -> {
            float v = airClear();
            return v <= 0.001F ? base
                    : class_3532.method_16439(v, base, far() * 0.45F);
        });
        attributes.method_76414(class_12206.field_64121, (base, world) -> {
            float v = airClear();
            return v <= 0.001F ? base
                    : class_3532.method_16439(v, base, far());
        });
        attributes.method_76414(class_12206.field_63748, (base, world) -> {
            float v = airClear();
            return v <= 0.001F ? base
                    : class_3532.method_16439(v, base, 2600.0F);
        });
        HyperionDiag.once("layers", "sky layers: added to the level's attribute system");
    }

    /** The client's render distance in blocks, scaled down a little, at least 192. */
    private static float far() {
        class_310 mc = class_310.method_1551();
        // Falls back to 12 chunks when options are not loaded. For example, 12 chunks gives
        // 12*16*0.92 = 176.64, raised to 192, and 32 chunks gives 471.04.
        return Math.max(192.0F, (mc.field_1690 == null ? 12
                : mc.field_1690.method_42503().method_41753()) * 16.0F * 0.92F);
    }

    private static float darkLand() {
        HyperionLook look = current;
        return look == null ? 0.0F : look.darkLand();
    }

    /**
     * Blends each RGB channel of a packed colour towards the target by amount and keeps the source
     * alpha; the target's alpha byte is ignored. For example, a red channel of 0x80 blended
     * towards 0x00 at 0.5 gives 0x40.
     */
    private static int tint(int color, float amount, int target) {
        if (amount <= 0.0F) return color;
        int a = color & 0xFF000000;
        int r = (int) class_3532.method_16439(amount, (color >> 16) & 255, (target >> 16) & 255);
        int g = (int) class_3532.method_16439(amount, (color >> 8) & 255, (target >> 8) & 255);
        int b = (int) class_3532.method_16439(amount, color & 255, target & 255);
        return a | r << 16 | g << 8 | b;
    }

    /** The clock shift as degrees of the celestial angle. */
    private static float sunShift() {
        long shift = clockShift();
        // For example, a 6000-tick shift gives 6000*360 / 24000 = 90 degrees. The % keeps the
        // result below 360.
        return shift == 0L ? 0.0F : (float) (shift * 360.0 / 24000.0) % 360.0F;
    }

    /** The clock shift in ticks, 0 unless the wind clock is on. */
    public static long clockShift() {
        if (!windClock) return 0L;
        HyperionLook look = current;
        if (look == null || look.timeShift() <= 0.0F) return 0L;
        // Fractional shifts are truncated towards zero.
        return (long) look.timeShift();
    }

    /** How far the sky has turned into space, 0 to 1, while the film plays. */
    public static float space(float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || !HyperionFilm.playing()) return 0.0F;
        float clock = fx.clock(delta);
        if (fx.isPulsar()) {
            // A pulsar rises over clock 54..126 and falls back over 574..614. Otherwise the value
            // rises over 54..126 and drops to 0 at clock 436 with no fade. For example, clock 90
            // gives smooth(0.5) = 0.5.
            return smooth((clock - 54.0) / 72.0) * (1.0F - smooth((clock - 548.0F - 26.0) / 40.0));
        }
        if (clock >= 436.0F) return 0.0F;
        return smooth((clock - 54.0) / 72.0);
    }

    private static float warp(float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || !HyperionFilm.playing()) return 0.0F;
        float clock = fx.clock(delta);
        if (fx.isPulsar()) return 0.0F;
        // From clock 316 to 436 the warp eases from 0.26 up to 0.64; for example, clock 376 gives
        // 0.26 + 0.38*0.5 = 0.45. Star 4 has no other warp. Otherwise a short pulse rises as
        // rise^1.25 over 172..192 and fades over 186..200.
        if (clock >= 316.0F && clock < 436.0F) {
            return (float) (0.26 + 0.38 * smooth(Math.max(0.0, Math.min(1.0, (clock - 316.0) / 120.0))));
        }
        if (fx.star() == HyperionStars.SOL) return 0.0F;
        if (clock >= 172.0F && clock < 200.0F) {
            double rise = Math.max(0.0, Math.min(1.0, (clock - 172.0) / 20.0));
            double fade = 1.0 - smooth((clock - 186.0) / 14.0);
            return (float) (Math.pow(rise, 1.25) * fade);
        }
        return 0.0F;
    }

    /** How far the air has cleared, 0 to 1, while the film plays. */
    public static float airClear() {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || !HyperionFilm.playing()) return 0.0F;
        if (fx.isPulsar()) {
            // Rises over clock 54..110, evaluated at delta 0. For example, clock 82 gives 0.5.
            return smooth((fx.clock(0.0F) - 54.0) / 56.0);
        }
        return smooth((fx.clock(0.0F) - 54.0) / 56.0);
    }

    /** Whether the film is playing and its clock is still below 150 ticks. */
    public static boolean climbing() {
        HyperionFx fx = HyperionFx.top();
        return fx != null && HyperionFilm.playing() && fx.clock(0.0F) < 150.0F;
    }

    /** The pulsar's spin phase in radians: 2.6 turns a second. */
    public static double pulsarSpin(float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) return 0.0;
        // clock / 20 converts ticks to seconds. For example, clock 20 is 2.6 full turns, about
        // 16.34 radians.
        return fx.clock(delta) / 20.0 * Math.PI * 2.0 * PulsarTiming.SPIN;
    }

    private static double[] xyz(class_243 vec) {
        // A null vector becomes the origin, so callers need no null check.
        return vec == null ? new double[]{0, 0, 0} : new double[]{vec.field_1352, vec.field_1351, vec.field_1350};
    }

    private static double length(double[] vec) {
        return Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2]);
    }

    private static double[] unit(double[] vec) {
        double len = length(vec);
        // Vectors shorter than 1e-9 yield UP instead of being divided by a near-zero length.
        return len < 1.0e-9 ? UP : new double[]{vec[0] / len, vec[1] / len, vec[2] / len};
    }

    /** Clocks between 126 and 200 are held at 200. */
    private static double geometryTime(double clock) {
        // Holding the clock here keeps the earth's size and lift fixed across that span.
        return clock >= 126.0 && clock < 200.0 ? 200.0 : clock;
    }

    private static double earthApparent(double clock) {
        double t = geometryTime(clock);
        double approach = Math.max(0.0, Math.min(1.0, (t - 34.0) / 106.0));
        // Angular radius in radians. Before 126 it shrinks from 0.465 at clock 34 or below as the
        // approach grows; for example, clock 87 gives approach 0.5 and 0.045 + 0.42*0.5^1.3 ≈
        // 0.216. From 126 on (held to 200) it starts at 0.440 and rises by up to 0.150, reaching
        // 0.590 at 352.
        return t < 126.0
                ? 0.045 + 0.42 * Math.pow(1.0 - approach, 1.3)
                : 0.440 + 0.150 * Math.pow(Math.max(0.0, Math.min(1.0,
                        (t - 126.0) / 226.0)), 1.3);
    }

    private static double earthLift(double clock) {
        double t = geometryTime(clock);
        // Pitch in degrees: 41 at clock 34 or below, eased down by 31 to 10 by 140, then raised by
        // 4 more over 330..348.
        return 41.0 - 31.0 * smooth((t - 34.0) / 106.0)
                + 4.0 * smooth((t - 330.0) / 18.0);
    }

    private static double[] earthCentre(double clock, double[] target) {
        // A distance of R / sin(angle) makes the globe subtend that angular radius from the
        // target; for example, an angle of 30° gives 840. The 0.0001 floor avoids dividing by
        // zero. The centre lies along +X, raised by the pitch, at the target's z.
        double distance = EARTH_RADIUS / Math.sin(Math.max(earthApparent(clock), 0.0001));
        double pitch = Math.toRadians(earthLift(clock));
        return new double[]{
                target[0] + Math.cos(pitch) * distance,
                target[1] + Math.sin(pitch) * distance,
                target[2],
        };
    }

    /** The earth's centre relative to the camera, in earth radii. */
    private static double[] earthOffset(double[] camera, float delta) {
        HyperionFx fx = HyperionFx.top();
        // Without an effect the earth sits 24 radii straight up. With the camera within 1.02 radii
        // of the centre, a fixed (0, 1.5, 0) is returned instead of the true offset.
        if (fx == null) return new double[]{0, 24, 0};
        double[] centre = earthCentre(fx.clock(delta), xyz(fx.target()));
        double[] to = {centre[0] - camera[0], centre[1] - camera[1], centre[2] - camera[2]};
        double distance = length(to);
        if (distance < EARTH_RADIUS * 1.02) return new double[]{0, 1.5, 0};
        return new double[]{to[0] / EARTH_RADIUS, to[1] / EARTH_RADIUS, to[2] / EARTH_RADIUS};
    }

    /** The earth's growth factor: 1, rising to 7 between clock 316 and 436. */
    private static double earthGrow(double clock) {
        if (clock < 316.0 || clock >= 436.0) return 1.0;
        double phase = Math.max(0.0, Math.min(1.0, (clock - 316.0) / 120.0));
        // For example, clock 376 gives phase 0.5 and 1 + 6*0.25 = 2.5.
        return 1.0 + 6.0 * Math.pow(phase, 2.0);
    }

    /** The earth's centre, or a point high overhead without an effect. */
    public static class_243 earthCentre(float delta) {
        double[] point = centreOf(delta);
        return point == null ? new class_243(0, 2400, 0) : new class_243(point[0], point[1], point[2]);
    }

    /** The sunset glow point on the earth. */
    public static class_243 sunsetPoint(float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) return new class_243(0, 2100, 0);
        double[] point = sunsetAt(fx.clock(delta), xyz(fx.target()), 0.0);
        return new class_243(point[0], point[1], point[2]);
    }

    /** A point at 0.8 earth radii from the centre, towards the star, tilted around Z. */
    private static double[] sunsetAt(double clock, double[] target, double tilt) {
        double[] centre = earthCentre(clock, target);
        // Direction from the earth centre to a point STAR_RADIUS above the target, then rotated by
        // -tilt in the XY plane. The z component is not rotated.
        double[] star = unit(new double[]{
                target[0] - centre[0],
                target[1] + STAR_RADIUS - centre[1],
                target[2] - centre[2],
        });
        double amount = 0.8;
        double cos = Math.cos(-tilt);
        double sin = Math.sin(-tilt);
        return new double[]{
                centre[0] + EARTH_RADIUS * amount * (star[0] * cos - star[1] * sin),
                centre[1] + EARTH_RADIUS * amount * (star[0] * sin + star[1] * cos),
                centre[2] + EARTH_RADIUS * amount * star[2],
        };
    }

    private static double[] centreOf(float delta) {
        HyperionFx fx = HyperionFx.top();
        return fx == null ? null : earthCentre(fx.clock(delta), xyz(fx.target()));
    }

    /** Unit direction from the camera towards the earth. */
    public static class_243 earthDir(class_243 camera, float delta) {
        // The offset is in earth radii, but that uniform scale does not change its direction.
        double[] dir = unit(earthOffset(xyz(camera), delta));
        return new class_243(dir[0], dir[1], dir[2]);
    }

    /** The earth's angular radius on the sky, or 0 when it is not shown. */
    private static float earthSize(class_243 camera, float delta) {
        HyperionFx fx = HyperionFx.top();
        // Hidden for pulsars, for star 4 outside the shooting window (316..436), and outside clock
        // 126..200 unless shooting. Without an effect the clock is 0, so the earth is hidden.
        if (fx != null && fx.isPulsar()) return 0.0F;
        float clock = fx == null ? 0 : fx.clock(delta);
        boolean shooting = clock >= 316.0F && clock < 436.0F;
        if (fx != null && fx.star() == HyperionStars.SOL && !shooting) return 0.0F;
        if (clock < 126.0F || clock >= 200.0F && !shooting) return 0.0F;
        double[] offset = earthOffset(xyz(camera), delta);
        double distance = length(offset);
        double grow = earthGrow(clock);
        // Angular radius asin(grow / distance) in earth radii; for example, distance 2 with grow 1
        // gives asin(0.5) ≈ 0.524. Within 1.001 radii it returns 0.
        return distance < 1.001 ? 0.0F
                : (float) Math.asin(Math.min(1.0, grow / distance));
    }

    /** 1 while the film plays between clock 250 and 436, otherwise rising after clock 316. */
    private static float beaconLow(float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx != null && fx.isPulsar()) return 0.0F;
        float clock = fx == null ? 0 : fx.clock(delta);
        if (HyperionFilm.playing() && clock >= 250.0F && clock < 436.0F) return 1.0F;
        // Outside that window the value is a power-2.2 ramp of the fall fraction. For example,
        // clock 446 gives 0.5^2.2 ≈ 0.218.
        return (float) Math.pow(Math.max(0.0,
                Math.min(1.0, (clock - LAUNCH) / FALL_TICKS)), 2.2);
    }

    /**
     * The star's centre in world space. For star 4 it lies along the sun
     * direction and closes in after launch; otherwise it swings from 69° up
     * towards the dropped sunset point while its reach closes from 8300 to
     * {@link #STAR_STOP}.
     */
    private static double[] starCentre(double clock, double[] target) {
        HyperionFx fx = HyperionFx.top();
        // Star 4 lies along the current sun direction at 6000 until LAUNCH, then closes to 2100 by
        // LAUNCH + FALL_TICKS. For example, half the fall gives 6000 - 3900*0.218 ≈ 5150.
        if (fx != null && fx.star() == HyperionStars.SOL) {
            class_243 sun = sunDirection(0.0F);
            double reach = 6000.0;
            if (clock >= LAUNCH)
                reach = 6000.0 + -3900.0 * Math.pow(class_3532.method_15350(
                    (clock - LAUNCH) / FALL_TICKS, 0.0, 1.0), 2.2);
            return new double[]{
                    target[0] + sun.field_1352 * reach,
                    target[1] + sun.field_1351 * reach,
                    target[2] + sun.field_1350 * reach,
            };
        }
        double[] drop = sunsetAt(clock, target, DROP_TILT);
        double[] away = unit(new double[]{
                drop[0] - target[0], drop[1] - target[1], drop[2] - target[2],
        });
        // Held at 436 between clock 436 and 584.
        double r = clock;
        if (clock >= 436.0 && clock <= 584.0) r = 436.0;
        double frac = Math.max(0.0, Math.min(1.0, (r - LAUNCH) / FALL_TICKS));
        double progress = Math.pow(frac, 2.2);
        double start = Math.toRadians(69.0);
        // The end angle is the XY direction from the target to the tilted sunset point. The star's
        // angle eases from 69° to it by smooth(frac), while its reach follows frac^2.2 from 8300
        // to STAR_STOP; for example, frac 0.5 gives a reach of about 6950. The z coordinate stays
        // at the target's.
        double endA = Math.atan2(away[1], away[0]);
        double startReach = 8300.0;
        double endReach = STAR_STOP;
        double angle = start + (endA - start) * smooth(frac);
        double reach = startReach + (endReach - startReach) * progress;
        return new double[]{
                target[0] + Math.cos(angle) * reach,
                target[1] + Math.sin(angle) * reach,
                target[2],
        };
    }

    private static double starScale(double distance, float clock) {
        HyperionFx fx = HyperionFx.top();
        boolean sol = fx != null && fx.star() == HyperionStars.SOL;
        // Full scale while playing between clock 126 (star 4) or 200 (other stars) and 436.
        if (HyperionFilm.playing() && clock >= (sol ? 126.0F : 200.0F) && clock < 436.0F) {
            return 1.0;
        }
        // Otherwise the scale blends by nearness. Within 2600 units near is 1 and the scale is 1.
        // Beyond 3200 it is 0.072 + 0.828 times a ramp over clock 436..524, so it starts at 0.072
        // and reaches 0.9.
        double near = smooth((3200.0 - distance) / 600.0);
        if (near >= 0.999) return 1.0;
        float hold = 436.0F;
        return 1.0 + (0.072
                + 0.828 * Math.pow(Math.max(0.0F, Math.min(1.0F, (clock - hold) / Math.max(524.0F - hold, 1.0F))), 1.2) - 1.0)
                * (1.0 - near);
    }

    /** The star's centre relative to the camera, scaled and in star radii. */
    private static double[] starOffset(double[] camera, float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) return new double[]{0, 40, 0};
        float clock = fx.clock(delta);
        double[] centre = fx.isPulsar()
                ? xyz(pulsarCentre(fx.target()))
                : starCentre(clock, xyz(fx.target()));
        double dx = centre[0] - camera[0];
        double dy = centre[1] - camera[1];
        double dz = centre[2] - camera[2];
        // Pulsars pass clock 0 to starScale. The offset is divided by the scale, so a scale of 0.5
        // doubles the offset sent to the shader.
        double scale = 1.0 / starScale(Math.sqrt(dx * dx + dy * dy + dz * dz), fx.isPulsar() ? 0.0F : clock);
        return new double[]{dx * scale / STAR_RADIUS, dy * scale / STAR_RADIUS, dz * scale / STAR_RADIUS};
    }

    /** The pulsar's centre: the star centre at clock 0. */
    public static class_243 pulsarCentre(class_243 target) {
        double[] centre = starCentre(0.0, xyz(target));
        return new class_243(centre[0], centre[1], centre[2]);
    }

    /**
     * The sun direction from the camera's sun angle attribute, or from the
     * level's clock when that cannot be read.
     */
    public static class_243 sunDirection(float delta) {
        class_310 mc = class_310.method_1551();
        try {
            if (mc.field_1773 != null) {
                double angle = Math.toRadians(mc.field_1773.method_19418()
                        .method_75756().method_75689(class_12206.field_64340,
                                delta));
                return new class_243(-Math.sin(angle), Math.cos(angle), 0);
            }
        } catch (LinkageError | RuntimeException ignored) {
            // Falls back to the level clock below.
        }
        class_638 level = mc.field_1687;
        // The fallback uses the level time plus delta, or 6000 when there is no level.
        double time = level == null ? 6000.0 : (double) level.method_8532() + delta;
        return HyperionStars.sunDirection(time);
    }

    /** The star's world point, or a point high overhead without an effect. */
    public static class_243 starPoint(float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) return new class_243(0, 2400, 0);
        if (fx.isPulsar()) return pulsarCentre(fx.target());
        double[] centre = starCentre(fx.clock(delta), xyz(fx.target()));
        return new class_243(centre[0], centre[1], centre[2]);
    }

    /** The star's point at an arbitrary clock. */
    public static class_243 starAt(float clock, class_243 target) {
        double[] centre = starCentre(clock, xyz(target));
        return new class_243(centre[0], centre[1], centre[2]);
    }

    /** Unit direction from the camera towards the star, straight up without an effect. */
    public static class_243 beaconDir(class_243 camera, float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null) return new class_243(0, 1, 0);
        double[] eye = xyz(camera);
        double[] centre = fx.isPulsar()
                ? xyz(pulsarCentre(fx.target()))
                : starCentre(fx.clock(delta), xyz(fx.target()));
        double[] dir = unit(new double[]{
                centre[0] - eye[0], centre[1] - eye[1], centre[2] - eye[2],
        });
        return new class_243(dir[0], dir[1], dir[2]);
    }

    /** The beacon's strength; 0 without an effect or on a pulsar. */
    private static float beacon(float delta) {
        HyperionFx fx = HyperionFx.top();
        if (fx == null || fx.isPulsar()) return 0.0F;
        float clock = fx.clock(delta);
        float far = (float) Math.pow(Math.max(0.0,
                Math.min(1.0, (clock - LAUNCH) / FALL_TICKS)), 2.2);
        // Fades in over clock 70..125, cuts off over 524..532, and grows from 0.9 to 2.4 as the
        // fall completes. For example, clock 200, before launch, gives 1*1*0.9 = 0.9.
        float night = smooth((clock - 70.0) / 55.0);
        return night * (1.0F - smooth(
                (clock - 524.0F) / 8.0F)) * (0.9F + 1.5F * far);
    }

    /**
     * Smoothstep on t clamped to 0..1, computed as 3t² - 2t³. For example, 0.25 gives 0.15625 and
     * 0.5 gives 0.5.
     */
    static float smooth(double t) {
        t = class_3532.method_15350(t, 0.0, 1.0);
        return (float) (t * t * (3.0 - 2.0 * t));
    }
}

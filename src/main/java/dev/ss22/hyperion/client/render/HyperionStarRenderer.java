/*
 * Builds the light geometry for every active effect and the sky stars along one of two paths,
 * chosen by HyperionShaderPacks.offload() so that only one runs in a frame. render() fills three
 * vertex builders, uploads them into the reused meshes and draws them in one pass with a separate
 * pipeline each. submitForShaderPack instead queues the same glow and glare calls as atlas quads
 * through the context's command queue. Both paths first call remember, which stores the camera
 * position and matrix that toScreen reads later. Effects write through two HyperionGlowBatch
 * instances, one for glow and one for glare, and glare vertices are dropped while
 * HyperionFilm.foreign() is true.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss22.hyperion.client.HyperionDiag;
import dev.ss22.hyperion.client.HyperionFilm;
import dev.ss22.hyperion.client.HyperionFx;
import dev.ss22.hyperion.client.HyperionPostFx;
import dev.ss22.hyperion.client.HyperionStarsClient;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_9799;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Draws the light: world glow, glare and void discs, either directly or as quads over a shader pack's glow atlas. */
public final class HyperionStarRenderer {
	/** Vertex buffers and meshes for the direct path, one each for world glow, glare and the void discs. */
	private static final class_9799 WORLD_BYTES = new class_9799(512 * 1024);
	private static final class_9799 GLARE_BYTES = new class_9799(64 * 1024);
	private static final HyperionDynamicMesh WORLD_MESH = new HyperionDynamicMesh("SS-22 Hyperion light");
	private static final HyperionDynamicMesh GLARE_MESH = new HyperionDynamicMesh("SS-22 Hyperion glare");
	private static final class_9799 VOID_BYTES = new class_9799(128 * 1024);
	private static final HyperionDynamicMesh VOID_MESH = new HyperionDynamicMesh("SS-22 Hyperion horizon");
	/** Last frame's projection times view rotation, used by {@link #toScreen}. */
	private static final Matrix4f VIEW_PROJECTION = new Matrix4f();
	/**
	 * Starts as the shared constant class_243.field_1353, and toScreen compares against that exact
	 * instance by reference to tell whether any frame has been remembered yet.
	 */
	private static class_243 lastCamera = class_243.field_1353;

	private HyperionStarRenderer() {}

	public static void render() {
		boolean showing = HyperionStarsClient.showing();
		// Nothing is drawn when no effect is active and the sky stars are hidden;
		// submitForShaderPack uses the same gate.
		if (HyperionFx.ACTIVE.isEmpty() && !showing) return;
		/* With a shader pack on, the light goes through submitForShaderPack instead. */
		if (HyperionShaderPacks.offload()) {
			HyperionDiag.once("light", "light: skipped, a shader pack is on so it goes through the textures");
			return;
		}
		// Read once here, so the glare sink below sees one value for the whole frame; the
		// shader-pack path reads it inside its own callback instead.
		boolean foreign = HyperionFilm.foreign();
		class_310 client = class_310.method_1551();
		class_638 level = client.field_1687;
		if (level == null) return;
		class_4184 camera = HyperionGfx.camera();
		class_243 cameraPos = camera.method_71156();
		// This runs before the impact-frame hold below, so toScreen keeps tracking the camera even
		// on frames where the light is held back.
		remember(cameraPos);
		/* Use the captured frame's partial tick when there is one. */
		float partial = HyperionGfx.framed() ? HyperionGfx.framePartial() : client.method_61966().method_60637(true);
		/* Hold the light back while an impact frame is on screen. */
		for (HyperionFx fx : HyperionFx.ACTIVE) {
			if (HyperionPostFx.framesShowing(fx, partial)) {
				HyperionDiag.once("light-frames", "light: held back, an impact frame is on screen");
				return;
			}
		}
		// Passed to every batch as its depth; for example, a far value of 1000 gives 900.
		double depth = HyperionGfx.depthFar() * 0.9;
		/* Render distance in blocks. */
		double viewDistance = client.field_1690.method_42503().method_41753() * 16.0;
		HyperionVisuals.Land land = land(level);
		Vector3f forward = new Vector3f(camera.method_35689());
		Vector3f up = new Vector3f(camera.method_19336());
		// The glow and glare builders share one vertex mode and a format with texture coordinates.
		// The void builder uses another mode and format, matching disc, which writes only a
		// position and a colour, three vertices per slice.
		class_287 worldBuilder = new class_287(WORLD_BYTES, VertexFormat.class_5596.field_27382, class_290.field_1575);
		class_287 glareBuilder = new class_287(GLARE_BYTES, VertexFormat.class_5596.field_27382, class_290.field_1575);
		class_287 voidBuilder = new class_287(VOID_BYTES, VertexFormat.class_5596.field_27379, class_290.field_1576);
		// The batch hands each vertex to this sink, which writes the position, texture coordinate
		// and colour in that order into worldBuilder.
		HyperionGlowBatch worldBatch = new HyperionGlowBatch((
			x,
			y,
			z,
			u,
			v,
			red,
			green,
			blue,
			alpha
		) -> worldBuilder.method_22912(x, y, z).method_22913(u, v).method_22915(red, green, blue, alpha), cameraPos, forward, up, depth);
		HyperionGlowBatch glareBatch = new HyperionGlowBatch((
			x,
			y,
			z,
			u,
			v,
			red,
			green,
			blue,
			alpha
		) -> {
			// While the film is foreign, the glare vertices are discarded but the batch still
			// runs, so effects draw into it unchanged and GLARE_MESH simply receives nothing.
			if (!foreign) glareBuilder.method_22912(x, y, z).method_22913(u, v).method_22915(red, green, blue, alpha);
		}, cameraPos, forward, up, depth);
		for (HyperionFx fx : HyperionFx.ACTIVE) {
			if (fx.finished()) continue;
			fx.draw(worldBatch, glareBatch, partial, viewDistance, land);
			// Void discs are built only on this direct path, because submitForShaderPack never
			// calls voids.
			voids(voidBuilder, fx, cameraPos, forward, up);
			HyperionStarTitle.draw(worldBatch, fx, partial, viewDistance);
		}
		// Without a player, the direction falls back to (0, 0, 1). The distance is 72% of depth
		// but never under 64; for example, a depth of 900 gives 648.
		if (showing) HyperionSkyStars.draw(glareBatch, cameraPos, client.field_1724 == null ? new class_243(0, 0, 1) : client.field_1724.method_5828(partial), partial, Math.max(64, depth * 0.72));
		// All three uploads run before any result is tested, and a false result is taken to mean
		// that mesh has nothing to draw.
		boolean voidUpload = VOID_MESH.upload(voidBuilder.method_60794());
		boolean worldUpload = WORLD_MESH.upload(worldBuilder.method_60794());
		boolean glareUpload = GLARE_MESH.upload(glareBuilder.method_60794());
		if (!voidUpload && !worldUpload && !glareUpload) {
			HyperionDiag.once("light", "light: the batches came out empty, nothing was drawn");
			return;
		}
		/* Void discs first, then the glow, then the glare, all on the frame's transforms. */
		HyperionDiag.once("light", "light: drawn directly, world=" + worldUpload + " glare=" + glareUpload + " (frame matrix " + (HyperionGfx.framed() ? "captured" : "missing") + ")");
		GpuBufferSlice slice = HyperionGfx.frameTransforms();
		try (RenderPass pass = HyperionGfx.levelPass("SS-22 Hyperion")) {
			// DynamicTransforms is set after the default uniforms are bound, so the frame's
			// captured slice is the one the three draws use.
			RenderSystem.bindDefaultUniforms(pass);
			pass.setUniform("DynamicTransforms", slice);
			if (voidUpload) {
				pass.setPipeline(HyperionPipelines.VOID);
				VOID_MESH.draw(pass);
			}
			if (worldUpload) {
				pass.setPipeline(HyperionPipelines.GLOW);
				WORLD_MESH.draw(pass);
			}
			if (glareUpload) {
				pass.setPipeline(HyperionPipelines.GLARE);
				GLARE_MESH.draw(pass);
			}
		}
	}

	/**
	 * The shader pack path: submits the light as quads over the glow atlas through the frame's command queue, with no mesh or pipeline of
	 * its own.
	 */
	public static void submitForShaderPack(WorldRenderContext context) {
		boolean showing = HyperionStarsClient.showing();
		if (HyperionFx.ACTIVE.isEmpty() && !showing) return;
		// This is the mirror of render's offload check, so exactly one of the two paths produces
		// the light in a frame.
		if (!HyperionShaderPacks.offload()) return;
		if (!HyperionGlowAtlas.ready()) {
			HyperionDiag.once("texture", "textures: the glow atlas never became ready, so the pack has nothing");
			return;
		}
		class_310 client = class_310.method_1551();
		class_638 level = client.field_1687;
		if (level == null) return;
		class_4184 camera = HyperionGfx.camera();
		class_243 cameraPos = camera.method_71156();
		remember(cameraPos);
		// This path always uses the live partial tick, unlike render, which prefers
		// HyperionGfx.framePartial when a frame is captured; it also has no impact-frame hold.
		float partial = client.method_61966().method_60637(true);
		double depth = HyperionGfx.depthFar() * 0.9;
		double viewDistance = client.field_1690.method_42503().method_41753() * 16.0;
		HyperionVisuals.Land land = land(level);
		Vector3f forward = new Vector3f(camera.method_35689());
		Vector3f up = new Vector3f(camera.method_19336());
		// The callback receives a pose entry and a consumer, and the entry's position matrix is
		// handed to every atlas sink, so the quads go through the context's matrices.
		context.commandQueue().method_73483(context.matrices(), class_12249.method_76014(HyperionGlowAtlas.location()), (
			entry,
			consumer
		) -> {
			Matrix4f matrix4f = entry.method_23761();
			// Glow quads keep their positions (unlit false), while glare quads use unlit true and
			// are pulled in to 0.5 from the origin.
			HyperionGlowBatch batch = new HyperionGlowBatch(quads(HyperionGlowAtlas.sink(consumer, matrix4f), false), cameraPos, forward, up, depth);
			/* Glare goes out as its own clamped quads, and not at all while the film is foreign. */
			HyperionGlowBatch.Sink glareSink = HyperionFilm.foreign() ? (
				x,
				y,
				z,
				u,
				v,
				red,
				green,
				blue,
				alpha
			) -> {} : quads(HyperionGlowAtlas.sink(consumer, matrix4f), true);
			HyperionGlowBatch glareBatch = new HyperionGlowBatch(glareSink, cameraPos, forward, up, depth);
			for (HyperionFx fx : HyperionFx.ACTIVE) {
				if (fx.finished()) continue;
				fx.draw(batch, glareBatch, partial, viewDistance, land);
				HyperionStarTitle.draw(batch, fx, partial, viewDistance);
			}
			// This uses the same fallback direction and distance rule as render: max(64, depth ×
			// 0.72).
			if (showing) HyperionSkyStars.draw(glareBatch, cameraPos, client.field_1724 == null ? new class_243(0, 0, 1) : client.field_1724.method_5828(partial), partial, Math.max(64, depth * 0.72));
		});
		HyperionDiag.once("texture", "textures: submitted the light as quads over the glow atlas");
	}

	/**
	 * Collects the batch's vertices four at a time into a quad and passes it on. With {@code unlit}, a quad whose centre lies further than 0.5
	 * from the camera is scaled in to that distance.
	 */
	private static HyperionGlowBatch.Sink quads(HyperionGlowBatch.Sink inner, boolean unlit) {
		// Holds one quad as four corners of nine floats each (position, uv, rgba), and count[0] is
		// the next corner index. The state belongs to one sink, so each sink must be fed whole
		// quads in order.
		float[] corners = new float[36];
		int[] count = { 0 };
		return (x, y, z, u, v, red, green, blue, alpha) -> {
			int i = count[0] * 9;
			corners[i] = x;
			corners[i + 1] = y;
			corners[i + 2] = z;
			corners[i + 3] = u;
			corners[i + 4] = v;
			corners[i + 5] = red;
			corners[i + 6] = green;
			corners[i + 7] = blue;
			corners[i + 8] = alpha;
			// Nothing is emitted until the fourth corner arrives, so leftover corners that never
			// make a full quad are never passed on.
			if (++count[0] < 4) return;
			count[0] = 0;
			float centreX = (corners[0] + corners[9] + corners[18] + corners[27]) * 0.25F;
			float centreY = (corners[1] + corners[10] + corners[19] + corners[28]) * 0.25F;
			float centreZ = (corners[2] + corners[11] + corners[20] + corners[29]) * 0.25F;
			float length = (float) Math.sqrt(centreX * centreX + centreY * centreY + centreZ * centreZ);
			// Example: a centre 2.0 away gives a scale of 0.25, which moves the centre to 0.5
			// along the same direction. Because the scaling is uniform about the origin, the quad
			// keeps its direction and angular size from there.
			float scale = unlit && length > 0.5F ? 0.5F / length : 1;
			/* The quad goes out once forward and once reversed, so the culling order doesn't matter. */
			for (int corner = 0; corner < 8; corner++) {
				// Corners 4 to 7 map to 3, 2, 1 and 0, so the quad is sent in both windings.
				int o = (corner < 4 ? corner : 7 - corner) * 9;
				inner.vertex(corners[o] * scale, corners[o + 1] * scale, corners[o + 2] * scale, corners[o + 3], corners[o + 4], corners[o + 5], corners[o + 6], corners[o + 7], corners[o + 8]);
			}
		};
	}

	private static void remember(class_243 camera) {
		// The matrix holds no translation, so toScreen must pass in points already relative to the
		// stored camera.
		VIEW_PROJECTION.set(HyperionGfx.projection()).mul(HyperionGfx.viewRotation());
		HyperionStarRenderer.lastCamera = camera;
	}

	/** Terrain lookups on the loaded chunks; the surface is NaN where the chunk isn't loaded or the heightmap sits at the world's bottom. */
	private static HyperionVisuals.Land land(class_638 level) {
		return new HyperionVisuals.Land() {
			@Override
			public boolean has(double x, double z) {
				// ">> 4" turns the floored block coordinate into a chunk coordinate; for example,
				// x = -0.5 floors to -1 and gives chunk -1, not 0.
				return level.method_8393(class_3532.method_15357(x) >> 4, class_3532.method_15357(z) >> 4);
			}

			@Override
			public double surface(double x, double z) {
				int bx = class_3532.method_15357(x);
				int bz = class_3532.method_15357(z);
				if (!level.method_8393(bx >> 4, bz >> 4)) return Double.NaN;
				int ground = level.method_8624(class_2902.class_2903.field_13203, bx, bz);
				// A column whose heightmap value is at or below the world's minimum height has no
				// surface and reads as NaN.
				return ground <= level.method_31607() ? Double.NaN : ground;
			}
		};
	}

	private static void voids(class_4588 builder, HyperionFx fx, class_243 cameraPos, Vector3f forward, Vector3f up) {
		// Only collapsing effects get discs, and a hole with on at or below 0.01 or a radius at or
		// below 0.001 draws nothing.
		if (!fx.collapse()) return;
		HyperionVisuals.Hole hole = fx.visuals().hole();
		if (hole.on <= 0.01F || hole.radius <= 0.001) return;
		float fade = Math.min(1, hole.on);
		// A faint halo 14% wider is drawn first, then the core. For example, radius 10 and on 0.5
		// give a halo of 11.4 at alpha 0.15 and a core at alpha 0.4925.
		disc(builder, hole.at, hole.radius * 1.14, cameraPos, forward, up, 72, fade * 0.3F);
		disc(builder, hole.at, hole.radius, cameraPos, forward, up, 96, fade * 0.985F);
	}

	private static void disc(class_4588 builder, class_243 center, double radius, class_243 cameraPos, Vector3f forward, Vector3f up, int slices, float alpha) {
		// Positions are written relative to cameraPos.
		double centerX = center.field_1352 - cameraPos.field_1352;
		double centerY = center.field_1351 - cameraPos.field_1351;
		double centerZ = center.field_1350 - cameraPos.field_1350;
		double towardX = -forward.x;
		double towardY = -forward.y;
		double towardZ = -forward.z;
		// Each slice is a fan triangle from the centre to two rim points 2π/slices apart; for
		// example, 96 slices are 3.75 degrees each.
		for (int slice = 0; slice < slices; slice++) {
			double firstAngle = (double) slice / slices * Math.PI * 2;
			double nextAngle = (double) (slice + 1) / slices * Math.PI * 2;
			double firstRight = Math.cos(firstAngle) * radius;
			double firstUp = Math.sin(firstAngle) * radius;
			double nextRight = Math.cos(nextAngle) * radius;
			double nextUp = Math.sin(nextAngle) * radius;
			builder.method_22912((float) centerX, (float) centerY, (float) centerZ).method_22915(0, 0, 0, alpha);
			builder.method_22912((float) (centerX + towardX * firstRight + up.x * firstUp), (float) (centerY + towardY * firstRight + up.y * firstUp), (float) (centerZ + towardZ * firstRight + up.z * firstUp)).method_22915(0, 0, 0, alpha);
			builder.method_22912((float) (centerX + towardX * nextRight + up.x * nextUp), (float) (centerY + towardY * nextRight + up.y * nextUp), (float) (centerZ + towardZ * nextRight + up.z * nextUp)).method_22915(0, 0, 0, alpha);
		}
	}

	/**
	 * Normalized screen position of a world point seen from the last frame's camera; the third value is 1 when the point is behind the
	 * camera. Null until a frame has been remembered.
	 */
	public static float[] toScreen(class_243 point) {
		if (lastCamera == class_243.field_1353) return null;
		class_243 rel = point.method_1020(lastCamera);
		// The point is taken relative to lastCamera and transformed by the stored matrix into clip
		// space.
		Vector4f clip = VIEW_PROJECTION.transform(new Vector4f((float) rel.field_1352, (float) rel.field_1351, (float) rel.field_1350, 1));
		float w = Math.max(Math.abs(clip.w), 1.0E-4F);
		// Dividing by |w|, kept at 1e-4 or more, stops the signs of x and y from flipping for
		// points behind the camera. A w at or below 1e-4 sets the third value to 1.
		return new float[] { clip.x / w, clip.y / w, clip.w <= 1.0E-4F ? 1 : 0 };
	}

	public static void release() {
		WORLD_MESH.close();
		GLARE_MESH.close();
		VOID_MESH.close();
		HyperionGlowAtlas.release();
	}
}

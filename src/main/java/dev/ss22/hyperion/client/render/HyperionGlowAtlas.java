/*
 * Paints glow tiles into an 8 by 4 tile atlas and remaps coordinates from an older grid of 14
 * columns onto it. paint() builds one quad per TILES entry in atlas-tile units, uploads them
 * through MESH and draws them into TEXTURE with the BAKE pipeline, passing old-grid coordinates as
 * UVs. The sinks handed to HyperionGlowBatch call tile() so that geometry written in old-grid UVs
 * samples the matching atlas tile. ready() is true only after a paint() since the last release(),
 * and release() frees just the mesh, so the next full paint clears and redraws the existing
 * texture.
 */
package dev.ss22.hyperion.client.render;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss22.hyperion.HyperionMod;

import java.util.Arrays;

import net.minecraft.class_11286;
import net.minecraft.class_287;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_9799;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * An atlas of glow tiles the strike paints for itself into a {@link HyperionBakedTexture}, together with sinks
 * that map coordinates in the old tile grid onto it.
 *
 * <p>The atlas is {@link #COLUMNS} by {@link #ROWS} tiles of {@link #TILE} pixels each.</p>
 */
public final class HyperionGlowAtlas {
    /** Side of one tile on the atlas, in pixels. */
    private static final int TILE = 256;

    /**
     * Eight columns by four rows gives 32 tiles, exactly the length of TILES; TILES must not hold
     * more entries than COLUMNS * ROWS.
     */
    private static final int COLUMNS = 8;
    private static final int ROWS = 4;

    /**
     * Every (column, row) cell of the old grid that holds a tile, in the order the tiles are laid out on the
     * atlas.
     */
    private static final int[][] TILES = {
        {0, 0},
        {0, 1},
        {1, 0}, {1, 1}, {1, 2}, {1, 3},
        {2, 0},
        {3, 0}, {3, 1}, {3, 2},
        {4, 0}, {4, 1},
        {5, 0}, {5, 1},
        {6, 0}, {7, 0},
        {8, 0}, {8, 1},
        {9, 0}, {9, 1}, {9, 2},
        {10, 0},
        {11, 0}, {11, 1}, {11, 2}, {11, 3},
        {12, 0}, {12, 1},
        {13, 0}, {13, 1}, {13, 2}, {13, 3}
    };

    /** Rows per old-grid column in {@link #TILE_OF}. */
    private static final int MAX_VARIANTS = 4;

    /** For each (column, row) cell of the old grid, the atlas tile it maps to, or -1 for none. */
    private static final int[] TILE_OF = new int[64];

    static {
        Arrays.fill(TILE_OF, -1);
        for (int i = 0; i < TILES.length; i++) {
            // The key is column * 4 + row, so cell (9, 2) lands at 38 and maps to atlas tile 20.
            TILE_OF[TILES[i][0] * MAX_VARIANTS + TILES[i][1]] = i;
        }
    }

    /**
     * Half a texel, in tile units; with the 255/256 scale in tile(), samples stay between the
     * first and last texel centres, so linear filtering never reads a neighbouring tile.
     */
    private static final float INSET = 0.5F / TILE;

    /**
     * This gives 2048 by 1024 pixels, created on the first paint.
     */
    private static final HyperionBakedTexture TEXTURE = new HyperionBakedTexture(
            HyperionMod.id("glow_atlas"), COLUMNS * TILE, ROWS * TILE);

    /** Room for four vertices per tile. */
    private static final class_9799 BYTES = new class_9799(TILES.length * 4 * class_290.field_1575.getVertexSize());

    /**
     * Shared by every paint; each upload replaces its previous contents.
     */
    private static final HyperionDynamicMesh MESH = new HyperionDynamicMesh("SS-22 Hyperion glow atlas");

    /** Uniform buffer for the orthographic projection the atlas is painted under, one unit per tile. */
    private static class_11286 projection;

    /**
     * Whether the atlas has been painted in full since it was last released. Until then every tile is painted;
     * after that only the tiles that move are.
     */
    private static boolean paintedStill;

    private HyperionGlowAtlas() {
    }

    public static class_2960 location() {
        return TEXTURE.location();
    }

    /** Whether the atlas texture exists and has been painted. */
    public static boolean ready() {
        // Both must hold: after a paint, a texture that is closed or missing still reports false.
        return TEXTURE.ready() && paintedStill;
    }

    /** Whether the tiles of this old-grid column change between frames and so are repainted every time. */
    private static boolean moves(int col) {
        return col == 3 || col == 4 || col == 5
                || col == 8 || col == 9
                || col == 11;
    }

    /**
     * Paint the atlas: every tile when nothing is kept yet, otherwise only the tiles that move, leaving the
     * others as the last paint left them.
     */
    public static void paint() {
        // A full paint is needed when nothing has been painted since release() or when the texture
        // is missing.
        boolean fresh = !paintedStill || !TEXTURE.ready();
        class_287 builder = new class_287(BYTES, VertexFormat.class_5596.field_27382, class_290.field_1575);
        for (int i = 0; i < TILES.length; i++) {
            int col = TILES[i][0];
            // A partial paint adds quads only for moving columns; the other tiles keep their
            // pixels because begin() is then asked not to clear.
            if (!(fresh || moves(col))) {
                continue;
            }
            // Tile i sits at column i % 8, row i / 8 of the atlas in tile units, so tile 20 goes
            // to (4, 2).
            float u0 = i % COLUMNS;
            float v0 = i / COLUMNS;
            // Source coordinates start at the old-grid cell origin, four units per cell, and each
            // quad spans two units: cell (9, 2) reads from (36, 8) to (38, 10).
            float tileU = col * 4.0F;
            float tileV = TILES[i][1] * 4.0F;
            builder.method_22912(u0, v0, 0.0F).method_22913(tileU, tileV).method_22915(1.0F, 1.0F, 1.0F, 1.0F);
            builder.method_22912(u0 + 1.0F, v0, 0.0F).method_22913(tileU + 2.0F, tileV).method_22915(1.0F, 1.0F, 1.0F, 1.0F);
            builder.method_22912(u0 + 1.0F, v0 + 1.0F, 0.0F).method_22913(tileU + 2.0F, tileV + 2.0F).method_22915(1.0F, 1.0F, 1.0F, 1.0F);
            builder.method_22912(u0, v0 + 1.0F, 0.0F).method_22913(tileU, tileV + 2.0F).method_22915(1.0F, 1.0F, 1.0F, 1.0F);
        }
        // If upload() reports nothing to draw, the texture is left untouched and paintedStill
        // keeps its value.
        if (!MESH.upload(builder.method_60794())) {
            return;
        }
        // Made on first use and kept for every later paint.
        if (projection == null) {
            projection = new class_11286("SS-22 Hyperion glow atlas");
        }
        // An orthographic range of 0 to 8 by 0 to 4 makes each atlas tile one unit, so the quad
        // corners above land on whole tiles.
        GpuBufferSlice projectionSlice = projection.method_71123(
                new Matrix4f().setOrtho(0.0F, (float) COLUMNS, 0.0F, (float) ROWS, -1.0F, 1.0F));
        // Identity transform, because the quads are already in atlas units.
        GpuBufferSlice transformsSlice = HyperionGfx.transforms(new Matrix4f());
        // fresh makes the pass clear the whole texture first; otherwise the tiles that were not
        // redrawn keep their pixels.
        try (RenderPass pass = TEXTURE.begin(fresh)) {
            RenderSystem.bindDefaultUniforms(pass);
            pass.setUniform("Projection", projectionSlice);
            pass.setUniform("DynamicTransforms", transformsSlice);
            pass.setPipeline(HyperionPipelines.BAKE);
            MESH.draw(pass);
        }
        // Set only after a draw, which turns later calls into partial paints.
        paintedStill = true;
    }

    /**
     * A {@link HyperionGlowBatch} sink that writes each corner with its shaded colour, its UV remapped onto the
     * atlas, no overlay, full brightness and an upward normal.
     */
    public static HyperionGlowBatch.Sink sink(class_4588 consumer) {
        return (x, y, z, u, v, red, green, blue, shade) -> {
            float[] uv = tile(u, v);
            consumer.method_22912(x, y, z)
                    .method_22915(red * shade, green * shade, blue * shade, 1.0F)
                    .method_22913(uv[0], uv[1])
                    .method_22922(class_4608.field_21444)
                    .method_60803(15728880)
                    .method_22914(0.0F, 1.0F, 0.0F);
        };
    }

    /** {@link #sink(class_4588)} with every position transformed by {@code matrix}. */
    public static HyperionGlowBatch.Sink sink(class_4588 consumer, Matrix4fc matrix) {
        // Same as the sink above, except that method_22918 takes the matrix along with the
        // position.
        return (x, y, z, u, v, red, green, blue, shade) -> {
            float[] uv = tile(u, v);
            consumer.method_22918(matrix, x, y, z)
                    .method_22915(red * shade, green * shade, blue * shade, 1.0F)
                    .method_22913(uv[0], uv[1])
                    .method_22922(class_4608.field_21444)
                    .method_60803(15728880)
                    .method_22914(0.0F, 1.0F, 0.0F);
        };
    }

    /** Map a coordinate in the old tile grid (four units per cell) to its place on the atlas. */
    private static float[] tile(float u, float v) {
        // Cells are four units wide, and the column is clamped to 0..15 so the lookup stays within
        // TILE_OF's 64 entries: u = 37 gives 9, u = -3 gives 0, and u = 80 gives 15.
        int column = Math.max(0, Math.min(15, (int) Math.floor(u * 0.25F)));
        // The row has no upper clamp here; the lookup caps it at 3, while localV still measures
        // from the unclamped row.
        int row = Math.max(0, (int) Math.floor(v * 0.25F));
        // The offset inside the cell is halved because each tile spans two of the cell's four
        // units: u = 37 gives (37 - 36) * 0.5 = 0.5.
        float localU = (u - column * 4.0F) * 0.5F;
        float localV = (v - row * 4.0F) * 0.5F;
        // Rows past 3 reuse row 3's entry, so v = 20 gives row 5 but is looked up as row 3.
        int index = TILE_OF[column * MAX_VARIANTS + Math.min(row, ROWS - 1)];
        if (index < 0) {
            // Cells without a tile of their own fall back to the column's first tile, or to tile 0.
            index = Math.max(0, TILE_OF[column * MAX_VARIANTS]);
        }
        // Adds the tile position, the inset and the local offset scaled by 255/256, then divides
        // by the grid size: tile 20 with localU 0.5 gives (4 + 0.00195 + 0.49805) / 8 = 0.5625,
        // the tile's centre.
        float atlasU = (index % COLUMNS + INSET + localU * (TILE - 1F) / TILE) / COLUMNS;
        float atlasV = (index / COLUMNS + INSET + localV * (TILE - 1F) / TILE) / ROWS;
        return new float[] { atlasU, atlasV };
    }

    /** Free the mesh and mark the atlas for a full repaint. */
    public static void release() {
        // TEXTURE and the projection buffer stay alive; the next paint() redraws every tile into
        // the existing texture after a clear.
        MESH.close();
        paintedStill = false;
    }
}

/*
 * Stand-in for Sodium's SodiumWorldRenderer: the terrain renderer that takes the place of the
 * game's own. Each frame the world render's terrain step sets it up around the camera and has it
 * draw its chunk layer: the top face of every column in the loaded chunks within the render
 * distance, recorded as one draw (Report.draw). drawChunkLayer is a mixin target.
 */
package net.caffeinemc.mods.sodium.client.render;

import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.client.main.Mixins;
import net.minecraft.client.main.Report;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class SodiumWorldRenderer {
    private class_638 level;
    private int chunkX, chunkZ, view;

    /** Stand-in: the level, the camera's x and z and the render distance (chunks) for the next draw. */
    public void setup(class_638 level, double cameraX, double cameraZ, int viewDistance) {
        this.level = level;
        this.chunkX = class_3532.method_15357(cameraX) >> 4;
        this.chunkZ = class_3532.method_15357(cameraZ) >> 4;
        this.view = viewDistance;
    }

    /** Draws the terrain's chunk layer. Mixin target (HEAD). */
    public void drawChunkLayer() {
        if (Mixins.at(this, SodiumWorldRenderer.class, "drawChunkLayer", "HEAD", new CallbackInfo("drawChunkLayer", true))) return;
        int chunks = 0;
        if (level != null) {
            for (int x = chunkX - view; x <= chunkX + view; x++) {
                for (int z = chunkZ - view; z <= chunkZ + view; z++) {
                    if (level.method_8393(x, z)) chunks++;
                }
            }
        }
        // 16 x 16 columns a chunk, a quad on each column's top.
        if (chunks > 0) Report.draw("sodium:chunk_layer", chunks * 256 * 4, chunks * 256 * 6);
        Mixins.at(this, SodiumWorldRenderer.class, "drawChunkLayer", "RETURN", new CallbackInfo("drawChunkLayer", true));
    }
}

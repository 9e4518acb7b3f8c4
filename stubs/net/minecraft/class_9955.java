/*
 * Stand-in for Minecraft's CloudRenderer (class_9955): draws the cloud layer as cells of 12 blocks
 * over the render distance, the sky's pattern drifting with the time, and records the draw
 * (Report.draw). method_62168 is a mixin target.
 */
package net.minecraft;

import net.minecraft.client.main.Mixins;
import net.minecraft.client.main.Report;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class class_9955 {
    private static final int CELL = 12;

    /**
     * Draws the clouds in a colour at a height around the camera: flat cells (one quad) or cells
     * with depth (six) by the mode, none when off. Mixin target (HEAD, RETURN).
     */
    public void method_62168(int color, class_4063 mode, float height, class_243 cameraPos, long time, float partialTicks) {
        Object[] args = {color, mode, height, cameraPos, time, partialTicks};
        if (Mixins.at(this, class_9955.class, "method_62168", "HEAD", new CallbackInfo("method_62168", true), args)) return;
        if (mode != class_4063.field_18162) {
            int reach = class_310.method_1551().field_1690.method_42503().method_41753() * 16 / CELL;
            // The pattern drifts one cell every 400 ticks along x.
            long drift = Math.floorDiv(time, 400L);
            int cx = class_3532.method_15357(cameraPos.field_1352 / CELL), cz = class_3532.method_15357(cameraPos.field_1350 / CELL);
            int cells = 0;
            for (int x = cx - reach; x <= cx + reach; x++) {
                for (int z = cz - reach; z <= cz + reach; z++) {
                    if (cloudy(x + drift, z)) cells++;
                }
            }
            int quads = cells * (mode == class_4063.field_18164 ? 6 : 1);
            if (quads > 0) Report.draw("minecraft:pipeline/clouds", quads * 4, quads * 6);
        }
        Mixins.at(this, class_9955.class, "method_62168", "RETURN", new CallbackInfo("method_62168", true), args);
    }

    /** Whether a cell holds a cloud: a fixed scatter, about one cell in three. */
    private static boolean cloudy(long x, long z) {
        long h = x * 73856093L ^ z * 19349663L;
        h ^= h >>> 13;
        return Math.floorMod(h * 0x9E3779B97F4A7C15L >>> 40, 3L) == 0;
    }
}

/*
 * Stand-in for Minecraft's WeatherRenderer (class_9976): while the level rains, draws a rain sheet on
 * each column within 10 blocks of the camera whose ground is not far above it, and records the draw
 * (Report.draw). method_62320 is a mixin target.
 */
package net.minecraft;

import net.minecraft.client.main.Mixins;
import net.minecraft.client.main.Report;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class class_9976 {
    private static final int REACH = 10;

    /** Draws the rain around the camera. Mixin target (HEAD, RETURN). */
    public void method_62320(class_4597 bufferSource, class_243 cameraPos, class_12077 weatherState) {
        Object[] args = {bufferSource, cameraPos, weatherState};
        if (Mixins.at(this, class_9976.class, "method_62320", "HEAD", new CallbackInfo("method_62320", true), args)) return;
        class_638 level = class_310.method_1551().field_1687;
        if (level != null && level.method_8419()) {
            int bx = class_3532.method_15357(cameraPos.field_1352), bz = class_3532.method_15357(cameraPos.field_1350);
            int columns = 0;
            for (int x = bx - REACH; x <= bx + REACH; x++) {
                for (int z = bz - REACH; z <= bz + REACH; z++) {
                    int dx = x - bx, dz = z - bz;
                    if (dx * dx + dz * dz > REACH * REACH || !level.method_8393(x >> 4, z >> 4)) continue;
                    // Rain falls down to the ground; columns whose ground is far above the camera show none.
                    if (level.method_8624(class_2902.class_2903.field_13197, x, z) <= cameraPos.field_1351 + REACH) columns++;
                }
            }
            if (columns > 0) Report.draw("minecraft:pipeline/weather", columns * 4, columns * 6);
        }
        Mixins.at(this, class_9976.class, "method_62320", "RETURN", new CallbackInfo("method_62320", true), args);
    }
}

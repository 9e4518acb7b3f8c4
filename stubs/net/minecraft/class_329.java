/*
 * Stand-in for Minecraft's in-game HUD (class_329): paints the crosshair and the hotbar's plate into
 * the frame's GUI. method_1753 is a mixin target.
 */
package net.minecraft;

import net.minecraft.client.main.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class class_329 {
    /** Paints the HUD. Mixin target (HEAD, TAIL). */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (Mixins.at(this, class_329.class, "method_1753", "HEAD", new CallbackInfo("method_1753", true), context, tickCounter)) return;
        int cx = context.method_51421() / 2, cy = context.method_51443() / 2, bottom = context.method_51443();
        context.method_25294(cx - 4, cy, cx + 5, cy + 1, 0xFFE0E0E0);
        context.method_25294(cx, cy - 4, cx + 1, cy + 5, 0xFFE0E0E0);
        // The hotbar: nine 20-pixel slots on a dark plate, the first one picked.
        context.method_25294(cx - 91, bottom - 22, cx + 91, bottom, 0x90000000);
        for (int slot = 0; slot < 9; slot++) {
            int x = cx - 90 + slot * 20;
            context.method_25294(x + 1, bottom - 21, x + 19, bottom - 1, slot == 0 ? 0x80FFFFFF : 0x40808080);
        }
        Mixins.at(this, class_329.class, "method_1753", "RETURN", new CallbackInfo("method_1753", true), context, tickCounter);
    }
}

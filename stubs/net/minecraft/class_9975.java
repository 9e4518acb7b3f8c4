/*
 * Stand-in for Minecraft's SkyRenderer (class_9975): draws the sun and the moon (method_62307) and
 * the dark disc under the horizon (method_62305), recording each draw (Report.draw). Both are mixin
 * targets.
 */
package net.minecraft;

import net.minecraft.client.main.Mixins;
import net.minecraft.client.main.Report;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class class_9975 {
    /**
     * The sun and the moon at their angles (degrees, 0 straight up): a quad for each one not yet
     * well below the horizon. Mixin target (HEAD, TAIL).
     */
    public void method_62307(float sunAngle, float moonAngle) {
        if (Mixins.at(this, class_9975.class, "method_62307", "HEAD", new CallbackInfo("method_62307", true),
                sunAngle, moonAngle)) return;
        int quads = (up(sunAngle) ? 1 : 0) + (up(moonAngle) ? 1 : 0);
        if (quads > 0) Report.draw("minecraft:pipeline/celestial", quads * 4, quads * 6);
        Mixins.at(this, class_9975.class, "method_62307", "RETURN", new CallbackInfo("method_62307", true),
                sunAngle, moonAngle);
    }

    /** The dark disc under the horizon: a fan of 16 triangles round its centre. Mixin target (HEAD). */
    public void method_62305() {
        if (Mixins.at(this, class_9975.class, "method_62305", "HEAD", new CallbackInfo("method_62305", true))) return;
        Report.draw("minecraft:pipeline/sky", 18, 48);
        Mixins.at(this, class_9975.class, "method_62305", "RETURN", new CallbackInfo("method_62305", true));
    }

    private static boolean up(float angle) { return Math.cos(Math.toRadians(angle)) > -0.2; }
}

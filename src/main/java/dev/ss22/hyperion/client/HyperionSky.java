/*
 * The one number the vanilla sky hooks ask about the ember sky: how much of the vanilla sky it
 * covers this frame. It reads the look HyperionSkyProgram.update picked at the start of the frame,
 * so every hook in one frame (the sun at HEAD and at TAIL, the dark disc, the clouds, the HUD tint)
 * sees the same value and they cannot disagree about who draws the dome.
 */
package dev.ss22.hyperion.client;

import dev.ss22.hyperion.client.sky.HyperionLook;
import dev.ss22.hyperion.client.sky.HyperionSkyProgram;

/**
 * The ember sky's cover, as the vanilla sky hooks and the HUD read it.
 */
public final class HyperionSky {

    /**
     * Only static members, so the class is never instantiated.
     */
    private HyperionSky() {
    }

    /**
     * The current look's {@linkplain HyperionLook#cover() cover}, 0..1; 0 when no strike's look is
     * visible this frame (no world, no strike, a foreign film, or a viewer too far away).
     */
    public static float cover() {
        // Read once, so a concurrent update between the null test and the call cannot slip a null
        // in.
        HyperionLook look = HyperionSkyProgram.current();
        return look == null ? 0.0F : look.cover();
    }
}

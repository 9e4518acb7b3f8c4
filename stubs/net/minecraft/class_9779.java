/*
 * Stand-in for Minecraft's RenderTickCounter (class_9779): how far the frame being drawn lies between
 * the last game tick and the next one (the partial tick). The stand-in client sets it before each
 * frame; there is no wall clock.
 */
package net.minecraft;

public class class_9779 {
    private float partial = 1.0F;

    /** The partial tick of this frame, 0..1 (the stand-in never freezes, so the flag changes nothing). */
    public float method_60637(boolean ignoreFreeze) { return partial; }

    /** Stand-in: sets the partial tick for the next frame. */
    public void set(float partial) { this.partial = Math.max(0.0F, Math.min(1.0F, partial)); }
}

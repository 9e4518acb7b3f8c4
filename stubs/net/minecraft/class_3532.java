/* Stand-in for Minecraft's MathHelper (class_3532): the few numeric helpers the mod calls. */
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    /** Largest int not above the value. */
    public static int method_15357(double v) { return (int) Math.floor(v); }

    /** Clamps a double into [min, max]. */
    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** Clamps a float into [min, max]. */
    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** Clamps an int into [min, max]. */
    public static int method_15340(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    /** Linear blend from start to end by delta (float). */
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
}

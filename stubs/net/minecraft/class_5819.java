/* Stand-in for Minecraft's Random (class_5819): a seeded random source. */
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random;

    private class_5819(long seed) { this.random = new Random(seed); }

    /** A new random source with a fresh seed. */
    public static class_5819 method_43047() { return new class_5819(System.nanoTime()); }

    /** A float in [0, 1). */
    public float method_43057() { return random.nextFloat(); }

    /** Any long. */
    public long method_43055() { return random.nextLong(); }
}

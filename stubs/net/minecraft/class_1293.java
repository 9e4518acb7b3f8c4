/* Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect kind with ticks left and a level. */
package net.minecraft;

public final class class_1293 {
    private final class_1291 type;
    private int duration;
    private final int amplifier;

    /** An effect for a number of ticks at amplifier level (0 = level I); the three flags only show it. */
    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1291 method_5579() { return type; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }

    /** Stand-in hook: one tick passes; false once it has run out. */
    boolean tickDown() { return --duration > 0; }
}

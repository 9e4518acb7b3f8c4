/* Stand-in for Minecraft's DustParticleEffect (class_2390): dust of an RGB colour and a size. */
package net.minecraft;

public final class class_2390 implements class_2394 {
    private final int color;
    private final float scale;

    public class_2390(int color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String describe() { return String.format("minecraft:dust #%06x %.2f", color & 0xFFFFFF, scale); }
}

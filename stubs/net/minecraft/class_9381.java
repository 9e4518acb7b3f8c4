/* Stand-in for Minecraft's TintedParticleEffect (class_9381): a particle kind tinted with a colour. */
package net.minecraft;

public final class class_9381 implements class_2394 {
    private final class_2400 type;
    private final int color;

    private class_9381(class_2400 type, int color) {
        this.type = type;
        this.color = color;
    }

    /** The kind tinted with an RGB colour. */
    public static class_9381 method_58256(class_2400 type, int color) { return new class_9381(type, color); }

    @Override
    public String describe() { return type.describe() + String.format(" #%06x", color & 0xFFFFFF); }
}

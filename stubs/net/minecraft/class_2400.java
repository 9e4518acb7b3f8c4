/* Stand-in for Minecraft's SimpleParticleType (class_2400): a particle kind with no options. */
package net.minecraft;

public final class class_2400 implements class_2394 {
    private final String name;

    class_2400(String name) { this.name = name; }

    @Override
    public String describe() { return name; }
}

/* Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound played once at a point or at the listener. */
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;

    /**
     * A sound event id played in a category at a volume and pitch, at x, y, z (or at the listener
     * when relative). The stand-in keeps only the id: nothing is heard.
     */
    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random,
                      boolean repeat, int repeatDelay, class_1113.class_1114 attenuation,
                      double x, double y, double z, boolean relative) {
        this.id = id;
    }

    @Override
    public class_2960 method_4775() { return id; }
}

/* Stand-in for Minecraft's SoundInstance (class_1113): a sound to play, known by its sound event id. */
package net.minecraft;

public interface class_1113 {
    /** The id of the sound event played. */
    class_2960 method_4775();

    /** A fresh random source for a sound's variations. */
    static class_5819 method_43221() { return class_5819.method_43047(); }

    /** How a sound fades with distance. */
    enum class_1114 {
        /** Not at all (heard alike everywhere). */
        field_5478,
        /** Linearly to silence at its range. */
        field_5476
    }
}

/* Stand-in for Minecraft's ParticleEffect (class_2394): a particle to spawn, named for the record. */
package net.minecraft;

public interface class_2394 {
    /** Stand-in hook: what Report notes for it. */
    String describe();
}

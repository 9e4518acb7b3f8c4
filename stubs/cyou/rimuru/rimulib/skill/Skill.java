/*
 * Stand-in for the library rimulib's Skill (small working replacement): one thing a skill set can
 * cast. Only id() must be given; the defaults below are read by the stand-in's key bindings and
 * tuning when a skill offers them (the mod's skills declare both).
 */
package cyou.rimuru.rimulib.skill;

/** A castable skill. Sets and maps use it by identity. */
public interface Skill {
    /** The skill's id, unique within its namespace. */
    String id();

    /** The GLFW key its binding starts on, or -1 for none. */
    default int defaultKey() { return -1; }

    /** Its power range, or null for a fixed power of 1. */
    default Power power() { return null; }
}

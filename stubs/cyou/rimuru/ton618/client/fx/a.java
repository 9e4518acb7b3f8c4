/*
 * Stand-in for TON 618's client effect base class (another mod; reached only by reflection from
 * HyperionTon618, which takes the first int field as the tick, the first double as the clock, and
 * the class_243 fields c and d as the start and centre). A plain stand-in: what every effect
 * carries and how it ages.
 */
package cyou.rimuru.ton618.client.fx;

import net.minecraft.class_243;

/** A client effect. */
public abstract class a {

    /** Ticks lived. */
    public int tick;
    /** Effect time: advances by the payload's speed each tick. */
    public double clock;
    /** Where the effect started. */
    public class_243 c;
    /** Its centre. */
    public class_243 d;
    /** Ticks it lives. */
    public int life;
    /** Effect ticks per game tick. */
    public float speed = 1f;
    /** Ticks the effect list has aged it (tick may be set from outside). */
    int seen;

    /** One tick; true while the effect lives on. */
    boolean tick() {
        tick++;
        clock += speed;
        return tick < life;
    }
}

/*
 * Stand-in for TON 618's hole effect (another mod; reached only by reflection from HyperionTon618,
 * which looks for a static receiver taking exactly the skill hole.b and the payload net.e and for
 * the radius field w). A plain stand-in: the receiver appends a hole to the effect list f.b for a
 * hole payload; the hole's radius grows in over its first ten ticks and it lives LIFE ticks.
 */
package cyou.rimuru.ton618.client.fx;

import cyou.rimuru.ton618.hole.b;
import cyou.rimuru.ton618.net.e;

import net.minecraft.class_243;

/** The hole. */
public final class i extends a {

    /** Payload kind of a hole. */
    public static final int KIND = 7;
    /** Ticks a hole lives. */
    static final int LIFE = 600;
    /** Ticks over which a new hole grows to its size. */
    static final int GROW = 10;
    /** Blocks of radius per unit of power (400 blocks across per unit). */
    static final double RADIUS_PER_POWER = 200.0;

    /** The radius now. */
    public double w;
    /** The radius it grows to. */
    final double size;

    i(e p) {
        c = new class_243(p.x, p.y, p.z);
        d = new class_243(p.x2, p.y2, p.z2);
        speed = p.speed;
        life = LIFE;
        size = p.power * RADIUS_PER_POWER;
        w = size;
    }

    /** The receiver: a hole payload adds a hole at the end of the effect list. */
    static void a(b skill, e payload) {
        if (payload.kind != KIND || payload.power <= 0f) return;
        f.b.add(new i(payload));
    }

    @Override
    boolean tick() {
        boolean alive = super.tick();
        if (tick <= GROW) w = size * tick / GROW;
        return alive;
    }
}

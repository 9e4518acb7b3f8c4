/*
 * Stand-in for TON 618's effect payload (another mod; reached only by reflection from
 * HyperionTon618, which calls the public constructor with the most parameters). A plain stand-in
 * holding what the payload carries: the effect kind, its owner, a start and a centre point, a
 * yaw, a seed, struck entity ids, flags, the power and the speed.
 */
package cyou.rimuru.ton618.net;

/** An effect for the client to show. */
public final class e {

    /** Which effect; the hole is {@link cyou.rimuru.ton618.client.fx.i#KIND}. */
    public final int kind;
    /** Entity id of the caster, or -1. */
    public final int owner;
    public final double x, y, z;
    public final double x2, y2, z2;
    public final float yaw;
    public final long seed;
    public final int[] struck;
    public final int flags;
    /** Size: blocks across over 400. */
    public final float power;
    /** Effect ticks per game tick. */
    public final float speed;

    public e(int kind, int owner, double x, double y, double z, double x2, double y2, double z2,
             float yaw, long seed, int[] struck, int flags, float power, float speed) {
        this.kind = kind;
        this.owner = owner;
        this.x = x;
        this.y = y;
        this.z = z;
        this.x2 = x2;
        this.y2 = y2;
        this.z2 = z2;
        this.yaw = yaw;
        this.seed = seed;
        this.struck = struck;
        this.flags = flags;
        this.power = power;
        this.speed = speed;
    }
}

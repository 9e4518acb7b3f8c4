/*
 * Stand-in for TON 618's client effect list (another mod; reached only by reflection from
 * HyperionTon618, which looks for a static List whose element type is exactly the effect base a).
 * A plain stand-in: the live effects, and the stand-in hook tick() the start calls once per client
 * tick to age them, dropping those that are done. It notes a hole's first tick and its end.
 */
package cyou.rimuru.ton618.client.fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.main.Report;

/** The live effects. */
public final class f {

    /** The live effects, newest last. */
    public static final List<a> b = new ArrayList<>();

    private f() {}

    /** Stand-in hook, once per client tick: every effect ages one tick; spent ones are dropped. */
    public static void tick() {
        for (Iterator<a> it = b.iterator(); it.hasNext(); ) {
            a fx = it.next();
            boolean fresh = fx.seen++ == 0;
            if (fresh && fx instanceof i hole) {
                Report.note("ton618", "hole at " + round(hole.d) + " radius " + Math.round(hole.w) + ", tick " + hole.tick);
            }
            if (!fx.tick()) {
                it.remove();
                Report.note("ton618", "hole at " + round(fx.d) + " closed");
            }
        }
    }

    private static String round(net.minecraft.class_243 v) {
        return Math.round(v.field_1352) + " " + Math.round(v.field_1351) + " " + Math.round(v.field_1350);
    }
}

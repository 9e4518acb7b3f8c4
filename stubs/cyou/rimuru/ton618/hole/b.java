/*
 * Stand-in for TON 618's hole skill (another mod; its classes carry short names, and this mod
 * reaches them only by those names through reflection in HyperionTon618). A plain stand-in: the
 * one skill instance, public and static as a, that the hole effect's receiver is handed.
 */
package cyou.rimuru.ton618.hole;

/** TON 618's hole skill. */
public final class b {

    /** The skill. */
    public static final b a = new b();

    private b() {}

    @Override
    public String toString() {
        return "ton618:hole";
    }
}

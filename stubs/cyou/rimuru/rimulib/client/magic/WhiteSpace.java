/*
 * Stand-in for the library rimulib's WhiteSpace (small working replacement): the remote's menu
 * state, i.e. which skill set's menu is open. The start opens and closes it with open(set) and
 * open(null).
 */
package cyou.rimuru.rimulib.client.magic;

import cyou.rimuru.rimulib.skill.SkillSet;

/** Which set's menu is open. */
public final class WhiteSpace {
    private static SkillSet open;

    private WhiteSpace() {}

    /** The set whose menu is open, or null when none is. */
    public static synchronized SkillSet openSet() {
        return open;
    }

    /** Opens the set's menu, or closes the menu with null. */
    public static synchronized void open(SkillSet set) {
        open = set;
    }
}

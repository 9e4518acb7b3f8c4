/*
 * Stand-in for the library rimulib's SkillHolder (small working replacement): which skill sets a
 * player carries. Kept by the player's UUID, so the server's player and the in-process client's
 * player of the same person share what they hold. The start gives the remote's set with give().
 */
package cyou.rimuru.rimulib.skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;

/** The skill sets each player carries. */
public final class SkillHolder {
    private static final Map<UUID, Set<SkillSet>> HELD = new HashMap<>();

    private SkillHolder() {}

    /** Whether the player carries the set. */
    public static synchronized boolean holds(class_1657 player, SkillSet set) {
        Set<SkillSet> sets = HELD.get(player.method_5667());
        return sets != null && sets.contains(set);
    }

    /** Puts the set in the player's hands (for the start). */
    public static synchronized void give(class_1657 player, SkillSet set) {
        HELD.computeIfAbsent(player.method_5667(), id -> new LinkedHashSet<>()).add(set);
    }

    /** The sets the player carries, in the order given. */
    public static synchronized List<SkillSet> held(class_1657 player) {
        return new ArrayList<>(HELD.getOrDefault(player.method_5667(), Set.of()));
    }
}

/*
 * Stand-in for the library rimulib's ClientSkills (small working replacement): the skill the player
 * has selected on each skill set, and the press of the remote, which goes to the server as a
 * SkillPress payload with the selected skill's tuned power and speed.
 */
package cyou.rimuru.rimulib.client.magic;

import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillPress;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.util.HashMap;
import java.util.Map;

/** The client's selected skill per set. */
public final class ClientSkills {
    private static final Map<SkillSet, Skill> SELECTED = new HashMap<>();

    private ClientSkills() {}

    /** Selects a skill on its set; a skill without a set is ignored. */
    public static synchronized void select(Skill skill) {
        SkillSet set = skill == null ? null : SkillSet.of(skill);
        if (set != null) SELECTED.put(set, skill);
    }

    /**
     * The skill selected on a set; the set's first skill until one is selected (or when the
     * selected one left the list), and null for an empty set.
     */
    public static synchronized Skill selected(SkillSet set) {
        Skill skill = SELECTED.get(set);
        if (skill != null && set.skills.contains(skill)) return skill;
        return set.skills.isEmpty() ? null : set.skills.get(0);
    }

    /**
     * Presses the remote (for the start): sends the set's selected skill with its tuned power and
     * speed to the server, which casts it.
     *
     * @return whether a press was sent
     */
    public static boolean cast(SkillSet set) {
        Skill skill = selected(set);
        if (skill == null || !RimuNetClient.canSend(SkillPress.TYPE)) return false;
        RimuNetClient.sendToServer(new SkillPress(set.id, skill.id(), SkillTuning.power(skill), SkillTuning.speed(skill)));
        return true;
    }
}

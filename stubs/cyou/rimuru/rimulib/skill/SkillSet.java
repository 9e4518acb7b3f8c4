/*
 * Stand-in for the library rimulib's SkillSet (small working replacement): a named list of skills
 * that one item (here the Stellar Remote) casts. Sets are registered per namespace; the static
 * maps record every skill's owning set and its slot in its namespace. Other mods join a set with
 * extend(); a press casts a skill through the caster that brought it. The set also wires the
 * remote's press payload (SkillPress) to the server, so a press from the client arrives here.
 */
package cyou.rimuru.rimulib.skill;

import cyou.rimuru.rimulib.net.RimuNet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** A registered list of skills, cast through their casters. */
public final class SkillSet {
    /** Every skill of every set, per namespace, in registration order (a skill's key slot). */
    private static final Map<String, List<Skill>> BY_NAMESPACE = new HashMap<>();
    /** The set each skill belongs to. */
    private static final Map<Skill, SkillSet> OWNER = new HashMap<>();
    /** Each skill's slot in its namespace's list. */
    private static final Map<Skill, Integer> INDEX = new HashMap<>();
    /** Every set, in registration order. */
    private static final List<SkillSet> SETS = new ArrayList<>();

    static {
        // The remote's press travels client to server as a payload; the server casts it here.
        RimuNet.c2s(SkillPress.TYPE, SkillPress.CODEC);
        RimuNet.receive(SkillPress.TYPE, (press, context) -> SkillPress.cast(press, context.player()));
    }

    /** The set's id; its namespace is the owning mod's. */
    public final class_2960 id;
    /** A hidden set is not offered to players (nor joined by other mods). */
    public boolean hidden;
    /** The skills as the remote shows them: a read-only view of rows unless replaced. */
    public List<Skill> skills;
    /** The set's own, mutable list of skills. */
    private final List<Skill> rows = new ArrayList<>();
    /** The caster that registered the set; it casts skills nobody else claimed. */
    private final Caster<Skill> caster;
    /** The caster that brought each skill. */
    private final Map<Skill, Caster<Skill>> casters = new HashMap<>();

    private SkillSet(class_2960 id, Caster<Skill> caster) {
        this.id = id;
        this.caster = caster;
        this.skills = Collections.unmodifiableList(rows);
    }

    /** Casts one pressed skill for a player. */
    @FunctionalInterface
    public interface Caster<S extends Skill> {
        /** @return whether the cast went off */
        boolean cast(class_3222 player, S skill, Press press);
    }

    /** How hard and how fast the player tuned the pressed skill. */
    public record Press(float power, float speed) {}

    /**
     * Registers a set (for the mod that owns it, here the Stellar Remote's stand-in).
     *
     * @throws IllegalStateException when the id is taken or a skill already has a set
     */
    public static SkillSet register(class_2960 id, List<Skill> skills, Caster<Skill> caster) {
        for (SkillSet set : SETS) {
            if (set.id.equals(id)) throw new IllegalStateException("skill set " + id + " is already registered");
        }
        for (Skill skill : skills) {
            if (OWNER.containsKey(skill)) throw new IllegalStateException("skill " + skill.id() + " already has a set");
        }
        SkillSet set = new SkillSet(id, caster);
        for (Skill skill : skills) set.enlist(skill, caster);
        SETS.add(set);
        return set;
    }

    /** The set a skill belongs to, or null. */
    public static SkillSet of(Skill skill) {
        return OWNER.get(skill);
    }

    /** The skill's slot in its namespace, or -1. */
    public static int indexOf(Skill skill) {
        return INDEX.getOrDefault(skill, -1);
    }

    /** Every set registered in a namespace, hidden ones included. */
    public static Iterable<SkillSet> all(String namespace) {
        List<SkillSet> found = new ArrayList<>();
        for (SkillSet set : SETS) {
            if (set.namespace().equals(namespace)) found.add(set);
        }
        return found;
    }

    /** The namespace of the set's id. */
    public String namespace() {
        return id.method_12836();
    }

    /** The translation key of a skill's key binding, e.g. "key.shooting_star_demo.comet". */
    public String keyName(Skill skill) {
        return "key." + namespace() + "." + skill.id();
    }

    /** The skill's name as the remote shows it. */
    public String label(Skill skill) {
        return skill.toString();
    }

    /** The skill on this set's list with that id, or null. */
    public Skill skill(String skillId) {
        for (Skill skill : skills) {
            if (skill.id().equals(skillId)) return skill;
        }
        return null;
    }

    /**
     * Adds skills from another mod to the end of the set, each with a key slot of its own, cast
     * through the given caster. Skills already on the set are skipped.
     */
    public void extend(Skill[] added, Caster<Skill> by) {
        // Anything put on the skill list from outside joins the rows first, so none is lost.
        for (Skill skill : skills) {
            if (!rows.contains(skill)) rows.add(skill);
        }
        for (Skill skill : added) {
            if (rows.contains(skill)) continue;
            if (OWNER.containsKey(skill)) throw new IllegalStateException("skill " + skill.id() + " already has a set");
            enlist(skill, by);
        }
        skills = Collections.unmodifiableList(rows);
    }

    /**
     * Casts a skill of this set for a player, with the power held to the skill's range.
     *
     * @return false when the skill is not on the set's list, the player does not carry the set,
     *         or the cast did not go off
     */
    public boolean press(class_3222 player, Skill skill, float power, float speed) {
        if (!skills.contains(skill) || !SkillHolder.holds(player, this)) return false;
        Power range = skill.power();
        float tuned = range == null ? 1F : range.clamp(power);
        // A skill slipped onto the list without extend() is cast by the set's own caster.
        Caster<Skill> by = casters.getOrDefault(skill, caster);
        return by.cast(player, skill, new Press(tuned, speed > 0F ? speed : 1F));
    }

    /** Puts a skill on the rows and in the namespace's registry. */
    private void enlist(Skill skill, Caster<Skill> by) {
        List<Skill> slots = BY_NAMESPACE.computeIfAbsent(namespace(), ns -> new ArrayList<>());
        INDEX.put(skill, slots.size());
        slots.add(skill);
        OWNER.put(skill, this);
        casters.put(skill, by);
        rows.add(skill);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}

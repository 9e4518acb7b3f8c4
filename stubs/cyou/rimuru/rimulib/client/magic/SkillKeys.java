/*
 * Stand-in for the library rimulib's SkillKeys (small working replacement): one key binding per
 * skill of a set, made on first ask from the skill's default key, under a key category of the
 * set. tick() (called by the start each client tick) selects a skill when its key was pressed,
 * while the player carries its set and neither a screen nor the remote's menu is open.
 */
package cyou.rimuru.rimulib.client.magic;

import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillHolder;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/** The skills' key bindings, both ways. */
public final class SkillKeys {
    /** Each skill's binding. */
    private static final Map<Skill, class_304> KEYS = new LinkedHashMap<>();
    /** The skill behind each binding. */
    private static final Map<class_304, Skill> SKILLS = new LinkedHashMap<>();

    private SkillKeys() {}

    /**
     * The skill's binding, made on first ask for a skill of a set that has a default key; null for
     * a skill without a set or a default key.
     */
    public static synchronized class_304 of(Skill skill) {
        class_304 binding = KEYS.get(skill);
        if (binding != null) return binding;
        SkillSet set = SkillSet.of(skill);
        if (set == null || skill.defaultKey() < 0) return null;
        binding = new class_304(set.keyName(skill), class_3675.class_307.field_1668, skill.defaultKey(),
                new class_304.class_11900(set.id));
        KEYS.put(skill, binding);
        SKILLS.put(binding, skill);
        return binding;
    }

    /** Puts the skill's binding on another key; nothing for a skill without a binding. */
    public static synchronized void rebind(Skill skill, class_3675.class_306 key) {
        class_304 binding = of(skill);
        if (binding != null) binding.bind(key);
    }

    /**
     * Selects the skills whose keys were pressed since the last tick (for the start, once a client
     * tick). Presses made while a screen or the remote's menu is open, or of a set the player does
     * not carry, are used up and ignored.
     */
    public static void tick() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;
        Map<class_304, Skill> bindings;
        synchronized (SkillKeys.class) {
            for (SkillSet set : SkillHolder.held(client.field_1724)) {
                for (Skill skill : set.skills) of(skill);
            }
            bindings = new LinkedHashMap<>(SKILLS);
        }
        bindings.forEach((binding, skill) -> {
            boolean pressed = false;
            while (binding.method_1436()) pressed = true;
            SkillSet set = SkillSet.of(skill);
            boolean free = client.field_1755 == null && WhiteSpace.openSet() == null;
            if (pressed && free && set != null && SkillHolder.holds(client.field_1724, set)) {
                ClientSkills.select(skill);
            }
        });
    }
}

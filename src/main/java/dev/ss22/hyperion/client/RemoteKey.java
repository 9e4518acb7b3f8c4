/*
 * Builds the Hyperion's key binding on the client and files it beside the bindings of the other
 * skills in its skill set. attach() borrows a category from the first skill of
 * HyperionSkill.INSTANCE's set that SkillKeys has a binding for. It then constructs a class_304
 * under that category on code KEY and writes the pair into SkillKeys' private maps by reflection.
 * rawKey() and key() do not depend on attach(): one polls GLFW directly for the key, and the other
 * resolves the same key from KEY_NAME, with KEY as the fallback.
 */
package dev.ss22.hyperion.client;

import cyou.rimuru.rimulib.client.magic.SkillKeys;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * The Hyperion's key binding, placed in the same category as the keys of the skill set it belongs to and
 * recorded in {@link SkillKeys} alongside them.
 */
final class RemoteKey {
    /** GLFW's {@code GLFW_KEY_M}. */
    private static final int KEY = GLFW.GLFW_KEY_M;

    /**
     * Name that key() tries first; KEY is used when parsing it throws or yields null.
     */
    private static final String KEY_NAME = "key.keyboard.m";

    private RemoteKey() {
    }

    /** Whether the physical key is held down in the current GLFW context. */
    static boolean rawKey() {
        long window = GLFW.glfwGetCurrentContext();
        // glfwGetCurrentContext returns 0 when no context is current on this thread, so the check
        // short-circuits to false instead of polling a null window.
        return window != 0L && GLFW.glfwGetKey(window, KEY) == GLFW.GLFW_PRESS;
    }

    /** The strike's key, resolved from its name when that works and from its key code otherwise. */
    static class_3675.class_306 key() {
        // A RuntimeException from the name lookup is swallowed, and both that and a null result
        // fall through to the code-based lookup.
        try {
            class_3675.class_306 named = class_3675.method_15981(KEY_NAME);
            if (named != null) {
                return named;
            }
        } catch (RuntimeException ignored) {
            // Not a key name we can parse: go straight to the code.
        }
        return class_3675.class_307.field_1668.method_1447(KEY);
    }

    /**
     * Borrow the category of the first skill in the Hyperion's skill set that has a key, and build the Hyperion's
     * binding under it. Returns null when there is no skill set or none of its skills has a key.
     */
    static class_304 attach() {
        SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        if (set == null) {
            return null;
        }
        class_304.class_11900 category = null;
        // The double cast through raw List lets the elements be read as Skill; the loop stops at
        // the first skill with a binding, so the order of skills in the set decides the category.
        for (Skill skill : (List<Skill>) (List) set.skills) {
            class_304 binding = SkillKeys.of(skill);
            if (binding != null) {
                category = binding.method_1423();
                break;
            }
        }
        if (category == null) {
            return null;
        }
        // The name comes from the skill set and the default key is KEY; every call constructs a
        // new binding.
        class_304 binding = new class_304(set.keyName(HyperionSkill.INSTANCE), class_3675.class_307.field_1668, KEY, category);
        // file() catches its own failures, so attach() returns the binding even when filing fails.
        file(binding);
        return binding;
    }

    /**
     * Record the key in {@link SkillKeys}' private {@code KEYS} and {@code SKILLS} maps through reflection.
     * A failure is only logged; the binding itself stays usable.
     */
    private static void file(class_304 binding) {
        // The two puts keep a two-way mapping, skill to binding and binding to skill; if the first
        // succeeds and the second throws, only KEYS is updated.
        try {
            ((Map) field("KEYS").get(null)).put(HyperionSkill.INSTANCE, binding);
            ((Map) field("SKILLS").get(null)).put(binding, HyperionSkill.INSTANCE);
        } catch (ReflectiveOperationException | RuntimeException e) {
            HyperionMod.LOG.warn("SS-22 Hyperion built a key but could not file it with the Stellar Remote", e);
        }
    }

    /**
     * getDeclaredField finds only fields declared on SkillKeys itself, and setAccessible is needed
     * before get() can read a private field.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = SkillKeys.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

/*
 * Stand-in for rimulib's client MenuApi: the skill menu a remote opens over the game. While it is
 * open it captures input: keys and mouse buttons go first to the callbacks mods registered (the
 * first that returns true takes the input), then to the menu itself (escape closes it, up and down
 * move the selection through the open set's skills). The open set is kept by WhiteSpace. A small
 * working replacement written from this mod's calls (CustomStarPanel). Stand-in hooks for the
 * start: open(set), close(), key(code), click(button).
 */
package cyou.rimuru.rimulib.client.api;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import net.minecraft.client.main.Report;

import org.lwjgl.glfw.GLFW;

/** The skill menu's input. */
public final class MenuApi {

    private static final List<IntPredicate> KEYS = new ArrayList<>();
    private static final List<IntPredicate> CLICKS = new ArrayList<>();

    private MenuApi() {}

    /** Adds a key callback (GLFW key code; true takes the key), asked while the menu is open. */
    public static void onKey(IntPredicate key) {
        KEYS.add(key);
    }

    /** Adds a mouse-button callback (true takes the click), asked while the menu is open. */
    public static void onClick(IntPredicate click) {
        CLICKS.add(click);
    }

    /** Whether the menu is open and takes the input. */
    public static boolean capturesInput() {
        return WhiteSpace.openSet() != null;
    }

    /** Stand-in hook: opens the menu on {@code set}. */
    public static void open(SkillSet set) {
        WhiteSpace.open(set);
        Report.note("menu", "opened " + set.id);
    }

    /** Stand-in hook: closes the menu. */
    public static void close() {
        SkillSet set = WhiteSpace.openSet();
        if (set == null) return;
        WhiteSpace.open(null);
        Report.note("menu", "closed " + set.id);
    }

    /** Stand-in hook: a key pressed while the menu is open; false if nothing took it. */
    public static boolean key(int keyCode) {
        SkillSet set = WhiteSpace.openSet();
        if (set == null) return false;
        for (IntPredicate k : new ArrayList<>(KEYS)) {
            if (k.test(keyCode)) return true;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_ESCAPE -> close();
            case GLFW.GLFW_KEY_UP -> move(set, -1);
            case GLFW.GLFW_KEY_DOWN -> move(set, 1);
            default -> { return false; }
        }
        return true;
    }

    /** Stand-in hook: a mouse button pressed while the menu is open; false if nothing took it. */
    public static boolean click(int button) {
        if (WhiteSpace.openSet() == null) return false;
        for (IntPredicate c : new ArrayList<>(CLICKS)) {
            if (c.test(button)) return true;
        }
        return false;
    }

    /** Selects the skill {@code by} rows away from the selected one, wrapping round. */
    private static void move(SkillSet set, int by) {
        List<Skill> skills = set.skills;
        if (skills.isEmpty()) return;
        int at = skills.indexOf(ClientSkills.selected(set));
        int next = Math.floorMod((at < 0 ? 0 : at + by), skills.size());
        ClientSkills.select(skills.get(next));
    }
}

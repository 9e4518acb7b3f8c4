/*
 * Stand-in for rimulib's client UiApi: text drawn and measured through the GUI stand-in
 * (class_332 with the client's text renderer class_327), and the skill menu's drawing: the menu
 * lists the open set's skills by the set's labels, the selected one marked, then calls the draw
 * callbacks mods registered. A small working replacement written from this mod's calls
 * (HyperionStarHud, CustomStarPanel). Stand-in hook for the start: drawMenu(g, partialTick) each
 * frame, after the HUD; it draws only while the menu is open.
 */
package cyou.rimuru.rimulib.client.api;

import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Text and menu drawing. */
public final class UiApi {

    /** Type faces; sizes are in the client font's pixels at scale 1. */
    public enum Font {
        /** The label face: the client font, its baseline 7 px below the top of a line. */
        LABEL(7f);

        /** Distance from the top of a line to the baseline. */
        final float ascent;

        Font(float ascent) {
            this.ascent = ascent;
        }
    }

    /** Draws over the open menu. */
    public interface MenuDraw {
        void draw(class_332 g, float tickDelta);
    }

    private static final int PANEL = 0xC0101018;
    private static final int INK = 0xFFE0E0E0;
    private static final int PICKED = 0xFFFFD060;
    private static final int ROW = 12;

    private static final List<MenuDraw> DRAWS = new ArrayList<>();

    private UiApi() {}

    /** Adds a draw callback, called each frame while the menu is open. */
    public static void onMenuDraw(MenuDraw draw) {
        DRAWS.add(draw);
    }

    /**
     * Draws {@code s} with its baseline at ({@code x}, {@code y}), scaled by {@code scale}, in
     * {@code argb}. {@code z} is a depth the flat GUI has no use for.
     */
    public static void text(class_332 g, Font font, String s, float x, float y, float z, float scale, int argb) {
        g.method_51448().pushMatrix();
        g.method_51448().translate(x, y - font.ascent * scale);
        g.method_51448().scale(scale, scale);
        g.method_51433(renderer(), s, 0, 0, argb, false);
        g.method_51448().popMatrix();
    }

    /** Width of {@code s} in the face at {@code scale}. */
    public static float measure(class_332 g, Font font, String s, float scale) {
        return renderer().method_1727(s) * scale;
    }

    /**
     * Stand-in hook, each frame after the HUD: while the menu is open, its panel (the open set's
     * name and its skills by label, the selected one marked) and then the draw callbacks.
     */
    public static void drawMenu(class_332 g, float tickDelta) {
        SkillSet set = WhiteSpace.openSet();
        if (set == null) return;
        List<Skill> skills = set.skills;
        Skill picked = ClientSkills.selected(set);
        int width = 8 + (int) measure(g, Font.LABEL, set.id.toString(), 1f);
        for (Skill s : skills) width = Math.max(width, 20 + (int) measure(g, Font.LABEL, set.label(s), 1f));
        g.method_25294(4, 4, 4 + width + 8, 4 + ROW * (skills.size() + 1) + 6, PANEL);
        text(g, Font.LABEL, set.id.toString(), 8, 8 + Font.LABEL.ascent, 0f, 1f, INK);
        for (int i = 0; i < skills.size(); i++) {
            Skill s = skills.get(i);
            boolean on = s == picked;
            text(g, Font.LABEL, (on ? "> " : "  ") + set.label(s), 8, 8 + ROW * (i + 1) + Font.LABEL.ascent,
                    0f, 1f, on ? PICKED : INK);
        }
        for (MenuDraw d : new ArrayList<>(DRAWS)) d.draw(g, tickDelta);
    }

    private static class_327 renderer() {
        return class_310.method_1551().field_1772;
    }
}

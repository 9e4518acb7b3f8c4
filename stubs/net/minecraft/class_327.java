/*
 * Stand-in for Minecraft's TextRenderer (class_327): measures and paints text in a small built-in
 * pixel font (3x5 dots a glyph, 4 px a character, lines 9 px high). Lower case is drawn as upper
 * case; a character it has no glyph for shows as a filled box; "§x" formatting codes are skipped.
 */
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

public class class_327 {
    /** The height of a line of text. */
    public final int field_2000 = 9;

    /** Advance of one character. */
    private static final int ADVANCE = 4;

    /** Each glyph: five rows top to bottom, one octal digit a row, its bits left (4) to right (1). */
    private static final Map<Character, String> GLYPHS = Map.ofEntries(
            Map.entry('A', "25755"), Map.entry('B', "65656"), Map.entry('C', "34443"), Map.entry('D', "65556"),
            Map.entry('E', "74647"), Map.entry('F', "74644"), Map.entry('G', "34553"), Map.entry('H', "55755"),
            Map.entry('I', "72227"), Map.entry('J', "11152"), Map.entry('K', "55655"), Map.entry('L', "44447"),
            Map.entry('M', "57755"), Map.entry('N', "65555"), Map.entry('O', "25552"), Map.entry('P', "65644"),
            Map.entry('Q', "25563"), Map.entry('R', "65655"), Map.entry('S', "34216"), Map.entry('T', "72222"),
            Map.entry('U', "55557"), Map.entry('V', "55552"), Map.entry('W', "55775"), Map.entry('X', "55255"),
            Map.entry('Y', "55222"), Map.entry('Z', "71247"),
            Map.entry('0', "75557"), Map.entry('1', "26227"), Map.entry('2', "61247"), Map.entry('3', "61216"),
            Map.entry('4', "55711"), Map.entry('5', "74616"), Map.entry('6', "34757"), Map.entry('7', "71122"),
            Map.entry('8', "75757"), Map.entry('9', "75716"),
            Map.entry(' ', "00000"), Map.entry('.', "00002"), Map.entry(',', "00024"), Map.entry(':', "02020"),
            Map.entry(';', "02024"), Map.entry('!', "22202"), Map.entry('?', "61202"), Map.entry('-', "00700"),
            Map.entry('+', "02720"), Map.entry('=', "07070"), Map.entry('/', "11244"), Map.entry('(', "24442"),
            Map.entry(')', "21112"), Map.entry('[', "64446"), Map.entry(']', "31113"), Map.entry('\'', "22000"),
            Map.entry('"', "55000"), Map.entry('%', "51245"), Map.entry('_', "00007"), Map.entry('*', "05250"),
            Map.entry('#', "57575"), Map.entry('<', "12421"), Map.entry('>', "42124"), Map.entry('|', "22222"),
            Map.entry('\u00B7', "00200"));

    /** The width of a string in pixels. */
    public int method_1727(String text) { return visible(text).length() * ADVANCE; }

    /**
     * Stand-in: paints a string with its top-left corner at x, y in the given ARGB colour (alpha 0
     * paints nothing), through the graphics' current transform; with shadow, a darker copy first,
     * one pixel down and right.
     */
    public void paint(Graphics2D g, String text, float x, float y, int argb, boolean shadow) {
        if ((argb >>> 24) == 0) return;
        if (shadow) {
            int dark = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            paint(g, text, x + 1, y + 1, dark, false);
        }
        g.setColor(new Color(argb, true));
        String shown = visible(text);
        for (int i = 0; i < shown.length(); i++) {
            String rows = GLYPHS.getOrDefault(Character.toUpperCase(shown.charAt(i)), "77777");
            float left = x + i * ADVANCE;
            for (int row = 0; row < 5; row++) {
                int bits = rows.charAt(row) - '0';
                for (int col = 0; col < 3; col++) {
                    // Glyphs sit two pixels down in their 9-pixel line.
                    if ((bits & (4 >> col)) != 0) g.fill(new java.awt.geom.Rectangle2D.Float(left + col, y + 2 + row, 1, 1));
                }
            }
        }
    }

    /** The text with its "§x" formatting codes taken out. */
    static String visible(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00A7') i++;
            else out.append(text.charAt(i));
        }
        return out.toString();
    }
}

/*
 * Runs a keyboard-driven editor, drawn over the menu, for a list of at most eight custom stars,
 * and keeps that list in step with a config file, the sky and the server. install wires it once:
 * it loads the JSON sheet, hooks the menu draw, key and mouse callbacks, applies sheets the server syncs,
 * and pushes the sheet on join. Keys move the selection, add or remove stars, or open one field
 * into a typed buffer; commit validates the text, writes it to the selected star and calls
 * changed, which normalises, refreshes the sky, saves and pushes. All state is static and shared
 * by input and drawing: the star list, the selected index, the open field and buffer, the footer
 * note, and the caps gathered each frame so their key glyphs are drawn last.
 */
package dev.ss22.hyperion.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cyou.rimuru.rimulib.client.api.MenuApi;
import cyou.rimuru.rimulib.client.api.UiApi;
import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import dev.ss22.hyperion.CustomStar;
import dev.ss22.hyperion.HyperionMod;
import dev.ss22.hyperion.HyperionSkill;
import dev.ss22.hyperion.HyperionStars;
import dev.ss22.hyperion.HyperionText;
import dev.ss22.hyperion.net.CustomStarPayload;
import dev.ss22.hyperion.net.CustomStarSyncPayload;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import org.lwjgl.glfw.GLFW;

/**
 * The custom-star plate: a keyboard editor for the player's own stars, drawn over
 * the menu while the Hyperion skill is the selected skill of its set.
 *
 * <p>The stars are kept in the config directory and sent to the server after every
 * change; a sheet synced from the server replaces the local one.</p>
 */
@Environment(EnvType.CLIENT)
public final class CustomStarPanel
{
    // ----- geometry (panel-local px) -----

    /** Panel width. */
    private static final int WIDTH = 250;

    /** A numbered parameter row. */
    private static final int ROW = 21;

    /** A row carrying a choice strip. */
    private static final int CHOICE = 29;

    /** A thin titled section rule. */
    private static final int SECTION = 18;

    /** The header. */
    private static final int HEAD = 20;

    /** The key legend. */
    private static final int FOOT = 16;

    /** A list row band height. */
    private static final int LROW = 13;

    /** The editor block below the list. */
    private static final int EDITOR = 267;

    /** Spacing below a block. */
    private static final int GAP = 5;

    /** The "no stars yet" block. */
    private static final int EMPTY = 18;

    /**
     * Label column, then the left and right edges of the value field; the field's inner width is
     * 212 - 100 - 8 = 104 px, the limit choice shrinks its text to.
     */
    private static final int LABEL_X = 12;
    private static final int FIELD_X0 = 100;
    private static final int FIELD_X1 = 212;
    /** The numbered caps' shared right edge. */
    private static final int CAP_RIGHT = 228;

    // ----- colours -----

    private static final int PAPER = 0xFFF4EFE2;
    /**
     * Face of an idle value field; an edited field is drawn pure white instead.
     */
    private static final int PAPER_SOFT = 0xFFFFFDF6;
    /** The muted inset band that groups a section. */
    private static final int PAPER_DIM = 0xFFE8DFC9;
    /** The plate shadow laid under the face. */
    private static final int SHADOW = 0x26000000;
    /**
     * Main text colour; MUTED is for disabled or unselected text, RULE for thin lines and off
     * states, and GOLD for accents, the selected row and enabled cap frames.
     */
    private static final int INK = 0xFF2E3436;
    private static final int MUTED = 0xFF8A8F99;
    private static final int RULE = 0xFFD8D2C4;
    private static final int GOLD = 0xFFC89B3C;
    /** A refused edit / a destructive confirmation. */
    private static final int WARN = 0xFFC0503A;
    /** An accepted value. */
    private static final int GOOD = 0xFF4E7A4E;

    /** A notice stays in the footer this long before the key legend returns. */
    private static final long NOTE_MILLIS = 6000L;

    /** The caps drawn this frame, whose key glyphs are drawn last. */
    private static final List<Cap> caps = new ArrayList<>();

    /** The star list the list section edits. */
    private static final List<CustomStar> stars = new ArrayList<>();
    /** The star the editor edits. */
    private static int selected;

    /**
     * Guards for install and load, so repeated calls do nothing; each is set before its work, so a
     * failure part way is not retried.
     */
    private static boolean installed;
    private static boolean loaded;

    /** The field being typed, or null. */
    private static String editing;
    /** The typed text so far. */
    private static String buffer = "";
    /** The feedback line: a hint while editing, a refusal, or an acknowledgement. */
    private static String note;
    /**
     * Clock time the note was set; footer shows the note only while fewer than NOTE_MILLIS have
     * passed since then.
     */
    private static long noteAt;
    /**
     * Whether the note is a refusal, drawn in WARN, or an acknowledgement, drawn in GOOD.
     */
    private static boolean refused;
    /** When the destructive X was armed, for its confirmation window. */
    private static long armedAt;

    /** The last presence verdict logged, so a repeated cause is not logged again. */
    private static String probed;
    /**
     * Count of presence lines logged; probe stops after 13.
     */
    private static int probes;

    /**
     * Only static members; never instantiated.
     */
    private CustomStarPanel()
    {
    }

    /** Installs the panel: load, the draw, the keys, the sync, and the announce. Idempotent. */
    public static void install()
    {
        // A second call returns here, so callbacks are never registered twice.
        if (installed) {
            return;
        }
        installed = true;
        try {
            // Loading comes before setCustom below, so the sky receives the stored sheet at
            // start-up.
            load();
            UiApi.onMenuDraw(CustomStarPanel::draw);
            MenuApi.onKey(CustomStarPanel::key);
            MenuApi.onClick(CustomStarPanel::click);
            // The server sheet arrives off the client thread; execute hands syncFrom to the client
            // thread so the shared list is never replaced mid-draw.
            RimuNetClient.receive(CustomStarSyncPayload.TYPE,
                    (CustomStarSyncPayload payload, RimuNetClient.Context context) ->
                            context.client().execute(() -> syncFrom(payload)));
            // Each join sends the whole local sheet, so a server starts from this machine's stars.
            ClientPlayConnectionEvents.JOIN.register(
                    (handler, sender, client) -> push());
            // A stored sheet is on the sky before anyone has opened the menu.
            HyperionStars.setCustom(stars);
            announce();
        } catch (Throwable e) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't put up its custom-star plate; "
                    + "the five named stars are untouched.", e);
        }
    }

    /** Logs where our skill stands in its set, once. */
    private static void announce()
    {
        // Only logs; if the set is absent the plate is not hidden here, since draw and key check
        // active() on every call.
        SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
        if (set == null) {
            HyperionMod.LOG.warn("SS-22 custom-star plate: our skill has no set yet; "
                    + "the plate waits for one.");
            return;
        }
        Skill skill = ClientSkills.selected(set);
        // indexOf gives -1 when our skill is not among the set's skills.
        HyperionMod.LOG.info("SS-22 custom-star plate armed (set {}; {} skills; ours at {}; "
                + "selected {}).", set.id, set.skills.size(), set.skills.indexOf(HyperionSkill.INSTANCE),
                skill == null ? "none" : skill.id());
    }

    /** The star the plate is editing. */
    public static CustomStar config()
    {
        // Null when the list is empty or the index is out of range.
        return selected();
    }

    private static CustomStar selected()
    {
        // The bounds check makes an empty list or a stale index yield null, which every editor
        // path tests before touching a star.
        return selected >= 0 && selected < stars.size() ? stars.get(selected) : null;
    }

    // ----- input -----

    private static boolean key(int keyCode)
    {
        // Returning false passes the key on to the menu; keys are only consumed while the menu
        // captures input and our skill is selected.
        if (!MenuApi.capturesInput() || !active()) {
            return false;
        }
        // control yields the GLFW code for the six editing keys and -1 otherwise; typed yields a
        // character for letters, digits, space, minus and period, or 0.
        int control = control(keyCode);
        char typed = typed(keyCode);

        // While a field is open every key is consumed, even unmapped ones, so N, X and digits are
        // typed into the buffer instead of acting on the list.
        if (editing != null) {
            if (control == GLFW.GLFW_KEY_ESCAPE) {           // ESC
                drop();
            } else if (control == GLFW.GLFW_KEY_ENTER) {     // ENTER
                commit(false);
            } else if (control == GLFW.GLFW_KEY_TAB) {       // TAB
                commit(true);
            } else if (control == GLFW.GLFW_KEY_BACKSPACE) { // BACKSPACE
                rub();
            } else if (typed != 0) {
                type(typed);
            }
            return true;
        }

        if (control == GLFW.GLFW_KEY_UP) {                   // UP
            step(-1);
            return true;
        }
        if (control == GLFW.GLFW_KEY_DOWN) {                 // DOWN
            step(1);
            return true;
        }
        // Letter key codes equal upper-case ASCII, so typed returns 'N' and 'X' whatever the shift
        // state.
        if (typed == 'N') {
            add();
            return true;
        }
        if (typed == 'X') {
            remove();
            return true;
        }
        // Digits 1 to 9 map to slots 0 to 8, matching the numbered caps drawn beside each editor
        // row.
        if (typed >= '1' && typed <= '9' && !stars.isEmpty()) {
            armedAt = 0L;                         // any field keypress disarms a destroy
            press(typed - '1');
            return true;
        }
        return false;
    }

    /**
     * Moves the selection with wrap-around; for example three stars, selected 0, delta -1 gives
     * floorMod(-1, 3) = 2.
     */
    private static void step(int delta)
    {
        // With one star or none there is nothing to step to.
        if (stars.size() < 2) {
            return;
        }
        armedAt = 0L;
        // drop also clears any footer note left from the previous star.
        drop();
        selected = Math.floorMod(selected + delta, stars.size());
    }

    // ----- the list -----

    private static void add()
    {
        // Eight is the list's cap; load enforces the same limit when reading the file.
        if (stars.size() >= HyperionStars.MAX_OWN) {
            refuse(HyperionText.get("ss22.hyperion.custom.err.full", HyperionStars.MAX_OWN));
            return;
        }
        armedAt = 0L;
        drop();
        CustomStar star = new CustomStar();
        // The default name carries the new star's position, for example "NEW STAR 3" when two
        // already exist, passed through the same clean used for typed names.
        star.name(CustomStar.clean("NEW STAR " + (stars.size() + 1)));
        // Spread new stars 40 degrees apart around the sky so they never stack before
        // anyone has aimed.
        double yaw = Math.toRadians(70.0 + stars.size() * 40.0);
        // For the first star yaw 70 and pitch 26 degrees give about (0.845, 0.438, -0.307): a unit
        // vector 26 degrees above the horizon; the eighth star sits at yaw 350.
        double pitch = Math.toRadians(26.0);
        star.aim(new class_243(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch),
                -Math.cos(yaw) * Math.cos(pitch)));
        stars.add(star);
        // The new star becomes the selection, so the editor opens on it.
        selected = stars.size() - 1;
        changed(HyperionText.get("ss22.hyperion.custom.placed"), false);
    }

    /**
     * Two-step delete: the first X arms and shows a confirmation, a second X within 3000 ms
     * removes the selected star.
     */
    private static void remove()
    {
        if (stars.isEmpty()) {
            return;
        }
        long now = class_156.method_658();
        // armedAt is 0 when disarmed, so now - armedAt is large and this branch arms; add, step
        // and any digit key reset it to 0.
        if (now - armedAt > 3000L) {
            armedAt = now;
            // refuse is used so the confirmation shows in the warning colour.
            refuse(HyperionText.get("ss22.hyperion.custom.armed", stars.get(selected).name()));
            return;
        }
        armedAt = 0L;
        drop();
        stars.remove(selected);
        // Keeps the index inside the shorter list: removing index 2 of 3 leaves selected 1;
        // removing the only star leaves 0, which selected() turns into null.
        if (selected >= stars.size()) {
            selected = Math.max(0, stars.size() - 1);
        }
        // A null message clears the footer note, so the armed warning disappears once the star is
        // gone.
        changed(null, false);
    }

    // ----- the editor -----

    private static void press(int slot)
    {
        // Slots 0, 2, 3, 5 and 6 open a typed field, 1 and 4 step the class and nebula, 7 places
        // along the look ray and 8 toggles the star on or off.
        switch (slot) {
            case 0 -> edit("name");
            case 1 -> cycle(true);
            case 2 -> edit("suns");
            case 3 -> edit("radius");
            case 4 -> cycle(false);
            case 5 -> edit("hole");
            case 6 -> edit("distance");
            case 7 -> place();
            case 8 -> {
                CustomStar star = selected();
                if (star != null) {
                    star.on(!star.on());
                    changed(HyperionText.get(star.on() ? "ss22.hyperion.custom.on"
                            : "ss22.hyperion.custom.off"), false);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Advances the class or nebula by one; wrapping back into range is left to the star's setters
     * and normalise run by changed.
     */
    private static void cycle(boolean classes)
    {
        CustomStar star = selected();
        if (star == null) {
            return;
        }
        if (classes) {
            star.clazz(star.clazz() + 1);
        } else {
            star.nebula(star.nebula() + 1);
        }
        changed(null, false);
    }

    /**
     * Opens a field with its current value as the buffer, so typing extends it and BACKSPACE trims
     * it.
     */
    private static void edit(String which)
    {
        CustomStar star = selected();
        if (star == null) {
            return;
        }
        editing = which;
        buffer = switch (which) {
            case "name" -> star.name();
            case "suns" -> number(star.suns());
            // Radius is offered rounded to a whole number, so a stored 12.5 opens as "13".
            case "radius" -> String.valueOf(Math.round(star.radius()));
            case "hole" -> String.valueOf(star.hole());
            default -> number(star.distance());
        };
        // The field's hint replaces any previous note and is shown in GOOD, not as a refusal.
        note = HyperionText.get("ss22.hyperion.custom.edit");
        noteAt = class_156.method_658();
        refused = false;
    }

    /**
     * Closes the open field without applying the buffer, and clears the note.
     */
    private static void drop()
    {
        editing = null;
        buffer = "";
        note = null;
    }

    /**
     * BACKSPACE on an empty buffer does nothing.
     */
    private static void rub()
    {
        if (!buffer.isEmpty()) {
            buffer = buffer.substring(0, buffer.length() - 1);
        }
    }

    private static void type(char c)
    {
        // Only distance and suns accept a decimal point; radius and hole take digits only.
        boolean allowDot = "distance".equals(editing) || "suns".equals(editing);
        // Names go through clean after each keystroke; numeric fields pass through digits, which
        // ignores every character except digits and a single dot.
        String next = "name".equals(editing)
                ? CustomStar.clean(buffer + c)
                : digits(buffer, c, allowDot);
        // A few characters of headroom so a typed out-of-range value can be refused
        // rather than silently clipped at keypress.
        int max = "name".equals(editing) ? 16 : "suns".equals(editing) ? 12 : 7;
        // A keystroke that would pass the length limit is dropped and the buffer stays as it was.
        if (next.length() <= max) {
            buffer = next;
        }
    }

    /**
     * Appends c only when it is a digit, or a first dot where dots are allowed; anything else
     * returns the text unchanged.
     */
    private static String digits(String text, char c, boolean dot)
    {
        if (c >= '0' && c <= '9') {
            return text + c;
        }
        if (dot && c == '.' && !text.contains(".")) {
            return text + c;
        }
        return text;
    }

    /** Applies the typed field to the star: validated, saved, synced. */
    private static void commit(boolean advance)
    {
        // If the star vanished while the field was open, the field closes and nothing is applied.
        CustomStar star = selected();
        if (star == null) {
            drop();
            return;
        }
        String field = editing;
        String text = buffer;

        // check returns a text key describing the problem, or null when the name is acceptable.
        if ("name".equals(field)) {
            String problem = CustomStar.check(text);
            if (problem != null) {
                refuse(HyperionText.get(problem));
                return;
            }
            star.name(text);
        } else {
            // A lone dot or an empty buffer cannot be parsed, so they are refused up front with
            // the same message as a parse failure.
            if (text.isEmpty() || ".".equals(text) || "-".equals(text)) {
                refuse(HyperionText.get("ss22.hyperion.custom.err.number"));
                return;
            }
            double value;
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                refuse(HyperionText.get("ss22.hyperion.custom.err.number"));
                return;
            }
            // An out-of-range value is refused: the star keeps its value, and the field stays
            // open with the allowed range shown.
            if ("suns".equals(field)) {
                // Allowed range 0 to 5000 suns; the refusal shows the bounds through number, as
                // "0" and "5000".
                if (value < 0.0 || value > 5000.0) {
                    refuse(HyperionText.get("ss22.hyperion.custom.err.range",
                            number(0.0), number(5000.0)));
                    return;
                }
                star.suns((float) value);
            } else if ("radius".equals(field)) {
                // Allowed radius range 1 to 1000.
                if (value < 1.0 || value > 1000.0) {
                    refuse(HyperionText.get("ss22.hyperion.custom.err.range",
                            1, 1000));
                    return;
                }
                star.radius((float) value);
            } else if ("hole".equals(field)) {
                // The range check uses the unrounded value, so 100.4 is refused even though it
                // would round to 100.
                if (value < 0.0 || value > 100.0) {
                    refuse(HyperionText.get("ss22.hyperion.custom.err.range",
                            0, 100));
                    return;
                }
                star.hole((int) Math.round(value));
            } else {
                // Allowed distance range 0.01 to 1000000, shown that way in the refusal.
                if (value < 0.01 || value > 1E06) {
                    refuse(HyperionText.get("ss22.hyperion.custom.err.range",
                            0.01, 1000000L));
                    return;
                }
                star.distance(value);
            }
        }

        // Only a valid value reaches here; every refusal above returned with the field still open
        // and the buffer intact.
        editing = null;
        buffer = "";
        changed(null, false);
        // TAB moves on to the next typed field in the order name, suns, radius, hole, distance,
        // and wraps back to name.
        if (advance) {
            edit(switch (field) {
                case "name" -> "suns";
                case "suns" -> "radius";
                case "radius" -> "hole";
                case "hole" -> "distance";
                default -> "name";
            });
        }
    }

    /** Points the selected star along the camera ray. */
    public static boolean place()
    {
        // Returns false, without any note, when there is no player or no selected star.
        class_310 client = class_310.method_1551();
        CustomStar star = selected();
        if (client.field_1724 == null || star == null) {
            return false;
        }
        class_243 look = client.field_1724.method_5720();
        // aim reports whether it accepted the look vector; a rejection shows as a refusal and the
        // sheet is not saved.
        if (!star.aim(look)) {
            refuse(HyperionText.get("ss22.hyperion.custom.err.aim"));
            return false;
        }
        changed(HyperionText.get("ss22.hyperion.custom.placed"), false);
        return true;
    }

    /** A mouse button while the plate is up. */
    public static boolean click(int button)
    {
        // Button 3 places the selected star along the live look ray.
        if (button == 3 && MenuApi.capturesInput() && active()) {
            // The click is consumed even when place returns false.
            place();
            return true;
        }
        return false;
    }

    // ----- persistence + sky -----

    /** A sheet edit: settle, refresh the sky, save, push. */
    private static void changed(String message, boolean failed)
    {
        // Every star is normalised before the sky, the file and the server see the list, so all
        // three receive the same settled values.
        for (CustomStar star : stars) {
            star.normalise();
        }
        HyperionStars.setCustom(stars);
        save();
        push();
        // A null message clears the note; otherwise the message is shown, coloured by failed.
        if (message != null) {
            note = message;
            noteAt = class_156.method_658();
            refused = failed;
        } else {
            note = null;
        }
    }

    /**
     * Shows a message in the warning colour without changing any star.
     */
    private static void refuse(String message)
    {
        note = message;
        noteAt = class_156.method_658();
        refused = true;
    }

    /** Sends the whole sheet to the server. */
    private static void push()
    {
        try {
            // Nothing is sent when the server cannot accept the payload type, so local edits still
            // work on a server without the channel.
            if (RimuNetClient.canSend(CustomStarPayload.TYPE)) {
                RimuNetClient.sendToServer(CustomStarPayload.of(stars));
            }
        } catch (Throwable e) {
            // A failed send never stops the game: the local sky is current and the
            // server keeps the last sheet it had.
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't send the custom stars; the "
                    + "server keeps the last sheet.", e);
        }
    }

    /** Applies the server's sheet to this machine's own sky and file. */
    private static void syncFrom(CustomStarSyncPayload payload)
    {
        // Remembers the selected star's id so the selection can follow the same star in the new
        // sheet.
        CustomStar star = selected();
        String selectedId = star == null ? null : star.id();
        stars.clear();
        stars.addAll(payload.config().sheet());
        // Falls back to the first star when the old one is gone; with an empty sheet, selected()
        // then yields null.
        selected = 0;
        if (selectedId != null) {
            for (int i = 0; i < stars.size(); i++) {
                if (selectedId.equals(stars.get(i).id())) {
                    selected = i;
                    break;
                }
            }
        }
        HyperionStars.setCustom(stars);
        // The sheet is saved but not pushed, so the server's own sheet is not sent straight back
        // to it.
        save();
    }

    private static Path file()
    {
        // A single JSON file in the loader's config directory.
        return FabricLoader.getInstance().getConfigDir().resolve("ss22-hyperion-custom.json");
    }

    private static void load()
    {
        if (loaded) {
            return;
        }
        loaded = true;
        Path path = file();
        // A missing file leaves the list empty.
        if (!Files.isRegularFile(path)) {
            return;
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            // The file holds a "stars" list; an older file is a single star object.
            JsonArray list;
            // A "stars" array is read as the list; otherwise a top-level object with a "name" is
            // taken as one star, and anything else yields an empty list.
            if (root.has("stars") && root.get("stars").isJsonArray()) {
                list = root.getAsJsonArray("stars");
            } else {
                list = new JsonArray();
                if (root.has("name")) {
                    list.add(root);
                }
            }
            for (JsonElement element : list) {
                // Reading stops at eight stars or at the first element that is not an object;
                // everything after it is skipped.
                if (stars.size() >= HyperionStars.MAX_OWN || !element.isJsonObject()) {
                    break;
                }
                stars.add(read(element.getAsJsonObject()));
            }
        } catch (Throwable e) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't read " + path
                    + "; the star list starts empty.", e);
        }
    }

    /**
     * Starts from a default star and overrides only the keys present, so a partial object still
     * yields a complete star.
     */
    private static CustomStar read(JsonObject object)
    {
        CustomStar star = new CustomStar();
        if (object.has("id")) {
            star.id(object.get("id").getAsString());
        }
        if (object.has("name")) {
            star.name(object.get("name").getAsString());
        }
        // Class is read before suns because the fallback below indexes CLASS_SUNS with it.
        if (object.has("class")) {
            star.clazz(object.get("class").getAsInt());
        }
        if (object.has("suns")) {
            star.suns(object.get("suns").getAsFloat());
        } else {
            // An older file recorded no free value: it was the class.
            star.suns(CustomStar.CLASS_SUNS[star.clazz()]);
        }
        if (object.has("radius")) {
            star.radius(object.get("radius").getAsFloat());
        }
        if (object.has("nebula")) {
            star.nebula(object.get("nebula").getAsInt());
        }
        if (object.has("hole")) {
            star.hole(object.get("hole").getAsInt());
        }
        if (object.has("distance")) {
            star.distance(object.get("distance").getAsDouble());
        }
        if (object.has("on")) {
            star.on(object.get("on").getAsBoolean());
        }
        // The direction is applied only when all three components are present; otherwise the
        // default star's aim stays.
        if (object.has("x") && object.has("y") && object.has("z")) {
            star.aim(new class_243(object.get("x").getAsDouble(), object.get("y").getAsDouble(),
                    object.get("z").getAsDouble()));
        }
        // normalise settles the values that were read before the star joins the list.
        return star.normalise();
    }

    /**
     * Rewrites the whole file each time from the in-memory list, in the object-with-stars-array
     * form that load reads first.
     */
    private static void save()
    {
        JsonArray array = new JsonArray();
        for (CustomStar star : stars) {
            JsonObject object = new JsonObject();
            class_243 direction = star.direction();
            object.addProperty("id", star.id());
            object.addProperty("name", star.name());
            object.addProperty("class", star.clazz());
            // Suns and radius are stored to two decimals: 1.23456 becomes Math.round(123.456) /
            // 100 = 1.23.
            object.addProperty("suns", Math.round(star.suns() * 100.0f) / 100.0f);
            object.addProperty("radius", Math.round(star.radius() * 100.0f) / 100.0f);
            object.addProperty("nebula", star.nebula());
            object.addProperty("hole", star.hole());
            object.addProperty("distance", star.distance());
            object.addProperty("on", star.on());
            // The direction is written as floats for x, y and z, the keys read checks for
            // together.
            object.addProperty("x", (float) direction.field_1352);
            object.addProperty("y", (float) direction.field_1351);
            object.addProperty("z", (float) direction.field_1350);
            array.add(object);
        }
        JsonObject object = new JsonObject();
        // The version number is written but load does not read it; the "stars" key alone selects
        // the list form.
        object.addProperty("version", 3);
        object.add("stars", array);
        try {
            Files.writeString(file(), object.toString(), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            HyperionMod.LOG.warn("SS-22 Hyperion couldn't write its custom stars to disk.", e);
        }
    }

    // ----- presence -----

    private static boolean active()
    {
        // Failures while looking up the skill or its set count as not active, so the plate stays
        // hidden instead of breaking the menu.
        try {
            SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
            return set != null && ClientSkills.selected(set) == HyperionSkill.INSTANCE;
        } catch (LinkageError | RuntimeException e) {
            return false;
        }
    }

    /** Logs why the plate is not up, whenever the reason changes, a capped number of times. */
    private static void probe(String message)
    {
        // Logs at most 13 times, and never twice in a row for the same message.
        if (probes > 12 || message.equals(probed)) {
            return;
        }
        probed = message;
        probes++;
        HyperionMod.LOG.info("SS-22 custom-star plate: {}.", message);
    }

    // ----- the draw -----

    private static String why()
    {
        // Builds a one-line reason naming the set, the open page and the selected skill; any error
        // becomes the exception's class name.
        try {
            SkillSet set = SkillSet.of(HyperionSkill.INSTANCE);
            SkillSet page = WhiteSpace.openSet();
            Skill skill = set == null ? null : ClientSkills.selected(set);
            return "hidden - set " + (set == null ? "absent" : set.id.toString())
                    + ", page " + (page == null ? "none" : page.id.toString())
                    + ", selected " + (skill == null ? "none" : skill.id());
        } catch (Throwable e) {
            return "hidden - " + e.getClass().getSimpleName();
        }
    }

    /** The list section's body height for the current star count. */
    private static int listHeight()
    {
        // One 13 px band per star plus 6 px below, for example 3 stars give 3 * 13 + 5 + 1 = 45;
        // the empty message takes 18.
        return stars.isEmpty() ? EMPTY : stars.size() * LROW + GAP + 1;
    }

    /** The panel's outer height for the current state. */
    private static int height()
    {
        // With no stars the plate is only 20 + 18 + 18 + 16 = 72 px; with 3 stars it is 20 + 18 +
        // 45 + 16 + 18 + 267 + 5 = 389.
        int h = HEAD + SECTION + listHeight() + FOOT;
        if (!stars.isEmpty()) {
            // EDITOR covers the rows drawn below the star section; from name to toggle they add up
            // to 249 px, leaving room above the footer.
            h += SECTION + EDITOR + GAP;
        }
        return h;
    }

    private static void draw(class_332 context, float tickDelta)
    {
        // Caps are cleared first so a frame that returns early leaves none from an earlier frame.
        caps.clear();
        if (!MenuApi.capturesInput()) {
            probe("menu not capturing input");
            return;
        }
        if (!active()) {
            probe(why());
            return;
        }

        int height = height();
        // Scale with the screen width, and shrink further if the plate would not fit.
        float scaleMul = 0.82f * class_3532.method_15363(context.method_51421() / 860.0f, 0.5f, 0.75f);
        float fit = Math.min((context.method_51421() - 16) / (float) WIDTH,
                             (float) (context.method_51443() - 16) / height);
        float scale = class_3532.method_15363(Math.min(scaleMul, fit), 0.4f, 1.0f);
        // Right-aligned 8 px from the edge, but never left of x = 10; at 480 wide and scale 0.458
        // that is 480 - 114.5 - 8 = 357.5.
        float x = Math.max(10f, context.method_51421() - WIDTH * scale - 8f);
        float y = 8f;

        context.method_71048();
        // All drawing below uses panel-local coordinates at scale 1, mapped to the screen by this
        // translate and scale.
        context.method_51448().pushMatrix();
        context.method_51448().translate(x, y);
        context.method_51448().scale(scale, scale);

        // the plate: a shadow under the face and the card over it
        plate(context, 2, 3, WIDTH + 2, height + 3, SHADOW);
        plate(context, 0, 0, WIDTH, height, PAPER);
        context.method_25294(0, 2, 3, height - 2, GOLD);

        // header: name, and the star count
        HyperionType.left(context, HyperionText.get("ss22.hyperion.hud.name"), LABEL_X - 1, 6, INK);
        String countText = stars.size() == 1
                ? HyperionText.get("ss22.hyperion.custom.count.one", 1)
                : HyperionText.get("ss22.hyperion.custom.count", stars.size());
        float countW = HyperionType.width(context, countText);
        HyperionType.left(context, countText, WIDTH - LABEL_X - countW, 6, stars.isEmpty() ? MUTED : GOLD);
        context.method_25294(LABEL_X, 18, WIDTH - LABEL_X, 19, RULE);

        // Each row helper draws at ry and returns the y where the next row starts.
        int ry = HEAD;
        ry = bar(context, ry);
        if (stars.isEmpty()) {
            HyperionType.left(context, HyperionText.get("ss22.hyperion.custom.empty"), LABEL_X, ry + 4, MUTED);
            ry += EMPTY;
        } else {
            ry = list(context, ry);
            ry = section(context, ry, "ss22.hyperion.custom.section.star");
            CustomStar star = selected();
            // The trailing numbers are the key digits of each row, matching the slots press
            // handles.
            ry = name(context, ry, star);                       // 1
            ry = choice(context, ry, "ss22.hyperion.custom.spectrum", 2, true, star);   // 2
            ry = number(context, ry, "ss22.hyperion.custom.size", 3, "suns", star);     // 3
            ry = section(context, ry, "ss22.hyperion.custom.section.impact");
            ry = number(context, ry, "ss22.hyperion.custom.radius", 4, "radius", star); // 4
            ry = choice(context, ry, "ss22.hyperion.custom.nebula", 5, false, star);    // 5
            ry = number(context, ry, "ss22.hyperion.custom.hole", 6, "hole", star);     // 6
            ry = section(context, ry, "ss22.hyperion.custom.section.sky");
            ry = number(context, ry, "ss22.hyperion.custom.distance", 7, "distance", star); // 7
            ry = bearing(context, ry, star);                    // 8
            // The toggle is the last row and returns nothing, since nothing is drawn below it
            // before the footer.
            toggle(context, ry, 9, star);                       // 9
        }
        footer(context, height);

        // Drawn after the whole plate so the glyphs sit above the cap plates.
        keys(context);

        context.method_51448().popMatrix();
    }

    /** Draws every cap's key glyph on a fresh layer, above the plate. */
    private static void keys(class_332 context)
    {
        if (caps.isEmpty()) {
            return;
        }
        // Starts a new layer so the glyphs are not hidden under the cap faces drawn earlier in the
        // frame.
        context.method_71048();
        for (Cap cap : caps) {
            // centred on the cap, 2px below its top
            HyperionType.centre(context, cap.key(), cap.x() + cap.w() / 2.0f, cap.y() + 2, cap.argb());
        }
        // Cleared after drawing so the next frame collects its own caps.
        caps.clear();
    }

    /** The list's band: its title, with the X (drop) and N (new) caps on the right. */
    private static int bar(class_332 context, int y)
    {
        plate(context, LABEL_X - 4, y, WIDTH - LABEL_X + 4, y + LROW, PAPER_DIM);
        context.method_25294(LABEL_X - 4, y + 1, LABEL_X - 2, y + LROW - 1, GOLD);
        HyperionType.left(context, HyperionText.get("ss22.hyperion.custom.section.list"),
                LABEL_X, y + 3, INK);
        // Laid out right to left from CAP_RIGHT: a glyph 5 px wide gives a cap max(12, 5 + 6) = 12
        // wide at x = 216, then the drop label 4 px further left, then 8 px and the N cap.
        int right = CAP_RIGHT;
        // right to left: the X cap, its label, the N cap, its label
        String drop = HyperionText.get("ss22.hyperion.custom.drop");
        right -= Math.max(12, Math.round(HyperionType.width(context, "X")) + 6);
        // The X cap is greyed out with no stars and the N cap once there are eight, matching when
        // remove and add act.
        capAt(context, right, y + 2, "X", !stars.isEmpty());
        right -= 4 + Math.round(HyperionType.width(context, drop));
        HyperionType.left(context, drop, right, y + 3, stars.isEmpty() ? MUTED : INK);
        String newText = HyperionText.get("ss22.hyperion.custom.new");
        right -= 8 + Math.max(12, Math.round(HyperionType.width(context, "N")) + 6);
        capAt(context, right, y + 2, "N", stars.size() < HyperionStars.MAX_OWN);
        HyperionType.left(context, newText, right - 4 - HyperionType.width(context, newText), y + 3, INK);
        return y + SECTION;
    }

    /** The star list: an on/off dot, the name and the class letter per star. */
    private static int list(class_332 context, int y)
    {
        for (int i = 0; i < stars.size(); i++) {
            CustomStar star = stars.get(i);
            // The selected row gets a dim band and a gold tick on its left edge.
            boolean active = i == selected;
            if (active) {
                context.method_25294(LABEL_X - 4, y - 1, WIDTH - LABEL_X + 4, y + LROW - 2, PAPER_DIM);
                context.method_25294(LABEL_X - 4, y - 1, LABEL_X - 2, y + LROW - 2, GOLD);
            }
            // an on/off dot
            if (star.on()) {
                context.method_25294(LABEL_X, y + 4, LABEL_X + 4, y + 8, active ? GOLD : INK);
            } else {
                context.method_25294(LABEL_X, y + 4, LABEL_X + 4, y + 5, RULE);
                context.method_25294(LABEL_X, y + 7, LABEL_X + 4, y + 8, RULE);
                context.method_25294(LABEL_X, y + 4, LABEL_X + 1, y + 8, RULE);
                context.method_25294(LABEL_X + 3, y + 4, LABEL_X + 4, y + 8, RULE);
            }
            String name = star.name();
            HyperionType.left(context, name, LABEL_X + 10, y + 3, active ? INK : MUTED);
            // The class letter sits at x = 224, right of the name's slot.
            HyperionType.left(context, CustomStar.CLASS_LETTER[star.clazz()],
                    FIELD_X1 + 12, y + 3, active ? GOLD : MUTED);
            // A name too long for its slot is covered with the row's background.
            int nameClip = 198;
            // The name slot runs from x = 22 to 220; a wider name has a 4 px strip at 220 to 224
            // painted in the row's background.
            if (HyperionType.width(context, name) > nameClip) {
                int cx = LABEL_X + 10 + nameClip;
                context.method_25294(cx, y + 2, cx + 4, y + LROW - 2, active ? PAPER_DIM : PAPER);
            }
            y += LROW;
        }
        return y + GAP + 1;
    }

    /** A thin titled rule. */
    private static int section(class_332 context, int y, String key)
    {
        // The band is SECTION - GAP = 13 px tall, leaving a 5 px gap before the next row.
        plate(context, LABEL_X - 4, y, WIDTH - LABEL_X + 4, y + SECTION - GAP, PAPER_DIM);
        context.method_25294(LABEL_X - 4, y + 1, LABEL_X - 2, y + SECTION - GAP - 1, GOLD);
        HyperionType.left(context, HyperionText.get(key), LABEL_X, y + 3, INK);
        return y + SECTION;
    }

    private static int name(class_332 context, int y, CustomStar star)
    {
        label(context, y, "ss22.hyperion.custom.name");
        // The local shadows the static field, hence the class-qualified reads of editing and
        // buffer.
        boolean editing = "name".equals(CustomStarPanel.editing);
        field(context, y, editing);
        // While edited the raw buffer is shown instead of the star's name, so typed but
        // uncommitted text is visible.
        String text = editing ? CustomStarPanel.buffer : star.name();
        HyperionType.left(context, text, FIELD_X0 + 4, y + 2, INK);
        if (editing) {
            // The caret follows the drawn text's width.
            caret(context, FIELD_X0 + 5 + Math.round(HyperionType.width(context, text)), y);
        }
        cap(context, y, "1", true);
        return y + ROW;
    }

    /** A numbered field row, an inline field when edited, a presented value when not. */
    private static int number(class_332 context, int y, String labelKey, int digit, String field,
                              CustomStar star)
    {
        label(context, y, labelKey);
        boolean editing = field.equals(CustomStarPanel.editing);
        field(context, y, editing);
        String text;
        if (editing) {
            text = CustomStarPanel.buffer;
        } else {
            // Idle values are formatted for display; opening the field in edit shows the bare
            // number.
            text = switch (field) {
                case "suns" -> number(star.suns()) + " " + HyperionText.get("ss22.hyperion.custom.unit.suns");
                case "radius" -> String.valueOf(Math.round(star.radius()));
                case "hole" -> star.hole() + "%";
                default -> number(star.distance()) + " LY";
            };
        }
        HyperionType.left(context, text, FIELD_X0 + 4, y + 2, INK);
        if (editing) {
            caret(context, FIELD_X0 + 5 + Math.round(HyperionType.width(context, CustomStarPanel.buffer)), y);
        }
        cap(context, y, String.valueOf(digit), true);
        return y + ROW;
    }

    /** A row with the current class or nebula, and a line of the five options. */
    private static int choice(class_332 context, int y, String labelKey, int digit, boolean spectral,
                              CustomStar star)
    {
        label(context, y, labelKey);
        int value = spectral ? star.clazz() : star.nebula();
        // Shrink the current value to fit 104px, never enlarging it.
        String current = spectral
                ? CustomStar.CLASS_LETTER[value] + " \u00b7 " + star.typeText()
                : HyperionText.get(HyperionText.CUSTOM_NEBULA_NAME[value]);
        // A label 130 px wide is drawn at 104 / 130 = 0.8; a short one stays at 1.0.
        float scale = Math.min(1.0f, 104f / Math.max(1.0f, HyperionType.width(context, current)));
        context.method_51448().pushMatrix();
        context.method_51448().translate(FIELD_X0 + 4, y + 2);
        context.method_51448().scale(scale, scale);
        HyperionType.left(context, current, 0, 0, INK);
        context.method_51448().popMatrix();
        cap(context, y, String.valueOf(digit), true);
        // A second line spreading the five options, the current one in gold.
        String[] words = new String[5];
        for (int k = 0; k < 5; k++) {
            words[k] = spectral ? CustomStar.CLASS_LETTER[k] : HyperionText.get(HyperionText.CUSTOM_NEBULA_SHORT[k]);
        }
        spread(context, FIELD_X0 + 4, FIELD_X1 - 2, y + 15, words, value);
        return y + CHOICE;
    }

    /** The position row: whether the look ray is above the horizon, and the placed bearing. */
    private static int bearing(class_332 context, int y, CustomStar star)
    {
        label(context, y, "ss22.hyperion.custom.position");
        class_310 client = class_310.method_1551();
        // With no player the look is taken as straight up, so the row reads as ready.
        class_243 look = client.field_1724 == null ? new class_243(0, 1, 0) : client.field_1724.method_5720();
        // Counts as above the horizon only when the look ray's vertical component exceeds 0.02.
        boolean above = look.field_1351 > 0.02;
        HyperionType.left(context, HyperionText.get(above ? "ss22.hyperion.custom.ready" : "ss22.hyperion.custom.aim"),
                FIELD_X0 + 4, y + 2, above ? GOOD : MUTED);
        cap(context, y, "8", true);
        if (star.placed()) {
            class_243 dir = star.direction();
            // Azimuth is atan2(x, -z) in degrees, wrapped to 0 to 360; the direction (0.845,
            // 0.438, -0.307) made by add for a first star reads AZ 70 EL 26.
            double azimuth = (Math.toDegrees(Math.atan2(dir.field_1352, -dir.field_1350)) + 360.0) % 360.0;
            // The vertical component is clamped to -1..1 before asin so rounding cannot produce
            // NaN.
            double elevation = Math.toDegrees(Math.asin(class_3532.method_15350(dir.field_1351, -1.0, 1.0)));
            context.method_51448().pushMatrix();
            context.method_51448().translate(FIELD_X0 + 4, y + 15);
            context.method_51448().scale(0.72f, 0.72f);
            HyperionType.left(context,
                    String.format(Locale.ROOT, "AZ %.0f  EL %.0f", azimuth, elevation),
                    0, 0, MUTED);
            context.method_51448().popMatrix();
        }
        return y + CHOICE;
    }

    /** The on/off switch. */
    private static void toggle(class_332 context, int y, int digit, CustomStar star)
    {
        label(context, y, "ss22.hyperion.custom.enabled");
        // The track spans x = 186 to 212; the 8 px knob sits at the right end when on and at the
        // left when off.
        int x = FIELD_X1 - 26;
        cap(context, y, String.valueOf(digit), true);
        plate(context, x, y + 1, x + 26, y + ROW - 10, star.on() ? GOLD : RULE);
        int knob = star.on() ? x + 17 : x + 1;
        plate(context, knob, y + 2, knob + 8, y + ROW - 11, 0xFFFFFFFF);
        String state = HyperionText.get(star.on() ? "ss22.hyperion.custom.on" : "ss22.hyperion.custom.off");
        HyperionType.left(context, state, x - 6 - HyperionType.width(context, state), y + 2,
                star.on() ? GOLD : MUTED);
    }

    private static void footer(class_332 context, int height)
    {
        // The footer text starts 3 px below the rule drawn at height - 16.
        int y = height - FOOT + 3;
        context.method_25294(LABEL_X, y - 3, WIDTH - LABEL_X, y - 2, RULE);
        // A note shows until NOTE_MILLIS pass; after that, or with no note, the key legend returns
        // in the muted colour.
        boolean noted = note != null && class_156.method_658() - noteAt < NOTE_MILLIS;
        String text = noted ? note : HyperionText.get("ss22.hyperion.custom.help");
        // Shrink the line to fit the 226px interior rather than clipping it.
        float s = Math.min(1f, (WIDTH - 2 * LABEL_X) / Math.max(1f, HyperionType.width(context, text)));
        context.method_51448().pushMatrix();
        context.method_51448().translate(LABEL_X, y);
        context.method_51448().scale(s, s);
        HyperionType.left(context, text, 0, 0, noted ? (refused ? WARN : GOOD) : MUTED);
        context.method_51448().popMatrix();
    }

    private static void label(class_332 context, int y, String key)
    {
        HyperionType.left(context, HyperionText.get(key), LABEL_X, y + 2, INK);
    }

    /** A numbered-row value plate: lighter while edited, with a gold frame. */
    private static void field(class_332 context, int y, boolean editing)
    {
        // The value plate is 13 px tall; while edited it gets a 1 px gold frame, otherwise a rule
        // along its bottom.
        plate(context, FIELD_X0, y, FIELD_X1, y + 13, editing ? 0xFFFFFFFF : PAPER_SOFT);
        if (editing) {
            context.method_25294(FIELD_X0, y, FIELD_X1, y + 1, GOLD);
            context.method_25294(FIELD_X0, y + 12, FIELD_X1, y + 13, GOLD);
            context.method_25294(FIELD_X0, y, FIELD_X0 + 1, y + 13, GOLD);
            context.method_25294(FIELD_X1 - 1, y, FIELD_X1, y + 13, GOLD);
        } else {
            context.method_25294(FIELD_X0, y + 12, FIELD_X1, y + 13, RULE);
        }
    }

    private static void caret(class_332 context, int x, int y)
    {
        // Blinks the caret, visible for 500 ms and hidden for the next 500 ms.
        if ((class_156.method_658() / 500) % 2 == 0) {
            context.method_25294(x, y + 3, x + 1, y + 11, INK);
        }
    }

    /** The choice labels in a line across the row's span, scaled to fit it. */
    private static void spread(class_332 context, int x0, int x1, int y, String[] words, int value)
    {
        // Total includes one gap too many, removed in the division below.
        float gap = 6f;
        float total = 0f;
        for (String word : words) {
            total += HyperionType.width(context, word) + gap;
        }
        // Scale is clamped to 0.5..0.72, so the options never draw larger than 0.72 even with
        // spare room, and may overflow the span below 0.5.
        float fit = class_3532.method_15363((x1 - x0) / Math.max(1f, total - gap), 0.5f, 0.72f);
        context.method_51448().pushMatrix();
        context.method_51448().translate(x0, y);
        context.method_51448().scale(fit, fit);
        float x = 0f;
        for (int i = 0; i < words.length; i++) {
            HyperionType.left(context, words[i], Math.round(x), 0, i == value ? GOLD : MUTED);
            x += HyperionType.width(context, words[i]) + gap;
        }
        context.method_51448().popMatrix();
    }

    // ----- the shared controls -----

    /** A numbered cap, right-aligned to the shared cap edge. */
    private static void cap(class_332 context, int y, String key, boolean enabled)
    {
        // Cap width is the glyph width plus 6 px, never under 12, so every cap ends at CAP_RIGHT.
        int cw = Math.max(12, Math.round(HyperionType.width(context, key)) + 6);
        capAt(context, CAP_RIGHT - cw, y, key, enabled);
    }

    /**
     * Draws a frame 1 px larger than the white face, gold when enabled, and queues a Cap so the
     * key glyph is drawn later by keys.
     */
    private static void capAt(class_332 context, int cx, int cy, String key, boolean enabled)
    {
        // Same width rule as cap, so a cap placed by either fits its glyph.
        int cw = Math.max(12, Math.round(HyperionType.width(context, key)) + 6);
        plate(context, cx, cy - 1, cx + cw, cy + 11, enabled ? GOLD : RULE);
        plate(context, cx + 1, cy, cx + cw - 1, cy + 10, 0xFFFFFFFF);
        caps.add(new Cap(cx, cy, cw, key, enabled ? INK : MUTED));
    }

    /** A colour plate with 1px-mitred corners. */
    private static void plate(class_332 context, int x0, int y0, int x1, int y1, int argb)
    {
        // Three fills, a full-height centre and two edge columns 1 px shorter at each end, leave
        // the four corner pixels unpainted.
        context.method_25294(x0 + 1, y0, x1 - 1, y1, argb);
        context.method_25294(x0, y0 + 1, x0 + 1, y1 - 1, argb);
        context.method_25294(x1 - 1, y0 + 1, x1, y1 - 1, argb);
    }

    /**
     * Whole numbers within 0.005 print bare: 3.004 gives "3"; otherwise two decimals under 10 and
     * one above, so 2.5 gives "2.50" and 12.34 gives "12.3".
     */
    private static String number(double value)
    {
        if (Math.abs(value - Math.rint(value)) < 0.005) {
            return String.valueOf((long) Math.rint(value));
        }
        return String.format(Locale.ROOT, value < 10.0 ? "%.2f" : "%.1f", value);
    }

    private static char typed(int code)
    {
        // GLFW letter and digit codes equal their upper-case ASCII characters, so the code is
        // returned as the character; there is no lower case.
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z) {
            return (char) code;
        }
        if (code >= GLFW.GLFW_KEY_1 && code <= GLFW.GLFW_KEY_9) {
            return (char) code;
        }
        // Zero is handled apart from 1 to 9, which matters because key treats only 1 to 9 as slot
        // keys.
        if (code == GLFW.GLFW_KEY_0) {
            return '0';
        }
        if (code == GLFW.GLFW_KEY_SPACE) {
            return ' ';
        }
        if (code == GLFW.GLFW_KEY_MINUS) {
            return '-';
        }
        if (code == GLFW.GLFW_KEY_PERIOD) {
            return '.';
        }
        // 0 means no character; key and type both ignore it.
        return 0;
    }

    private static int control(int code)
    {
        // Passes through ESC, ENTER, TAB, BACKSPACE, UP and DOWN, which GLFW numbers 256, 257,
        // 258, 259, 265 and 264, the values key compares against; every other code becomes -1.
        return switch (code) {
            case GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_BACKSPACE,
                    GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN -> code;
            default -> -1;
        };
    }

    /** A cap drawn at the end of the paint frame: its key glyph, and where. */
    private record Cap(int x, int y, int w, String key, int argb)
    {
    }
}

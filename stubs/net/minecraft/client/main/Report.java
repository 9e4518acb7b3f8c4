/*
 * Stand-in, part of the start (not the game's code): what the stand-in game records for the start's
 * `report` input and for the tests. The stand-ins append to it as things happen (messages to the
 * player, sounds, blocks changed, bodies hurt or removed, payloads, draws and GUI texts); take()
 * hands over what happened since the last take and starts afresh. Draws and GUI texts belong to
 * the last frame only, so frame() clears them.
 */
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Report {
    private static final List<String> MESSAGES = new ArrayList<>();
    private static final List<String> SOUNDS = new ArrayList<>();
    private static final Map<String, Integer> BLOCKS = new LinkedHashMap<>();
    private static final List<String> BODIES = new ArrayList<>();
    private static final Map<String, Integer> PAYLOADS = new LinkedHashMap<>();
    private static final Map<String, String> LAST = new LinkedHashMap<>();
    private static final List<String> NOTES = new ArrayList<>();
    private static final Map<String, int[]> DRAWS = new LinkedHashMap<>();
    private static final List<String> TEXTS = new ArrayList<>();

    private Report() {}

    /** A message shown to the player, in chat or on the action bar. */
    public static synchronized void message(String text, boolean actionBar) {
        MESSAGES.add((actionBar ? "[action bar] " : "[chat] ") + text);
    }

    /** A sound played, by its event id. */
    public static synchronized void sound(String id) { SOUNDS.add(id); }

    /** A block set in the level, counted by the new block's id. */
    public static synchronized void block(String id) { BLOCKS.merge(id, 1, Integer::sum); }

    /** A body hurt by an amount. */
    public static synchronized void hurt(String body, float amount) {
        BODIES.add("hurt " + body + " " + String.format("%.1f", amount));
    }

    /** A body taken out of the level. */
    public static synchronized void removed(String body) { BODIES.add("removed " + body); }

    /** A payload sent, "s2c" or "c2s", by its type id, as it arrived on the other side. */
    public static synchronized void payload(String direction, String id, Object payload) {
        PAYLOADS.merge(direction + " " + id, 1, Integer::sum);
        LAST.put(direction + " " + id, String.valueOf(payload));
    }

    /** The last payload of a kind ("s2c shooting_star_ss22:strike_fx"), as text, or null; for tests. */
    public static synchronized String last(String kind) { return LAST.get(kind); }

    /** A draw in this frame: its pipeline, vertex and index counts. */
    public static synchronized void draw(String pipeline, int vertices, int indices) {
        int[] sums = DRAWS.computeIfAbsent(pipeline, p -> new int[3]);
        sums[0]++;
        sums[1] += vertices;
        sums[2] += indices;
    }

    /** A text the GUI drew in this frame. */
    public static synchronized void text(String s) { TEXTS.add(s); }

    /** Anything else worth listing, under a kind. */
    public static synchronized void note(String kind, String line) { NOTES.add(kind + ": " + line); }

    /** A new frame begins: the last frame's draws and texts are dropped. */
    public static synchronized void frame() {
        DRAWS.clear();
        TEXTS.clear();
    }

    /** What happened since the last take, as text; the lists start afresh (draws and texts stay). */
    public static synchronized String take() {
        StringBuilder out = new StringBuilder();
        MESSAGES.forEach(m -> out.append("message ").append(m).append('\n'));
        SOUNDS.forEach(s -> out.append("sound ").append(s).append('\n'));
        BLOCKS.forEach((b, n) -> out.append("blocks ").append(b).append(" x").append(n).append('\n'));
        BODIES.forEach(b -> out.append("body ").append(b).append('\n'));
        PAYLOADS.forEach((p, n) -> out.append("payload ").append(p).append(" x").append(n).append('\n'));
        NOTES.forEach(n -> out.append(n).append('\n'));
        DRAWS.forEach((p, s) -> out.append("draws ").append(p).append(" x").append(s[0])
                .append(" vertices ").append(s[1]).append(" indices ").append(s[2]).append('\n'));
        TEXTS.forEach(t -> out.append("text ").append(t).append('\n'));
        MESSAGES.clear();
        SOUNDS.clear();
        BLOCKS.clear();
        BODIES.clear();
        PAYLOADS.clear();
        NOTES.clear();
        return out.toString();
    }
}

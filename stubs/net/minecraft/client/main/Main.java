/*
 * Stand-in for the game's start (not the game's code): boots the stand-in game with this mod and
 * reads one input a line. It does the host's part and no more: the Stellar Remote's mod first,
 * then fabric.mod.json's main entrypoints, the command tree, the creative pages and the frozen
 * registries; the flat overworld with the player and a few mobs; the remote's skill set put in
 * the player's hands; the mixin configs woven (Mixins) and the client entrypoints; then the
 * client joins. Each `tick` runs the server tick, the client tick and one frame. What the game
 * shows goes to standard output through `report`; the log goes through slf4j-simple. Tests boot it
 * once and feed it inputs through input(line).
 */
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cyou.rimuru.rimulib.client.api.MenuApi;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.SkillKeys;
import cyou.rimuru.rimulib.client.magic.SkillTuning;
import cyou.rimuru.rimulib.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillHolder;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.class_1761;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3675;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

import shootingstar.demo.StellarRemote;

public final class Main {
    private static MinecraftServer server;
    private static class_3218 level;
    private static class_3222 player;
    private static class_310 client;
    private static SkillSet remote;

    private Main() {}

    public static void main(String[] args) throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("quit")) break;
            System.out.print(input(line));
            System.out.flush();
        }
    }

    /** Boots the game once; later calls return at once. */
    public static synchronized void boot() throws Exception {
        if (server != null) return;
        String config = System.getProperty("start.config");
        if (config != null) FabricLoader.configDir(Path.of(config));
        JsonObject mod = json("fabric.mod.json");

        // The host's world: flat chunks around the origin, the player, a few mobs near by.
        server = new MinecraftServer();
        level = server.overworld();
        level.land().fillSquare(0, 0, 6);
        player = server.addPlayer("Player", 0.5, 64, 0.5);
        server.addMob("zombie", 20, 2.5, 64, 40.5);
        server.addMob("zombie", 20, -5.5, 64, 44.5);
        server.addMob("skeleton", 20, 8.5, 64, 36.5);
        server.addMob("cow", 10, -10.5, 64, 30.5);
        server.addMob("zombie", 20, 300.5, 64, 300.5);

        // The Stellar Remote's mod starts first, then this mod's main entrypoints.
        remote = StellarRemote.init();
        for (String name : entrypoints(mod, "main")) {
            ((ModInitializer) Class.forName(name).getConstructor().newInstance()).onInitialize();
        }
        server.registerCommands();
        page("natural_blocks");
        class_7923.freeze();
        SkillHolder.give(player, remote);

        // The client: weave the mixins, call the client entrypoints, join.
        List<String> mixins = new ArrayList<>();
        for (JsonElement e : mod.getAsJsonArray("mixins")) {
            JsonObject cfg = json(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
            String pkg = cfg.get("package").getAsString();
            for (String side : new String[]{"mixins", "client"}) {
                if (!cfg.has(side)) continue;
                for (JsonElement m : cfg.getAsJsonArray(side)) mixins.add(pkg + "." + m.getAsString());
            }
        }
        Mixins.load(mixins);
        client = new class_310();
        for (String name : entrypoints(mod, "client")) {
            ((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
        }
        client.join(level, player);
    }

    /** The server, for tests that set the world up (mobs) or run a command at another permission. */
    public static MinecraftServer server() { return server; }

    /** The player on the server. */
    public static class_3222 player() { return player; }

    /** One input line; returns what the game shows for it. */
    public static synchronized String input(String line) throws Exception {
        boot();
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty()) return "";
        if (w[0].startsWith("/")) {
            server.runCommand(player, line.trim().substring(1), 4);
            return "";
        }
        switch (w[0]) {
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "look" -> {
                player.method_36456(Float.parseFloat(w[1]));
                player.method_36457(Float.parseFloat(w[2]));
                if (client.field_1724 != null) client.field_1724.sync();
            }
            case "tp" -> {
                player.method_5859(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                if (client.field_1724 != null) client.field_1724.sync();
            }
            case "time" -> level.land().timeOfDay(Long.parseLong(w[1]));
            case "rain" -> level.land().raining(w[1].equals("on"));
            case "key" -> key(w[1]);
            case "click" -> {
                int button = Integer.parseInt(w[1]);
                if (WhiteSpace.openSet() != null) MenuApi.click(button);
            }
            case "menu" -> {
                if (WhiteSpace.openSet() == null) MenuApi.open(remote);
                else MenuApi.close();
            }
            case "select" -> {
                Skill skill = remote.skill(w[1]);
                if (skill == null) return "no skill " + w[1] + " on the remote\n";
                ClientSkills.select(skill);
            }
            case "power", "speed" -> {
                Skill skill = ClientSkills.selected(remote);
                if (skill == null) return "no skill selected\n";
                if (w[0].equals("power")) SkillTuning.power(skill, Float.parseFloat(w[1]));
                else SkillTuning.speed(skill, Float.parseFloat(w[1]));
            }
            case "cast" -> ClientSkills.cast(remote);
            case "shaderpack" -> IrisApi.setShaderPackInUse(w[1].equals("on"));
            case "leave" -> client.leave();
            case "join" -> client.join(level, player);
            case "screenshot" -> client.screenshot(Path.of(w[1]));
            case "report" -> { return Report.take(); }
            default -> { return "unknown input: " + line.trim() + "\n"; }
        }
        return "";
    }

    /** One game tick: the server, the client, then one frame. */
    private static void tick() {
        server.tick();
        for (ServerTickEvents.EndTick l : ServerTickEvents.END_SERVER_TICK.listeners()) l.onEndTick(server);
        client.tick();
        SkillKeys.tick();
        CutsceneDirector.tick();
        cyou.rimuru.ton618.client.fx.f.tick();
        if (client.field_1687 != null) client.frame(0.0F);
    }

    /** Presses and releases a key by its GLFW name; an open menu gets it too. */
    private static void key(String name) {
        int code = code(name.toLowerCase(Locale.ROOT));
        class_3675.class_306 key = class_3675.class_307.field_1668.method_1447(code);
        class_304.press(key);
        class_304.release(key);
        if (WhiteSpace.openSet() != null) MenuApi.key(code);
    }

    private static int code(String name) {
        if (name.length() == 1 && name.charAt(0) >= 'a' && name.charAt(0) <= 'z') return GLFW.GLFW_KEY_A + name.charAt(0) - 'a';
        if (name.length() == 1 && Character.isDigit(name.charAt(0))) return GLFW.GLFW_KEY_0 + name.charAt(0) - '0';
        if (name.matches("f\\d{1,2}")) return GLFW.GLFW_KEY_F1 + Integer.parseInt(name.substring(1)) - 1;
        return switch (name) {
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "escape" -> GLFW.GLFW_KEY_ESCAPE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "period" -> GLFW.GLFW_KEY_PERIOD;
            case "minus" -> GLFW.GLFW_KEY_MINUS;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    /** Fills a creative page through its event, as the game does when the page opens, and notes it. */
    private static void page(String path) {
        class_5321<class_1761> key = class_5321.method_29179(class_7924.field_44688, class_2960.method_60656(path));
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        for (var l : ItemGroupEvents.modifyEntriesEvent(key).listeners()) l.modifyEntries(entries);
        Report.note("page", path + " " + entries.added());
    }

    private static List<String> entrypoints(JsonObject mod, String side) {
        List<String> names = new ArrayList<>();
        JsonObject points = mod.getAsJsonObject("entrypoints");
        if (points != null && points.has(side)) {
            for (JsonElement e : points.getAsJsonArray(side)) names.add(e.getAsString());
        }
        return names;
    }

    private static JsonObject json(String resource) throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("missing " + resource + " on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}

/*
 * Stand-in for Minecraft's MinecraftClient (class_310): the game's client, running in the same
 * process as the stand-in server. It holds the client's level (sharing the server level's land) and
 * player (mirroring the server's player), the options, the text renderer, the game renderer, the
 * sound manager and the tick counter. Tasks handed to execute() run on the next client tick.
 * Stand-in hooks for the start: new class_310(), join(level, player), tick(), runTasks(),
 * frame(partial), screenshot(file), method_1507(screen), leave().
 */
package net.minecraft;

import cyou.rimuru.rimulib.client.net.RimuNetClient;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.main.Report;

public class class_310 {
    private static class_310 instance;

    /** The client's player, or null while not in a world. */
    public class_746 field_1724;
    /** The client's level, or null while not in a world. */
    public class_638 field_1687;
    /** The open screen, or null when none is. */
    public class_437 field_1755;
    /** The options. */
    public final class_315 field_1690 = new class_315();
    /** The text renderer. */
    public final class_327 field_1772 = new class_327();
    /** The game renderer. */
    public final class_757 field_1773;

    private final class_761 worldRenderer = new class_761();
    private final class_329 hud = new class_329();
    private final class_1144 sounds = new class_1144();
    private final class_9779 tickCounter = new class_9779();
    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_1060 textures;
    private class_276 framebuffer;
    private class_634 connection;

    /** Stand-in: the client, not yet in a world; method_1551() returns it from now on. */
    public class_310() {
        field_1773 = new class_757(this);
        instance = this;
    }

    /** The client (null before one is made). */
    public static class_310 method_1551() { return instance; }

    /** The sound manager. */
    public class_1144 method_1483() { return sounds; }

    /** The tick counter frames are drawn at. */
    public class_9779 method_61966() { return tickCounter; }

    /** The window. */
    public class_1041 method_22683() { return window; }

    /** The main render target (the window's size). */
    public class_276 method_1522() {
        if (framebuffer == null) framebuffer = new class_276("Main", window.method_4489(), window.method_4506(), true);
        return framebuffer;
    }

    /** The texture manager. */
    public class_1060 method_1531() {
        if (textures == null) textures = new class_1060();
        return textures;
    }

    /** Queues a task to run on the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Opens a screen, or closes the open one with null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        Report.note("screen", screen == null ? "closed" : "opened " + screen.method_25440().getString());
    }

    /** Stand-in: the world renderer. */
    public class_761 worldRenderer() { return worldRenderer; }

    /** Stand-in: the HUD. */
    public class_329 hud() { return hud; }

    /**
     * Stand-in: joins the server's level as the given player: a client level over the same land, a
     * client player mirroring the server's, a connection; then fires ClientPlayConnectionEvents.JOIN.
     */
    public void join(class_3218 level, class_3222 player) {
        if (connection != null) leave();
        field_1687 = new class_638(level);
        field_1724 = new class_746(field_1687, player);
        field_1687.method_8649(field_1724);
        connection = new class_634();
        for (ClientPlayConnectionEvents.Join l : ClientPlayConnectionEvents.JOIN.listeners()) {
            l.onPlayReady(connection, RimuNetClient::sendToServer, this);
        }
    }

    /** Stand-in: leaves: fires ClientPlayConnectionEvents.DISCONNECT, then drops the level, the player and any screen. */
    public void leave() {
        if (connection == null) return;
        for (ClientPlayConnectionEvents.Disconnect l : ClientPlayConnectionEvents.DISCONNECT.listeners()) {
            l.onPlayDisconnect(connection, this);
        }
        connection = null;
        field_1724 = null;
        field_1687 = null;
        field_1755 = null;
        tasks.clear();
    }

    /** Stand-in: runs the tasks queued so far (not ones they queue in turn: those wait for the next drain). */
    public void runTasks() {
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            task.run();
        }
    }

    /** Stand-in: one client tick: the queued tasks, the player's sync with the server's, then END_CLIENT_TICK. */
    public void tick() {
        runTasks();
        if (field_1724 != null) field_1724.sync();
        for (ClientTickEvents.EndTick l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
    }

    /** Stand-in: draws one frame at a partial tick (Report.frame() first). */
    public void frame(float partial) {
        Report.frame();
        tickCounter.set(partial);
        field_1773.method_3192(tickCounter, true);
    }

    /** Stand-in: saves the last frame's GUI painting as a PNG file. */
    public void screenshot(Path file) throws IOException { field_1773.gui().save(file); }
}

/*
 * Stand-in for Minecraft's ServerWorld (class_3218): the server's level. It lists its players, plays
 * sounds and spawns particles by recording them (Report.sound, Report.note "particle"), and ticks its
 * bodies, building the chunks around each player.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.main.Report;

public class class_3218 extends class_1937 {
    /** Chunks built around each player, in chunks. */
    public static final int VIEW = 8;

    /** Stand-in hook: a server level over a land, with a dimension key. */
    public class_3218(class_1937.Land land, class_5321<class_1937> key) { super(land, key); }

    /** The players in this level. */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_3222 p) players.add(p);
        }
        return players;
    }

    /** Plays a sound at a point for everyone near (except one player, who plays it himself). */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound,
                             class_3419 category, float volume, float pitch) {
        Report.sound(sound.comp_3319().toString());
    }

    /** Plays a sound at a block for everyone near (except one player). */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category,
                            float volume, float pitch) {
        Report.sound(sound.comp_3319().toString());
    }

    /** Spawns count particles around x, y, z with a spread and a speed; returns how many were sent. */
    public int method_65096(class_2394 particle, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        Report.note("particle", particle.describe() + " x" + count);
        return count;
    }

    /** Stand-in hook, one game tick: builds the chunks around players, moves bodies, takes out the dead (players stay). */
    public void tick() {
        for (class_3222 p : method_18456()) {
            land().fillSquare(class_3532.method_15357(p.method_23317()) >> 4, class_3532.method_15357(p.method_23321()) >> 4, VIEW);
        }
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e.method_5805()) e.tick();
            else if (!(e instanceof class_3222)) e.method_31472();
        }
    }
}

/*
 * Stand-in for Minecraft's Entity (class_1297): a body in a level with a position, a velocity, a look
 * direction, a fire timer and a UUID. tick() moves it by its velocity with gravity and drag and stops
 * it on the ground read from the level's blocks.
 */
package net.minecraft;

import java.util.UUID;
import net.minecraft.client.main.Report;

public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final String kind;
    private final class_5819 random = class_5819.method_43047();
    protected class_1937 world;
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    private final float width = 0.6F, height = 1.8F;
    protected float eyeHeight = 1.62F;
    private int fireTicks;
    private boolean removed;
    /** Blocks fallen since last on the ground. */
    public float fallDistance;

    /** A body of the given kind (e.g. "zombie"), not yet in any level (see class_1937.method_8649). */
    public class_1297(class_1937 world, String kind) {
        this.world = world;
        this.kind = kind;
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /** The feet position. */
    public class_243 method_19538() { return new class_243(x, y, z); }

    /** The block the feet are in. */
    public class_2338 method_24515() { return class_2338.method_49638(method_19538()); }

    /** The eye position. */
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }

    /** Squared distance from the feet to a point. */
    public double method_5707(class_243 p) { return method_19538().method_1025(p); }

    /** The numeric id in its level. */
    public int method_5628() { return id; }

    public UUID method_5667() { return uuid; }

    /** The level it is in. */
    public class_1937 method_37908() { return world; }

    /** Its random source. */
    public class_5819 method_59922() { return random; }

    /** Its display name: the kind and the id, e.g. "zombie#3" (players show their name). */
    public class_2561 method_5477() { return class_2561.method_43470(kind + "#" + id); }

    /** Whether it is still in the world. */
    public boolean method_5805() { return !removed; }

    /** Puts it at x, y, z. */
    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }

    /** Sets the position. */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Takes it out of the level for good (Report.removed). */
    public void method_31472() {
        if (removed) return;
        removed = true;
        Report.removed(method_5477().getString());
        if (world != null) world.remove(this);
    }

    public class_243 method_18798() { return velocity; }

    public void method_18799(class_243 v) { velocity = v; }

    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }

    /** Sets it burning for at least the given seconds. */
    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, Math.round(seconds * 20.0F)); }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public void method_36457(float pitch) { this.pitch = pitch; }

    /** The unit look vector from yaw and pitch (degrees; yaw 0 looks to +z, pitch 90 looks down). */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** The look vector at a partial tick (the stand-in has no in-between poses). */
    public class_243 method_5828(float partialTick) { return method_5720(); }

    /** Whether it is a spectator: there are no game modes in the stand-in world. */
    public boolean method_7325() { return false; }

    /** Whether it is on the same team as another: there are no teams in the stand-in world. */
    public boolean method_5794(class_1297 other) { return false; }

    /** Whether it rides something: there are no vehicles in the stand-in world. */
    public boolean method_5765() { return false; }

    /** Gets off its vehicle (none). */
    public void method_5848() {}

    /** Lands: forgets the height fallen. */
    public void method_38785() { fallDistance = 0; }

    /** Its box around the feet. */
    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /**
     * Stand-in hook, one game tick: moves by the velocity, stops on the ground (the top of the blocks
     * below), applies gravity and drag, burns down the fire timer.
     */
    public void tick() {
        if (fireTicks > 0) fireTicks--;
        if (world == null || !world.method_8477(method_24515())) return;
        double vx = velocity.field_1352, vy = velocity.field_1351, vz = velocity.field_1350;
        double nx = x + vx, ny = y + vy, nz = z + vz;
        int floor = world.floorBelow(nx, y, nz);
        boolean grounded = false;
        if (ny <= floor) {
            ny = floor;
            vy = 0;
            grounded = true;
        }
        if (vy < 0) fallDistance -= (float) vy;
        if (grounded) fallDistance = 0;
        method_5814(nx, ny, nz);
        if (!grounded) vy -= 0.08;
        double drag = grounded ? 0.6 : 0.91;
        velocity = new class_243(vx * drag, vy * 0.98, vz * drag);
        if (Math.abs(velocity.field_1352) < 1.0E-3 && Math.abs(velocity.field_1350) < 1.0E-3 && vy == 0) {
            velocity = class_243.field_1353;
        }
    }
}

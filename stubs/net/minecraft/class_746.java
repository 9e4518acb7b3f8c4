/*
 * Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's copy of the player. It mirrors
 * the server's player (class_3222) in the same process: sync() copies the position, look, velocity
 * and health each client tick and keeps the last ones for in-between frames; status effects are
 * read straight from the server's player. It shares the server player's UUID and id.
 */
package net.minecraft;

public class class_746 extends class_1657 {
    private final class_3222 server;
    private double lastX, lastY, lastZ;
    private float lastYaw, lastPitch;

    /** The client's player in a client level, mirroring the server's player. */
    public class_746(class_638 world, class_3222 server) {
        super(world, server.method_5477().getString());
        this.server = server;
        sync();
        sync();
    }

    /** Stand-in: takes the server player's state; the state before becomes the last one. */
    public void sync() {
        lastX = method_23317();
        lastY = method_23318();
        lastZ = method_23321();
        lastYaw = method_36454();
        lastPitch = method_36455();
        method_5814(server.method_23317(), server.method_23318(), server.method_23321());
        method_36456(server.method_36454());
        method_36457(server.method_36455());
        method_18799(server.method_18798());
        method_6033(server.method_6032());
    }

    @Override
    public java.util.UUID method_5667() { return server.method_5667(); }

    @Override
    public int method_5628() { return server.method_5628(); }

    @Override
    public boolean method_6059(class_1291 type) { return server.method_6059(type); }

    @Override
    public class_1293 method_6112(class_1291 type) { return server.method_6112(type); }

    /** The feet position. */
    public class_243 method_73189() { return method_19538(); }

    /** The eye position between the last sync and this one. */
    public class_243 method_5836(float partial) {
        return new class_243(lerp(partial, lastX, method_23317()), lerp(partial, lastY, method_23318()) + eyeHeight,
                lerp(partial, lastZ, method_23321()));
    }

    /** The look vector between the last sync and this one. */
    @Override
    public class_243 method_5828(float partial) {
        double p = Math.toRadians(lerp(partial, lastPitch, method_36455()));
        double w = Math.toRadians(lerp(partial, lastYaw, method_36454()));
        return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** Stand-in: the yaw between the last sync and this one. */
    public float yaw(float partial) { return (float) lerp(partial, lastYaw, method_36454()); }

    /** Stand-in: the pitch between the last sync and this one. */
    public float pitch(float partial) { return (float) lerp(partial, lastPitch, method_36455()); }

    private static double lerp(float t, double from, double to) { return from + (to - from) * t; }

    /** Stand-in (added by rimulib-core, H2): the server's player this one mirrors, for rimulib's in-process network. */
    public class_3222 server() { return server; }
}

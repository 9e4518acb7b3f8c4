/* Stand-in for Minecraft's Identifier (class_2960): a "namespace:path" name, equal by value. */
package net.minecraft;

import java.util.Objects;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** The id ns:path. */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    /** The id minecraft:path. */
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }

    /** Parses "ns:path" ("path" alone means minecraft:path). */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? method_60656(id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    /** The namespace. */
    public String method_12836() { return namespace; }

    /** The path. */
    public String method_12832() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return Objects.hash(namespace, path); }

    @Override
    public String toString() { return namespace + ":" + path; }
}

/* Stand-in for Minecraft's SimpleOption (class_7172): one game option holding a value. */
package net.minecraft;

public class class_7172<T> {
    private T value;

    public class_7172(T value) { this.value = value; }

    /** The option's value. */
    public T method_41753() { return value; }
}

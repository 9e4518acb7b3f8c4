/*
 * Stand-in for Minecraft's KeyBinding (class_304): a named binding on a key, in a category, that
 * counts presses. The start presses and releases keys with the stand-in statics press(key) and
 * release(key) (e.g. press(class_3675.method_15981("key.keyboard.m"))), which reach every binding
 * on that key: method_1434() is true while held, method_1436() uses up one press at a time.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** Every binding made, so a key press reaches the ones bound to it. */
    private static final List<class_304> ALL = new ArrayList<>();

    private final class_11900 category;
    private class_3675.class_306 bound;
    private boolean pressed;
    private int presses;

    /** A binding named by a translation key, on the key of this type and code, in a category. */
    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.bound = type.method_1447(code);
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** A key category (the heading bindings are listed under), by id. */
    public record class_11900(class_2960 id) {}

    /** Its category. */
    public class_11900 method_1423() { return category; }

    /** The bound key's name as shown, e.g. "M". */
    public class_2561 method_16007() { return bound.method_27445(); }

    /** Whether the key is held now. */
    public boolean method_1434() { return pressed; }

    /** Whether a press is waiting; each call uses one up. */
    public boolean method_1436() {
        synchronized (ALL) {
            if (presses == 0) return false;
            presses--;
            return true;
        }
    }

    /** Stand-in: puts the binding on another key. */
    public void bind(class_3675.class_306 key) {
        synchronized (ALL) {
            bound = key;
            pressed = false;
            presses = 0;
        }
    }

    /** Stand-in for the start: the key goes down; every binding on it is held and counts a press. */
    public static void press(class_3675.class_306 key) {
        synchronized (ALL) {
            for (class_304 binding : ALL) {
                if (binding.bound == key) {
                    binding.pressed = true;
                    binding.presses++;
                }
            }
        }
    }

    /** Stand-in for the start: the key comes up. */
    public static void release(class_3675.class_306 key) {
        synchronized (ALL) {
            for (class_304 binding : ALL) {
                if (binding.bound == key) binding.pressed = false;
            }
        }
    }
}

/*
 * Stand-in for Minecraft's environment attribute set (class_12205) and its builder
 * (class_12205.class_12314): the layers a level puts over the base values of its attributes
 * (class_12206). The level builds one through class_638.method_76541; reading an attribute runs the
 * base value through the layers in the order they were added.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_12205 {
    private final class_638 level;
    private final Map<class_12206<?>, List<Layer<?>>> layers;

    private class_12205(class_638 level, Map<class_12206<?>, List<Layer<?>>> layers) {
        this.level = level;
        this.layers = layers;
    }

    /** The attribute's value at a partial tick: the level's base value through every layer. */
    @SuppressWarnings("unchecked")
    public <T> T method_75689(class_12206<T> attribute, float partial) {
        T value = attribute.base(level, partial);
        for (Layer<?> layer : layers.getOrDefault(attribute, List.of())) {
            value = ((Layer<T>) layer).apply(value, level);
        }
        return value;
    }

    /** One layer: a new value from the value below it. */
    @FunctionalInterface
    public interface Layer<T> {
        T apply(T base, class_638 world);
    }

    /** The builder the level's layers are added to. */
    public static final class class_12314 {
        private final Map<class_12206<?>, List<Layer<?>>> layers = new LinkedHashMap<>();

        /** Adds a layer over an attribute (after the ones already there). */
        public <T> class_12314 method_76414(class_12206<T> attribute, Layer<T> layer) {
            layers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(layer);
            return this;
        }

        /** Stand-in: the attribute set for a level, with the layers added so far. */
        public class_12205 build(class_638 level) {
            Map<class_12206<?>, List<Layer<?>>> copy = new LinkedHashMap<>();
            layers.forEach((a, l) -> copy.put(a, List.copyOf(l)));
            return new class_12205(level, copy);
        }
    }
}

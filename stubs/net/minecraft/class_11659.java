/*
 * Stand-in for Minecraft's ordered render command queue (class_11659): geometry submitted with a
 * layer is built at once, under the matrix stack's current entry, into the layer's vertex format,
 * and recorded for the start as Report.note("submit", "<layer>: <vertices> vertices").
 */
package net.minecraft;

import net.minecraft.client.main.Report;

public class class_11659 {
    /** Writes a piece of geometry: the pose entry to place it with and the consumer to write into. */
    @FunctionalInterface
    public interface Geometry {
        void render(class_4587.class_4665 entry, class_4588 consumer);
    }

    public void method_73483(class_4587 matrices, class_1921 layer, Geometry geometry) {
        int vertices = 0;
        try (class_9799 bytes = new class_9799(4096)) {
            class_287 builder = new class_287(bytes, layer.mode(), layer.format());
            geometry.render(matrices.method_23760(), builder);
            class_9801 built = builder.method_60794();
            if (built != null) {
                vertices = built.method_60822().comp_750();
                built.close();
            }
        }
        Report.note("submit", layer + ": " + vertices + " vertices");
    }
}

/* Stand-in for Minecraft's VertexConsumerProvider (class_4597): handed to the weather layer; the mod calls nothing on it. */
package net.minecraft;

public interface class_4597 {
}

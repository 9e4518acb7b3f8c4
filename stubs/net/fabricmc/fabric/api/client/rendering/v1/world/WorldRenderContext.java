/* Stand-in for Fabric API's WorldRenderContext: what a world-render event hands its listeners. */
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_11659;
import net.minecraft.class_4587;

public interface WorldRenderContext {
    /** The queue geometry is submitted to. */
    class_11659 commandQueue();

    /** The matrix stack the world is drawn with (camera-relative). */
    class_4587 matrices();
}

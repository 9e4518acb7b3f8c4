/* Stand-in for Minecraft's RenderTypes (class_12249): the render layers the mod draws with, one per texture. */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat.Element;

import java.util.HashMap;
import java.util.Map;

public final class class_12249 {
    /** Entity vertex data: position, colour, texture, overlay, light, normal. */
    private static final VertexFormat ENTITY = new VertexFormat("new_entity",
            Element.POSITION, Element.COLOR, Element.UV0, Element.UV1, Element.UV2, Element.NORMAL);
    private static final Map<class_2960, class_1921> BY_TEXTURE = new HashMap<>();

    private class_12249() {
    }

    /** The entity-style layer for quads textured with {@code texture}. */
    public static synchronized class_1921 method_76014(class_2960 texture) {
        return BY_TEXTURE.computeIfAbsent(texture,
                id -> new class_1921("entity " + id, ENTITY, VertexFormat.class_5596.field_27382));
    }
}

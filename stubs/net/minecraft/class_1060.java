/*
 * Stand-in for Minecraft's TextureManager (class_1060): textures by id. Registering replaces (and
 * closes) an earlier texture under the id; asking for an unregistered id loads the image at
 * assets/<namespace>/<path> from the classpath, or gives the missing texture when it is absent or
 * unreadable. Only the image's size is kept; no pixels go anywhere.
 */
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class class_1060 {
    private static final class_2960 MISSING = class_2960.method_60656("missingno");

    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public class_1044 method_4619(class_2960 id) {
        class_1044 texture = textures.get(id);
        if (texture == null) {
            texture = load(id);
            textures.put(id, texture);
        }
        return texture;
    }

    private class_1044 load(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        try (InputStream in = class_1060.class.getClassLoader().getResourceAsStream(path)) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            if (image != null) return new Image(id, image.getWidth(), image.getHeight());
        } catch (Exception unreadable) {
            // Falls through to the missing texture, as a failed load does in the game.
        }
        return textures.computeIfAbsent(MISSING, missing -> new Image(missing, 16, 16));
    }

    /** A texture loaded from an image: sampled, nearest filtering. */
    private static final class Image extends class_1044 {
        Image(class_2960 id, int width, int height) {
            field_56974 = RenderSystem.getDevice().createTexture(id::toString, GpuTexture.USAGE_SAMPLED, TextureFormat.RGBA8, width, height, 1, 1);
            field_60597 = RenderSystem.getDevice().createTextureView(field_56974);
            field_63613 = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
        }
    }
}

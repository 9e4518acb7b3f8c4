/*
 * Stand-in for Minecraft's DrawContext (class_332): the GUI painting of one frame, done at once into
 * a java.awt BufferedImage the window's size (headless; transparent where nothing is painted). Fills, gradients and
 * text go through the joml pose stack method_51448() returns; every text drawn is also recorded
 * (Report.text, formatting codes taken out). save() writes the image as a PNG for the start's screenshot.
 */
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.client.main.Report;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class class_332 {
    private final BufferedImage image;
    private final int width, height, scale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** A blank GUI of width x height GUI pixels, painted at scale image pixels a GUI pixel (the GUI scale). */
    public class_332(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
    }

    /** The GUI's width in GUI pixels. */
    public int method_51421() { return width; }

    /** The GUI's height in GUI pixels. */
    public int method_51443() { return height; }

    /** The pose stack applied to everything painted. */
    public Matrix3x2fStack method_51448() { return pose; }

    /** Starts a new layer: painting is immediate, so later paint lies on top anyway; nothing to do. */
    public void method_71048() {}

    /** Fills the rectangle between two corners with an ARGB colour. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = graphics();
        g.setColor(new Color(argb, true));
        g.fill(rect(x1, y1, x2, y2));
        g.dispose();
    }

    /** Fills the rectangle with a vertical gradient from the top colour to the bottom one (ARGB). */
    public void method_25296(int x1, int y1, int x2, int y2, int top, int bottom) {
        Graphics2D g = graphics();
        Rectangle2D r = rect(x1, y1, x2, y2);
        g.setPaint(new GradientPaint(0, (float) r.getMinY(), new Color(top, true), 0, (float) r.getMaxY(),
                new Color(bottom, true)));
        g.fill(r);
        g.dispose();
    }

    /** Draws a string at x, y (top-left) in an ARGB colour (alpha 0 draws nothing), optionally with a shadow. */
    public void method_51433(class_327 font, String text, int x, int y, int argb, boolean shadow) {
        if ((argb >>> 24) == 0) return;
        Report.text(class_327.visible(text));
        Graphics2D g = graphics();
        font.paint(g, text, x, y, argb, shadow);
        g.dispose();
    }

    /** Draws a string with a shadow, centred on x. */
    public void method_25300(class_327 font, String text, int centreX, int y, int argb) {
        method_51433(font, text, centreX - font.method_1727(text) / 2, y, argb, true);
    }

    /** Stand-in: the painted image (live). */
    public BufferedImage image() { return image; }

    /** Stand-in: writes the image as a PNG file. */
    public void save(Path file) throws IOException {
        Path parent = file.toAbsolutePath().getParent();
        if (parent != null) java.nio.file.Files.createDirectories(parent);
        ImageIO.write(image, "png", file.toFile());
    }

    /** A painter over the image with the current pose as its transform, blending over what is there. */
    private Graphics2D graphics() {
        Graphics2D g = image.createGraphics();
        Matrix3x2f m = pose;
        g.setTransform(AffineTransform.getScaleInstance(scale, scale));
        g.transform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21()));
        g.setComposite(AlphaComposite.SrcOver);
        return g;
    }

    private static Rectangle2D rect(int x1, int y1, int x2, int y2) {
        return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}

/* Stand-in for Minecraft's Window (class_1041): the game window's size; the stand-in's is 1280 x 720 (GUI scale 2). */
package net.minecraft;

public class class_1041 {
    /** The GUI scale: window pixels per GUI pixel. */
    static final int SCALE = 2;

    /** The framebuffer's width in pixels. */
    public int method_4489() { return class_757.GUI_WIDTH * SCALE; }

    /** The framebuffer's height in pixels. */
    public int method_4506() { return class_757.GUI_HEIGHT * SCALE; }
}

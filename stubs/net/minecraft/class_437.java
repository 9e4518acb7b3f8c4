/* Stand-in for Minecraft's Screen (class_437): a menu screen open over the game, known by its title. */
package net.minecraft;

public class class_437 {
    private final class_2561 title;

    public class_437(class_2561 title) { this.title = title; }

    /** The screen's title. */
    public class_2561 method_25440() { return title; }
}

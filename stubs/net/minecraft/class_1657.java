/* Stand-in for Minecraft's PlayerEntity (class_1657): a living body with a name and 20 health. */
package net.minecraft;

public class class_1657 extends class_1309 {
    private final String name;

    public class_1657(class_1937 world, String name) {
        super(world, "player", 20.0F);
        this.name = name;
    }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(name); }
}

/* Stand-in for Minecraft's StatusEffects (class_1294): the effect kinds the mod names, by their field names. */
package net.minecraft;

public final class class_1294 {
    private class_1294() {}

    public static final class_1291 field_5906 = new class_1291("field_5906");
    public static final class_1291 field_5907 = new class_1291("field_5907");
    public static final class_1291 field_5918 = new class_1291("field_5918");
    public static final class_1291 field_5919 = new class_1291("field_5919");
    public static final class_1291 field_38092 = new class_1291("field_38092");
}

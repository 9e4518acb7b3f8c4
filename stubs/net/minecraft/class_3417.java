/*
 * Stand-in for Minecraft's SoundEvents (class_3417): the game's sounds the mod plays. Their ids here are
 * minecraft:<field name>, since only the mod's call sites are known.
 */
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_14572 = of("field_14572");
    public static final class_3414 field_14671 = of("field_14671");
    public static final class_3414 field_14703 = of("field_14703");
    public static final class_3414 field_14865 = of("field_14865");
    public static final class_3414 field_14956 = of("field_14956");
    public static final class_3414 field_15024 = of("field_15024");
    public static final class_3414 field_15045 = of("field_15045");
    public static final class_3414 field_23116 = of("field_23116");
    public static final class_3414 field_37358 = of("field_37358");
    public static final class_3414 field_38060 = of("field_38060");
    public static final class_3414 field_38068 = of("field_38068");
    public static final class_3414 field_38830 = of("field_38830");
    public static final class_3414 field_38831 = of("field_38831");
    /** Held through a registry entry, as the mod reads it (comp_349). */
    public static final class_6880<class_3414> field_15152 = entry(of("field_15152"));

    private static class_3414 of(String name) { return class_3414.method_47908(class_2960.method_60656(name)); }

    private static class_6880<class_3414> entry(class_3414 sound) { return () -> sound; }
}

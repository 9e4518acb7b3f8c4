/* Stand-in for Minecraft's DamageSource (class_1282): a damage type key and the body that caused it. */
package net.minecraft;

public final class class_1282 {
    private final class_5321<class_8110> type;
    private final class_1297 attacker;

    public class_1282(class_5321<class_8110> type, class_1297 attacker) {
        this.type = type;
        this.attacker = attacker;
    }
}

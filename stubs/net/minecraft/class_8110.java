/*
 * Stand-in for Minecraft's DamageType (class_8110): a kind of damage, known by its message id. The game
 * keeps these in a data-driven registry; the stand-in's is the static REGISTRY (damage type keys,
 * class_7924.field_42534), frozen with the others by class_7923.freeze().
 */
package net.minecraft;

public final class class_8110 {
    /** Stand-in hook: the damage types, by id. */
    public static final class_2378<class_8110> REGISTRY = new class_2378<>(class_7924.field_42534);

    private final String msgId;

    public class_8110(String msgId) { this.msgId = msgId; }

    @Override
    public String toString() { return msgId; }
}

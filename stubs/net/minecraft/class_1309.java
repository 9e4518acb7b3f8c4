/*
 * Stand-in for Minecraft's LivingEntity (class_1309): a body with health and status effects. Damage is
 * recorded (Report.hurt); at 0 health it dies and leaves the level. Effects count down each tick.
 */
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.main.Report;

public class class_1309 extends class_1297 {
    private final float maxHealth;
    private float health;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();

    /** A living body of the given kind with full health. */
    public class_1309(class_1937 world, String kind, float maxHealth) {
        super(world, kind);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float method_6032() { return health; }

    /** Sets the health, clamped to [0, max]. */
    public void method_6033(float value) { health = Math.max(0.0F, Math.min(maxHealth, value)); }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0F; }

    /** Hurts it by an amount from a source; at 0 health it dies and is removed. True if it took damage. */
    public boolean method_64397(class_3218 level, class_1282 source, float amount) {
        if (!method_5805() || amount <= 0.0F) return false;
        Report.hurt(method_5477().getString(), amount);
        method_6033(health - amount);
        if (health <= 0.0F) method_31472();
        return true;
    }

    /** Adds an effect (replacing a weaker or shorter one of the same kind). True if it changed. */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && old.method_5578() > effect.method_5578()) return false;
        if (old != null && old.method_5578() == effect.method_5578() && old.method_5584() >= effect.method_5584()) {
            return false;
        }
        effects.put(effect.method_5579(), effect);
        return true;
    }

    /** Removes an effect. True if it had it. */
    public boolean method_6016(class_1291 type) { return effects.remove(type) != null; }

    public boolean method_6059(class_1291 type) { return effects.containsKey(type); }

    /** The effect of that kind, or null. */
    public class_1293 method_6112(class_1291 type) { return effects.get(type); }

    @Override
    public void tick() {
        super.tick();
        for (Iterator<class_1293> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tickDown()) it.remove();
        }
    }
}

/*
 * Stand-in for rimulib's ClientHooks: mods register conditions that hold the player's input,
 * freeze turning and hide the hand, and camera shakes that turn the frame's matrix stack. A small
 * working replacement written from this mod's calls (HyperionFilm, HyperionCamera). Stand-in hooks
 * for the start and the client stand-ins: inputHeld(), turnFrozen(), handHidden() ask the
 * registered conditions now; applyShakes(stack, partialTick) runs every registered shake on the
 * frame's matrix stack, once per frame.
 */
package cyou.rimuru.rimulib.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_4587;

/** Client-side hooks other mods register into. */
public final class ClientHooks {

    /** A camera shake: turns or moves the frame's matrix stack. */
    public interface Shake {
        void apply(class_4587 stack, float partialTick);
    }

    private static final List<BooleanSupplier> HOLD_INPUT = new ArrayList<>();
    private static final List<BooleanSupplier> FREEZE_TURN = new ArrayList<>();
    private static final List<BooleanSupplier> HIDE_HAND = new ArrayList<>();
    private static final List<Shake> SHAKES = new ArrayList<>();

    private ClientHooks() {}

    /** While {@code when} is true, the player's movement and action input is ignored. */
    public static void holdInput(BooleanSupplier when) {
        HOLD_INPUT.add(when);
    }

    /** While {@code when} is true, looking around is ignored. */
    public static void freezeTurn(BooleanSupplier when) {
        FREEZE_TURN.add(when);
    }

    /** While {@code when} is true, the first-person hand is not drawn. */
    public static void hideHand(BooleanSupplier when) {
        HIDE_HAND.add(when);
    }

    /** Adds a shake, applied every frame in the order registered. */
    public static void shake(Shake shake) {
        SHAKES.add(shake);
    }

    /** Stand-in hook: whether any registered condition holds the input now. */
    public static boolean inputHeld() {
        return any(HOLD_INPUT);
    }

    /** Stand-in hook: whether any registered condition freezes turning now. */
    public static boolean turnFrozen() {
        return any(FREEZE_TURN);
    }

    /** Stand-in hook: whether any registered condition hides the hand now. */
    public static boolean handHidden() {
        return any(HIDE_HAND);
    }

    /** Stand-in hook, once per frame: runs every shake on the frame's matrix stack. */
    public static void applyShakes(class_4587 stack, float partialTick) {
        for (Shake shake : SHAKES) shake.apply(stack, partialTick);
    }

    private static boolean any(List<BooleanSupplier> conditions) {
        for (BooleanSupplier c : conditions) {
            if (c.getAsBoolean()) return true;
        }
        return false;
    }
}

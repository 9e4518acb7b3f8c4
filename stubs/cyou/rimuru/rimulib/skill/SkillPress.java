/*
 * Stand-in for the library rimulib's press packet (small working replacement): the client's press
 * of the remote, carried to the server through RimuNet, where the set casts the skill.
 */
package cyou.rimuru.rimulib.skill;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * One press: which set, which skill by id, and the client's tuned power and speed.
 */
public record SkillPress(class_2960 set, String skill, float power, float speed) implements class_8710 {
    public static final class_8710.class_9154<SkillPress> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("rimulib", "press"));
    public static final class_9139<class_9129, SkillPress> CODEC =
            class_9139.method_56437((press, buf) -> press.write(buf), SkillPress::read);

    private void write(class_2540 buf) {
        buf.method_10788(set.toString(), 256);
        buf.method_10788(skill, 256);
        buf.method_52941(power);
        buf.method_52941(speed);
    }

    private static SkillPress read(class_2540 buf) {
        return new SkillPress(class_2960.method_12829(buf.method_10800(256)), buf.method_10800(256),
                buf.readFloat(), buf.readFloat());
    }

    /** On the server: finds the set and the skill and presses it for the player. */
    static boolean cast(SkillPress press, class_3222 player) {
        for (SkillSet set : SkillSet.all(press.set.method_12836())) {
            if (!set.id.equals(press.set)) continue;
            Skill skill = set.skill(press.skill);
            return skill != null && set.press(player, skill, press.power, press.speed);
        }
        return false;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}

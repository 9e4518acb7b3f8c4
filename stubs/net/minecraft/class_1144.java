/*
 * Stand-in for Minecraft's SoundManager (class_1144): plays nothing aloud; records each sound it is
 * asked to play (Report.sound, by the sound event's id).
 */
package net.minecraft;

import net.minecraft.client.main.Report;

public class class_1144 {
    /** Plays a sound: records it. */
    public void method_4873(class_1113 sound) { Report.sound(sound.method_4775().toString()); }
}

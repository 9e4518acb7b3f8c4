/*
 * Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (a player in a level at a
 * permission level). Feedback and errors go to the player's chat (Report.message).
 */
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.client.main.Report;

public class class_2168 {
    private final int permissions;

    /** The player in a level running commands at a permission level (only the level is read). */
    public class_2168(class_3218 level, class_3222 player, int permissionLevel) { this.permissions = permissionLevel; }

    /** Sends feedback to the source's chat. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        Report.message(feedback.get().getString(), false);
    }

    /** Sends an error to the source's chat. */
    public void method_9213(class_2561 message) { Report.message(message.getString(), false); }

    /** Its permission level. */
    public int method_75037() { return permissions; }
}

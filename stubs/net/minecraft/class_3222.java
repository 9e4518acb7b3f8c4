/* Stand-in for Minecraft's ServerPlayerEntity (class_3222): the server's player, who gets messages (Report.message). */
package net.minecraft;

import net.minecraft.client.main.Report;

public class class_3222 extends class_1657 {
    public class_3222(class_3218 world, String name) { super(world, name); }

    /** Its level. */
    public class_3218 method_51469() { return (class_3218) world; }

    /** Shows a message in chat or on the action bar. */
    public void method_7353(class_2561 message, boolean actionBar) { Report.message(message.getString(), actionBar); }
}

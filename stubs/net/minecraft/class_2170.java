/* Stand-in for Minecraft's CommandManager (class_2170): the builders for command nodes and the gamemaster check. */
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public final class class_2170 {
    private class_2170() {}

    /** Whether a permission level reaches the gamemaster's (level 2: cheats and game commands). */
    public static final Check field_31839 = new Check(2);

    /** A literal node for a server command. */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) { return LiteralArgumentBuilder.literal(literal); }

    /** An argument node for a server command. */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** A permission check: passes at its level or above. */
    public static final class Check {
        private final int level;

        Check(int level) { this.level = level; }

        /** Whether permissions of that level pass. */
        public boolean method_75022(int permissions) { return permissions >= level; }
    }

    /** Which kind of server the commands are registered for. */
    public enum class_5364 {
        /** Every kind (the stand-in's in-process server). */
        field_25419
    }
}

/* Stand-in for Brigadier's LiteralCommandNode (small working replacement): a fixed word. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() { return literal; }

    /** Whether the input at the cursor is exactly this word (followed by a space or the end). */
    public boolean matches(StringReader reader) {
        String s = reader.getString();
        int end = reader.getCursor() + literal.length();
        return s.startsWith(literal, reader.getCursor()) && (end == s.length() || s.charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        if (!matches(reader)) throw new CommandSyntaxException("Expected literal " + literal, reader);
        reader.setCursor(reader.getCursor() + literal.length());
    }
}

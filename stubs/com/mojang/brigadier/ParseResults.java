/* Stand-in for Brigadier's ParseResults (small working replacement): how far a parse got, and why it stopped. */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    public CommandContext<S> getContext() { return context; }

    /** The reader, its cursor where the parse stopped. */
    public StringReader getReader() { return reader; }

    /** Why each child tried at the stopping point failed. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}

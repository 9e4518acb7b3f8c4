/* Stand-in for Brigadier's ArgumentBuilder (small working replacement): builds a node fluently. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** Adds a child. */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.addChild(argument.build());
        return getThis();
    }

    /** The command run when the input ends here. */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Who may use this node (and everything below it). */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    /** The children added so far. */
    protected Iterable<CommandNode<S>> children() { return arguments.getChildren(); }

    public abstract CommandNode<S> build();
}

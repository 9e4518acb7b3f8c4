/*
 * Stand-in for Brigadier's CommandDispatcher (small working replacement): holds the command tree, parses
 * a command string against it (literals, then arguments, honouring requires()) and runs the command of
 * the node the input ends on.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a command tree under the root (merging with one of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses and runs a command as the source; the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parsed command, or throws why it cannot run. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw new CommandSyntaxException(context.nodes() == 0 ? "Unknown command" : "Incorrect argument for command", reader);
        }
        if (context.getCommand() == null) throw new CommandSyntaxException("Unknown command", reader);
        return context.getCommand().run(context);
    }

    /** Reads the input against the tree as far as it goes. */
    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        S source = context.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> found = new ArrayList<>();
        for (CommandNode<S> child : relevant(node, original)) {
            if (!child.canUse(source)) continue;
            CommandContext<S> branch = context.copy();
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(original.getCursor());
            try {
                child.parse(reader, branch);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            branch.entered(child.getCommand());
            if (reader.canRead() && reader.getCursor() + 1 < reader.getString().length()) {
                reader.skip();
                found.add(parseNodes(child, reader, branch));
            } else {
                found.add(new ParseResults<>(branch, reader, Map.of()));
            }
        }
        ParseResults<S> best = null;
        for (ParseResults<S> r : found) {
            if (best == null || better(r, best)) best = r;
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    /** A finished parse beats an unfinished one; then one without errors; then the first. */
    private boolean better(ParseResults<S> a, ParseResults<S> b) {
        if (!a.getReader().canRead() != !b.getReader().canRead()) return !a.getReader().canRead();
        return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
    }

    /** A literal child that matches the next word is the only one tried; otherwise the argument children. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }
}

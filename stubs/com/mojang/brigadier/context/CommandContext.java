/*
 * Stand-in for Brigadier's CommandContext (small working replacement): the source running a command,
 * the arguments read so far and the command to run.
 */
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private Command<S> command;
    private int nodes;

    public CommandContext(S source) { this(source, new LinkedHashMap<>(), null, 0); }

    private CommandContext(S source, Map<String, Object> arguments, Command<S> command, int nodes) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.nodes = nodes;
    }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    /** The argument of that name as the given class. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + type);
        }
        return type.cast(value);
    }

    /** Stand-in hook (the parser): records an argument read. */
    public void putArgument(String name, Object value) { arguments.put(name, value); }

    /** Stand-in hook (the parser): a node was read, whose command (maybe null) is now the one to run. */
    public void entered(Command<S> nodeCommand) {
        command = nodeCommand;
        nodes++;
    }

    /** Stand-in hook (the parser): how many nodes were read. */
    public int nodes() { return nodes; }

    /** Stand-in hook (the parser): a copy to read one branch into. */
    public CommandContext<S> copy() { return new CommandContext<>(source, new LinkedHashMap<>(arguments), command, nodes); }
}

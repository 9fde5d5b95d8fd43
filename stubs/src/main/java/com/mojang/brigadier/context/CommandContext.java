// Stand-in for Brigadier's CommandContext: the source, input, parsed nodes and arguments of a command line.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

public class CommandContext<S> {
    public record Parsed<S>(CommandNode<S> node, int start, int end) {}

    private final S source;
    private final String input;
    private final List<Parsed<S>> nodes = new ArrayList<>();
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source, String input) { this.source = source; this.input = input; }

    // A copy with one more parsed node; value is the argument's result (null for a literal).
    public CommandContext<S> with(CommandNode<S> node, int start, int end, Object value) {
        CommandContext<S> copy = new CommandContext<>(source, input);
        copy.nodes.addAll(nodes);
        copy.nodes.add(new Parsed<>(node, start, end));
        copy.arguments.putAll(arguments);
        if (value != null) copy.arguments.put(node.getName(), value);
        return copy;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public List<Parsed<S>> getNodes() { return Collections.unmodifiableList(nodes); }
    public Command<S> getCommand() { return nodes.isEmpty() ? null : nodes.getLast().node().getCommand(); }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (!clazz.isInstance(value)) throw new IllegalArgumentException("No " + clazz.getSimpleName() + " argument '" + name + "' on this command");
        return clazz.cast(value);
    }
}

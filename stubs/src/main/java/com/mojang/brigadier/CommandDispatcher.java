// Stand-in for Brigadier's CommandDispatcher: registers, parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(root, new StringReader(command), new CommandContext<>(source, command));
    }

    // The reader stands just after `node`. A matching literal child is tried alone, else every usable
    // argument child in order; the first parse reaching the end wins, else the one that got furthest.
    private ParseResults<S> parse(CommandNode<S> node, StringReader reader, CommandContext<S> context) {
        int end = reader.getCursor(), start = node == root ? end : end + 1;
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        List<CommandNode<S>> candidates = new ArrayList<>();
        boolean more = reader.canRead();
        reader.setCursor(start);
        for (CommandNode<S> child : more ? node.getChildren() : List.<CommandNode<S>>of()) {
            if (!child.canUse(context.getSource())) continue;
            if (!(child instanceof LiteralCommandNode<S> literal)) candidates.add(child);
            else if (literal.matches(reader)) { candidates = List.of(child); break; }
        }
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace after an argument");
                // Parsing only descends into a node's own children; Brigadier also follows
                // redirects and forks at this point, which this stub never does.
                ParseResults<S> result = parse(child, reader, context.with(child, start, reader.getCursor(), value));
                if (!result.reader().canRead()) return result;
                if (best == null || result.reader().getCursor() > best.reader().getCursor()) best = result;
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
            }
        }
        if (best != null) return best;
        reader = new StringReader(reader);
        reader.setCursor(end);
        return new ParseResults<>(context, reader, errors);
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.reader();
        CommandContext<S> context = parse.context();
        if (reader.canRead()) {
            if (parse.exceptions().size() == 1) throw parse.exceptions().values().iterator().next();
            String message = context.getNodes().isEmpty() ? "Unknown or incomplete command" : "Incorrect argument for command";
            throw new CommandSyntaxException(message, reader.getString(), reader.getCursor() + (reader.peek() == ' ' ? 1 : 0));
        }
        Command<S> command = context.getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        // Runs one command directly, with no redirects, forks or result callbacks, unlike
        // Brigadier's execute.
        return command.run(context);
    }

    // Suggests the children of the last parsed node that ends before the final (maybe empty) word.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> context = parse.context();
        String input = context.getInput();
        CommandNode<S> parent = root;
        int start = 0;
        for (CommandContext.Parsed<S> p : context.getNodes()) {
            if (p.end() < input.length()) { parent = p.node(); start = p.end() + 1; }
        }
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            try {
                if (child.canUse(context.getSource())) futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (Exception e) {
                // a failing provider offers nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(v -> {
            Map<String, Suggestion> all = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            futures.forEach(f -> f.join().getList().forEach(s -> all.putIfAbsent(s.getText(), s)));
            return new Suggestions(List.copyOf(all.values()));
        });
    }
}

// Stand-in for Mojang's brigadier CommandDispatcher (stubs/ is not the real library): parses, runs and completes command lines.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    /** The tree's root: a nameless node whose children are the commands. */
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", source -> true, null);

    /** Adds a command; a second one of the same name merges into the first. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return (LiteralCommandNode<S>) root.addChild(command.build());
    }

    /** Parses words separated by single spaces (no leading slash) as far as the tree allows. */
    public ParseResults<S> parse(String command, S source) {
        return parse(root, new StringReader(command), source, new LinkedHashMap<>());
    }

    private ParseResults<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        ParseResults<S> best = null;
        CommandSyntaxException error = null;
        // literals first, then arguments; the first candidate that parses to the end wins, else the furthest
        List<CommandNode<S>> candidates = !reader.canRead() ? List.of() : node.getChildren().stream()
                .sorted(Comparator.comparing(child -> !(child instanceof LiteralCommandNode))).toList();
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            StringReader next = new StringReader(reader.getString());
            next.setCursor(reader.getCursor());
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                if (!child.parse(next, parsed)) continue;
                if (next.canRead() && next.peek() != ' ') {
                    throw next.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                continue;
            }
            ParseResults<S> result;
            if (next.canRead(2)) {
                next.skip();
                result = parse(child, next, source, parsed);
            } else {
                result = new ParseResults<>(child, next, new CommandContext<>(source, parsed), null);
            }
            if (!result.getReader().canRead()) return result;
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()) best = result;
        }
        return best != null ? best : new ParseResults<>(node, reader, new CommandContext<>(source, arguments), error);
    }

    /** Runs a parsed command: input left unparsed or no command reached is an error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead() && parse.error != null) throw parse.error;
        if (parse.getReader().canRead() || parse.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error\n" + parse.getReader().context());
        }
        return parse.getCommand().run(parse.getContext());
    }

    public int execute(String command, S source) throws CommandSyntaxException {
        return execute(parse(command, source));
    }

    /** Suggestions for the last (possibly partial or empty) word, from the children of the node the words before it reach. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> before = parse(input.substring(0, Math.max(0, start - 1)), parse.getContext().getSource());
        if (before.getReader().canRead()) return Suggestions.empty();
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : before.node.getChildren()) {
            if (!child.canUse(before.getContext().getSource())) continue;
            try {
                futures.add(child.listSuggestions(before.getContext(), new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException e) {
                // a provider that fails offers nothing
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> new Suggestions(futures.stream()
                .flatMap(future -> future.join().getList().stream()).map(Suggestion::getText).toList()));
    }
}

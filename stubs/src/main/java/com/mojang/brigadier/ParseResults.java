// Stand-in for Mojang's brigadier ParseResults (stubs/ is not the real library): how far a command line parsed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import javax.annotation.Nullable;

public class ParseResults<S> {
    final CommandNode<S> node;
    private final StringReader reader;
    private final CommandContext<S> context;
    @Nullable final CommandSyntaxException error;

    ParseResults(CommandNode<S> node, StringReader reader, CommandContext<S> context, @Nullable CommandSyntaxException error) {
        this.node = node;
        this.reader = reader;
        this.context = context;
        this.error = error;
    }

    /** The input, its cursor where parsing stopped: canRead() when input was left unparsed. */
    public StringReader getReader() {
        return reader;
    }

    public CommandContext<S> getContext() {
        return context;
    }

    /** The command of the node parsing reached, or null. */
    @Nullable
    public Command<S> getCommand() {
        return node.getCommand();
    }
}

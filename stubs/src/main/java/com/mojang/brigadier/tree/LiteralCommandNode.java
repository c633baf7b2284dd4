// Stand-in for Mojang's brigadier LiteralCommandNode (stubs/ is not the real library): a node matching one fixed word.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import javax.annotation.Nullable;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, @Nullable Command<S> command) {
        super(literal, requirement, command);
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String rest = reader.getRemaining();
        int length = getName().length();
        if (!rest.startsWith(getName()) || rest.length() > length && rest.charAt(length) != ' ') return false;
        reader.setCursor(reader.getCursor() + length);
        return true;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // The literal is compared as written against lowercased input, so one with capitals is
        // never offered; brigadier lowercases the literal first.
        return (getName().startsWith(builder.getRemainingLowerCase()) ? builder.suggest(getName()) : builder).buildFuture();
    }
}

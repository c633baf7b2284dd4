// Stand-in for Mojang's brigadier Suggestions (stubs/ is not the real library): a sorted list of completions.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    /** These texts, sorted ignoring case, each once. */
    public Suggestions(Collection<String> texts) {
        list = texts.stream().distinct().sorted(String::compareToIgnoreCase).map(Suggestion::new).toList();
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }
}

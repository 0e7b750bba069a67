// Stand-in for Brigadier's suggestions builder (com.mojang.brigadier.suggestion.SuggestionsBuilder): collects the texts offered for the input from start on, for building and running the mods without the game.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();
    public SuggestionsBuilder(String input, int start) { this.remaining = input.substring(start); }
    /** A text that is already what was typed is not offered. */
    public SuggestionsBuilder suggest(String text) { if (!text.equals(remaining)) result.add(new Suggestion(text)); return this; }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(result)); }
}

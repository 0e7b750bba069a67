// Stand-in for Brigadier's suggestions (com.mojang.brigadier.suggestion.Suggestions): the texts offered for an input, for building and running the mods without the game.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> suggestions;
    public Suggestions(List<Suggestion> suggestions) { this.suggestions = suggestions; }
    public List<Suggestion> getList() { return suggestions; }
}

// Stand-in for Brigadier's suggestion (com.mojang.brigadier.suggestion.Suggestion): one text offered for the input, for building and running the mods without the game.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final String text;
    public Suggestion(String text) { this.text = text; }
    public String getText() { return text; }
}

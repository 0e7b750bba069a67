// Stand-in for Minecraft (intermediary names): chat input suggestor, for building and running the mods without the game.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import java.util.concurrent.CompletableFuture;

public class class_4717 {
    private final class_342 field_21599;
    private CompletableFuture<Suggestions> field_21611;
    /** What the suggestion window shows, null while it is shut. */
    public Suggestions standin$shown;
    public class_4717(class_342 textField) { this.field_21599 = textField; }
    /** The text changed: the game's own suggestions (commands, player names) are none here, so the window shuts. */
    public void method_23934() { field_21611 = null; standin$shown = null; }
    public void method_23920(boolean narrateFirstSuggestion) { if (field_21611 != null && field_21611.isDone()) standin$shown = field_21611.join(); }
}

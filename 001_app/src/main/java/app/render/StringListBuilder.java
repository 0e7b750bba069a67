/*
 * Gathers strings in insertion order, can sort them ignoring case and drop those without a prefix
 * in place, and streams them without duplicates; each step returns this for chaining.
 */
package app.render;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public final class StringListBuilder {
   private final List<String> items = new ArrayList<>();

   public StringListBuilder addStrings(String... values) {
      if (values != null) {
         for (String v : values) {
            // Null entries are skipped, so later lowercasing cannot fail on them.
            if (v != null) this.items.add(v);
         }
      }

      return this;
   }

   public StringListBuilder addFrom(CommandManager commandManager) {
      if (commandManager != null) {
         for (ChatCommand cmd : commandManager.getCommands()) {
            this.items.add(cmd.getName());
            // Duplicate names or aliases are kept here and removed only by stream().
            this.items.addAll(cmd.getAliases());
         }
      }

      return this;
   }

   public StringListBuilder sortIgnoreCase() {
      this.items.sort(Comparator.comparing(String::toLowerCase));
      return this;
   }

   public StringListBuilder filterPrefix(String prefix) {
      // A null prefix becomes empty, which every string starts with, so nothing is removed.
      String pref = prefix == null ? "" : prefix.toLowerCase();
      this.items.removeIf(s -> !s.toLowerCase().startsWith(pref));
      return this;
   }

   public Stream<String> stream() {
      return this.items.stream().distinct();
   }
}

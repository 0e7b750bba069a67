package punchy.client.menu.api;

import java.util.function.BooleanSupplier;

/** Refines the row just added. */
public interface RowBuilder {

    /** Extra words the search finds the row by. */
    RowBuilder keywords(String... words);

    /** Indents the row under the one above it. */
    RowBuilder child();

    /** Notes that the row takes effect after a resource reload. */
    RowBuilder reloadNote();

    /** Shows the row only while {@code when} holds. */
    RowBuilder visibleWhen(BooleanSupplier when);

    /** Enables the row only while {@code when} holds, giving {@code reason} otherwise. */
    RowBuilder enabledWhen(BooleanSupplier when, Text reason);

    /** A small label beside the title. */
    RowBuilder badge(Text badge);

    /** Runs when a drag of the row's slider ends. */
    RowBuilder onRelease(Runnable release);

    /** Asks before the row's action runs. */
    RowBuilder confirm(Text title, Text body, Text confirmLabel);
}

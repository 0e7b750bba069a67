package punchy.client.menu.api;

import java.util.Objects;

/** One value of a choice row: the stable id it is stored as, and its label. */
public record Option(String id, Text label) {

    public Option {
        Objects.requireNonNull(id, "id");
        label = label == null ? Text.EMPTY : label;
    }

    public static Option of(String id, Text label) {
        return new Option(id, label);
    }
}

package punchy.client.menu.core;

import java.util.Objects;

/** An item the menu draws, by its registry id. */
public record ItemKey(String id) {

    public ItemKey {
        Objects.requireNonNull(id, "id");
    }

    public static ItemKey of(String id) {
        return new ItemKey(id);
    }
}

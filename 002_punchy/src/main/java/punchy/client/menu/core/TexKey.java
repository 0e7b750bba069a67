package punchy.client.menu.core;

import java.util.Objects;

/** A texture the menu draws, by its resource id. */
public record TexKey(String id) {

    public TexKey {
        Objects.requireNonNull(id, "id");
    }
}

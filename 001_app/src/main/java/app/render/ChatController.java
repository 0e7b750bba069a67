/*
 * The click GUI's setting widgets of a handler-family module: a handler that keeps its settings as
 * a section (SectionKey) gets one widget per setting, as DrawHelper builds them; one without
 * settings gets none.
 */
package app.render;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ChatController {
    private ChatController() {
    }

    public static List<ClientOptionHolder> collectOptions(ToggleHandler handler) {
        return handler instanceof SectionKey section ? DrawHelper.collectForSection(section) : List.of();
    }
}

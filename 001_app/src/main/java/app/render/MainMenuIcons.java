/*
 * The icons of the main menu: a button's icon by its label and a footer link's icon by its platform,
 * both PNG textures that the mod ships under assets/rubidium/textures/gui/mainmenu/icons/<name>.png
 * and that RenderSystem2 draws by their location. prepare, called by TitleScreen each frame before
 * it draws, looks once whether the icon folder is shipped at all; a name without a shipped icon
 * (or any name while the folder is absent) has no icon, and the menu draws its fallback.
 */
package app.render;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MainMenuIcons {
    private static final String RESOURCE_ROOT = "assets/rubidium/textures/gui/mainmenu/icons/";
    private static final String LOCATION_ROOT = "rubidium:textures/gui/mainmenu/icons/";

    private static Boolean shipped;
    private static final Map<String, String> locations = new HashMap<>();

    private MainMenuIcons() {
    }

    public static void prepare() {
        if (shipped == null) {
            shipped = MainMenuIcons.class.getClassLoader().getResource(RESOURCE_ROOT) != null;
        }
    }

    /** The texture location of the icon of a menu button's label, or null. */
    public static String getTexture(String label) {
        return lookup(label);
    }

    /** The texture location of the icon of a footer link's platform, or null. */
    public static String iconFor(String platform) {
        return lookup(platform);
    }

    private static String lookup(String name) {
        prepare();
        if (!shipped || name == null || name.isEmpty()) {
            return null;
        }
        return locations.computeIfAbsent(name, key -> {
            String file = key.toLowerCase() + ".png";
            return MainMenuIcons.class.getClassLoader().getResource(RESOURCE_ROOT + file) != null ? LOCATION_ROOT + file : null;
        });
    }
}

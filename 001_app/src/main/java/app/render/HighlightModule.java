/*
 * Leaves out chosen parts of the game's rendering, each picked by the keyword the render mixins ask
 * for: the hurt camera shake ("Damage"), the totem animation, hit particles, the fire and in-block
 * overlays, lava, and the wither hearts. With "Fire" or "Lava" chosen, fire and lava blocks are not
 * drawn either.
 */
package app.render;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;

public final class HighlightModule extends Module3 {
    private static final String[] KEYWORDS = {
            "Damage", "Totem Animation", "Hit Particles", "Fire", "Block Overlay", "Lava", "Wither Hearts"
    };
    private static HighlightModule instance;

    private final MultiStringOption parts = registerSetting(new MultiStringOption("", "", KEYWORDS));

    public HighlightModule() {
        super("", "", ModuleCategory3.RENDER);
        instance = this;
    }

    public static HighlightModule getInstance() {
        return instance;
    }

    /** Whether the module is on and the given part is chosen. */
    public static boolean isKeywordMatch(String keyword) {
        HighlightModule module = instance;
        return module != null && module.isEnabled3() && module.parts.containsEntry(keyword);
    }

    public boolean hasPrimaryMatch() {
        return isKeywordMatch("Fire") || isKeywordMatch("Lava");
    }

    /** Whether a block of this state is one the chosen parts leave out. */
    public boolean isInterestingBlock(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == class_2246.field_10036 || block == class_2246.field_22089) return isKeywordMatch("Fire");
        return block == class_2246.field_10164 && isKeywordMatch("Lava");
    }
}

// Stand-in for Minecraft's translation helper (net.minecraft.client.resources.language.I18n): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {}

    public static String get(String key, Object... args) {
        return Language.getInstance().format(key, args);
    }
}

// Stand-in for Minecraft's I18n (net.minecraft.client.resources.language.I18n): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.language;

public final class I18n {
    private I18n() {}
}

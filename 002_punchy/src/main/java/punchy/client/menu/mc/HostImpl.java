/*
 * Adapts the menu core's host calls to the running Minecraft client, reading the window, options,
 * language, sound manager and key mappings, or passing through to helpers such as GameVersion,
 * ModVersions and OpenFolder. Besides the client, the only state is the menu screen given at
 * construction, which may be null. openLink and setScreen mark that screen as covered before
 * another screen replaces it. Key lookups search every mapping by name on each call, with no
 * cache.
 */
package punchy.client.menu.mc;

import java.net.URI;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.locale.Language;
import net.minecraft.sounds.SoundEvents;

import punchy.client.fixes.OpenFolder;
import punchy.client.menu.api.MenuLog;
import punchy.client.menu.core.InputEvent;
import punchy.client.menu.core.MenuHost;
import punchy.client.menu.core.TexKey;
import punchy.platform.Services;

final class HostImpl implements MenuHost {
    private static final float CLICK_VOLUME = 0.25F;

    private final Minecraft minecraft;
    private final MenuScreen screen;

    HostImpl(Minecraft minecraft, MenuScreen screen) {
        this.minecraft = minecraft;
        this.screen = screen;
    }

    @Override
    public long nanos() {
        return System.nanoTime();
    }

    @Override
    public int guiScale() {
        // The window's scale can be fractional, so it is rounded and then held to at least 1: 2.5
        // rounds up to 3, and 0.4 rounds to 0, which is raised to 1.
        return (int) Math.max(1L, Math.round(minecraft.getWindow().getGuiScale()));
    }

    @Override
    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    @Override
    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    @Override
    public String tr(String key, Object... args) {
        return I18n.get(key, args);
    }

    @Override
    public boolean hasTr(String key) {
        return Language.getInstance().has(key);
    }

    @Override
    public boolean modLoaded(String id) {
        return Services.PLATFORM.isModLoaded(id);
    }

    @Override
    public String modVersion(String id) {
        return ModVersions.of(id);
    }

    @Override
    public void click(float pitch) {
        // The pitch comes from the caller, while the volume is always a quarter of full.
        minecraft.getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), pitch, CLICK_VOLUME));
    }

    @Override
    public void openLink(String url) {
        URI uri;
        // URI.create throws IllegalArgumentException on bad syntax, so a malformed url is logged
        // and nothing opens.
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            MenuLog.warn("Punchy menu: '" + url + "' is not a link (" + e + ")", e);
            return;
        }
        // With no menu screen there is no parent for the confirm screen, so the link is dropped
        // after it has been parsed.
        if (screen == null) return;
        // The confirm screen covers the menu.
        screen.coveredByChild();
        GameVersion.confirmLink(screen, uri);
    }

    @Override
    public void copy(String text) {
        minecraft.keyboardHandler.setClipboard(text);
    }

    @Override
    public boolean distortionEffectsOff() {
        // Only a scale of zero counts as off.
        return minecraft.options.screenEffectScale().get() <= 0D;
    }

    @Override
    public boolean highContrast() {
        return minecraft.options.highContrast().get();
    }

    private KeyMapping mapping(String name) {
        // Looks a key mapping up by its name, null when there is none.
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if (mapping.getName().equals(name)) {
                return mapping;
            }
        }
        return null;
    }

    @Override
    public String keyLabel(String mappingName) {
        KeyMapping mapping = mapping(mappingName);
        // An unknown or unbound mapping gives null rather than an empty label.
        return mapping == null || mapping.isUnbound() ? null : mapping.getTranslatedKeyMessage().getString();
    }

    @Override
    public boolean keyMatches(String mappingName, InputEvent.Key e) {
        KeyMapping mapping = mapping(mappingName);
        // An unknown name matches nothing.
        return mapping != null && mapping.matches(e.nativeKey(), e.scanCode());
    }

    @Override
    public void setScreen(Object next) {
        // next must be a Screen or null, or the cast throws ClassCastException. A null target
        // passes the cast and skips the cover mark.
        Screen target = (Screen) next;
        // Opening a screen other than the parent counts as covering the menu.
        if (screen != null && target != null && target != screen.parentScreen()) {
            screen.coveredByChild();
        }
        minecraft.setScreen(target);
    }

    @Override
    public Object menuScreen() {
        return screen;
    }

    @Override
    public TexKey playerSkin() {
        // The skin location's string form becomes the key, the same form HeldModels uses for the
        // textures it measures.
        return new TexKey(GameVersion.skinTexture(minecraft).toString());
    }

    @Override
    public boolean slimArms() {
        return GameVersion.slimArms(minecraft);
    }

    @Override
    public boolean windowFocused() {
        return minecraft.isWindowActive();
    }

    @Override
    public void openFolder(Path dir) {
        if (!OpenFolder.open(dir)) {
            // Logged when the folder could not be opened.
            MenuLog.warn("Punchy menu: the folder " + dir + " could not be opened");
        }
    }
}

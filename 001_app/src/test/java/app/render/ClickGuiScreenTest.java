/*
 * Drives the click GUI with GLFW key and mouse events and checks how its module cards toggle, open
 * their settings panels, edit properties and write the default profile. The helpers turn GUI units
 * into window pixels by doubling them, open the GUI on one tab, and work out a card's top left
 * corner from its index in ConfigHolder.entries, the panel width and the primary tracker's scroll
 * position. at() reads the layout of the tab that is open, so each test calls openOnTab before any
 * lookup. Every test restores toggles, property values and the set of open cards in finally,
 * because at() assumes no card above the measured one is open.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.bravoro.rubidium.Rubidium;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClickGuiScreenTest {
    /**
     * Sends one action for a GLFW key code to field_1774 for the window handle from
     * method_22683().method_4490(); the other two values given to class_11908 are zero.
     */
    private static void key(class_310 mc, int key, int action) {
        mc.field_1774.method_1466(mc.method_22683().method_4490(), action, new class_11908(key, 0, 0));
    }

    /** The mouse to (x, y) in GUI units, the click GUI's units here (854x480 pixels at GUI scale 2). */
    private static void move(class_310 mc, float x, float y) {
        // Example: (100, 50) in GUI units arrives as (200, 100) in pixels.
        mc.field_1729.method_1600(mc.method_22683().method_4490(), x * 2.0, y * 2.0);
    }

    private static void button(class_310 mc, int button, int action) {
        // Zero is passed as the second value of class_11910; a press is GLFW_PRESS and a release
        // is GLFW_RELEASE.
        mc.field_1729.method_1601(mc.method_22683().method_4490(), new class_11910(button, 0), action);
    }

    private static void click(class_310 mc, float x, float y, int button) {
        // The cursor moves first so both the press and the release land on the new position.
        move(mc, x, y);
        button(mc, button, GLFW.GLFW_PRESS);
        button(mc, button, GLFW.GLFW_RELEASE);
    }

    /** Opens the click GUI with Right Shift and clicks the tab at that eighth of the panel's width. */
    private static void openOnTab(class_310 mc, float eighths) {
        // Clearing the screen first matters, because a Right Shift press while the GUI is open
        // closes it, as the first test shows.
        mc.method_1507(null);
        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS);
        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_RELEASE);
        // The tab row lies 17 units below the panel's top edge. Example: eighths 6.5 gives x =
        // leftEdge + width × 0.8125, the middle of the seventh eighth.
        click(mc, ConfigHolder.leftEdge + ConfigHolder.width / 8.0F * eighths, ConfigHolder.topEdge + 17.0F, 0);
    }

    /** Waits out a card's opening or closing, then draws a frame of the screen. */
    private static void settle(class_310 mc) throws InterruptedException {
        Thread.sleep(700L);
        // The sleep is wall time; frames are not drawn during it, so the frame afterwards is the
        // first to show the finished state.
        mc.method_1523(false);
    }

    /** The card of the open tab that shows the logic module of this type. */
    private static AutoClicker card(Class<? extends Module3> type) {
        // Takes the first AutoClicker whose settings object is an instance of the type. If the
        // open tab has no such card, orElseThrow fails the test at lookup instead of letting it
        // click empty space. The cast cannot fail, since the filter already requires AutoClicker.
        return (AutoClicker) ConfigHolder.entries.stream().filter(m -> m instanceof AutoClicker a && type.isInstance(a.getSettings())).findFirst().orElseThrow();
    }

    /** {x, y} of a card's top left corner while no card above it in its column is open, as scrolled. */
    private static float[] at(ToggleModule card) {
        // Cards run two to a row in entries order: even indexes in the left column, odd ones in
        // the right.
        int i = ConfigHolder.entries.indexOf(card);
        // A column is at most 121 wide, with a 20-unit gap between the two. Example: width 300
        // gives min(121, 140) = 121 and left = leftEdge + (300 − 242 − 20) / 2 = leftEdge + 19.
        float column = Math.min(121.0F, (ConfigHolder.width - 20.0F) / 2.0F);
        float left = ConfigHolder.leftEdge + (ConfigHolder.width - column * 2.0F - 20.0F) / 2.0F;
        // Rows are 31 apart, starting 34 below the top edge, shifted by the scroll position.
        // Example: index 3 gives x = left + 141 and y = topEdge + 65 + scroll, since 3 / 2 is 1 in
        // integer division.
        return new float[]{left + i % 2 * (column + 20.0F), ConfigHolder.topEdge + 34.0F + i / 2 * 31.0F + ConfigHolder.getPrimaryTracker().getPosition()};
    }

    @Test
    void clickGuiBindOpensTheScreenAndClosesItAgain() {
        class_310 mc = Main.start();
        mc.method_1507(null);

        // The GUI opens on the press itself, so it is already the current screen before the
        // release.
        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS);
        assertSame(Rubidium.get.guiClient, mc.field_1755);
        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_RELEASE);
        // A tick and a frame after the release must leave the GUI open.
        mc.method_1574();
        mc.method_1523(false);
        assertSame(Rubidium.get.guiClient, mc.field_1755);

        // A second press while it is open closes it and leaves no screen.
        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS);
        assertNull(mc.field_1755);
    }

    @Test
    void moduleCardsToggleOnALeftClickAndOpenOnARightClickToTheirSettings() throws Exception {
        class_310 mc = Main.start();
        // The tab at 6.5 eighths holds the three cards used below. Each property is taken by
        // index: breaker's first is a boolean switch (cast at the switch check), timing's second a
        // number, totem's first a key binding.
        openOnTab(mc, 6.5F);
        AutoClicker breaker = card(InstantBreak.class), timing = card(ToggleKeyBinding.class), totem = card(TotemSwapModule.class);
        ObservableProperty<?> flag = breaker.getSettings().getSettings().get(0);
        ObservableProperty<?> number = timing.getSettings().getSettings().get(1);
        ObservableProperty<?> bind = totem.getSettings().getSettings().get(0);
        Path profile = Rubidium.get.root.toPath().resolve("rubidium/configs/default.json");
        // Kept so finally flips the card back only if the test left it changed.
        boolean wasOn = breaker.enabled;
        try {
            float[] b = at(breaker);
            // Deleting the profile first means the file read below can only exist if the toggle
            // wrote it.
            Files.deleteIfExists(profile);
            // A left click 20 in and 10 down on the card toggles it; both the card's enabled field
            // and its settings object must flip.
            click(mc, b[0] + 20.0F, b[1] + 10.0F, 0);
            assertEquals(!wasOn, breaker.enabled);
            assertEquals(!wasOn, breaker.getSettings().isEnabled3());
            // containsValue compares whole JsonObjects, so the check holds whatever key the module
            // is saved under.
            JsonObject saved = JsonParser.parseString(Files.readString(profile)).getAsJsonObject().getAsJsonObject("modules");
            assertTrue(saved.asMap().containsValue(breaker.toJson()), "profile saved");

            // Opened, the card's settings lie 4 below it, 9 in from its left, 105 wide.
            Object before = flag.getValue();
            click(mc, b[0] + 20.0F, b[1] + 10.0F, 1);
            // No settle comes before this click: the panel already takes clicks while it is still
            // opening.
            click(mc, b[0] + 99.0F, b[1] + 33.0F, 0);
            assertEquals(!(Boolean) before, flag.getValue(), "the switch at the row's right end");
            click(mc, b[0] + 20.0F, b[1] + 10.0F, 1);
            assertFalse(ConfigHolder.trackedModules.contains(breaker), "second right click closes it");
            // The card must finish closing before timing's corner is measured, because at()
            // assumes no open card above.
            settle(mc);

            // The slider lies below the mode dropdown once the card has opened to its full height.
            float[] t = at(timing);
            click(mc, t[0] + 20.0F, t[1] + 10.0F, 1);
            settle(mc);
            // 25 + 23.075 + 20 puts the slider row 68.075 below the card's top.
            float sliderY = t[1] + 25.0F + 23.075F + 20.0F;
            move(mc, t[0] + 10.0F, sliderY);
            // Pressing at the slider's left end and releasing 200 units right, past the card, must
            // leave the value at its maximum of 2.0 rather than beyond it.
            button(mc, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
            move(mc, t[0] + 200.0F, sliderY);
            button(mc, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
            assertEquals(2.0, ((Number) number.getValue()).doubleValue(), 1.0E-4, "dragged to the slider's maximum");
            click(mc, t[0] + 20.0F, t[1] + 10.0F, 1);
            settle(mc);

            // Bound to a letter, the card still takes clicks: it collapses, opens and binds again.
            float[] k = at(totem);
            click(mc, k[0] + 20.0F, k[1] + 10.0F, 1);
            // The bind button at the row's right end starts listening, so the next key, R, becomes
            // the binding.
            click(mc, k[0] + 99.0F, k[1] + 30.0F, 0);
            key(mc, GLFW.GLFW_KEY_R, GLFW.GLFW_PRESS);
            key(mc, GLFW.GLFW_KEY_R, GLFW.GLFW_RELEASE);
            assertEquals(KeyBinding.ofKeyboard(GLFW.GLFW_KEY_R), bind.getValue());
            click(mc, k[0] + 20.0F, k[1] + 10.0F, 1);
            assertFalse(ConfigHolder.trackedModules.contains(totem));
            click(mc, k[0] + 20.0F, k[1] + 10.0F, 1);
            click(mc, k[0] + 99.0F, k[1] + 30.0F, 0);
            // The first left click starts listening again; the middle button (2) is taken as the
            // binding instead of a click.
            click(mc, k[0] + 99.0F, k[1] + 30.0F, 2);
            assertEquals(KeyBinding.ofMouse(2), bind.getValue(), "a middle click binds at once");
            click(mc, k[0] + 99.0F, k[1] + 30.0F, 0);
            // Only the press is sent: Escape unbinds without waiting for its release.
            key(mc, GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_PRESS);
            assertEquals(KeyBinding.UNBOUND, bind.getValue(), "Escape unbinds");

            // Between the two columns there is no card.
            List<JsonObject> states = Rubidium.get.manager.modules.stream().map(ToggleModule::toJson).toList();
            HashSet<ToggleModule> open = new HashSet<>(ConfigHolder.trackedModules);
            // The panel's horizontal middle on breaker's row falls in the gap between the columns.
            click(mc, ConfigHolder.leftEdge + ConfigHolder.width / 2.0F, b[1] + 10.0F, 0);
            assertEquals(states, Rubidium.get.manager.modules.stream().map(ToggleModule::toJson).toList());
            assertEquals(open, ConfigHolder.trackedModules);
        } finally {
            // toggle() flips the state, so it runs only when the test left the card changed.
            if (breaker.enabled != wasOn) breaker.toggle();
            flag.resetValue();
            number.resetValue();
            bind.resetValue();
            // Emptied so later tests start with every card closed, as at() requires.
            ConfigHolder.trackedModules.clear();
            mc.method_1507(null);
        }
    }

    @Test
    void multiSelectWordsAndAPanelOpenedAboveItsCardTakeTheirClicks() throws Exception {
        class_310 mc = Main.start();
        // The tab at 4.5 eighths holds Highlight's card.
        openOnTab(mc, 4.5F);
        mc.method_1523(false);
        ObservableProperty<?> parts = card(HighlightModule.class).getSettings().getSettings().get(0);
        Path profile = Rubidium.get.root.toPath().resolve("rubidium/configs/default.json");
        ObservableProperty<?> strafeFlag = null;
        AutoClicker speed = null;
        try {
            // A turn of the wheel down leaves room below Highlight's card, where its settings open.
            move(mc, ConfigHolder.leftEdge + 100.0F, ConfigHolder.topEdge + 100.0F);
            // One wheel notch down with the cursor over the panel; the 80 frames give the scroll
            // time to reach its new position, which at() reads from the primary tracker.
            mc.field_1729.method_1598(mc.method_22683().method_4490(), 0.0, -1.0);
            for (int i = 0; i < 80; i++) mc.method_1523(false);
            // Opened, its words are 8-wide boxes 3 apart (text is 0 wide here), 34 below the card.
            float[] h = at(card(HighlightModule.class));
            click(mc, h[0] + 20.0F, h[1] + 10.0F, 1);
            // With the word boxes starting 9 in, as the settings of the first test's card do, the
            // first box spans 9 to 17 and the second 20 to 28, so 13 hits the first word and 18.5
            // falls in the 3-unit gap.
            click(mc, h[0] + 13.0F, h[1] + 39.0F, 0);
            assertEquals(Set.of("Damage"), parts.getValue());
            // The profile is rewritten on each change, so the quoted word appears as soon as it is
            // selected and is gone once it is deselected.
            assertTrue(Files.readString(profile).contains("\"Damage\""), "profile holds the set");
            List<JsonObject> states = Rubidium.get.manager.modules.stream().map(ToggleModule::toJson).toList();
            click(mc, h[0] + 18.5F, h[1] + 39.0F, 0);
            assertEquals(states, Rubidium.get.manager.modules.stream().map(ToggleModule::toJson).toList(), "between two words");
            assertEquals(Set.of("Damage"), parts.getValue());
            // Clicking a selected word again removes it, leaving the empty set.
            click(mc, h[0] + 13.0F, h[1] + 39.0F, 0);
            assertEquals(Set.of(), parts.getValue());
            assertFalse(Files.readString(profile).contains("\"Damage\""));

            // Strafe, last in its column, opens its settings above itself, its switch over Speed's card.
            click(mc, ConfigHolder.leftEdge + ConfigHolder.width / 8.0F * 2.5F, ConfigHolder.topEdge + 17.0F, 0);
            AutoClicker strafe = card(StrafeModule.class);
            speed = card(SpeedModule.class);
            strafeFlag = strafe.getSettings().getSettings().get(2);
            Object before = strafeFlag.getValue();
            // Speed must start off, or the later check that the click missed its card would prove
            // nothing.
            assertFalse(speed.enabled);
            float[] s = at(strafe);
            click(mc, s[0] + 20.0F, s[1] + 10.0F, 1);
            settle(mc);
            // After settle the panel is fully open; its switch row sits 24 units above Strafe's
            // top edge, over Speed's card.
            click(mc, s[0] + 99.0F, s[1] - 24.0F, 0);
            assertEquals(!(Boolean) before, strafeFlag.getValue());
            // Left of the switch and on it with the right button, the panel still takes the click.
            click(mc, s[0] + 20.0F, s[1] - 24.0F, 0);
            // Neither the left click away from the switch nor the right click on it changes the
            // flag, and neither reaches Speed's card: no toggle and no opened settings.
            click(mc, s[0] + 99.0F, s[1] - 24.0F, 1);
            assertEquals(!(Boolean) before, strafeFlag.getValue());
            assertFalse(speed.enabled, "Speed's card lies under the panel");
            assertFalse(ConfigHolder.trackedModules.contains(speed));
        } finally {
            parts.resetValue();
            if (strafeFlag != null) strafeFlag.resetValue();
            if (speed != null && speed.enabled) speed.toggle();
            ConfigHolder.trackedModules.clear();
            mc.method_1507(null);
        }
    }
}

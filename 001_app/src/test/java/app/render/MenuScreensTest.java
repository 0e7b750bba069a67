/*
 * Checks menu screens through the client: the title screen shown when no world is loaded, the
 * number of credit lines drawn, and the account screen adding offline accounts from clicks and
 * keys. click() doubles GUI units into pixels for the cursor and sends a left press and release.
 * typeOfflineName empties the account list, opens the offline form and types a name, and the
 * account tests build on it before cleaning the list in finally. AccountManager loading is checked
 * separately with a file written by the test.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.bravoro.rubidium.account.Account;
import dev.bravoro.rubidium.account.AccountManager;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The menu screens as the game reaches them: the title screen swap and the account screen. */
class MenuScreensTest {
    /** A left click at (x, y) in GUI units (the stand-in window is 854x480 pixels at GUI scale 2). */
    private static void click(class_310 mc, float x, float y) {
        long window = mc.method_22683().method_4490();
        mc.field_1729.standin$move(x * 2.0, y * 2.0);
        mc.field_1729.method_1601(window, new class_11910(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0), 1);
        mc.field_1729.method_1601(window, new class_11910(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0), 0);
    }

    @Test
    void titleScreenTakesThePlaceOfTheGamesMenu() {
        class_310 mc = Main.start();
        class_638 world = mc.field_1687;
        class_746 player = mc.field_1724;
        // With no world and no player, closing the screen brings up the title screen; both are
        // restored in finally so later tests find them.
        mc.field_1687 = null;
        mc.field_1724 = null;
        try {
            mc.method_1507(null);
            assertInstanceOf(TitleScreen.class, mc.field_1755, "TitleScreenMixin through WindowTitle.updateScreen");
            // A frame is drawn with the title screen open and no world.
            mc.method_1523(false);
        } finally {
            mc.field_1687 = world;
            mc.field_1724 = player;
            mc.method_1507(null);
        }
    }

    @Test
    void creditsScreenDrawsEveryTesterAndThanksLineOnAWindow240UnitsHigh() {
        class_310 mc = Main.start();
        mc.method_1507(new CreditsScreen(null));
        try {
            List<Integer> names = new ArrayList<>();
            // Draws the screen as a frame does, keeping the centred lines drawn in the tester and thanks colour.
            mc.field_1755.method_47413(new class_332(mc, null, mc.field_1755.field_22789, mc.field_1755.field_22790) {
                @Override
                public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
                    // Only the y of lines in colour 0xFFE8EEF7 is kept, so other centred text is
                    // not counted.
                    if (color == 0xFFE8EEF7) names.add(y);
                }
            }, 0, 0, 0.0F);
            // 480 pixels at GUI scale 2 make the screen 240 units high.
            assertEquals(240, mc.field_1755.field_22790);
            assertEquals(13 + 2, names.size(), "13 testers and 2 thanks lines");
        } finally {
            mc.method_1507(null);
        }
    }

    /** Opens the account screen with no accounts, then the offline form, and types the name into its name field. */
    private static void typeOfflineName(class_310 mc, AccountManager accounts, String name) {
        // Iterates over a copy because remove changes the list being walked.
        for (Account account : new ArrayList<>(accounts.getAccounts())) {
            accounts.remove(account);
        }
        mc.method_1507(new AccountScreen(null));
        // The list is empty: the add button sits 70 units below the top of the 92-unit panel.
        click(mc, 200.0F, 74.0F + 70.0F + 11.0F);
        // The name field of the offline form, then the name.
        click(mc, 200.0F, 61.0F + 28.0F + 12.0F);
        mc.field_1755.method_25414(name, 0, 0);
    }

    @Test
    void accountScreenAddsAnOfflineAccount() throws Exception {
        class_310 mc = Main.start();
        AccountManager accounts = AccountManager.getInstance();
        try {
            typeOfflineName(mc, accounts, "Steve");
            // The offline form's add button.
            click(mc, 200.0F, 61.0F + 28.0F + 51.0F);
            assertEquals(1, accounts.getAccounts().size());
            Account added = accounts.getAccounts().get(0);
            assertEquals("Steve", added.getUsername());
            assertEquals(Account.Type.OFFLINE, added.getType());
            // offlineUuid derives the id from the name alone, so the same call gives the expected
            // value.
            assertEquals(AccountManager.offlineUuid("Steve"), added.getUuid());
            assertTrue(Files.readString(AccountManager.storagePath()).contains("Steve"), "saved to accounts.json");
        } finally {
            mc.method_1507(null);
        }
    }

    @Test
    void backspaceInTheOfflineNameFieldDeletesTheLastCharacter() throws Exception {
        class_310 mc = Main.start();
        AccountManager accounts = AccountManager.getInstance();
        try {
            typeOfflineName(mc, accounts, "Steve");
            long window = mc.method_22683().method_4490();
            // Backspace, then Enter to add the account while the field keeps focus.
            mc.field_1774.method_1466(window, GLFW.GLFW_PRESS, new class_11908(GLFW.GLFW_KEY_BACKSPACE, 0, 0));
            mc.field_1774.method_1466(window, GLFW.GLFW_RELEASE, new class_11908(GLFW.GLFW_KEY_BACKSPACE, 0, 0));
            mc.field_1774.method_1466(window, GLFW.GLFW_PRESS, new class_11908(GLFW.GLFW_KEY_ENTER, 0, 0));
            mc.field_1774.method_1466(window, GLFW.GLFW_RELEASE, new class_11908(GLFW.GLFW_KEY_ENTER, 0, 0));
            assertEquals(1, accounts.getAccounts().size());
            assertEquals("Stev", accounts.getAccounts().get(0).getUsername());
        } finally {
            for (Account account : new ArrayList<>(accounts.getAccounts())) {
                accounts.remove(account);
            }
            mc.method_1507(null);
        }
    }

    @Test
    void aMalformedAccountEntryKeepsTheOtherAccounts() throws Exception {
        Main.start();
        AccountManager accounts = AccountManager.getInstance();
        Files.createDirectories(AccountManager.storagePath().getParent());
        // Two entries: Alex with a valid offline id, and Broken with "not-a-uuid" as its id.
        Files.writeString(AccountManager.storagePath(), "{\"active\": null, \"accounts\": ["
                + "{\"type\": \"OFFLINE\", \"username\": \"Alex\", \"uuid\": \"" + AccountManager.offlineUuid("Alex") + "\", \"token\": \"\"},"
                + "{\"type\": \"OFFLINE\", \"username\": \"Broken\", \"uuid\": \"not-a-uuid\", \"token\": \"\"}]}");
        try {
            // load must drop only the entry it cannot read and keep Alex.
            accounts.load();
            assertEquals(1, accounts.getAccounts().size());
            assertEquals("Alex", accounts.getAccounts().get(0).getUsername());
        } finally {
            for (Account account : new ArrayList<>(accounts.getAccounts())) {
                accounts.remove(account);
            }
        }
    }
}

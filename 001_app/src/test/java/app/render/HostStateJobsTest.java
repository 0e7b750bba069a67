/*
 * Checks modules looked up through ClientMod2.getCurrentRenderer().findFeature against one client
 * started for the whole class: inventory swaps, potion use, tool switching, outline segments, an
 * item's render pose, camera distance and a freecam entity. clear() runs before and after every
 * test, emptying 41 inventory slots, setting the block under the player to air, closing screens
 * and resetting position, rotation, health and perspective, so each test builds only the state it
 * needs. Tests that wait for a module tick the client in a bounded loop with short sleeps, and
 * each enables its module in try and disables it in finally. Render checks register a MONITOR
 * priority handler for RenderContext that copies LineRenderer.lineSegmentsOverlay during each
 * frame.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11910;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2886;
import net.minecraft.class_310;
import net.minecraft.class_476;
import net.minecraft.class_490;
import net.minecraft.class_5498;
import net.minecraft.class_6880;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_9334;
import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import rubidium.mixin.AbstractContainerScreenAccessor;

/** Modules that read the host's inventory menu, block raycasts, camera and item entity renderer. */
class HostStateJobsTest {
    /**
     * The block directly under the player, who clear() puts at (0.5, 64, 0.5); tests that set
     * pitch 90 look straight at it.
     */
    private static final class_2338 BELOW = new class_2338(0, 63, 0);
    /**
     * Its "stone" name matches the "minecraft:stone" id that the highlighter test adds to
     * BlockRegistry.
     */
    private static final class_2248 STONE = new class_2248("stone");
    /**
     * Set once in start() and shared by every test, which is why clear() must undo what each test
     * leaves behind.
     */
    private static class_310 mc;
    private static class_746 player;

    @BeforeAll
    static void start() {
        mc = Main.start();
        player = mc.field_1724;
    }

    @BeforeEach
    @AfterEach
    void clear() {
        // Slots 0 to 40 inclusive, which takes in slot 40, the offhand, as the AutoTotem2 test
        // relies on.
        for (int i = 0; i < 41; i++) player.method_31548().method_5447(i, class_1799.field_8037);
        mc.field_1687.method_8501(BELOW, class_2246.field_10124.method_9564());
        mc.method_1507(null);
        player.method_5814(0.5, 64.0, 0.5);
        player.method_36457(0.0F);
        player.method_36456(0.0F);
        player.method_6033(20.0F);
        // The perspective the predictive aim test calls first person.
        mc.field_1690.method_31043(class_5498.field_26664);
    }

    private static <T extends Module3> T module(Class<T> type) {
        // orElseThrow fails the test at once if no such module is registered.
        return ClientMod2.getCurrentRenderer().findFeature(type).orElseThrow();
    }

    private static void put(int slot, class_1792 item) {
        player.method_31548().method_5447(slot, new class_1799(item));
    }

    private static boolean offhandTotem() {
        return player.method_6079().method_7909() == class_1802.field_8288;
    }

    /** Moves the cursor over the inventory screen's slot 12 (a main inventory slot), or its right neighbour. */
    private static void hover(class_490 screen, int right) {
        AbstractContainerScreenAccessor at = (AbstractContainerScreenAccessor) screen;
        class_1735 slot = player.field_7498.method_7611(12);
        // Slot x and y plus 8 give the slot's centre, and 18 more per step reach the right
        // neighbour, slot 13; doubling turns GUI units into pixels. The tick that follows lets the
        // module react to the hover.
        mc.field_1729.standin$move((at.getLeftPos() + slot.field_7873 + 8 + right * 18) * 2.0, (at.getTopPos() + slot.field_7872 + 8) * 2.0);
        mc.method_1574();
    }

    @Test
    void autoTotemSwapsTheTotemUnderTheCursorIntoTheOffhand() {
        AutoTotem autoTotem = module(AutoTotem.class);
        // A totem in slot 12 and a different item in slot 13, its right neighbour.
        put(12, class_1802.field_8288);
        put(13, class_1802.field_8543);
        class_490 screen = new class_490(player);
        mc.method_1507(screen);
        hover(screen, 0);
        assertTrue(player.method_6079().method_7960(), "off: nothing moves");
        autoTotem.setEnabled(true);
        try {
            // Enabled, hovering the non-totem in slot 13 still leaves the offhand empty.
            hover(screen, 1);
            assertTrue(player.method_6079().method_7960(), "the slot under the cursor holds no totem");
            hover(screen, 0);
            assertTrue(offhandTotem());
            // Slot 12 ends empty because the offhand held nothing before the swap.
            assertTrue(player.method_31548().method_5438(12).method_7960(), "swapped with the empty offhand");
        } finally {
            autoTotem.setEnabled(false);
        }
    }

    @Test
    void autoTotemSwapsTheTotemUnderTheCursorInAChestIntoTheOffhand() throws InterruptedException {
        AutoTotem autoTotem = module(AutoTotem.class);
        // A one-slot chest inventory with a totem in slot 0, shown in a menu the player holds as
        // field_7512, so the module must click in the chest's menu rather than the player's own.
        class_1661 chest = new class_1661(null);
        chest.method_5447(0, new class_1799(class_1802.field_8288));
        class_1707 menu = new class_1707(1, chest, 3);
        player.field_7512 = menu;
        class_476 screen = new class_476(menu);
        mc.method_1507(screen);
        AbstractContainerScreenAccessor at = (AbstractContainerScreenAccessor) screen;
        // Four units in from the screen's corner is the position over the chest's slot 0, as the
        // check that the slot empties confirms.
        mc.field_1729.standin$move((at.getLeftPos() + 4) * 2.0, (at.getTopPos() + 4) * 2.0);
        autoTotem.setEnabled(true);
        try {
            // Up to 100 ticks 5 ms apart, stopping as soon as the offhand holds a totem.
            for (int i = 0; i < 100 && !offhandTotem(); i++) {
                mc.method_1574();
                Thread.sleep(5);
            }
            assertTrue(offhandTotem(), "the chest's slot under the cursor, clicked in the chest's menu");
            assertTrue(chest.method_5438(0).method_7960());
        } finally {
            autoTotem.setEnabled(false);
            player.method_7346();
        }
    }

    @Test
    void autoTotem2MovesATotemToTheOffhandAtLowHealth() throws InterruptedException {
        AutoTotem2 autoTotem = module(AutoTotem2.class);
        // Slot 20 holds a non-totem and health is 4, so the ten ticks below show the module does
        // nothing when no totem exists.
        put(20, class_1802.field_8543);
        player.method_6033(4.0F);
        mc.method_1574();
        autoTotem.setEnabled(true);
        try {
            for (int i = 0; i < 10; i++) mc.method_1574();
            assertTrue(player.method_6079().method_7960(), "no totem in the inventory");
            put(21, class_1802.field_8288);
            // The sleep and the bounded loop give the module time to act on the newly added totem
            // in slot 21.
            Thread.sleep(260);
            for (int i = 0; i < 100 && !offhandTotem(); i++) {
                mc.method_1574();
                Thread.sleep(5);
            }
            assertTrue(offhandTotem());
            assertTrue(player.method_31548().method_5438(21).method_7960());
        } finally {
            autoTotem.setEnabled(false);
        }
        // Health is still 4 here; with the offhand (slot 40) emptied and a totem put back, only
        // the disabled module explains why nothing moves.
        player.method_31548().method_5447(40, class_1799.field_8037);
        put(21, class_1802.field_8288);
        mc.method_1574();
        assertTrue(player.method_6079().method_7960(), "off: nothing moves");
    }

    private static class_1799 potion(class_6880<class_1291> effect) {
        class_1799 stack = new class_1799(class_1802.field_8436);
        // One effect of 200 duration at amplifier 0 is stored in the stack under the field_49651
        // component.
        stack.method_57379(class_9334.field_49651, new class_1844(List.of(new class_1293(effect, 200, 0))));
        return stack;
    }

    @Test
    void autoPotionDrinksAHotbarPotionWhenAnEarlierKindIsOnlyInTheMainInventory() throws InterruptedException {
        AutoPotion autoPotion = module(AutoPotion.class);
        // Settings index 1 is the multi-select of potion kinds; Strength is enabled before Speed,
        // making it the earlier kind.
        MultiStringOption kinds = (MultiStringOption) autoPotion.getSettings().get(1);
        mc.field_1687.method_8501(BELOW, STONE.method_9564());
        // The Strength potion sits in slot 20 of the main inventory and the Speed potion in slot 3
        // of the hotbar, so the module must skip the earlier kind it cannot reach from the hotbar.
        player.method_31548().method_5447(20, potion(class_1294.field_5910));
        player.method_31548().method_5447(3, potion(class_1294.field_5904));
        kinds.setEntry("Strength", true);
        kinds.setEntry("Speed", true);
        var sent = mc.method_1562().method_48296().standin$sent;
        // Only packets sent after this index count, so packets from earlier tests cannot satisfy
        // the check.
        int before = sent.size();
        autoPotion.setEnabled(true);
        try {
            // Up to 60 ticks 20 ms apart, stopping at the first class_2886 packet, which the test
            // takes as the drink.
            for (int i = 0; i < 60 && sent.subList(before, sent.size()).stream().noneMatch(p -> p instanceof class_2886); i++) {
                mc.method_1574();
                Thread.sleep(20);
            }
            assertTrue(sent.subList(before, sent.size()).stream().anyMatch(p -> p instanceof class_2886), "the speed potion in the hotbar is drunk");
        } finally {
            autoPotion.setEnabled(false);
            kinds.setEntry("Strength", false);
            kinds.setEntry("Speed", false);
            // Clears whatever RotationHandler kept from the module's run, since it is not reset by
            // clear().
            RotationHandler.INSTANCE.clearState();
        }
    }

    private static void attack() {
        long window = mc.method_22683().method_4490();
        // A press (1) and release (0) of the left button, then a tick in which the module can see
        // the attack.
        mc.field_1729.method_1601(window, new class_11910(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0), 1);
        mc.field_1729.method_1601(window, new class_11910(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0), 0);
        mc.method_1574();
    }

    @Test
    void autoPlacerHoldsTheFastestToolWhileMiningAndSwitchesBack() throws InterruptedException {
        AutoPlacer placer = module(AutoPlacer.class);
        class_1792 shovel = new class_1792("shovel"), pickaxe = new class_1792("pickaxe"), goldPickaxe = new class_1792("gold_pickaxe");
        // The shovel is fast only on dirt, so on stone no tool beats the hand until the pickaxes
        // arrive; the gold pickaxe at 12 beats the plain one at 4.
        shovel.standin$miningSpeeds.put(new class_2248("dirt"), 6.0F);
        pickaxe.standin$miningSpeeds.put(STONE, 4.0F);
        goldPickaxe.standin$miningSpeeds.put(STONE, 12.0F);
        mc.field_1687.method_8501(BELOW, STONE.method_9564());
        player.method_36457(90.0F);
        class_1661 inventory = player.method_31548();
        // Slot 0 is selected and holds a non-tool, so any other reading means the module switched.
        inventory.method_61496(0);
        put(0, class_1802.field_8543);
        put(2, shovel);
        mc.method_1574();
        attack();
        assertEquals(0, inventory.method_67532(), "off");
        placer.setEnabled(true);
        try {
            Thread.sleep(360);
            attack();
            assertEquals(0, inventory.method_67532(), "no tool faster than the hand");
            put(3, pickaxe);
            put(5, goldPickaxe);
            long window = mc.method_22683().method_4490();
            // The button is pressed and not released, so the attack stays held through the twelve
            // ticks.
            mc.field_1729.method_1601(window, new class_11910(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0), 1);
            StringBuilder slots = new StringBuilder();
            for (int i = 0; i < 12; i++, Thread.sleep(50)) {
                mc.method_1574();
                // One digit per tick works because hotbar slots are single digits; twelve 5s mean
                // the gold pickaxe was held from the first tick to the last.
                slots.append(inventory.method_67532());
            }
            assertEquals("555555555555", slots.toString(), "the fastest tool for the mined block while attack is held");
            mc.field_1729.method_1601(window, new class_11910(GLFW.GLFW_MOUSE_BUTTON_LEFT, 0), 0);
            // After the release and a 360 ms wait, one tick must return the selection to slot 0.
            Thread.sleep(360);
            mc.method_1574();
            assertEquals(0, inventory.method_67532(), "back once the button is released");
        } finally {
            placer.setEnabled(false);
        }
    }

    @Test
    void blockOutlineHighlightQueuesTheOutlineOfTheBlockUnderTheCrosshair() {
        BlockOutlineHighlight highlight = module(BlockOutlineHighlight.class);
        List<class_243> firstEdges = new ArrayList<>();
        Object monitor = new Object() {
            @EventHandler2(priority = Priority2.MONITOR)
            void queued(RenderContext context) {
                // Records the start of the first queued segment only on frames that queued
                // something.
                if (!LineRenderer.lineSegmentsOverlay.isEmpty()) firstEdges.add(LineRenderer.lineSegmentsOverlay.get(0).start());
            }
        };
        ClientMod2.getInstance().getHub().register(monitor);
        player.method_36457(90.0F);
        try {
            highlight.setEnabled(true);
            mc.method_1523(false);
            assertEquals(List.of(), firstEdges, "air under the crosshair");
            mc.field_1687.method_8501(BELOW, STONE.method_9564());
            // Stone is placed but the module is off, so a frame must still queue nothing.
            highlight.setEnabled(false);
            mc.method_1523(false);
            assertEquals(List.of(), firstEdges, "off");
            highlight.setEnabled(true);
            mc.method_1523(false);
            assertEquals(1, firstEdges.size());
            // The first segment starts 0.012 outside the block's corner at (0, 63, 0), so x is
            // −0.012 and y is 62.988.
            assertEquals(-0.012, firstEdges.get(0).field_1352, 1e-6);
            assertEquals(63 - 0.012, firstEdges.get(0).field_1351, 1e-6);
        } finally {
            highlight.setEnabled(false);
            ClientMod2.getInstance().getHub().unregister(monitor);
        }
    }

    @Test
    void blockHighlighterFindsABlockHighInTheColumnWhereTheScanBudgetRunsOut() {
        BlockHighlighter highlighter = module(BlockHighlighter.class);
        // Each frame scans 3000 heights, 65 a column here (0 to 64): the first frame stops at height 9
        // of column 46 of the player's chunk, x 2 and z 14.
        class_2338 pos = new class_2338(2, 20, 14);
        // 3000 = 46 × 65 + 10, so the first frame scans column 46 only up to height 9 and the
        // block at height 20 needs a later frame; 20 frames are drawn.
        mc.field_1687.method_8501(pos, STONE.method_9564());
        List<class_243> starts = new ArrayList<>();
        Object monitor = new Object() {
            @EventHandler2(priority = Priority2.MONITOR)
            void queued(RenderContext context) {
                for (LineRenderer.LineSegment segment : LineRenderer.lineSegmentsOverlay) starts.add(segment.start());
            }
        };
        // Registers the id the highlighter searches for; it is removed in finally along with the
        // placed block.
        BlockRegistry.getInstance().add("minecraft:stone");
        ClientMod2.getInstance().getHub().register(monitor);
        highlighter.setEnabled(true);
        try {
            for (int i = 0; i < 20; i++) mc.method_1523(false);
            // Unlike the outline test, this segment starts exactly at the block's corner (2, 20,
            // 14).
            assertTrue(starts.contains(new class_243(2.0, 20.0, 14.0)), "outlined");
        } finally {
            highlighter.setEnabled(false);
            ClientMod2.getInstance().getHub().unregister(monitor);
            BlockRegistry.getInstance().remove("minecraft:stone");
            mc.field_1687.method_8501(pos, class_2246.field_10124.method_9564());
        }
    }

    @Test
    void renderModuleLaysADroppedItemFlatAndTurnsIt() {
        RenderModule physics = module(RenderModule.class);
        // An item entity holding field_8543 at (0, 64, 2), added to the world so the frame renders
        // it.
        class_1542 item = new class_1542();
        item.standin$stack = new class_1799(class_1802.field_8543);
        item.method_5814(0.0, 64.0, 2.0);
        mc.field_1687.method_53875(item);
        try {
            mc.method_1523(false);
            Matrix4f pose = mc.method_22940().method_23000().standin$lastItem;
            // m11 is 1 for an upright pose and cos 90° = 0 once the item is turned a quarter about
            // a horizontal axis.
            assertEquals(1.0F, pose.m11(), "off: upright");
            physics.setEnabled(true);
            mc.method_1523(false);
            pose = mc.method_22940().method_23000().standin$lastItem;
            assertEquals(0.0F, pose.m11(), 1e-6F, "on: turned flat");
        } finally {
            physics.setEnabled(false);
            // The entity is removed and a tick runs so later frames do not draw it.
            item.method_31472();
            mc.method_1574();
        }
    }

    private static double cameraZ() {
        mc.method_1523(false);
        // Draws a frame first so the camera has been placed for the current perspective and module
        // state.
        return mc.field_1773.method_19418().method_71156().field_1350;
    }

    @Test
    void predictiveAimPullsTheThirdPersonCameraAndFreecamsFakePlayerAnswersToItsId() {
        PredictiveAim aim = module(PredictiveAim.class);
        // Third person. The player stands at z 0.5 with yaw 0, so the vanilla pull-back of 4 gives
        // −3.5 and the module's 5 gives −4.5.
        mc.field_1690.method_31043(class_5498.field_26665);
        assertEquals(0.5 - 4.0, cameraZ(), 1e-6, "off: the vanilla pull-back");
        aim.setEnabled(true);
        try {
            assertEquals(0.5 - 5.0, cameraZ(), 1e-6);
            mc.field_1690.method_31043(class_5498.field_26664);
            assertEquals(0.5, cameraZ(), 1e-6, "first person: left alone");
        } finally {
            aim.setEnabled(false);
        }

        FreecamModule freecam = module(FreecamModule.class);
        freecam.setEnabled(true);
        try {
            // With freecam on, id −81374659 resolves to a class_745 entity; after disabling, the
            // id resolves to nothing.
            assertInstanceOf(class_745.class, mc.field_1687.method_8469(-81374659));
        } finally {
            freecam.setEnabled(false);
        }
        assertNull(mc.field_1687.method_8469(-81374659));
    }
}

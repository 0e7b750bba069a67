package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.bravoro.rubidium.Rubidium;

import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Rubidium's start and what it hands the client's tick, key and frame paths. */
class StartJobsTest {
    private static class_310 mc;

    @BeforeAll
    static void start() {
        mc = Main.start();
    }

    /** Every concrete logic module class compiled into the build. */
    private static List<Class<?>> logicModulesInTheBuild() throws Exception {
        ClassLoader loader = Module3.class.getClassLoader();
        File dir = new File(loader.getResource("app/render/Module3.class").toURI()).getParentFile();
        List<Class<?>> found = new ArrayList<>();
        for (String file : dir.list()) {
            if (!file.endsWith(".class") || file.contains("$")) continue;
            Class<?> type;
            try {
                type = Class.forName("app.render." + file.substring(0, file.length() - 6), false, loader);
            } catch (LinkageError e) {
                continue;
            }
            if (type != Module3.class && Module3.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) found.add(type);
        }
        return found;
    }

    @Test
    void theStartCreatesEveryLogicModuleOnceAndListsItInTheClickGui() throws Exception {
        assertNotNull(Rubidium.get, "Rubidium.get set by the loader's call");
        assertTrue(Rubidium.isModInitialized());
        List<Module3> features = ClientMod2.getCurrentRenderer().getAllFeatures();
        List<Class<?>> inBuild = logicModulesInTheBuild();
        assertTrue(inBuild.size() > 40, "scan found the modules: " + inBuild.size());
        // GuiScaler's HUD elements register under their names, hidden strings that stay empty here,
        // and HudLayoutManager.registerWidget refuses a blank id: its constructor throws, so the
        // registry leaves it out.
        inBuild.remove(GuiScaler.class);
        for (Class<?> type : inBuild) {
            assertEquals(1, features.stream().filter(m -> m.getClass() == type).count(), type.getSimpleName());
        }
        assertEquals(inBuild.size(), features.size());

        List<ToggleModule> listed = Rubidium.get.manager.modules;
        assertEquals(features.size() + 1, listed.size());
        assertEquals(1, listed.stream().filter(m -> m instanceof ClickGuiModule).count());
        for (Module3 feature : features) {
            assertEquals(1, listed.stream().filter(m -> m instanceof AutoClicker a && a.getSettings() == feature).count(),
                    feature.getClass().getSimpleName());
        }
    }

    @Test
    void theTickSetsTheMusicVolumeToZero() {
        mc.field_1690.standin$setVolume(class_3419.field_15253, 0.6F);
        mc.field_1690.standin$setVolume(class_3419.field_15245, 0.8F);
        mc.method_1574();
        assertEquals(0.0F, mc.field_1690.method_71978(class_3419.field_15253));
        assertEquals(0.8F, mc.field_1690.method_71978(class_3419.field_15245), "other category untouched");
    }

    @Test
    void aFrameWithoutGlEndsAtRubidiumsGlCheck() {
        int[] sessions = {0};
        RenderTaskRunner.register(new Object() {
            @EventHandler2
            void onSession(ClientSession session) {
                sessions[0]++;
            }
        });
        assertTrue(Arrays.stream(class_310.class.getDeclaredMethods()).anyMatch(m -> m.getName().endsWith("rubidium$renderHud")),
                "FrameRenderMixin applied to the frame");
        mc.method_1523(false);
        Rubidium.onRender();
        assertEquals(0, sessions[0], "no HUD session submitted");
        assertNull(Rubidium.getRenderer());
        assertNull(Rubidium.getBackend());
        assertEquals(0.0F, FrameTimer.getInstance().getDelta(), "frame timer not ticked");
    }

    @Test
    void theConfigManagerSavesTheGuiModulesAndPositionsAndLoadsThePositionsBack() throws Exception {
        ConfigManager config = Rubidium.get.configManager;
        MouseSliderTracker tracker = MouseSliderTracker.getInstance();
        Map<String, MouseSliderTracker.ScaledPoint> before = tracker.getSavedPositions();
        try {
            tracker.loadPositions(Map.of("panel", new MouseSliderTracker.ScaledPoint(0.25F, 0.75F)));
            config.save();
            File file = new File(Rubidium.get.root, "rubidium/configs/default.json");
            JsonObject saved = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
            ToggleModule clickGui = Rubidium.get.manager.getModuleOfType(ClickGuiModule.class);
            assertEquals(clickGui.toJson(), saved.getAsJsonObject("modules").get(clickGui.moduleName));

            tracker.loadPositions(Map.of());
            config.refreshProfiles();
            MouseSliderTracker.ScaledPoint back = tracker.getSavedPositions().get("panel");
            assertEquals(0.25F, back.getNormalizedX());
            assertEquals(0.75F, back.getNormalizedY());
        } finally {
            tracker.loadPositions(before);
            config.save();
        }
    }

    private static void press(int key) {
        mc.field_1774.method_1466(mc.method_22683().method_4490(), GLFW.GLFW_PRESS, new class_11908(key, 0, 0));
        mc.field_1774.method_1466(mc.method_22683().method_4490(), GLFW.GLFW_RELEASE, new class_11908(key, 0, 0));
    }

    @Test
    void aKeyBindEnablesAModuleWithItsHandlersAndDisablesItAgain() {
        FreecamModule freecam = ClientMod2.getCurrentRenderer().findFeature(FreecamModule.class).orElseThrow();
        EventBus bus = ClientMod2.getInstance().getHub();
        mc.method_1507(null);
        freecam.setKey(KeyBinding.ofKeyboard(GLFW.GLFW_KEY_J));
        try {
            press(GLFW.GLFW_KEY_J);
            assertTrue(freecam.isEnabled3());
            assertTrue(freecam.isActive(), "onEnable placed the camera");
            assertTrue(bus.isRegistered(freecam));

            press(GLFW.GLFW_KEY_J);
            assertFalse(freecam.isEnabled3());
            assertFalse(freecam.isActive(), "onDisable reset the camera");
            assertFalse(bus.isRegistered(freecam));
        } finally {
            freecam.setEnabled(false);
            freecam.setKey(KeyBinding.UNBOUND);
        }
    }

    @Test
    void theTickRunsOnInitOfEnabledModulesOnly() {
        AutoSprint sprint = module(AutoSprint.class);
        mc.method_1507(null);
        mc.field_1690.field_1894.method_23481(true);
        try {
            mc.method_1574();
            assertFalse(mc.field_1690.field_1867.method_1434(), "disabled: sprint key left alone");
            sprint.setEnabled(true);
            mc.method_1574();
            assertTrue(mc.field_1690.field_1867.method_1434(), "enabled: onInit holds the sprint key");
        } finally {
            sprint.setEnabled(false);
            mc.field_1690.field_1894.method_23481(false);
            mc.field_1690.field_1867.method_23481(false);
            mc.field_1724.method_5728(false);
        }
    }

    private static <T extends Module3> T module(Class<T> type) {
        return ClientMod2.getCurrentRenderer().findFeature(type).orElseThrow();
    }
}

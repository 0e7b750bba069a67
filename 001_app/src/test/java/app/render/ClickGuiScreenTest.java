package app.render;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.bravoro.rubidium.Rubidium;

import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClickGuiScreenTest {
    private static void key(class_310 mc, int key, int action) {
        mc.field_1774.method_1466(mc.method_22683().method_4490(), action, new class_11908(key, 0, 0));
    }

    @Test
    void clickGuiBindOpensTheScreenAndClosesItAgain() {
        class_310 mc = Main.start();
        mc.method_1507(null);

        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS);
        assertSame(Rubidium.get.guiClient, mc.field_1755);
        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_RELEASE);
        mc.method_1574();
        mc.method_1523(false);
        assertSame(Rubidium.get.guiClient, mc.field_1755);

        key(mc, GLFW.GLFW_KEY_RIGHT_SHIFT, GLFW.GLFW_PRESS);
        assertNull(mc.field_1755);
    }
}

/*
 * Installs an anonymous event listener with RenderTaskRunner, guarded by the initialized flag, so
 * later calls return without registering again. On each ClientSession event while the client's
 * field_1755 holds a ChatScreen, the listener reads the GLFW cursor position and calls method_1610
 * on field_1729.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Registers a listener that reads the cursor position while a ChatScreen is open.
 */
@Environment(EnvType.CLIENT)
public final class CursorTracker {
    private static volatile boolean initialized = false;

    private CursorTracker() {}

    public static void registerCursorTracker() {
        // The flag is set before register is called, so a call that sees it set skips
        // registration.
        if (!initialized) {
            initialized = true;
            RenderTaskRunner.register(new Object() {
                @EventHandler2
                public void onEvent(ClientSession event) {
                    class_310 client = event.getClient();
                    if (client != null && client.field_1755 instanceof ChatScreen) {
                        double[] curX = new double[1];
                        double[] curY = new double[1];
                        if (client.method_22683() != null) {
                            // GLFW writes the coordinates into element 0 of each one-element
                            // array; if method_22683() is null, both arrays keep their default
                            // 0.0.
                            GLFW.glfwGetCursorPos(client.method_22683().method_4490(), curX, curY);

                            if (client.field_1729 != null) {
                                client.field_1729.method_1610();
                            }
                        }

                        // Casting truncates toward zero, so 12.9 becomes 12.
                        int cursorX = (int) curX[0];
                        int cursorY = (int) curY[0];
                    }
                }
            });
        }
    }
}

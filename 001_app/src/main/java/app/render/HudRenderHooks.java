/*
 * Static entry points that draw overlay layers for the game client. Each checks that the client,
 * its field_1724 and field_1687 values and its window are present and that the current screen is
 * not blocked. It then wraps one or more event dispatches between RenderSystem2.beginFrame
 * and flushAll, followed by method_71048 on the graphics object.
 */
package app.render;

import net.minecraft.class_310;
import net.minecraft.class_332;

public final class HudRenderHooks {
    private HudRenderHooks() {
    }

    public static boolean canRender(class_310 client) {
        return client != null
                && client.field_1724 != null
                && client.field_1687 != null
                && client.method_22683() != null
                && !ScreenOpener.isOptionsScreenOpen(client);
    }

    /**
     * Fetches the client from class_310.method_1551 for callers that only have graphics and tick
     * delta.
     */
    public static void renderHud(class_332 g, float tickDelta) {
        class_310 client = class_310.method_1551();
        renderGame(client, g, tickDelta);
    }

    public static void renderGame(class_310 client, class_332 g, float tickDelta) {
        renderIfEnabled(client, g, tickDelta, RenderEvent2.Layer.GAME);
    }

    /**
     * Unlike the other entry points, this skips canRender and the GuiScaler check.
     */
    public static void renderGameOverlay(class_332 g, float tickDelta) {
        renderLayer(g, tickDelta, RenderEvent2.Layer.GAME);
    }

    public static void renderGameLayer(class_310 client, class_332 g, float tickDelta) {
        dispatchLayer(client, g, tickDelta, RenderEvent2.Layer.GAME);
    }

    public static void renderScreenBackground(class_310 client, class_332 g, float tickDelta) {
        // Background rendering also needs field_1755 to be non-null.
        if (!canRender(client) || client.field_1755 == null) {
            return;
        }

        dispatchLayer(client, g, tickDelta, RenderEvent2.Layer.SCREEN_BACKGROUND);
    }

    public static void renderChatOverlay(class_310 client, class_332 g, float tickDelta) {
        dispatchLayer(client, g, tickDelta, RenderEvent2.Layer.CHAT_OVERLAY);
    }

    private static void renderIfEnabled(class_310 client, class_332 g, float tickDelta, RenderEvent2.Layer layer) {
        if (!canRender(client)) {
            return;
        }

        // This first pass always uses the GAME layer whatever layer was passed; only the GuiScaler
        // dispatch below uses the argument.
        renderLayer(g, tickDelta, RenderEvent2.Layer.GAME);
        dispatchLayer(client, g, tickDelta, layer);
    }

    private static void dispatchLayer(class_310 client, class_332 g, float tickDelta, RenderEvent2.Layer layer) {
        if (!canRender(client)) {
            return;
        }

        GuiScaler guiScaler = GuiScaler.getInstance();
        // The GuiScaler dispatch is skipped when no instance exists or it is disabled.
        if (guiScaler == null || !guiScaler.isEnabled3()) {
            return;
        }

        RenderSystem2.beginFrame(g);
        guiScaler.renderHud(new RenderEvent2(g, tickDelta, layer));
        RenderSystem2.flushAll();
        g.method_71048();
    }

    private static void renderLayer(class_332 g, float tickDelta, RenderEvent2.Layer layer) {
        RenderSystem2.beginFrame(g);
        ClientMod2.dispatchEvent(new RenderEvent2(g, tickDelta, layer));
        // Only the GAME layer also posts a GuiRenderEvent through EventManager.
        if (layer == RenderEvent2.Layer.GAME) {
            EventManager.post(new GuiRenderEvent(g, tickDelta));
        }
        RenderSystem2.flushAll();
        g.method_71048();
    }
}

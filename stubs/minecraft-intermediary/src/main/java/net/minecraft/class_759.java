// Stand-in for Minecraft (intermediary names): held item renderer, for building and running the mods without the game.
package net.minecraft;

public class class_759 {
    private final class_310 standin$client;
    private class_1799 field_4047 = class_1799.field_8037;
    private class_1799 field_4048 = class_1799.field_8037;
    public class_759(class_310 client) { this.standin$client = client; }
    /**
     * Copies the held stacks straight in; Minecraft also eases the equip progress toward newly
     * held items.
     */
    public void method_3220() { class_746 player = standin$client.field_1724; if (player != null) { field_4047 = player.method_6047(); field_4048 = player.method_6079(); } }
    public void method_22976(float tickProgress, class_4587 matrices, class_11659 orderedRenderCommandQueue, class_746 player, int light) {
    method_3228(player, tickProgress, player.method_36455(), class_1268.field_5808, player.method_6055(tickProgress), field_4047, 0.0F, matrices, orderedRenderCommandQueue, light);
    method_3228(player, tickProgress, player.method_36455(), class_1268.field_5810, 0.0F, field_4048, 0.0F, matrices, orderedRenderCommandQueue, light);
    }
    public void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_11659 orderedRenderCommandQueue, int light) {
    class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
    standin$client.method_65386().method_65598(new class_10444(), item, class_811.field_4317, player.standin$world, player, 0);
    matrices.method_22903();
    method_3224(matrices, arm, equipProgress);
    method_65816(swingProgress, matrices, 0, arm);
    matrices.method_22909();
    }
    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) { matrices.method_46416(arm == class_1306.field_6183 ? 0.56F : -0.56F, -0.52F + equipProgress * -0.6F, -0.72F); }
    private void method_65816(float swingProgress, class_4587 matrices, int armX, class_1306 arm) { }
}

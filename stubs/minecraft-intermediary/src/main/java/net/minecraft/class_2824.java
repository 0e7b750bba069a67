// Stand-in for Minecraft (intermediary names): player interact entity packet, for building and running the mods without the game.
package net.minecraft;

public class class_2824 implements class_2596<Object> {
    private final int standin$entityId;
    private final class_1268 standin$hand;
    private class_2824(int entityId, class_1268 hand) { this.standin$entityId = entityId; this.standin$hand = hand; }
    /**
     * Drops the sneaking flag, which Minecraft's packet keeps and sends to the server.
     */
    public static class_2824 method_34206(class_1297 entity, boolean sneaking) { return new class_2824(entity.method_5628(), null); }
    public static class_2824 method_34207(class_1297 entity, boolean sneaking, class_1268 hand) { return new class_2824(entity.method_5628(), hand); }
    public void method_34209(class_5908 handler) { if (standin$hand == null) handler.method_34218(); else handler.method_34219(standin$hand); }

    public interface class_5908 {
        void method_34219(class_1268 hand);
        void method_34220(class_1268 hand, class_243 pos);
        void method_34218();
    }
}

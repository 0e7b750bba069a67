package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_2596;
import net.minecraft.class_2886;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class SilentRotationTest {

    @Test
    void aRequestedAngleIsSentWithItemUseWhileHeldAndThenReleased() throws ReflectiveOperationException {
        class_310 mc = Main.start();
        class_746 player = mc.field_1724;
        player.method_36456(0.0F);
        player.method_36457(0.0F);
        RotationHandler handler = RotationHandler.INSTANCE;
        handler.clearState();

        handler.dispatchPacketRotation(new Angle(90.0F, 45.0F), 2, EffectFactory.DEFAULT, Priority2.NORMAL, this);
        handler.tick();
        assertTrue(handler.hasPendingRotation());
        mc.field_1761.method_2919(player, class_1268.field_5808);
        class_2886 packet = lastUseItemPacket(mc);
        assertEquals(90.0F, floatField(packet, "field_51930"), 1.0E-3F, "yaw sent");
        assertEquals(45.0F, floatField(packet, "field_51931"), 1.0E-3F, "pitch sent");
        assertEquals(0.0F, player.method_36454(), "the player's own yaw stays");

        handler.tick();
        handler.tick();
        handler.tick();
        assertFalse(handler.hasPendingRotation(), "released once the hold is over and it is back at the player's angle");
        mc.field_1761.method_2919(player, class_1268.field_5808);
        assertEquals(0.0F, floatField(lastUseItemPacket(mc), "field_51930"), 1.0E-3F);
    }

    private static class_2886 lastUseItemPacket(class_310 mc) {
        List<class_2596<?>> sent = mc.method_1562().method_48296().standin$sent;
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i) instanceof class_2886 packet) return packet;
        }
        throw new AssertionError("no use-item packet sent");
    }

    private static float floatField(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(target);
    }
}

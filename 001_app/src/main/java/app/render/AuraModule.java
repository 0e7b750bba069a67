/*
 * Fights the nearest living entity in reach: each tick it picks the target (within the range and
 * the field of view around the player's yaw), turns to it through the silent rotation and attacks
 * it once the attack cooldown is full. While it has a target, item use on blocks, entities and in
 * the air is held back (MultiPlayerGameModeMixin).
 */
package app.render;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public final class AuraModule extends Module3 {
    /** The entity being fought, or null. */
    public static class_1309 target;
    private static AuraModule instance;

    private final NumberSetting range = registerSetting(new NumberSetting("", "", 3.0, 1.0, 6.0, 0.1));
    private final NumberSetting fov = registerSetting(new NumberSetting("", "", 360.0, 10.0, 360.0, 1.0));
    public final MultiStringOption targetModeSetting = registerSetting(new MultiStringOption("", "", new String[0]));

    public AuraModule() {
        super("", "", ModuleCategory3.COMBAT);
        instance = this;
    }

    public static AuraModule getInstance() {
        return instance;
    }

    public boolean isActive() {
        return isEnabled3() && target != null;
    }

    public float getAttackRange() {
        return range.getFloatValue();
    }

    public NumberSetting getRangeSetting() {
        return range;
    }

    public NumberSetting getFovSetting() {
        return fov;
    }

    @Override
    public void onDisable() {
        target = null;
    }

    @Override
    public void onInit(class_310 client) {
        class_746 player = client.field_1724;
        target = findTarget();
        if (target == null || player == null || client.field_1761 == null) return;
        Angle aim = AngleMath.fromDirection(target.method_33571().method_1020(player.method_33571()));
        RotationHandler.INSTANCE.dispatchPacketRotation(aim, 1, EffectFactory.DEFAULT, Priority2.NORMAL, this);
        if (player.method_7261(0.5F) >= 1.0F) {
            client.field_1761.method_2918(player, target);
            player.method_6104(class_1268.field_5808);
        }
    }

    /** The nearest living entity other than the player that is alive, in range and in view. */
    public class_1309 findTarget() {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) return null;
        double reach = range.getValue();
        class_1309 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof class_1309 living) || living == player || !living.method_5805()) continue;
            double distance = player.method_5739(living);
            if (distance > reach || distance >= bestDistance) continue;
            float yaw = AngleMath.fromDirection(living.method_33571().method_1020(player.method_33571())).getYaw();
            if (Math.abs(class_3532.method_15393(yaw - player.method_36454())) > fov.getFloatValue() / 2.0F) continue;
            best = living;
            bestDistance = distance;
        }
        return best;
    }

    /** Item use in the air is held back while fighting. */
    public boolean canInteract(class_1268 hand) {
        return isActive();
    }

    /** Item use on blocks is held back while fighting. */
    public boolean canBlock() {
        return isActive();
    }

    /** Interaction with entities is held back while fighting. */
    public boolean canDefend() {
        return isActive();
    }
}

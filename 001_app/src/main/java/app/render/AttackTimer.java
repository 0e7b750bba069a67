/*
 * The local player's attack timing: when the client last attacked, and whether the attack
 * cooldown has filled up again.
 */
package app.render;

import net.minecraft.class_310;
import net.minecraft.class_746;

public final class AttackTimer {
    public static volatile long lastAttackTime;

    private AttackTimer() {
    }

    public static boolean isReady() {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && player.method_7261(0.5F) >= 1.0F;
    }
}

/*
 * Checks that the health bar module's damage flash adds exactly five reserved entries to
 * RenderResources in a frame after the player loses health, and that disabling the module brings
 * the count back to its baseline.
 */
package app.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class HudRenderTest {
    @Test
    void damageFlashGoesThroughTheGuiPassAsFiveRectangles() {
        class_310 mc = Main.start();
        HealthBarModule flash = ClientMod2.getCurrentRenderer().findFeature(HealthBarModule.class).orElseThrow();
        flash.setEnabled(true);
        mc.method_1574();
        mc.method_1523(false);
        // Baseline with the module on but no damage, so the later difference counts only the
        // flash.
        int withoutDamage = RenderResources.getInstance().reservedCount();

        // Drops health by 6, then ticks and draws so the flash appears in this frame.
        mc.field_1724.method_6033(mc.field_1724.method_6032() - 6.0F);
        mc.method_1574();
        mc.method_1523(false);
        assertEquals(withoutDamage + 5, RenderResources.getInstance().reservedCount());

        flash.setEnabled(false);
        mc.method_1523(false);
        assertEquals(withoutDamage, RenderResources.getInstance().reservedCount());
    }
}

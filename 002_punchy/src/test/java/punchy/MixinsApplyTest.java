package punchy;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

/** The start applies every mixin listed in punchy.mixins.json: the audit loads each target and fails on a mixin error. */
class MixinsApplyTest {
    @Test
    void everyListedMixinApplies() {
        Main.start();
        MixinEnvironment.getCurrentEnvironment().audit();
    }
}

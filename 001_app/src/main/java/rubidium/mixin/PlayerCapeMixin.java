package rubidium.mixin;

import java.util.UUID;

import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_640.class)
public class PlayerCapeMixin {
    private static final String CAPE_PATH = "textures/capes/v4_1.png";

    // Swaps in the mod's cape for the local player only
    @Inject(method = "method_52810", at = @At("RETURN"), cancellable = true)
    private void replaceCape(CallbackInfoReturnable<class_8685> returnable) {
        class_640 player = (class_640) (Object) this;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }

        UUID uuid = player.method_2966().id();
        if (uuid == null || !uuid.equals(client.field_1724.method_5667())) {
            return;
        }

        class_8685 returnValue = returnable.getReturnValue();
        class_2960 capeId = class_2960.method_60655("rubidium", CAPE_PATH);
        class_12079.class_10726 capeTexture = new class_12079.class_10726(capeId, capeId);
        returnable.setReturnValue(class_8685.method_74884(
                returnValue.comp_1626(),
                capeTexture,
                returnValue.comp_1628(),
                returnValue.comp_1629()
        ));
    }
}

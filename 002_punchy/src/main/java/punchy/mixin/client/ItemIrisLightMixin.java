/*
 * Adds the mod's Iris item-light interface to Item through @Implements. Light emission is the
 * larger of the block-item value and the model-parts world emission, which is capped at 15. A null
 * stack gives a block-item value of 0, and so does any item that is not a BlockItem. The light
 * colour returned is always the shared white vector.
 */
package punchy.mixin.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Implements;
import org.spongepowered.asm.mixin.Interface;
import org.spongepowered.asm.mixin.Mixin;

import punchy.client.modelparts.ModelPartsSystem;
import punchy.compat.iris.IrisItemLightProviderCompat;

@Mixin(Item.class)
@Implements(@Interface(iface = IrisItemLightProviderCompat.class, prefix = "punchy$"))
public class ItemIrisLightMixin {
    /**
     * Upper bound applied to the model emission before it is compared with the block-item value.
     */
    private static final int MAX_MODEL_EMISSION = 15;
    /**
     * A single shared instance is returned to every caller, so mutating it would affect all of
     * them.
     */
    private static final Vector3f DEFAULT_COLOR = new Vector3f(1.0f, 1.0f, 1.0f);

    /**
     * The punchy$ prefix maps this method onto the interface's getLightEmission. Example: block
     * value 0 and model emission 20 clamp to 15, so the result is 15.
     */
    public int punchy$getLightEmission(Player player, ItemStack stack) {
        int vanilla = getVanillaEmission(stack);
        int modelEmission = getModelWorldEmission(player, stack);

        return Math.max(vanilla, scaleEmission(modelEmission));
    }

    public Vector3f punchy$getLightColor(Player player, ItemStack stack) {
        return DEFAULT_COLOR;
    }

    private static int getVanillaEmission(ItemStack stack) {
        if (stack == null) {
            return 0;
        }

        Item item = stack.m_41720_();

        if (item instanceof BlockItem blockItem) {
            return blockItem.m_40614_().m_49966_().m_60791_();
        }

        return 0;
    }

    private static int getModelWorldEmission(Player player, ItemStack stack) {
        if (player == null || stack == null) {
            return 0;
        }

        return ModelPartsSystem.get().getModelWorldEmission(player, stack);
    }

    private static int scaleEmission(int emission) {
        // Zero and negative model emissions contribute nothing.
        if (emission <= 0) {
            return 0;
        }

        int clamped = Math.min(emission, MAX_MODEL_EMISSION);

        // Multiplying by 1.0f and rounding leaves the clamped value unchanged, so 7 becomes 7.0f
        // and then 7 again.
        return Math.round(clamped * 1.0f);
    }
}

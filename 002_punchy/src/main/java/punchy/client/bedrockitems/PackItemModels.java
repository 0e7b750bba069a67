package punchy.client.bedrockitems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.model.ResourcePackGeoRegistry;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.state.UseItemStateMachine;
import punchy.config.PunchyConfig;

/**
 * One decision: is there resource-pack geometry for this stack that renders in the hand.
 *
 * <p>Two sources answer here: a Bedrock item definition, and a resource-pack item model found
 * for the stack.
 *
 * <p>A player mid-use defers to vanilla, unless the horn use is masked or the stack's model
 * draws in use.
 */
public final class PackItemModels {

    private PackItemModels() {
    }

    /**
     * Whether pack geometry renders this stack in that hand of the local player right now.
     */
    public static boolean claims(ItemStack stack, InteractionHand hand) {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && claims(stack, mc.player, hand);
    }

    /**
     * The same question for an arm, mapped to the hand it holds.
     */
    public static boolean claims(ItemStack stack, LocalPlayer player, HumanoidArm arm) {
        return player != null && arm != null
                && claims(stack, player, arm == player.getMainArm()
                ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
    }

    static boolean claims(ItemStack stack, LocalPlayer player, InteractionHand hand) {
        if (stack == null || stack.isEmpty() || player == null || hand == null) {
            return false;
        }

        try {
            // The escape hatch for a broken pack: when set, no pack model claims anything.
            if (PunchyConfig.disableResourcePackModelParts()) {
                return false;
            }

            // An item in use in this hand stays vanilla unless the horn is masked or the
            // stack's model draws in use.
            BedrockItemSystem items = BedrockItemSystem.get();
            if (player.isUsingItem() && player.getUsedItemHand() == hand) {
                if (!UseItemStateMachine.shouldMaskVanillaHornUse(player, hand)
                        && (items == null || !UseModels.drawnInUse(items, stack))) {
                    return false;
                }
            }

            // A Bedrock item definition claims the stack unless its custom name blocks it.
            if (items != null && !items.isBlockedByCustomName(stack)
                    && items.resolveDefinition(stack) != null) {
                return true;
            }

            // Otherwise a resource-pack model targeting the stack may claim it.
            ResourceLocation model = ResourcePackGeoRegistry.getModelForTarget(stack, player);
            ModelPartsSystem parts = model == null ? null : ModelPartsSystem.get();
            return parts != null && parts.getItemModel(model) != null;
        } catch (RuntimeException | LinkageError ignored) {
            return false;
        }
    }
}

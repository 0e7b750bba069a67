package punchy.client.modelparts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import punchy.client.model.ItemModelDefinition;
import punchy.client.model.ResourcePackGeoRegistry;
import punchy.client.model.ResourcePackItemModelRegistry;

/**
 * Owns model selection: the model resolver and item model lookups, backed by
 * the registries loaded by {@link ResourceStateMachine}.
 *
 * Stateless.
 */
final class SelectionStateMachine {

    /** Called on resource reload; nothing to rebuild here. */
    void onResourcesReload() {
    }

    /**
     * Model selector. Returns the model id for this stack/player or null
     * for vanilla.
     */
    ResourceLocation resolveModelId(ItemStack stack, Player player) {
        if (stack == null || stack.isEmpty() || player == null) {
            return null;
        }
        return ResourcePackGeoRegistry.getModelForTarget(stack, player);
    }

    ItemModelDefinition getItemModel(ResourceLocation modelId) {
        return ResourcePackItemModelRegistry.getModel(modelId);
    }

    /**
     * Returns the max light emission of the world-lit elements of this stack's
     * resource model, or 0 if no model.
     */
    int getModelWorldEmission(Player player, ItemStack stack) {
        if (player == null || stack == null || stack.isEmpty()) {
            return 0;
        }
        ResourceLocation modelId = resolveModelId(stack, player);
        if (modelId == null) {
            return 0;
        }
        punchy.client.model.ItemModelDefinition model = getItemModel(modelId);
        if (model == null) {
            return 0;
        }
        int maxEmission = 0;
        for (punchy.client.model.ItemModelDefinition.Element element : model.getElements()) {
            if (!element.hasWorldLight()) {
                continue;
            }
            int emission = element.getLightEmission();
            if (emission > maxEmission) {
                maxEmission = emission;
            }
        }
        return maxEmission;
    }
}

package punchy.client.modelparts;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import punchy.client.model.ItemModelDefinition;
import punchy.config.PunchyConfig;

/**
 * Facade for the resource-model "model parts" system.
 *
 * Delegates to four coordinators, each with a single responsibility:
 *
 *   {@link ResourceStateMachine}  - resource-reload load lifecycle
 *   {@link SelectionStateMachine} - which model represents an input (stack/player
 *                                   to model id to loaded model) + model emission
 *   {@link AnimationStateMachine} - animation ticking
 *   {@link RenderStateMachine}    - rendering of a stack through its model
 *
 * Every entry point honours {@link PunchyConfig#disableResourcePackModelParts()}
 * and short-circuits to null / false / 0 / no-op when the feature is off.
 *
 * Singleton (state is owned by the coordinators, not the facade).
 */
public final class ModelPartsSystem {

    private static final ModelPartsSystem INSTANCE = new ModelPartsSystem();

    private final ResourceStateMachine resources = new ResourceStateMachine();
    private final SelectionStateMachine selection = new SelectionStateMachine();
    private final AnimationStateMachine animation = new AnimationStateMachine();
    private final RenderStateMachine render = new RenderStateMachine();

    private ModelPartsSystem() {
    }

    public static ModelPartsSystem get() {
        return INSTANCE;
    }

    /**
     * Load all resources on resource reload.
     * No-op while {@link PunchyConfig#disableResourcePackModelParts()} is on.
     */
    public void onResourceReload(ResourceManager manager) {
        if (PunchyConfig.disableResourcePackModelParts()) {
            return;
        }
        resources.load(manager);
        selection.onResourcesReload();
    }

    /**
     * Ticks time-based animations. No-op while
     * {@link PunchyConfig#disableResourcePackModelParts()} is on.
     */
    public void tick(Minecraft client) {
        if (PunchyConfig.disableResourcePackModelParts()) {
            return;
        }
        animation.tick(client);
    }

    /**
     * Model selector. Returns the model id for this stack/player or null
     * for vanilla.
     */
    public ResourceLocation resolveItemModelId(ItemStack stack, Player player) {
        if (PunchyConfig.disableResourcePackModelParts()) {
            return null;
        }
        return selection.resolveModelId(stack, player);
    }

    public ItemModelDefinition getItemModel(ResourceLocation modelId) {
        if (PunchyConfig.disableResourcePackModelParts()) {
            return null;
        }
        return selection.getItemModel(modelId);
    }

    /**
     * Per-hand render hook. Returns true if this stack was rendered through a
     * resource-pack model; false means the caller should fall back to vanilla.
     */
    public boolean tryRenderItem(ItemStack stack,
                                 LocalPlayer player,
                                 HumanoidArm arm,
                                 PoseStack poseStack,
                                 MultiBufferSource buffer,
                                 int packedLight,
                                 float partialTicks,
                                 boolean applyDisplay) {
        if (PunchyConfig.disableResourcePackModelParts()) {
            return false;
        }
        return render.tryRenderItem(stack, player, arm, poseStack, buffer, packedLight, partialTicks, applyDisplay);
    }

    /**
     * Returns the max light emission of the world-lit elements of this stack's
     * resource model, or 0 if no model.
     */
    public int getModelWorldEmission(Player player, ItemStack stack) {
        if (PunchyConfig.disableResourcePackModelParts()) {
            return 0;
        }
        return selection.getModelWorldEmission(player, stack);
    }

}

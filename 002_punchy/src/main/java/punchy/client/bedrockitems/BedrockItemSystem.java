package punchy.client.bedrockitems;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;

import org.joml.Matrix4f;

import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * Facade for Bedrock-style held items: resource-pack definitions under
 * {@code punchy/model_parts_items/definitions/} (geometry, texture, animations, model-parts animation
 * entries), their animation and physics state per arm, and their rendering in the hand.
 *
 * Like {@code ModelPartsSystem}, every entry point honours
 * {@link PunchyConfig#disableResourcePackModelParts()} and does nothing while it is on.
 *
 * Singleton.
 */
public final class BedrockItemSystem {

    private static final BedrockItemSystem INSTANCE = new BedrockItemSystem();

    /** The part of the hand's physics transform a renderer takes back out for bones without physics. */
    private static final EnumMap<HumanoidArm, Matrix4f> CURRENT_PHYSICS_DELTA = new EnumMap<>(HumanoidArm.class);

    private final BedrockAxolPhysicsStateMachine axolPhysics = new BedrockAxolPhysicsStateMachine();
    private final BedrockPufferPhysicsStateMachine pufferPhysics = new BedrockPufferPhysicsStateMachine();
    private volatile List<BedrockItemDefinition> definitions = List.of();

    private BedrockItemSystem() {
    }

    public static BedrockItemSystem get() {
        return INSTANCE;
    }

    /** Reads the definitions and their geometry, textures and animations. */
    public void onResourceReload(ResourceManager manager) {
        if (PunchyConfig.disableResourcePackModelParts() || manager == null) {
            definitions = List.of();
            return;
        }
        List<BedrockItemDefinition> loaded = BedrockItemDefinition.loadAll(manager);
        for (BedrockItemDefinition definition : loaded) {
            definition.loadResources(manager);
        }
        definitions = loaded;
    }

    /** Ticks the item animations and the physics feedback of both arms. */
    public void tick(Minecraft client) {
        if (PunchyConfig.disableResourcePackModelParts()) {
            return;
        }
        BedrockItemAnimationManager.tick(client);
        axolPhysics.tick(client);
        pufferPhysics.tick(client);
    }

    /**
     * The definition for the stack: one whose custom name the stack carries wins over one without a custom
     * name; among equals the first by id. Null when none lists the stack's item.
     */
    BedrockItemDefinition resolveDefinition(ItemStack stack) {
        if (stack == null || stack.m_41619_() || PunchyConfig.disableResourcePackModelParts()) {
            return null;
        }
        BedrockItemDefinition generic = null;
        for (BedrockItemDefinition definition : definitions) {
            if (!matchesItemList(stack, definition.getItems())) {
                continue;
            }
            if (definition.hasCustomName()) {
                if (definition.matchesCustomName(stack)) {
                    return definition;
                }
            } else if (generic == null) {
                generic = definition;
            }
        }
        return generic;
    }

    /**
     * True when the stack is renamed and its item has definitions that ask for custom names, none of them
     * this one: such a stack keeps its own look instead of the item's unnamed definition.
     */
    boolean isBlockedByCustomName(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41788_()) {
            return false;
        }
        boolean named = false;
        for (BedrockItemDefinition definition : definitions) {
            if (!definition.hasCustomName() || !matchesItemList(stack, definition.getItems())) {
                continue;
            }
            if (definition.matchesCustomName(stack)) {
                return false;
            }
            named = true;
        }
        return named;
    }

    /** Renders the stack through its definition; false means the caller renders it another way. */
    public boolean tryRenderItem(ItemStack stack, LocalPlayer player, HumanoidArm arm, PoseStack poseStack,
                                 MultiBufferSource buffer, int packedLight, float partialTicks, boolean applyDisplay) {
        if (PunchyConfig.disableResourcePackModelParts() || isBlockedByCustomName(stack)) {
            return false;
        }
        BedrockItemDefinition definition = resolveDefinition(stack);
        if (definition == null) {
            return false;
        }
        return BedrockItemRenderer.render(definition, stack, player, arm, poseStack, buffer, packedLight,
                partialTicks, applyDisplay);
    }

    BedrockAxolPhysicsStateMachine.FeedbackPose getAxolPhysicsPose(HumanoidArm arm, float partialTicks) {
        return axolPhysics.getPose(arm, partialTicks);
    }

    BedrockPufferPhysicsStateMachine.FeedbackPose getPufferPhysicsPose(HumanoidArm arm, float partialTicks) {
        return pufferPhysics.getPose(arm, partialTicks);
    }

    /** Whether the stack's definition animates eating or drinking. */
    boolean hasConsumeModelPartsAnimation(ItemStack stack) {
        return hasEntry(stack, "useeat") || hasEntry(stack, "usedrink");
    }

    /** Whether the stack's definition animates a charged use (bow, crossbow, trident, spear). */
    boolean hasUseModelPartsAnimation(ItemStack stack) {
        return hasEntry(stack, "useitem");
    }

    /** Whether the stack's definition has an animation for the stack's own kind of use. */
    boolean hasUseStateModel(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        UseAnim use = stack.m_41780_();
        if (use == UseAnim.EAT) {
            return hasEntry(stack, "useeat");
        }
        if (use == UseAnim.DRINK) {
            return hasEntry(stack, "usedrink");
        }
        return use != UseAnim.NONE && hasEntry(stack, "useitem");
    }

    private boolean hasEntry(ItemStack stack, String normalizedType) {
        if (isBlockedByCustomName(stack)) {
            return false;
        }
        BedrockItemDefinition definition = resolveDefinition(stack);
        if (definition == null) {
            return false;
        }
        for (PunchyTuningConfig.CustomAnimationEntry entry : definition.getModelPartsAnimation()) {
            if (entry == null || entry.type == null) {
                continue;
            }
            String type = entry.type.trim().toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
            if (normalizedType.equals(type)
                    && (entry.items == null || entry.items.isEmpty() || matchesItemList(stack, entry.items))) {
                return true;
            }
        }
        return false;
    }

    /** Item ids, custom group names (see {@link PunchyTuningConfig#matchesItemList}) and {@code #tags}. */
    static boolean matchesItemList(ItemStack stack, List<String> items) {
        if (stack == null || stack.m_41619_() || items == null || items.isEmpty()) {
            return false;
        }
        if (PunchyTuningConfig.matchesItemList(stack, items)) {
            return true;
        }
        for (String item : items) {
            if (item == null || !item.trim().startsWith("#")) {
                continue;
            }
            ResourceLocation tagId = ResourceLocation.m_135820_(item.trim().substring(1));
            if (tagId != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tagId))) {
                return true;
            }
        }
        return false;
    }

    static Matrix4f getCurrentPhysicsDelta(HumanoidArm arm) {
        return arm == null ? null : CURRENT_PHYSICS_DELTA.get(arm);
    }

    public static void setCurrentPhysicsDelta(HumanoidArm arm, Matrix4f delta) {
        if (arm == null) {
            return;
        }
        if (delta == null) {
            CURRENT_PHYSICS_DELTA.remove(arm);
        } else {
            CURRENT_PHYSICS_DELTA.put(arm, new Matrix4f(delta));
        }
    }

    public static void clearCurrentPhysicsDelta(HumanoidArm arm) {
        if (arm != null) {
            CURRENT_PHYSICS_DELTA.remove(arm);
        }
    }
}

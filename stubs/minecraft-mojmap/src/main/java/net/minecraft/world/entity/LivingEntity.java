// Stand-in for Minecraft's living entity (net.minecraft.world.entity.LivingEntity): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity implements ItemOwner {
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
    private final Set<MobEffect> effects = new HashSet<>();
    private HumanoidArm mainArm = HumanoidArm.RIGHT;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private boolean fallFlying;
    public boolean swinging;
    /** Whether the arm swings, under its SRG name, kept in step with swinging. */
    public boolean f_20911_;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float attackAnim;
    /** Strafe and forward input under their SRG names. */
    public float f_20900_;
    public float f_20902_;
    /** Limb swing state under its SRG name. */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemInHand(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> mainHand;
            case OFFHAND -> offHand;
            default -> armor.getOrDefault(slot, ItemStack.EMPTY);
        };
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return getItemBySlot(slot);
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public ItemStack m_21205_() {
        return getMainHandItem();
    }

    public ItemStack m_21206_() {
        return getOffhandItem();
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }

    public HumanoidArm m_5737_() {
        return getMainArm();
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.contains(effect);
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    /** On a climbable block (ladder, vines): the block at the feet is in the climbable tag. */
    public boolean m_6147_() {
        // Minecraft also counts an open trapdoor above a ladder and never counts spectators; this
        // stub checks only the tag.
        return level != null && level.getBlockState(blockPosition()).m_204336_(BlockTags.CLIMBABLE);
    }

    public boolean isSleeping() {
        return m_20089_() == Pose.SLEEPING;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public boolean m_6117_() {
        return isUsingItem();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public ItemStack m_21211_() {
        return getUseItem();
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public InteractionHand m_7655_() {
        return getUsedItemHand();
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int m_21212_() {
        return getUseItemRemainingTicks();
    }

    /** Starts using the item in the hand, as the use key does. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty()) {
            useItem = stack;
            usedHand = hand;
            useItemRemaining = stack.getUseDuration(this);
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** One tick of item use: counts the remaining use ticks down. */
    protected void updatingUsingItem() {
        // Only counts down and stops here; Minecraft also runs the item's per-tick use and
        // finishes the item when the count reaches zero.
        if (isUsingItem() && useItemRemaining > 0 && --useItemRemaining == 0) {
            stopUsingItem();
        }
    }

    public void swing(InteractionHand hand) {
        swing(hand, false);
    }

    public void swing(InteractionHand hand, boolean fromServer) {
        // No restart of a swing under way here; Minecraft restarts once half the swing duration
        // has passed.
        if (!swinging || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            f_20911_ = true;
            swingingArm = hand;
        }
    }

    public float getAttackAnim(float partialTick) {
        // Ignores partialTick in this stub; Minecraft interpolates from the previous tick's value.
        return attackAnim;
    }

    /** One tick of the arm swing: six ticks from start to end. */
    protected void updateSwingTime() {
        if (swinging) {
            swingTime++;
            // Fixed six ticks here; Minecraft's swing length changes with haste and mining
            // fatigue.
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
                f_20911_ = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = swingTime / 6.0f;
    }

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        updateSwingTime();
    }
}

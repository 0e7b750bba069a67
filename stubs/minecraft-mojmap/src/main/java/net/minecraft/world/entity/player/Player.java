// Stand-in for Minecraft's player (net.minecraft.world.entity.player.Player): only what the mods call, plain state, no game logic.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean scoping;
    public FishingHook fishing;
    /** Bob of the view on the previous tick (SRG f_36099_) and now (f_36100_). */
    public float f_36099_;
    public float f_36100_;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory m_150109_() {
        return getInventory();
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Abilities m_150110_() {
        return getAbilities();
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** The ammunition the weapon would shoot: arrows from the hands, else nothing. */
    public ItemStack getProjectile(ItemStack weapon) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = getItemInHand(hand);
            if (held.is(Items.ARROW)) {
                return held;
            }
        }
        return abilities.instabuild ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    public ItemStack getItemHeldByArm(HumanoidArm arm) {
        return arm == getMainArm() ? getMainHandItem() : getOffhandItem();
    }

    public float m_36403_(float partialTick) {
        return 1.0f;
    }

    public boolean m_150108_() {
        return scoping;
    }

    /** A message on the action bar (or in chat): printed, as the stand-in has no HUD. */
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println("[" + (actionBar ? "action bar" : "chat") + "] " + message.getString());
    }

    public void m_5661_(Component message, boolean actionBar) {
        displayClientMessage(message, actionBar);
    }

    /** A footstep on the block at pos. */
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    @Override
    public void tick() {
        super.tick();
        f_36099_ = f_36100_;
    }
}

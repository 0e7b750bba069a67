/*
 * Drives a combat sequence through the SwapSequence.State values PREPARE, FLYING_UP, TARGETTING
 * and ATTACKING, using the client player's gliding flag, height and distance to a living target.
 * The update methods share the useHotbar flag, retreatDistance and the cooldown timer. Each one
 * either moves the state forward or asks the swap manager to start a swap of a slot found by
 * InventoryUtil. No method here reads state, so whoever holds this object chooses which update to
 * call for each state.
 */
package app.render;

import net.minecraft.class_1309;
import net.minecraft.class_310;

public class CombatStateMachine {
    /**
     * Fetched once at class load. Every height and distance check reads the current player through
     * field_1724, so those methods need a player to exist.
     */
    private static final class_310 client = class_310.method_1551();

    private final SwapManager hotbarSwitcher;
    private final PathFinder jumpController;
    private final InventorySwapper sneakController;
    /**
     * Reset on each entry to FLYING_UP and after each auto-use call, so the 300 gate in
     * updateApproach counts from the latest of these.
     */
    private final ElapsedTimer3 cooldownTimer;

    private SwapSequence.State state = SwapSequence.State.PREPARE;
    private boolean useHotbar = true;
    /**
     * Minimum height of the player above the target, in blocks, before updateApproach moves on to
     * TARGETTING.
     */
    private float retreatDistance = 30f;

    public CombatStateMachine(SwapManager switcher, PathFinder pathFinder,
                              InventorySwapper sneakCtl, ElapsedTimer3 timer) {
        this.hotbarSwitcher = switcher;
        this.jumpController = pathFinder;
        this.sneakController = sneakCtl;
        this.cooldownTimer = timer;
    }

    public SwapManager getHotbarSwitcher() {
        return hotbarSwitcher;
    }

    public PathFinder getJumpController() {
        return jumpController;
    }

    public InventorySwapper getSneakController() {
        return sneakController;
    }

    public ElapsedTimer3 getCooldownTimer() {
        return cooldownTimer;
    }

    public SwapSequence.State getState() {
        return state;
    }

    public void setState(SwapSequence.State newState) {
        state = newState;
    }

    public boolean isUseHotbar() {
        return useHotbar;
    }

    public void setUseHotbar(boolean value) {
        useHotbar = value;
    }

    public float getRetreatDistance() {
        return retreatDistance;
    }

    public void setRetreatDistance(float distance) {
        retreatDistance = distance;
    }

    /**
     * A slot index of -1 means no elytra was found, so no swap starts. Pressing the key restarts
     * the climb from FLYING_UP.
     */
    public void onKeyChanged(boolean pressed) {
        if (!pressed) {
            int i = InventoryUtil.findElytraSlot();
            if (i != -1) {
                hotbarSwitcher.beginSwap(i, useHotbar);
            }
        } else {
            state = SwapSequence.State.FLYING_UP;
            cooldownTimer.reset();
        }
    }

    public void updateApproach(class_1309 target, boolean pressed) {
        if (!pressed) {
            state = SwapSequence.State.PREPARE;
        } else {
            // While gliding, setAutoUse runs at most once per 300 timer units, because each call
            // resets the timer.
            if (client.field_1724.method_6128() && cooldownTimer.hasElapsed(300.0)) {
                jumpController.setAutoUse(useHotbar);
                cooldownTimer.reset();
            }
            // With the default of 30, a player at Y 100 and a target at Y 65 differ by 35, which
            // is at least 30, so the state becomes TARGETTING.
            if (client.field_1724.method_23318() - target.method_23318() >= retreatDistance) {
                state = SwapSequence.State.TARGETTING;
            }
        }
    }

    /**
     * A target 14 blocks away gives ATTACKING in both modes. A chest swap starts only without
     * hotbar, where the swap radius is 16 rather than 12.
     */
    public void updateAttackState(class_1309 target) {
        if (useHotbar) {
            if (InventoryUtil.hasComponentOnChest()
                    && client.field_1724.method_5739(target) < 12.0f
                    && !hotbarSwitcher.isActive()) {
                int i = InventoryUtil.findChestWearableSlot();
                if (i != -1) {
                    hotbarSwitcher.beginSwap(i, useHotbar);
                }
            }
            if (client.field_1724.method_5739(target) < 16.0f) {
                state = SwapSequence.State.ATTACKING;
            }
        } else {
            float distance = client.field_1724.method_5739(target);
            if (InventoryUtil.hasComponentOnChest()
                    && distance < 16.0f
                    && !hotbarSwitcher.isActive()) {
                int i = InventoryUtil.findChestWearableSlot();
                if (i != -1) {
                    hotbarSwitcher.beginSwap(i, useHotbar);
                }
            }
            if (distance < 16.0f) {
                state = SwapSequence.State.ATTACKING;
            }
        }
    }

    /**
     * Without hotbar, being closer than 6 blocks takes priority over the key. With hotbar, the
     * close check (under 5) runs only while the key is released and no swap is active.
     */
    public void updateDefense(class_1309 target, boolean pressed) {
        if (!useHotbar) {
            if (client.field_1724.method_5739(target) < 6.0f) {
                sneakController.setSwapPending(true);
                state = SwapSequence.State.FLYING_UP;
                cooldownTimer.reset();
            } else if (pressed && !hotbarSwitcher.isActive()) {
                int i = InventoryUtil.findChestWearableSlot();
                if (i != -1) {
                    hotbarSwitcher.beginSwap(i, useHotbar);
                }
            }
        } else if (pressed && !hotbarSwitcher.isActive()) {
            int i = InventoryUtil.findChestWearableSlot();
            if (i != -1) {
                hotbarSwitcher.beginSwap(i, useHotbar);
            }
        } else if (!pressed && !hotbarSwitcher.isActive()
                && client.field_1724.method_5739(target) < 5.0f) {
            sneakController.setSwapPending(true);
            state = SwapSequence.State.FLYING_UP;
            cooldownTimer.reset();
        }
    }

    /**
     * Only the state returns to PREPARE. The hotbar flag, the retreat distance and the timer keep
     * their values.
     */
    public void reset() {
        state = SwapSequence.State.PREPARE;
    }
}

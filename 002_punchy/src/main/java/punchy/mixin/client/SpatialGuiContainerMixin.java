/*
 * Hooks a container screen's click, drag and slot-click handling so the Spatial GUI compat layer
 * is told what each interaction changed. The drag and slot-click hooks come in head/return pairs:
 * the head half stores a snapshot in a per-screen field, and the return half compares it with the
 * live state. The return half therefore depends on its head half having run first on the same
 * screen. Control clicks are reported directly without any snapshot.
 */
package punchy.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.compat.SpatialGuiCompat;

/**
 * Routes container-screen clicks and drags into {@link SpatialGuiCompat}.
 *
 * <p>Cursor and drag state are captured before the vanilla handling and compared
 * after it, so the compat layer sees what the interaction changed.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class SpatialGuiContainerMixin {

    @Shadow
    protected AbstractContainerMenu menu;

    @Shadow
    @Final
    protected Set<Slot> quickCraftSlots;

    /**
     * Holds a copy of the carried stack, so changes that vanilla makes to the carried stack during
     * the click cannot alter this before-value. It starts as the empty stack.
     */
    @Unique
    private ItemStack punchy$cursorBefore =
            ItemStack.EMPTY;

    /**
     * Starts as an empty immutable set and is replaced at the head of every drag.
     */
    @Unique
    private Set<Slot> punchy$quickCraftBefore = Set.of();

    /**
     * Reports clicks that a screen widget handled as interface control clicks.
     */
    @ModifyExpressionValue(
            method = "mouseClicked(DDI)Z",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/Screen;mouseClicked(DDI)Z"))
    private boolean punchy$onContainerControlClick(boolean handled) {
        // The value passes through unchanged, so vanilla's handling of the click is not affected.
        if (handled) SpatialGuiCompat.onInterfaceControlClicked();
        return handled;
    }

    /**
     * Snapshots the quick-craft drag slots so slots added by this drag can be found
     * afterwards.
     */
    @Inject(method = "mouseDragged", at = @At("HEAD"))
    private void punchy$beforeSpatialDrag(double mouseX, double mouseY, int mouseButton,
                                          double deltaX, double deltaY,
                                          CallbackInfoReturnable<Boolean> cir) {
        // The copy is needed because quickCraftSlots is the live set that vanilla fills during the
        // drag. Keeping a reference would make the before and after sets identical, and no slot
        // would ever look new.
        punchy$quickCraftBefore = new HashSet<>(quickCraftSlots);
    }

    @Inject(method = "mouseDragged", at = @At("RETURN"))
    private void punchy$afterSpatialDrag(double mouseX, double mouseY, int mouseButton,
                                         double deltaX, double deltaY,
                                         CallbackInfoReturnable<Boolean> cir) {
        // A drag after which the set is no larger reports nothing, including drags that added no
        // slot.
        if (quickCraftSlots.size() <= punchy$quickCraftBefore.size()) return;
        for (Slot slot : quickCraftSlots) {
            if (!punchy$quickCraftBefore.contains(slot)) {
                // Fires once per slot absent from the snapshot, each time with the current carried
                // stack. For example, going from {A} to {A, B, C} gives two calls, and the slot
                // itself is not passed.
                SpatialGuiCompat.onDragSlotAdded(
                        (AbstractContainerScreen<?>) (Object) this,
                        menu.getCarried());
            }
        }
    }

    /**
     * Remembers the carried stack before a slot click; the creative screen is skipped.
     */
    @Inject(
            method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ClickType;)V",
            at = @At("HEAD"))
    private void punchy$beforeSpatialClick(Slot slot, int slotId,
                                           int button,
                                           ClickType clickType,
                                           CallbackInfo ci) {
        // The creative screen is skipped here and in the return hook, so the snapshot and the
        // report stay paired.
        if ((Object) this instanceof CreativeModeInventoryScreen) return;
        punchy$cursorBefore = menu.getCarried().copy();
    }

    @Inject(
            method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ClickType;)V",
            at = @At("RETURN"))
    private void punchy$afterSpatialClick(Slot slot, int slotId,
                                          int button,
                                          ClickType clickType,
                                          CallbackInfo ci) {
        // Gets the same creative-screen skip as the head hook. The compat layer receives the
        // stored copy and the live carried stack, so it can compare the cursor before and after
        // the click.
        if ((Object) this instanceof CreativeModeInventoryScreen) return;
        SpatialGuiCompat.onCursorChanged(
                (AbstractContainerScreen<?>) (Object) this,
                slot,
                punchy$cursorBefore,
                menu.getCarried(),
                clickType);
    }
}

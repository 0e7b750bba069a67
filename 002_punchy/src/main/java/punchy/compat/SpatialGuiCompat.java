package punchy.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import punchy.client.state.UseActionTracker;
import punchy.config.PunchyConfig;

/**
 * Punchy's side of working with Spatial GUI. Spatial GUI's own classes are not part of this build, so
 * its settings cannot be reached from here.
 */
public final class SpatialGuiCompat {

    private static final Logger LOGGER = LoggerFactory.getLogger("Punchy");

    private SpatialGuiCompat() {
    }

    /**
     * Turns Spatial GUI's first-person options on, once, when the menu's Spatial GUI switch is turned
     * on. Without Spatial GUI installed there is nothing to turn on.
     */
    public static void enableFirstPersonSettings() {
        if (!PunchyConfig.isSpatialGuiCompatAvailable()) {
            return;
        }
        LOGGER.warn("Punchy: Spatial GUI's first-person options cannot be set from this build; turn them on in Spatial GUI's own settings");
    }

    /**
     * Whether Spatial GUI shows the open screen with the hands kept in view: it is installed, the
     * menu's Spatial GUI switch is on, and a screen is open.
     */
    public static boolean isHandlingScreen(Minecraft client) {
        return client != null && client.screen != null
                && PunchyConfig.isSpatialGuiCompatEnabled()
                && PunchyConfig.isSpatialGuiCompatAvailable();
    }

    /** A widget of the shown screen took a click: the main hand taps it. */
    public static void onInterfaceControlClicked() {
        interact();
    }

    /** A slot joined the drag that spreads the carried stack: the main hand taps it. */
    public static void onDragSlotAdded(AbstractContainerScreen<?> screen, ItemStack carried) {
        if (carried != null && !carried.isEmpty()) {
            interact();
        }
    }

    /** A slot click changed the carried stack: the main hand takes or puts the item. */
    public static void onCursorChanged(AbstractContainerScreen<?> screen, Slot slot, ItemStack before, ItemStack after,
            ClickType clickType) {
        if (!ItemStack.matches(before == null ? ItemStack.EMPTY : before, after == null ? ItemStack.EMPTY : after)) {
            interact();
        }
    }

    private static void interact() {
        if (isHandlingScreen(Minecraft.getInstance())) {
            UseActionTracker.recordUse(InteractionHand.MAIN_HAND, UseActionTracker.TriggerType.INTERACT);
        }
    }
}

/*
 * Lets the player keep walking while a screen without text input is open (inventories, containers,
 * the click GUI): each tick the movement keys are set to the state of the physical keys. The mode
 * picks how container screens are treated (ClientThread reads it).
 */
package app.render;

import net.minecraft.class_310;

public final class InventoryMove extends Module3 {
    private static InventoryMove instance;

    private final StringListSetting mode = registerSetting(new StringListSetting("", "", "", ""));

    public InventoryMove() {
        super("", "", ModuleCategory3.MOVEMENT);
        instance = this;
    }

    public static InventoryMove getInstance() {
        return instance;
    }

    public String getMode() {
        return mode.getValue();
    }

    /** Whether the open screen may be walked in. */
    public boolean shouldIgnoreScreen() {
        return ClientThread.isCustomScreen();
    }

    /** Whether the player is walking inside an open screen now. */
    public boolean isScreenBlocking() {
        return isEnabled3() && shouldIgnoreScreen();
    }

    @Override
    public void onInit(class_310 client) {
        if (shouldIgnoreScreen() && ClientThread.isReady()) {
            ClientThread.refreshKeyStates();
        }
    }
}

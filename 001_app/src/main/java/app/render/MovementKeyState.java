/*
 * Saves, releases and restores movement key bindings on the client returned by
 * class_310.method_1551(). saveKeyStates records five bindings and a sprint flag, and releaseKeys
 * forces six bindings up. restoreKeyStates later sets each of the five down again only if it was
 * saved as pressed and its key is still physically held. Call saveKeyStates before releaseKeys,
 * because restore does nothing without a saved state. releaseKeys sets restorePending, and
 * restoreKeyStates, refreshKeyStates and reset clear it, so callers can poll isRestorePending.
 */
package app.render;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public class MovementKeyState {
    private static final class_310 client = class_310.method_1551();
    
    private boolean wasForwardPressed;
    private boolean wasBackPressed;
    private boolean wasLeftPressed;
    private boolean wasRightPressed;
    private boolean wasJumpPressed;
    private boolean wasSprinting;
    private boolean hasSavedState = false;
    private boolean restorePending = false;
    
    // Save current movement key states
    public void saveKeyStates() {
        // When client.field_1724 is null nothing is recorded and hasSavedState keeps its old
        // value.
        if (client.field_1724 != null) {
            wasForwardPressed = isKeyPressed(client.field_1690.field_1894);
            wasBackPressed = isKeyPressed(client.field_1690.field_1881);
            wasLeftPressed = isKeyPressed(client.field_1690.field_1913);
            wasRightPressed = isKeyPressed(client.field_1690.field_1849);
            wasJumpPressed = isKeyPressed(client.field_1690.field_1903);
            
            // Save sprint state
            wasSprinting = client.field_1724.method_5624();
            
            hasSavedState = true;
        }
    }
    
    // Release all movement keys
    public void releaseKeys() {
        if (client.field_1724 != null) {
            client.field_1690.field_1894.method_23481(false);
            client.field_1690.field_1881.method_23481(false);
            client.field_1690.field_1913.method_23481(false);
            client.field_1690.field_1849.method_23481(false);
            client.field_1690.field_1903.method_23481(false);
            // field_1867 is released here but is not among the saved bindings; only
            // refreshKeyStates sets it again from the physical key.
            client.field_1690.field_1867.method_23481(false);
            restorePending = true;
        }
    }
    
    // Release only sprint
    public void releaseSprint() {
        if (client.field_1724 != null) {
            // Clears the flag through client.field_1724.method_5728 and releases field_1867,
            // leaving restorePending unchanged.
            client.field_1724.method_5728(false);
            client.field_1690.field_1867.method_23481(false);
        }
    }
    
    // Restore key states after delay
    public void restoreKeyStates() {
        if (!hasSavedState) return;
        
        // Restore based on physical key state
        client.field_1690.field_1894.method_23481(
            wasForwardPressed && isKeyPhysicallyDown(client.field_1690.field_1894));
            
        client.field_1690.field_1881.method_23481(
            wasBackPressed && isKeyPhysicallyDown(client.field_1690.field_1881));
            
        client.field_1690.field_1913.method_23481(
            wasLeftPressed && isKeyPhysicallyDown(client.field_1690.field_1913));
            
        client.field_1690.field_1849.method_23481(
            wasRightPressed && isKeyPhysicallyDown(client.field_1690.field_1849));
            
        client.field_1690.field_1903.method_23481(
            wasJumpPressed && isKeyPhysicallyDown(client.field_1690.field_1903));
        
        restorePending = false;
        // Clearing hasSavedState turns a second restore into a no-op until the next save.
        hasSavedState = false;
    }
    
    // Refresh key states from the physical key state
    public void refreshKeyStates() {
        // Unlike restore, this ignores any saved state and mirrors the physical keys for all six
        // bindings.
        client.field_1690.field_1894.method_23481(
            isKeyPhysicallyDown(client.field_1690.field_1894));
            
        client.field_1690.field_1881.method_23481(
            isKeyPhysicallyDown(client.field_1690.field_1881));
            
        client.field_1690.field_1913.method_23481(
            isKeyPhysicallyDown(client.field_1690.field_1913));
            
        client.field_1690.field_1849.method_23481(
            isKeyPhysicallyDown(client.field_1690.field_1849));
            
        client.field_1690.field_1903.method_23481(
            isKeyPhysicallyDown(client.field_1690.field_1903));
            
        client.field_1690.field_1867.method_23481(
            isKeyPhysicallyDown(client.field_1690.field_1867));
        
        restorePending = false;
    }
    
    public boolean isVelocityBelow(double threshold) {
        // With no client.field_1724 this reports true.
        if (client.field_1724 == null) return true;
        
        double velocityX = Math.abs(client.field_1724.method_18798().field_1352);
        double velocityZ = Math.abs(client.field_1724.method_18798().field_1350);
        
        // Strict comparison on the absolute values of field_1352 and field_1350 only. For example,
        // with threshold 0.1, values 0.05 and -0.2 give false, because 0.2 is not below 0.1.
        return velocityX < threshold && velocityZ < threshold;
    }
    
    public boolean isRestorePending() {
        return restorePending;
    }
    
    public void reset() {
        hasSavedState = false;
        restorePending = false;
    }
    
    private boolean isKeyPressed(class_304 keyBinding) {
        return keyBinding.method_1434();
    }
    
    /**
     * Queries class_3675.method_15987 with client.method_22683() and a code derived from
     * keyBinding.method_1428().
     */
    private boolean isKeyPhysicallyDown(class_304 keyBinding) {
        return class_3675.method_15987(client.method_22683(), 
            class_3675.method_15981(keyBinding.method_1428()).method_1444());
    }
}

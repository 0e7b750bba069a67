/*
 * Holds a flag that starts false and, once setFlagged is called, stays true for the object's
 * lifetime.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(value=EnvType.CLIENT)
public abstract class ToggleableState
extends ClientOverlay {
    private boolean flagged;

    public void setFlagged() {
        this.flagged = true;
    }

    public boolean isFlagged() {
        return this.flagged;
    }
}

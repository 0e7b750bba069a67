/*
 * Posted before the client clicks a container slot; cancelling it drops the click.
 */
package app.render;

import net.minecraft.class_1713;

public final class SlotClickAction extends CancellableEvent {
    private final int containerId;
    private final int slotId;
    private final int button;
    private final class_1713 type;

    public SlotClickAction(int containerId, int slotId, int button, class_1713 type) {
        this.containerId = containerId;
        this.slotId = slotId;
        this.button = button;
        this.type = type;
    }

    public int getContainerId() {
        return this.containerId;
    }

    public int getSlotId() {
        return this.slotId;
    }

    public int getButton() {
        return this.button;
    }

    public class_1713 getType() {
        return this.type;
    }
}

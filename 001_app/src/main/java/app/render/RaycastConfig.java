/*
 * Holds the settings for one raycast as an event. The outline-shape flag and reach are fixed at
 * construction, while the target angle can be replaced afterwards through its setter.
 */
package app.render;

import lombok.Getter;
import lombok.Setter;

/**
 * Event carrying raycast settings.
 */
@Getter
public final class RaycastConfig extends CancellableEvent {
    /**
     * Whether to use the outline shape.
     */
    private boolean useOutlineShape;

    /**
     * Maximum reach distance for raycasting.
     */
    private float reach;

    /**
     * Target angles for the raycast.
     */
    @Setter
    private Angle target;

    public RaycastConfig(boolean useOutlineShape, float reach,
            Angle target) {
        this.useOutlineShape = useOutlineShape;
        this.reach = reach;
        this.target = target;
    }
}

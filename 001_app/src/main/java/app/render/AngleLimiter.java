/*
 * Base for named limiters that constrain the step from a current angle toward a target, optionally
 * at a position or for an entity.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_243;

public abstract class AngleLimiter {

    private final String name;

    public AngleLimiter(String name) {
        this.name = name;
    }

    public abstract class_243 randomValue();

    public String getName() {
        return name;
    }

    public void tick() {
    }

    /**
     * Both position and entity are passed as null, so subclasses must accept null for each.
     */
    public Angle limitAngle(Angle current, Angle target) {
        return this.limitAngleChange(current, target, null, null);
    }

    public Angle limitAngleAt(Angle current, Angle target, class_243 position) {
        return this.limitAngleChange(current, target, position, null);
    }

    public abstract Angle limitAngleChange(Angle current, Angle target, class_243 position, class_1297 entity);

}

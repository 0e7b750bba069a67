/*
 * Builds EntityHit targets from a shared RotationLimiter and filter flags, passing a priority and
 * the fixed value 1f to each one.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_243;

/**
 * Creates EntityHit instances with the configured rotation limiter and filter flags.
 */
public class TargetSelector {
    private final RotationLimiter context;
    private final int scanCount = 1;
    private final boolean teammatesSetting;

    public static TargetSelector DEFAULT = new TargetSelector(new ClampedAngleLimiter(), true, true, false);

    public final boolean includeInvisible;
    /**
     * Static, so every constructor call overwrites it for all instances, DEFAULT included.
     */
    public static boolean includeTeammates;
    public static boolean includeNpcs;

    public TargetSelector(RotationLimiter context, boolean includeInvisible, boolean includeTeammates, boolean includeNpcs) {
        this.context = context;
        this.includeInvisible = includeInvisible;
        this.teammatesSetting = includeTeammates;
        TargetSelector.includeTeammates = includeTeammates;
        TargetSelector.includeNpcs = includeNpcs;
    }

    public TargetSelector(boolean includeInvisible) {
        this(new ClampedAngleLimiter(), includeInvisible, true, false);
    }

    public TargetSelector(boolean includeInvisible, boolean includeTeammates, boolean includeNpcs) {
        this(new ClampedAngleLimiter(), includeInvisible, includeTeammates, includeNpcs);
    }

    public EntityHit createTarget(Rotation viewAngle, class_243 eyePos, class_1297 entity, int priority) {
        // Uses the teammate setting this selector was constructed with.
        return new EntityHit(viewAngle, eyePos, entity, context, priority, 1f, includeInvisible, teammatesSetting);
    }

    public EntityHit createFilteredTarget(Rotation viewAngle, class_243 eyePos, class_1297 entity, boolean invisible, boolean teammates) {
        // Uses the flags passed in place of the configured ones and always gives priority 1.
        return new EntityHit(viewAngle, eyePos, entity, context, 1, 1f, invisible, teammates);
    }
}

/*
 * Builds Effect objects that all share one angle limiter and one pair of enabled and lit flags.
 * Each create call adds its own angle, position, entity and count, plus a fixed 1.0f argument.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_243;

public class EffectFactory {
    /**
     * Shared instance with a fresh SpreadAngleLimiter and both flags turned on.
     */
    public static final EffectFactory DEFAULT = new EffectFactory(new SpreadAngleLimiter(), true, true);
    private final AngleLimiter angleLimiter;
    private final boolean enabled;
    private final boolean lit;
    private final int level = 1;

    public EffectFactory(boolean enabled, boolean lit) {
        this(new SpreadAngleLimiter(), enabled, lit);
    }

    public EffectFactory(AngleLimiter angleLimiter, boolean enabled, boolean lit) {
        this.angleLimiter = angleLimiter;
        this.enabled = enabled;
        this.lit = lit;
    }

    /**
     * The same angleLimiter instance goes to every Effect this factory makes, so any state it
     * holds is shared across them.
     */
    public Effect create(Angle angle, class_243 pos, class_1297 entity, int currentCount) {
        return new Effect(angle, pos, entity, this.angleLimiter, currentCount, 1.0f, this.enabled, this.lit);
    }
}

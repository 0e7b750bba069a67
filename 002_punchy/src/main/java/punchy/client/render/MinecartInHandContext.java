/*
 * Keeps per-thread state for rendering a minecart held in hand: a nesting depth plus vertical
 * velocity, TNT offset and minecart type. Callers wrap work in push and pop, and isActive is true
 * while any push is unmatched; the outermost pop clears the stored values.
 */
package punchy.client.render;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;

public final class MinecartInHandContext {
    /**
     * Each thread gets its own State, created lazily on first access.
     */
    private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

    private MinecartInHandContext() {
    }

    public static void push() {
        STATE.get().depth++;
    }

    public static void pop() {
        State state = STATE.get();
        // Clamping at zero means an extra pop leaves depth at 0, so the next push still activates.
        state.depth = Math.max(0, state.depth - 1);
        if (state.depth == 0) {
            state.vy = 0.0;
            state.tntOffset = 0.0F;
            state.type = null;
        }
    }

    public static boolean isActive() {
        return STATE.get().depth > 0;
    }

    public static void setVy(double vy) {
        STATE.get().vy = vy;
    }

    public static double getVy() {
        return STATE.get().vy;
    }

    public static void setTntOffset(float offset) {
        STATE.get().tntOffset = offset;
    }

    public static float getTntOffset() {
        return STATE.get().tntOffset;
    }

    public static void setType(EntityType<? extends AbstractMinecart> type) {
        STATE.get().type = type;
    }

    /**
     * Null until set, and again after depth returns to zero.
     */
    public static EntityType<? extends AbstractMinecart> getType() {
        return STATE.get().type;
    }

    private static final class State {
        int depth;
        double vy;
        float tntOffset;
        EntityType<? extends AbstractMinecart> type;
    }
}

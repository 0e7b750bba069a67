/*
 * Links each avatar render state to the client player it was built for, so later render code can
 * find the player from the state alone; states are held as weak keys, so an entry drops once its
 * state is no longer referenced elsewhere.
 */
package punchy.client.render;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public final class AvatarRenderStateTracker {
    private static final Map<AvatarRenderState, AbstractClientPlayer> STATE_TO_PLAYER = new WeakHashMap();

    private AvatarRenderStateTracker() {
    }

    public static void set(AvatarRenderState state, AbstractClientPlayer player) {
        if (state == null) {
            return;
        }
        // Passing a null player unlinks the state instead of storing null.
        if (player == null) {
            STATE_TO_PLAYER.remove(state);
        } else {
            STATE_TO_PLAYER.put(state, player);
        }
    }

    public static AbstractClientPlayer get(AvatarRenderState state) {
        if (state == null) {
            return null;
        }
        return STATE_TO_PLAYER.get(state);
    }
}

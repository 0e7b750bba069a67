package punchy.client.modelparts;

import net.minecraft.client.Minecraft;

import punchy.client.animation.ItemAnimationManager;

/**
 * Owns resource-model animation ticking by delegating to
 * {@link ItemAnimationManager}. Stateless.
 *
 * Lifecycle: tick.
 */
final class AnimationStateMachine {

    /** Ticks item animations. */
    void tick(Minecraft client) {
        ItemAnimationManager.tick(client);
    }
}

/*
 * Gives minecart render state an int light value through MinecartLightState, with plain setter and
 * getter access.
 */
package punchy.mixin.client;

import net.minecraft.client.renderer.entity.state.MinecartRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import punchy.client.render.MinecartLightState;

@Mixin(MinecartRenderState.class)
public class MinecartRenderStateMixin implements MinecartLightState {

    /**
     * Starts at -1 until punchy$setLight stores a value.
     */
    @Unique
    private int punchy$light = -1;

    @Override
    public void punchy$setLight(int light) {
        this.punchy$light = light;
    }

    @Override
    public int punchy$getLight() {
        return punchy$light;
    }
}

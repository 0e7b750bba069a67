/*
 * Exposes ParticleEngine's private textureAtlas field, readable by casting a ParticleEngine to
 * this interface.
 */
package punchy.mixin.client.accessor;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.texture.TextureAtlas;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ParticleEngine.class)
public interface ParticleEngineAccessor {
    @Accessor("textureAtlas")
    TextureAtlas punchy$getTextureAtlas();
}

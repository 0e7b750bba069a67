// Stand-in for Minecraft's entity renderer (net.minecraft.client.renderer.entity.EntityRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
}

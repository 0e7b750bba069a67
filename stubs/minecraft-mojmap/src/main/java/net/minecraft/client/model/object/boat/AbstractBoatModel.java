// Stand-in for Minecraft's AbstractBoatModel (net.minecraft.client.model.object.boat.AbstractBoatModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model.object.boat;

public class AbstractBoatModel {
}

// Stand-in for Minecraft's BoatModel (net.minecraft.client.model.BoatModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

public class BoatModel {
}

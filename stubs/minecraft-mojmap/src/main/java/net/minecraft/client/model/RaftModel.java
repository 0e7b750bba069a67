// Stand-in for Minecraft's RaftModel (net.minecraft.client.model.RaftModel): only what the mods call, plain state, no game logic.
package net.minecraft.client.model;

public class RaftModel {
}

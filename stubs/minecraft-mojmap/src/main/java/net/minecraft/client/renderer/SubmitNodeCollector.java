// Stand-in for Minecraft's render submission sink (net.minecraft.client.renderer.SubmitNodeCollector): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    OrderedSubmitNodeCollector order(int order);
}

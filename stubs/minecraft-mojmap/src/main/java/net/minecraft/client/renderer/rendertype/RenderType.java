// Stand-in for Minecraft's render type (newer generation) (net.minecraft.client.renderer.rendertype.RenderType): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    @Override
    public String toString() {
        return name + "[texture[Optional[" + setup.texture() + "]]]";
    }
}

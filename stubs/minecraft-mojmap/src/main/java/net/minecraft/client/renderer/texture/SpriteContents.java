// Stand-in for Minecraft's sprite image data (net.minecraft.client.renderer.texture.SpriteContents): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final int width;
    private final int height;

    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public ResourceLocation name() {
        return name;
    }

    public ResourceLocation m_246162_() {
        return name();
    }
}

// Stand-in for Minecraft (intermediary names): sampler cache, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;
import java.util.HashMap;
import java.util.Map;

public class class_12136 {
    private final Map<String, class_12137> standin$samplers = new HashMap<>();
    public class_12137 method_75294(FilterMode filter) { return standin$samplers.computeIfAbsent(filter.name(), k -> new class_12137()); }
    public class_12137 method_76520(FilterMode filter, boolean mipmaps) { return standin$samplers.computeIfAbsent(filter.name() + mipmaps, k -> new class_12137()); }
}

// Stand-in for Minecraft (intermediary names): render layer setup, for building and running the mods without the game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_12247 {
    private final RenderPipeline standin$pipeline;
    private final Map<String, class_2960> standin$textures;
    private class_12247(RenderPipeline pipeline, Map<String, class_2960> textures) { this.standin$pipeline = pipeline; this.standin$textures = textures; }
    public static class_12248 method_75927(RenderPipeline pipeline) { return new class_12248(pipeline); }

    public static class class_12248 {
        private final RenderPipeline standin$pipeline;
        private final Map<String, class_2960> standin$textures = new LinkedHashMap<>();
        private int standin$bufferSize;
        private boolean standin$translucent;
        class_12248(RenderPipeline pipeline) { this.standin$pipeline = pipeline; }
        public class_12248 method_75934(String name, class_2960 texture) { standin$textures.put(name, texture); return this; }
        public class_12248 method_75929(int bufferSize) { this.standin$bufferSize = bufferSize; return this; }
        public class_12248 method_75937() { this.standin$translucent = true; return this; }
        /**
         * Drops the buffer size and translucency set above; the game's built setup keeps both,
         * with the pipeline and textures.
         */
        public class_12247 method_75938() { return new class_12247(standin$pipeline, standin$textures); }
    }
}

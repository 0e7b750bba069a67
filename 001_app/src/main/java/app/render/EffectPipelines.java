/*
 * Draws status effect icons (EffectIndicator) that RenderSystem2 queues: each is the game's
 * texture of the effect (textures/mob_effect/<effect>.png in the effect's namespace), handed over
 * by ImageRenderer as a tinted square. An effect that is not registered under a key has no
 * texture and is left out. barrier hands over the icons queued so far.
 */
package app.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1291;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5321;

public final class EffectPipelines {
    private static EffectPipelines instance;

    private final List<EffectIndicator> pending = new ArrayList<>();
    private class_332 graphics;

    private EffectPipelines() {
    }

    public static EffectPipelines getInstance() {
        if (instance == null) {
            instance = new EffectPipelines();
        }
        return instance;
    }

    public static void closeInstance() {
        if (instance != null) {
            instance.pending.clear();
            instance.graphics = null;
            instance = null;
        }
    }

    public void beginFrame(class_332 graphics) {
        this.graphics = graphics;
        pending.clear();
    }

    public void enqueue(EffectIndicator indicator) {
        if (indicator != null && indicator.visible()) {
            pending.add(indicator);
        }
    }

    public void barrier() {
        flush();
    }

    public void flush() {
        if (graphics != null) {
            for (EffectIndicator indicator : pending) {
                String texture = textureOf(indicator);
                if (texture != null) {
                    ImageRenderer.draw(graphics, new SpriteRequest(texture, indicator.x(), indicator.y(),
                            indicator.size(), indicator.size(), indicator.color()));
                }
            }
        }
        pending.clear();
    }

    private static String textureOf(EffectIndicator indicator) {
        class_5321<class_1291> key = indicator.effect().method_40230().orElse(null);
        class_2960 id = key == null ? null : key.method_29177();
        return id == null ? null : id.method_12836() + ":textures/mob_effect/" + id.method_12832() + ".png";
    }
}

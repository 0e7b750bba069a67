/*
 * Draws the item badges (ItemBadge) ItemRenderer queues: at flush each visible badge's stack is
 * handed to the frame's draw context as one of the game's GUI items, posed by GuiScale (badges
 * are in GUI units) and scaled from the game's 16-unit item to the badge's size. The game draws
 * those items in its own pipelines, so the GUI pass has nothing of this manager's to prepare or
 * bind, and no item pipeline of its own comes by; it keeps no cache across resource reloads.
 */
package app.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

public final class ItemRenderManager {
    /** Size of an item as the game draws it. */
    private static final float ITEM_SIZE = 16.0F;

    private static ItemRenderManager instance;

    private final List<ItemBadge> pending = new ArrayList<>();
    private class_332 graphics;

    private ItemRenderManager() {
    }

    public static ItemRenderManager getInstance() {
        if (instance == null) {
            instance = new ItemRenderManager();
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

    public void enqueue(ItemBadge badge) {
        if (badge != null && badge.visible()) {
            pending.add(badge);
        }
    }

    public void flush() {
        if (graphics != null) {
            for (ItemBadge badge : pending) {
                draw(graphics, badge);
            }
        }
        pending.clear();
    }

    public void beginGuiFrame() {
    }

    public void prepareBuffers() {
    }

    public boolean isItemPipeline(RenderPipeline pipeline) {
        return false;
    }

    public void bindParams(RenderPass pass) {
    }

    public void clearCaches() {
    }

    private static void draw(class_332 graphics, ItemBadge badge) {
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        try {
            pose.scale(GuiScale.getInverseScale());
            pose.translate(badge.x(), badge.y());
            float scale = badge.size() / ITEM_SIZE;
            pose.scale(scale, scale);
            graphics.method_51427(badge.stack(), 0, 0);
        } finally {
            pose.popMatrix();
        }
    }
}

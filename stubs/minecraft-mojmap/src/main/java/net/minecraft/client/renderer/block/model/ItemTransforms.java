// Stand-in for Minecraft's per-context item transforms (net.minecraft.client.renderer.block.model.ItemTransforms): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.block.model;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.world.item.ItemDisplayContext;

public class ItemTransforms {
    private final Map<ItemDisplayContext, ItemTransform> transforms = new EnumMap<>(ItemDisplayContext.class);

    public ItemTransform getTransform(ItemDisplayContext context) {
        return transforms.getOrDefault(context, ItemTransform.NO_TRANSFORM);
    }

    public ItemTransform m_269404_(ItemDisplayContext context) {
        return getTransform(context);
    }

    public void set(ItemDisplayContext context, ItemTransform transform) {
        transforms.put(context, transform);
    }
}

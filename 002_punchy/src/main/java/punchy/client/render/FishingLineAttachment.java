package punchy.client.render;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.mixin.client.accessor.ItemStackRenderStateLayerAccessor;

/**
 * Where the fishing line leaves the rod drawn in the first-person hand. Every submitted item layer
 * hands its final pose to {@link #capture}; a layer drawn with a fishing rod texture is kept as the
 * rod of the hand on whose side of the view it is drawn. {@link #getWorldAnchor} turns that rod's
 * tip from the hand's view space into the world, as the start of the line.
 */
public final class FishingLineAttachment {
    /** The rod's tip in the item model's block space: the top corner of the 16x16 item, mid-depth. */
    private static final Vector3f TIP = new Vector3f(15.0f / 16.0f, 15.0f / 16.0f, 0.5f);
    /** A kept rod pose older than this is stale: that hand no longer draws a rod. */
    private static final long FRESH_NANOS = 250_000_000L;
    /** The field of view the first-person hands are drawn with. */
    private static final float HAND_FOV = 70.0f;

    private static final Matrix4f[] POSE = {new Matrix4f(), new Matrix4f()};
    private static final long[] AT = new long[2];
    private static final boolean[] KNOWN = new boolean[2];

    private FishingLineAttachment() {
    }

    /** Keeps the pose of a layer drawn with a fishing rod texture, for the hand on that side of the view. */
    public static void capture(ItemStackRenderState.LayerRenderState layer, Matrix4f pose) {
        if (layer == null || pose == null || !isRod(((ItemStackRenderStateLayerAccessor) (Object) layer).punchy$getQuads())) {
            return;
        }
        Vector3f tip = pose.transformPosition(TIP, new Vector3f());
        int side = tip.x < 0.0f ? 0 : 1;
        POSE[side].set(pose);
        AT[side] = System.nanoTime();
        KNOWN[side] = true;
    }

    /** The world position of the tip of the rod drawn in that arm's hand, or null when none was drawn lately. */
    public static Vec3 getWorldAnchor(Player player, HumanoidArm arm) {
        int side = arm == HumanoidArm.LEFT ? 0 : 1;
        if (player == null || !KNOWN[side] || System.nanoTime() - AT[side] > FRESH_NANOS) {
            return null;
        }
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc == null || mc.gameRenderer == null ? null : mc.gameRenderer.getMainCamera();
        if (camera == null || mc.options == null) {
            return null;
        }
        Vector3f tip = POSE[side].transformPosition(TIP, new Vector3f());
        // The hand is drawn with its own field of view: move the tip to where the world's view shows that spot.
        float worldFov = mc.options.fov().get();
        float spread = (float) (Math.tan(Math.toRadians(worldFov) / 2.0) / Math.tan(Math.toRadians(HAND_FOV) / 2.0));
        tip.mul(spread, spread, 1.0f);
        // View space looks down -z, as the camera's own axes do: its rotation takes them into the world.
        tip.rotate(camera.rotation());
        Vec3 eye = camera.getPosition();
        return new Vec3(eye.x + tip.x, eye.y + tip.y, eye.z + tip.z);
    }

    private static boolean isRod(java.util.List<BakedQuad> quads) {
        if (quads == null) {
            return false;
        }
        for (BakedQuad quad : quads) {
            TextureAtlasSprite sprite = quad == null ? null : quad.sprite();
            Identifier name = sprite == null || sprite.contents() == null ? null : sprite.contents().name();
            if (name != null && name.getPath().toLowerCase(Locale.ROOT).contains("fishing_rod")) {
                return true;
            }
        }
        return false;
    }
}

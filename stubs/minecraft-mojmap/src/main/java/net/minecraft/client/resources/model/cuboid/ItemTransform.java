// Stand-in for Minecraft's item display transform (newer generation) (net.minecraft.client.resources.model.cuboid.ItemTransform): only what the mods call, plain state, no game logic.
package net.minecraft.client.resources.model.cuboid;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public record ItemTransform(Vector3fc rotation, Vector3fc translation, Vector3fc scale) {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0f, 1.0f, 1.0f));

    public void apply(boolean leftHand, PoseStack.Pose pose) {
        if (this == NO_TRANSFORM) {
            return;
        }
        float flip = leftHand ? -1.0f : 1.0f;
        pose.pose().translate(flip * translation.x(), translation.y(), translation.z());
        pose.pose().rotate(new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x()), (float) Math.toRadians(flip * rotation.y()), (float) Math.toRadians(flip * rotation.z())));
        pose.pose().scale(scale.x(), scale.y(), scale.z());
    }
}

package punchy.client.bedrockitems;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

/**
 * A Bedrock item geometry, read by {@link BedrockItemGeoLoader}: one model part per bone (pose only, no cubes),
 * and the cubes of each bone in that bone's space, in pixels, with X mirrored from Bedrock into Java space.
 */
final class BedrockItemGeoModel {
    private final ModelPart root;
    private final Map<String, ModelPart> parts;
    private final Map<String, List<BedrockCube>> cubesByBone;
    private final Map<String, String> parentByBone;
    private final int textureWidth;
    private final int textureHeight;

    BedrockItemGeoModel(ModelPart root, Map<String, ModelPart> parts, Map<String, List<BedrockCube>> cubesByBone,
                        Map<String, String> parentByBone, int textureWidth, int textureHeight) {
        this.root = root;
        this.parts = Collections.unmodifiableMap(parts);
        this.cubesByBone = Collections.unmodifiableMap(cubesByBone);
        this.parentByBone = Collections.unmodifiableMap(parentByBone);
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    ModelPart getRoot() {
        return root;
    }

    Map<String, ModelPart> getParts() {
        return parts;
    }

    Map<String, List<BedrockCube>> getCubesByBone() {
        return cubesByBone;
    }

    Map<String, String> getParentByBone() {
        return parentByBone;
    }

    int getTextureWidth() {
        return textureWidth;
    }

    int getTextureHeight() {
        return textureHeight;
    }

    /** Puts every bone back to its pose from the geometry file. */
    void resetPose() {
        for (ModelPart part : parts.values()) {
            part.m_233569_();
        }
    }

    /** A cube: its corners, and its own rotation (radians) about its pivot, all in its bone's space. */
    static final class BedrockCube {
        final float x1, y1, z1, x2, y2, z2;
        final float pivotX, pivotY, pivotZ;
        final float rotX, rotY, rotZ;
        final boolean hasRotation;
        final boolean mirror;
        final Map<Direction, BedrockFace> faces;

        BedrockCube(float x1, float y1, float z1, float x2, float y2, float z2,
                    float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ,
                    boolean mirror, EnumMap<Direction, BedrockFace> faces) {
            this.x1 = x1;
            this.y1 = y1;
            this.z1 = z1;
            this.x2 = x2;
            this.y2 = y2;
            this.z2 = z2;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.pivotZ = pivotZ;
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.hasRotation = rotX != 0.0f || rotY != 0.0f || rotZ != 0.0f;
            this.mirror = mirror;
            this.faces = faces;
        }
    }

    /** A face's texture area in pixels (a negative size flips it) and its rotation in degrees. */
    static final class BedrockFace {
        final float u, v, uSize, vSize;
        final int rotation;

        BedrockFace(float u, float v, float uSize, float vSize, int rotation) {
            this.u = u;
            this.v = v;
            this.uSize = uSize;
            this.vSize = vSize;
            this.rotation = rotation;
        }
    }
}

package punchy.client.model;

import org.joml.Vector3f;

/**
 * A bone of a resource-pack geometry: its pivot (model space), rotation in degrees, and its pivot relative to
 * its parent's pivot.
 */
public record BedrockBone(String name, String parent, Vector3f pivot, Vector3f rotation, Vector3f localPivot) {
}

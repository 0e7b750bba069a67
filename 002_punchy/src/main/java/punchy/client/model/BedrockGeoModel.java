package punchy.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bones of a resource-pack geometry or item model, by name, in the order they were read.
 */
public final class BedrockGeoModel {
    private final Map<String, BedrockBone> bones = new LinkedHashMap<>();

    public void addBone(BedrockBone bone) {
        if (bone != null && bone.name() != null) {
            bones.put(bone.name(), bone);
        }
    }
}

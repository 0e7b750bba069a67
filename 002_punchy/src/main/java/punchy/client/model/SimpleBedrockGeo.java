package punchy.client.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The first-person rig: a Bedrock .geo.json model (geo/player.geo.json) baked into model parts the same way
 * as {@link SimpleBedrockGeoThirdPerson} does, but kept in maps of its own, since both rigs are in use at once.
 */
public class SimpleBedrockGeo {

    public static Map<String, ModelPart> loadedParts = new HashMap<>();
    public static Map<String, Vector3f> bedrockLocalPivots = new HashMap<>();
    public static Map<String, String> parentByName = new HashMap<>();
    public static Map<String, Matrix4f> restWorldByName = new HashMap<>();

    public static synchronized void load(ResourceLocation geoId) {
        // The third-person loader fills the maps its fields point to: point them at these for this load.
        Map<String, ModelPart> parts = SimpleBedrockGeoThirdPerson.loadedParts;
        Map<String, Vector3f> pivots = SimpleBedrockGeoThirdPerson.bedrockLocalPivots;
        Map<String, String> parents = SimpleBedrockGeoThirdPerson.parentByName;
        Map<String, Matrix4f> rest = SimpleBedrockGeoThirdPerson.restWorldByName;
        SimpleBedrockGeoThirdPerson.loadedParts = loadedParts;
        SimpleBedrockGeoThirdPerson.bedrockLocalPivots = bedrockLocalPivots;
        SimpleBedrockGeoThirdPerson.parentByName = parentByName;
        SimpleBedrockGeoThirdPerson.restWorldByName = restWorldByName;
        try {
            SimpleBedrockGeoThirdPerson.load(geoId);
        } finally {
            SimpleBedrockGeoThirdPerson.loadedParts = parts;
            SimpleBedrockGeoThirdPerson.bedrockLocalPivots = pivots;
            SimpleBedrockGeoThirdPerson.parentByName = parents;
            SimpleBedrockGeoThirdPerson.restWorldByName = rest;
        }
    }
}

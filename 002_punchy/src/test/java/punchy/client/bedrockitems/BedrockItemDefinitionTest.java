/*
 * Reads the single item definition in the test pack "items", then loads its resources from the
 * same manager, and checks the converted geometry and the first keyframe of one animation. loadAll
 * must run before loadResources, because the geometry and animations are read only by the second
 * call. Positions and sizes are compared in pixels and angles in radians, each with a small
 * tolerance.
 */
package punchy.client.bedrockitems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import punchy.client.animation.data.Keyframe;

/**
 * A held-item definition from a resource pack: its Bedrock geometry (X mirrored into Java space, bones in
 * any order) and its animation, whose keyframes may be Molang expressions of the animation time.
 */
class BedrockItemDefinitionTest {

    @Test
    void definitionLoadsGeometryAndExpressionAnimation() throws Exception {
        Path pack = Path.of(BedrockItemDefinitionTest.class.getResource("/packs/items").toURI());
        MultiPackResourceManager manager = new MultiPackResourceManager(List.of(new PathPackResources("items", pack)));

        List<BedrockItemDefinition> definitions = BedrockItemDefinition.loadAll(manager);
        // The pack holds exactly one definition, so index 0 is that definition.
        assertEquals(1, definitions.size());
        BedrockItemDefinition definition = definitions.get(0);
        definition.loadResources(manager);

        BedrockItemGeoModel geo = definition.getGeoModel();
        assertEquals("root", geo.getParentByBone().get("lid"));
        ModelPart lid = geo.getParts().get("lid");
        assertEquals(-2f, lid.x, 1e-5f);
        assertEquals(8f, lid.y, 1e-5f);
        // Bedrock geometry gives angles in degrees, and ModelPart holds radians, so the expected
        // value is converted before comparing.
        assertEquals((float) Math.toRadians(-20), lid.yRot, 1e-5f);
        BedrockItemGeoModel.BedrockCube cube = geo.getCubesByBone().get("lid").get(0);
        // Corners run from minimum to maximum, from (-2,0,-1) to (1,2,1), a box 3 wide, 2 high and
        // 2 deep.
        assertEquals(List.of(-2f, 0f, -1f, 1f, 2f, 1f), List.of(cube.x1, cube.y1, cube.z1, cube.x2, cube.y2, cube.z2));
        BedrockItemGeoModel.BedrockFace north = cube.faces.get(Direction.NORTH);
        // The north face starts at UV (2,2) and is 3 by 2, matching the cube's 3-wide, 2-high
        // north side.
        assertEquals(List.of(2f, 2f, 3f, 2f), List.of(north.u, north.v, north.uSize, north.vSize));

        Keyframe key = definition.getAnimations().get("animation.lantern.swing")
                .getTracks().get("lid").getTimeIndex().firstEntry().getValue();
        // X and Y rotations change sign from Bedrock space; Z stays a plain number
        assertVector(new Vector3f(-10f, 5f, 7f), key.sampledRotationEuler(1.0f));
        // The same keyframe sampled at times 1 and 3 gives different values, so it is evaluated at
        // each sample time rather than stored as one fixed vector.
        assertVector(new Vector3f(10f, -5f, 7f), key.sampledRotationEuler(3.0f));
        // Position is also sampled at a time, so it can depend on the animation time as rotation
        // does.
        assertVector(new Vector3f(-2f, 0f, 0f), key.sampledPosition(3.0f));
    }

    /**
     * Compares each component with a 1e-4 tolerance, so float rounding from evaluation and
     * conversion does not fail the test; the message names the component and the whole vector.
     */
    private static void assertVector(Vector3f expected, Vector3f actual) {
        assertEquals(expected.x, actual.x, 1e-4f, "x of " + actual);
        assertEquals(expected.y, actual.y, 1e-4f, "y of " + actual);
        assertEquals(expected.z, actual.z, 1e-4f, "z of " + actual);
    }
}

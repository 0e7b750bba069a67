/*
 * Loads the test pack "models" through a ResourceStateMachine, which must reach READY. It then
 * checks that the registry maps minecraft:item/stick to the pack's lantern model and reads that
 * model through a SelectionStateMachine. The checks cover element corners, face UVs, the bones
 * posed for the right arm, the left arm's display transform and the light of a world-lit element.
 * Everything after the READY check depends on that load having filled the registry.
 */
package punchy.client.modelparts;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.entity.HumanoidArm;

import org.junit.jupiter.api.Test;

import punchy.client.model.ItemModelDefinition;
import punchy.client.model.ResourcePackGeoRegistry;
import punchy.util.ResourceLocationCompat;

/**
 * A resource pack maps an item to a Java/Blockbench item model: the model is read on reload, its groups and
 * elements become posed bones; a world-lit element keeps its light level.
 */
class ResourceModelsTest {

    @Test
    void mappedItemModelIsLoadedPosedAndLit() throws Exception {
        Path pack = Path.of(ResourceModelsTest.class.getResource("/packs/models").toURI());
        ResourceStateMachine resources = new ResourceStateMachine();
        resources.load(new MultiPackResourceManager(List.of(new PathPackResources("models", pack))));
        assertEquals(ResourceStateMachine.State.READY, resources.getState());

        SelectionStateMachine selection = new SelectionStateMachine();
        ResourceLocation modelId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "models/item/lantern.json");
        // The mapping from the vanilla stick to punchy:models/item/lantern.json is there only
        // because the pack was loaded above.
        assertEquals(modelId, ResourcePackGeoRegistry.getModelForTarget(
                ResourceLocationCompat.fromNamespaceAndPath("minecraft", "item/stick")));
        ItemModelDefinition model = selection.getItemModel(modelId);

        ItemModelDefinition.Element glass = model.getElements().get(0);
        assertEquals("glass", glass.getBoneName());
        // corners relative to the element's rotation origin
        assertEquals(List.of(-2f, -3f, -2f, 2f, 3f, 2f), List.of(glass.getFrom().x, glass.getFrom().y,
                glass.getFrom().z, glass.getTo().x, glass.getTo().y, glass.getTo().z));
        ItemModelDefinition.Face up = glass.getFaces().get(Direction.UP);
        // The top face spans UV 6 to 10 on both axes, a 4 by 4 square matching the box's 4 by 4
        // top.
        assertEquals(List.of(6f, 6f, 10f, 10f), List.of(up.getU0(), up.getV0(), up.getU1(), up.getV1()));

        Map<String, ModelPart> parts = model.getPose(HumanoidArm.RIGHT).getParts();
        ModelPart glassBone = parts.get("glass");
        // The glass bone sits 3 up, and its 45 degree turn about Y is stored in radians.
        assertEquals(List.of(0f, 3f, 0f), List.of(glassBone.x, glassBone.y, glassBone.z));
        assertEquals((float) Math.toRadians(45), glassBone.yRot, 1e-6f);
        ModelPart handleBone = parts.get("handle");
        assertEquals(List.of(0f, 1.5f, 0f), List.of(handleBone.x, handleBone.y, handleBone.z));
        // The handle's parent is the group "top", so bones nest as the model's groups do, not as a
        // flat list.
        assertEquals("top", model.getPose(HumanoidArm.RIGHT).getParentByBone().get("handle"));
        // The display transform is chosen per arm; the left arm's transform is raised by 2 on Y.
        assertEquals(2f, model.getDisplayTransform(HumanoidArm.LEFT).getTranslation().y);

        // Both light values are compared in one list, so a failure shows the flag and the level
        // together.
        assertEquals(List.of(true, 7), List.of(glass.hasWorldLight(), glass.getLightEmission()));
    }
}

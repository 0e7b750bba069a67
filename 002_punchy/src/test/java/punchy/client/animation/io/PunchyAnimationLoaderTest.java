package punchy.client.animation.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.Keyframe;

/** Animations read from resource packs: one version of each clip per pack, with its effects and keyframes. */
class PunchyAnimationLoaderTest {

    private static Path pack(String name) throws Exception {
        return Path.of(PunchyAnimationLoaderTest.class.getResource("/packs/" + name).toURI());
    }

    @Test
    void eachPackGivesItsOwnVersionOfAClip() throws Exception {
        MultiPackResourceManager manager = new MultiPackResourceManager(List.of(
                new PathPackResources("base", pack("base")), new PathPackResources("extra", pack("extra"))));

        LinkedHashMap<String, AnimationClip> variants =
                PunchyAnimationLoader.loadAllWithPackVariants(manager).get("interact");

        // the mod's own clip, then the top pack first
        assertEquals(List.of("punchy_default", "pack:extra", "pack:base"), List.copyOf(variants.keySet()));
        AnimationClip clip = variants.get("pack:base");
        assertEquals(0.5f, clip.getLength());
        assertTrue(clip.isHoldOnLastFrame());
        assertFalse(clip.isLoop());

        // A clip-wide effect holds all along; a timeline effect from its time on.
        assertTrue(clip.isEffectActive("dual_handed", 0.0f));
        assertFalse(clip.isEffectActive("start_mesh_animation", 0.2f));
        assertTrue(clip.isEffectActive("start_mesh_animation", 0.3f));
        assertTrue(clip.hasEffectAny("start_mesh_animation"));
        assertFalse(clip.hasEffect("start_mesh_animation"));
        assertEquals(Map.of(0.1f, Set.of("swish")), clip.getSoundEffectsBetween(0.0f, 0.2f));

        // Held on its last frame: the last keyframe is moved to the end of the clip.
        Keyframe last = clip.getTracks().get("right_arm").getTimeIndex().lastEntry().getValue();
        assertEquals(0.5f, last.timeStamp());
        assertEquals(new Vector3f(90, -45, 0), last.sampledRotationEuler(0.5f));
        assertEquals("catmullrom", last.interpolation());
    }

    @Test
    void aClipThatDoesNotParseLeavesTheRestOfItsFile() throws Exception {
        MultiPackResourceManager manager = new MultiPackResourceManager(List.of(
                new PathPackResources("broken", pack("broken"))));

        // "broken" has a keyframe time that is no number; "after" comes after it in the same file.
        assertFalse(PunchyAnimationLoader.loadAll(manager).containsKey("broken"));
        assertEquals(0.5f, PunchyAnimationLoader.loadAll(manager).get("after").getLength());
        assertNotNull(PunchyAnimationLoader.loadAllWithPackVariants(manager).get("after").get("pack:broken"));
        assertEquals(0.5f, PunchyThirdPersonAnimationLoader.loadAll(manager).get("after").getLength());
    }
}

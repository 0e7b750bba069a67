/*
 * Keeps a name-keyed table of third-person animation clips and drives its own pose handler, which
 * either plays a clip started by name or mirrors the clip that the first-person pose handler is
 * playing. loadAnimations fills the table. Each tick call mirrors first person unless a manually
 * started clip is still running, advances the pose by a fixed 0.05 step, then clears the manual
 * name once that clip has ended. All state is static.
 */
package punchy.client.animation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.HumanoidArm;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.io.PunchyThirdPersonAnimationLoader;

public class PunchyThirdPersonAnimationManager {
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    /**
     * Cleared and refilled on each load, so clips from a previous load do not survive a reload.
     */
    private static final Map<String, AnimationClip> ALL_CLIPS = new HashMap<>();
    private static String lastSourceClip = null;
    private static String manualClipName = null;

    public static void loadAnimations(ResourceManager manager) {
        ALL_CLIPS.clear();
        ALL_CLIPS.putAll(PunchyThirdPersonAnimationLoader.loadAll(manager));
    }

    public static AnimationClip resolveClip(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        // Names are trimmed, so " jab " finds "jab"; null or blank names give null.
        return ALL_CLIPS.get(name.trim());
    }

    public static void tick(Minecraft client) {
        if (client == null) {
            return;
        }
        if (!isManualPlaying()) {
            syncWithFirstPerson(client);
        }
        POSE_HANDLER.tick(0.05f, PunchyAnimationManager.ANIMATION_SPEED);
        // Checked after advancing, so a manual clip that ends during this tick hands control back
        // and the next tick resumes mirroring.
        if (manualClipName != null && !isManualPlaying()) {
            manualClipName = null;
        }
    }

    // Mirrors the first-person clip with the third-person clip of the same name.
    private static void syncWithFirstPerson(Minecraft client) {
        if (client == null) {
            return;
        }
        AnimationClip source = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        boolean playing = PunchyAnimationManager.POSE_HANDLER.isPlaying();
        if (playing && source != null) {
            String sourceName = source.getName();
            AnimationClip target = resolveClip(sourceName);
            // With no third-person clip of the same name, any running clip is blended out.
            if (target == null) {
                if (POSE_HANDLER.isPlaying()) {
                    POSE_HANDLER.stopImmediateWithBlendOut();
                }
                lastSourceClip = null;
                return;
            }
            // Playback restarts only if the source name changed or the handler holds a different
            // clip or has stopped; otherwise the running clip is left as is.
            if (lastSourceClip == null
                    || !lastSourceClip.equals(sourceName)
                    || POSE_HANDLER.getCurrentClip() != target
                    || !POSE_HANDLER.isPlaying()) {
                // The arm, looping flag and speed come from the first-person side, so both views
                // animate alike.
                HumanoidArm arm = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
                POSE_HANDLER.setActiveArm(arm);
                POSE_HANDLER.setLooping(PunchyAnimationManager.POSE_HANDLER.isForceLooping());
                float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(source);
                boolean hold = target.isHoldOnLastFrame();
                POSE_HANDLER.play(target, speedMultiplier, true, hold);
                lastSourceClip = sourceName;
            }
            return;
        }
        if (POSE_HANDLER.isPlaying()) {
            POSE_HANDLER.stopImmediateWithBlendOut();
        }
        lastSourceClip = null;
    }

    public static void playManual(String name) {
        AnimationClip target = resolveClip(name);
        if (target == null) {
            return;
        }
        manualClipName = target.getName();
        // Manual clips use no arm, the clip's own loop flag and normal speed.
        POSE_HANDLER.setActiveArm(null);
        POSE_HANDLER.setLooping(target.isLoop());
        POSE_HANDLER.play(target, 1.0f, true, target.isHoldOnLastFrame());
    }

    private static boolean isManualPlaying() {
        if (manualClipName == null) {
            return false;
        }
        AnimationClip current = POSE_HANDLER.getCurrentClip();
        return POSE_HANDLER.isPlaying() && current != null && manualClipName.equals(current.getName());
    }
}

/*
 * Adapts the loaded animation clips to the showcase's ShowcaseClips interface. resolve looks up a
 * named slot's clip for the current client's main hand and wraps it in a View, together with the
 * chosen option id and note. View forwards name, length, loop and track queries to the clip, and
 * samples one track's pose into an ArmRig.Sample. Handedness and speed are read from the player
 * and the config each time they are asked for.
 */
package punchy.client.menu.mc;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;

import org.joml.Vector3f;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;
import punchy.client.menu.core.showcase.ArmRig;
import punchy.client.menu.punchy.ShowcaseClips;
import punchy.config.PunchyConfig;

/** The loaded animations as the showcase sees them. */
final class ShowcaseClipsImpl implements ShowcaseClips {

    @Override
    public Resolution resolve(String slotName, String option) {
        PunchyAnimationManager.ClipResolution r = PunchyAnimationManager.resolveNamedClipWithSource(
                slotName, Minecraft.getInstance(), InteractionHand.MAIN_HAND, option);
        // A clip that did not resolve stays null in the Resolution, but the option id and note are
        // still passed on.
        return new Resolution(r.clip() == null ? null : new View(r.clip()), r.optionId(), r.note());
    }

    @Override
    public boolean leftHanded() {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player loaded this reports false, so the showcase is drawn right-handed.
        return minecraft.player != null && minecraft.player.getMainArm() == HumanoidArm.LEFT;
    }

    @Override
    public float animationSpeed() {
        return PunchyConfig.getAnimationSpeed();
    }

    /** One loaded clip. */
    private record View(AnimationClip clip) implements ShowcaseClips.Clip {

        @Override
        public String name() {
            return clip.getName();
        }

        @Override
        public float length() {
            return clip.getLength();
        }

        @Override
        public boolean loop() {
            return clip.isLoop();
        }

        @Override
        public boolean hasTrack(String track) {
            return clip.getTracks().containsKey(track);
        }

        @Override
        public boolean dualHanded(float speed) {
            return clip.hasEffectAny("dual_handed");
        }

        /** Samples the track between the keyframes around {@code time}, linearly. */
        @Override
        public boolean sample(String track, float time, ArmRig.Sample out) {
            BoneTrack bone = clip.getTracks().get(track);
            // A missing track or one with no keyframes gives false and leaves out untouched.
            if (bone == null || bone.getTimeIndex().isEmpty()) {
                return false;
            }
            Map.Entry<Float, Keyframe> before = bone.getTimeIndex().floorEntry(time);
            Map.Entry<Float, Keyframe> after = bone.getTimeIndex().ceilingEntry(time);
            // Before the first key only the ceiling exists, and past the last key only the floor
            // does. Copying the found entry lets one keyframe stand for both, so span is 0 and t
            // is 0.
            if (before == null) before = after;
            if (after == null) after = before;
            float span = after.getKey() - before.getKey();
            // Keys at 0.5 and 1.5 with time 1.0 give span 1.0 and t 0.5. A time that sits exactly
            // on a key gives span 0, and t is set to 0 rather than dividing by zero.
            float t = span <= 0f ? 0f : (time - before.getKey()) / span;
            Vector3f pos = lerp(before.getValue().sampledPosition(time), after.getValue().sampledPosition(time), t, 0f);
            Vector3f rot = lerp(before.getValue().sampledRotationEuler(time), after.getValue().sampledRotationEuler(time), t, 0f);
            // Scale rests at 1, so a keyframe without scale leaves the arm unscaled; position and
            // rotation rest at 0.
            Vector3f scale = lerp(before.getValue().sampledScale(time), after.getValue().sampledScale(time), t, 1f);
            out.posX = pos.x;
            out.posY = pos.y;
            out.posZ = pos.z;
            out.rotX = rot.x;
            out.rotY = rot.y;
            out.rotZ = rot.z;
            out.scaleX = scale.x;
            out.scaleY = scale.y;
            out.scaleZ = scale.z;
            return true;
        }

        /** From {@code a} to {@code b}; a missing end takes the other, and both missing give {@code rest} on each axis. */
        private static Vector3f lerp(Vector3f a, Vector3f b, float t, float rest) {
            if (a == null) a = b == null ? new Vector3f(rest) : b;
            if (b == null) b = a;
            // The copy keeps JOML's in-place lerp from changing the keyframe's own vector.
            return new Vector3f(a).lerp(b, t);
        }

        @Override
        public Object handle() {
            return clip;
        }
    }
}

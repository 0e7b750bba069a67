/*
 * Decides each client tick whether the mod's own first-person hands should be hidden while First
 * Person Model is present and the m_92176_().m_90612_() check passes, and tells PunchyArmRenderer
 * the result. tick compares the pitch value with the configured threshold and drives a small state
 * machine. Hiding switches straight to HIDDEN. Showing plays a "hand_in" pose clip in SHOWING, and
 * advanceTransitions moves to VISIBLE once that clip stops. A reflective handler registered with
 * the other mod's API answers its preventFirstperson query with the same pitch rule, so the full
 * body and these hands take turns.
 */
package punchy.compat;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.PunchyArmRenderer;
import punchy.config.PunchyConfig;
import punchy.platform.Services;

/**
 * Compatibility helper for First Person Model.
 */
public final class FirstPersonModelCompat {
    private static final String MOD_ID = "firstperson";
    private static final String FPM_API_CLASS = "dev.tr7zw.firstperson.api.FirstPersonAPI";
    private static final String FPM_ACTIVATION_HANDLER = "dev.tr7zw.firstperson.api.ActivationHandler";

    /**
     * Paired with checked: the mod lookup runs on the first isAvailable call only, and its answer
     * is kept for the rest of the session.
     */
    private static boolean available;
    private static boolean checked;
    /**
     * Set by tick once the mod is present and the activation check passes, and cleared by
     * deactivate; shouldHideHands needs it as well as hidden.
     */
    private static boolean active;
    private static boolean hidden;
    private static int transitionTicks;
    /**
     * Record the most recent hide or show request so advanceTransitions can start it on a later
     * step if the state did not allow it at once.
     */
    private static boolean pendingHide;
    private static boolean pendingShow;
    private static State state = State.VISIBLE;
    /**
     * fpmLookupDone stops repeated lookups; a null fpmIsRenderingPlayer after the lookup makes
     * isRenderingPlayer answer false from then on.
     */
    private static boolean fpmLookupDone;
    private static Method fpmIsRenderingPlayer;
    /**
     * Becomes true only after registerPlayerHandler succeeds, so a failed attempt is tried again
     * on the next active tick.
     */
    private static boolean activationRegistered;
    private static boolean bodyRenderActive;

    private FirstPersonModelCompat() {
    }

    public static boolean isAvailable() {
        // A null Services.PLATFORM also counts as unavailable, and that answer is cached too.
        if (!checked) {
            checked = true;
            available = Services.PLATFORM != null && Services.PLATFORM.isModLoaded(MOD_ID);
        }
        return available;
    }

    /**
     * Must run once per tick. Missing client data or an inactive mod resets everything through
     * deactivate; otherwise the tick records a request, advances the transition, then pushes
     * hidden to the renderer.
     */
    public static void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            deactivate();
            return;
        }

        boolean activeNow = isAvailable() && client.f_91066_.m_92176_().m_90612_();
        if (!activeNow) {
            deactivate();
            return;
        }
        // Registration waits until activation, so the proxy is only created while the mod is in
        // use.
        ensureActivationHandlerRegistered();

        active = true;
        // With hiding turned off, every field is reset each tick, so turning the option off
        // mid-hide shows the hands at once with no clip.
        if (!PunchyConfig.isFirstPersonModelHideEnabled()) {
            pendingHide = false;
            pendingShow = false;
            hidden = false;
            transitionTicks = 0;
            state = State.VISIBLE;
            bodyRenderActive = false;
            PunchyArmRenderer.setFirstPersonHidden(false);
            return;
        }

        float pitch = client.f_91074_.m_146909_();
        float hidePitch = PunchyConfig.getFirstPersonModelHidePitch();
        // Strict comparison: with a threshold of 60, a pitch of 70 asks to hide, while a pitch of
        // exactly 60 asks to show.
        boolean wantsHide = pitch > hidePitch;
        if (wantsHide) {
            pendingHide = true;
            pendingShow = false;
            // A hide may also interrupt SHOWING, cutting off a "hand_in" clip that is still
            // playing.
            if (state == State.VISIBLE || state == State.SHOWING) {
                if (beginHide(client)) {
                    pendingHide = false;
                }
            }
        } else {
            pendingShow = true;
            pendingHide = false;
            if (state == State.HIDDEN || state == State.HIDING) {
                if (beginShow(client)) {
                    pendingShow = false;
                }
            }
        }

        // Runs after the request, so a show started this tick already counts its first transition
        // tick here.
        advanceTransitions();
        PunchyArmRenderer.setFirstPersonHidden(hidden);
    }

    public static boolean shouldHideHands() {
        return hidden && active;
    }

    /**
     * Reads state directly, not active, so it reflects the machine even before tick has set active
     * for the current conditions.
     */
    public static boolean shouldApplyThirdPersonAnimations(Minecraft client) {
        if (client == null || client.f_91074_ == null || client.f_91066_ == null) {
            return false;
        }
        if (!isAvailable() || !client.f_91066_.m_92176_().m_90612_()) {
            return false;
        }
        return state == State.HIDDEN || state == State.HIDING;
    }

    /**
     * The API method is looked up once. A failed call or a non-Boolean result counts as false.
     */
    public static boolean isRenderingPlayer() {
        if (!isAvailable()) {
            return false;
        }
        if (!fpmLookupDone) {
            fpmLookupDone = true;
            try {
                Class<?> api = Class.forName(FPM_API_CLASS);
                fpmIsRenderingPlayer = api.getMethod("isRenderingPlayer");
            } catch (Throwable ignored) {
                fpmIsRenderingPlayer = null;
            }
        }
        if (fpmIsRenderingPlayer == null) {
            return false;
        }
        try {
            Object value = fpmIsRenderingPlayer.invoke(null);
            return value instanceof Boolean && (Boolean) value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * The handler interface exists only at runtime, so a dynamic proxy implements it.
     * preventFirstperson is answered with the negation of shouldAllowBodyRender, and every other
     * method returns null.
     */
    private static void ensureActivationHandlerRegistered() {
        if (activationRegistered || !isAvailable()) {
            return;
        }
        try {
            Class<?> api = Class.forName(FPM_API_CLASS);
            Class<?> activationHandler = Class.forName(FPM_ACTIVATION_HANDLER);
            Object handler = Proxy.newProxyInstance(
                    FirstPersonModelCompat.class.getClassLoader(),
                    new Class<?>[]{activationHandler},
                    (proxy, method, args) -> {
                        if ("preventFirstperson".equals(method.getName())) {
                            // When the pitch is above the threshold the body is allowed, so
                            // preventFirstperson gets false and the other mod draws the player.
                            return !shouldAllowBodyRender(Minecraft.m_91087_());
                        }
                        return null;
                    }
            );
            api.getMethod("registerPlayerHandler", Object.class).invoke(null, handler);
            activationRegistered = true;
        } catch (Throwable ignored) {
            activationRegistered = false;
        }
    }

    /**
     * Recomputes the pitch rule on each query instead of reading state, so the answer matches the
     * current pitch even between ticks. It returns false when hiding is disabled.
     */
    private static boolean shouldAllowBodyRender(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        if (!PunchyConfig.isFirstPersonModelHideEnabled()) {
            bodyRenderActive = false;
            return false;
        }
        float pitch = client.f_91074_.m_146909_();
        float hidePitch = PunchyConfig.getFirstPersonModelHidePitch();
        boolean wantsBody = pitch > hidePitch;
        bodyRenderActive = wantsBody;
        return wantsBody;
    }

    private static void deactivate() {
        // Leaving while not VISIBLE forces "hand_in" on both hands so they come back with an equip
        // animation rather than just appearing.
        if (active && state != State.VISIBLE) {
            ItemAnimationManager.forceTypeOnce(InteractionHand.MAIN_HAND, "hand_in");
            ItemAnimationManager.forceTypeOnce(InteractionHand.OFF_HAND, "hand_in");
        }
        active = false;
        hidden = false;
        transitionTicks = 0;
        pendingHide = false;
        pendingShow = false;
        bodyRenderActive = false;
        state = State.VISIBLE;
        PunchyArmRenderer.setFirstPersonHidden(false);
    }

    /**
     * Hiding is instant: there is no clip, and the state goes straight to HIDDEN.
     */
    private static boolean beginHide(Minecraft client) {
        hidden = true;
        state = State.HIDDEN;
        transitionTicks = 0;
        return true;
    }

    private static boolean beginShow(Minecraft client) {
        // If another pose clip that is not an equip clip is playing, it is left alone and the
        // hands snap straight to VISIBLE.
        if (!canPlayEquipClip()) {
            hidden = false;
            state = State.VISIBLE;
            transitionTicks = 0;
            return true;
        }
        ItemAnimationManager.forceTypeOnce(InteractionHand.MAIN_HAND, "hand_in");
        ItemAnimationManager.forceTypeOnce(InteractionHand.OFF_HAND, "hand_in");
        playEquipClip(client, "hand_in");
        state = State.SHOWING;
        transitionTicks = 0;
        hidden = false;
        return true;
    }

    /**
     * SHOWING ends on the first call after its second tick in which "hand_in" is no longer
     * playing. For example, a clip that is not reported playing at ticks 1 and 2 still holds
     * SHOWING, and tick 3 then sets VISIBLE.
     */
    private static void advanceTransitions() {
        if (state == State.SHOWING) {
            transitionTicks++;
            if (isPoseClipPlaying("hand_in")) {
                return;
            }
            if (transitionTicks <= 2) {
                return;
            }
            if (transitionTicks > 30 || !isPoseClipPlaying("hand_in")) {
                hidden = false;
                state = State.VISIBLE;
                transitionTicks = 0;
            }
        }
        // Retries a deferred request. If SHOWING has just become VISIBLE above, a pending hide
        // starts in this same call.
        if (state == State.VISIBLE && pendingHide) {
            Minecraft client = Minecraft.m_91087_();
            if (beginHide(client)) {
                pendingHide = false;
            }
        } else if (state == State.HIDDEN && pendingShow) {
            Minecraft client = Minecraft.m_91087_();
            if (beginShow(client)) {
                pendingShow = false;
            }
        }
    }

    /**
     * An equip clip may play when the pose handler is missing or idle, has no current clip, or is
     * already playing "hand_in" or "hand_out".
     */
    private static boolean canPlayEquipClip() {
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        if (handler == null || !handler.isPlaying()) {
            return true;
        }
        AnimationClip current = handler.getCurrentClip();
        if (current == null) {
            return true;
        }
        return PunchyAnimationManager.isClipNamed(current, "hand_in")
                || PunchyAnimationManager.isClipNamed(current, "hand_out");
    }

    /**
     * Uses the main-hand variant from resolveHandedClip when there is one, and otherwise falls
     * back to the shared HAND_IN_CLIP or HAND_OUT_CLIP. The clip plays with no active arm, without
     * looping, at the clip's own speed multiplier.
     */
    private static void playEquipClip(Minecraft client, String name) {
        if (client == null || name == null || name.isBlank()) {
            return;
        }
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip(name, client, InteractionHand.MAIN_HAND);
        if (clip == null) {
            clip = "hand_in".equals(name)
                    ? PunchyAnimationManager.HAND_IN_CLIP
                    : PunchyAnimationManager.HAND_OUT_CLIP;
        }
        if (clip == null) {
            return;
        }
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        handler.setActiveArm(null);
        handler.setLooping(false);
        float speed = PunchyAnimationManager.clipSpeedMultiplier(clip);
        handler.play(clip, speed, true, false);
    }

    /**
     * False when there is no pose handler or nothing is playing; otherwise it compares the current
     * clip's name.
     */
    private static boolean isPoseClipPlaying(String name) {
        PoseHandler handler = PunchyAnimationManager.POSE_HANDLER;
        if (handler == null || !handler.isPlaying()) {
            return false;
        }
        AnimationClip clip = handler.getCurrentClip();
        return PunchyAnimationManager.isClipNamed(clip, name);
    }

    /**
     * The transitions the code makes are VISIBLE to HIDDEN, HIDDEN to SHOWING, SHOWING to VISIBLE
     * or HIDDEN, and any state to VISIBLE on deactivate.
     */
    private enum State {
        VISIBLE,
        HIDING,
        HIDDEN,
        SHOWING
    }
}

/*
 * Drives scripted particle effects for first-person arm animations. Each effect is a string of the
 * form particle(key=value,...), which parseParticleSpec turns into a ParticleScriptSpec. There are
 * two sources of effects. onHandlerTick gathers timeline keys from the playing AnimationClip once
 * per level tick and queues bursts or starts rate-based ActiveEmitters.
 * emitDefinitionForRenderBones runs an always-listed set of effects gated by movement, attack,
 * mining and biome triggers. The render-time emit methods turn these into RenderParticle objects
 * placed from bone matrices and the root matrix given to setRenderRoot. renderForArm then advances
 * and draws them as billboard quads. All state sits in static maps keyed by HumanoidArm, and
 * resetArm clears it.
 */
package punchy.client.modelparts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.data.AnimationClip;
import punchy.client.bedrockitems.BedrockItemAnimationManager;
import punchy.client.modelparts.util.ModelPartMath;
import punchy.client.state.MiningActionTracker;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.mixin.client.accessor.ModelPartAccessor;
import punchy.util.ResourceLocationCompat;

/**
 * The class holds only static methods and per-arm maps, so the left and right arm run separate
 * timelines, emitters and particle lists. The private constructor keeps it from being created.
 */
public final class ModelPartsParticleSystem {
    /**
     * A shared tolerance for timeline window edges, lifetime ends and degenerate sizes. For
     * example, a range that starts at -EPS still picks up a key placed exactly at time 0.
     */
    private static final float EPS = 0.0001F;
    private static final float TWO_PI = (float) (Math.PI * 2.0);
    /**
     * The constants for the blur pass when it is not the fallback case: the quad grows by 1.08
     * plus glow*0.08, alpha is multiplied by 0.4 and by the glow boost, and colour is multiplied
     * by 0.6 plus glow*0.4.
     */
    private static final float EMISSIVE_BLUR_SCALE = 1.08F;
    private static final float EMISSIVE_BLUR_ALPHA = 0.4F;
    private static final float EMISSIVE_BLUR_COLOR = 0.6F;
    /**
     * A hard cap on particles per spawn call. It also caps the parsed count/burst key, so one
     * event spawns at most 120.
     */
    private static final int MAX_PARTICLES_PER_EVENT = 120;

    /**
     * The per-arm record of the last clip, the last playback time and the last processed level
     * tick. onHandlerTick uses it to work out which slice of the timeline has passed since its
     * previous run.
     */
    private static final EnumMap<HumanoidArm, PlaybackState> PLAYBACK = new EnumMap<>(HumanoidArm.class);
    /**
     * PENDING holds the events queued for one tick. PENDING_TICK records the tick that queued them
     * and EMITTED_TICK records the tick already flushed. Together they make the render-side flush
     * run at most once per tick, and only in the tick the events were collected.
     */
    private static final EnumMap<HumanoidArm, List<PendingParticleEvent>> PENDING = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> PENDING_TICK = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> EMITTED_TICK = new EnumMap<>(HumanoidArm.class);

    /**
     * The rate-based emitters started by timeline keys. Each render frame advances them with its
     * own frame delta, timed through LAST_EMITTER_RENDER_NANOS.
     */
    private static final EnumMap<HumanoidArm, List<ActiveEmitter>> EMITTERS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> LAST_EMITTER_RENDER_NANOS = new EnumMap<>(HumanoidArm.class);
    /**
     * Emitters for definition effects, keyed by the trimmed effect string, with their own frame
     * timer and the previous-frame player state used for edge triggers.
     */
    private static final EnumMap<HumanoidArm, Map<String, PassiveEmitter>> DEFINITION_EMITTERS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> LAST_DEFINITION_EMITTER_NANOS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, TriggerRuntimeState> LAST_TRIGGER_STATE = new EnumMap<>(HumanoidArm.class);
    /**
     * Live custom particles per arm. Spawn methods add to it, and tickRenderParticles removes
     * expired ones.
     */
    private static final EnumMap<HumanoidArm, List<RenderParticle>> ACTIVE_RENDER_PARTICLES = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> DEBUG_LOG_TICK = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> DEBUG_RENDER_TICK = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> DEBUG_SKIP_TICK = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> DEBUG_SPAWN_TICK = new EnumMap<>(HumanoidArm.class);
    /**
     * Previous-frame root matrix, timestamp, camera position and camera rotation.
     * tickRenderParticles derives per-frame deltas from these to move local-space particles.
     */
    private static final EnumMap<HumanoidArm, Matrix4f> LAST_SIM_ROOT = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> LAST_SIM_NANOS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Vec3> LAST_CAMERA_POS = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Quaternionf> LAST_CAMERA_ROT = new EnumMap<>(HumanoidArm.class);
    /**
     * Caches the texture found through a particle definition file, keyed by lowercased type id.
     * Misses are stored as null values, and containsKey tells a cached miss from a key never
     * looked up.
     */
    private static final java.util.Map<String, ResourceLocation> PARTICLE_TEXTURE_CACHE = new java.util.HashMap<>();
    /**
     * The root render matrix last passed to setRenderRoot, and its inverse. The inverse converts
     * bone matrices and camera deltas into root-local space.
     */
    private static final EnumMap<HumanoidArm, Matrix4f> RENDER_ROOT = new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Matrix4f> RENDER_ROOT_INV = new EnumMap<>(HumanoidArm.class);
    private static final ResourceLocation DEFAULT_PARTICLE_TEXTURE = ResourceLocationCompat.fromNamespaceAndPath("minecraft", "textures/particle/flame.png");
    /**
     * Caches overlay RenderTypes so each texture/blur/clamp combination asks RenderType for a new
     * type only once.
     */
    private static final java.util.Map<ParticleEmissiveKey, RenderType> PARTICLE_EMISSIVE_OVERLAY_TYPES = new java.util.HashMap<>();

    private ModelPartsParticleSystem() {
    }

    /**
     * Clears everything for one arm: the playback and emitter state, then the live particles and
     * frame history.
     */
    public static void resetArm(HumanoidArm arm) {
        if (arm == null) {
            return;
        }
        resetArmPlayback(arm);
        purgeArmParticles(arm);
    }

    /**
     * Stops new emission without touching ACTIVE_RENDER_PARTICLES or the frame history, so
     * particles already spawned keep simulating until their lifetime runs out.
     */
    public static void resetArmPlayback(HumanoidArm arm) {
        if (arm == null) {
            return;
        }
        PLAYBACK.remove(arm);
        PENDING.remove(arm);
        PENDING_TICK.remove(arm);
        EMITTED_TICK.remove(arm);
        EMITTERS.remove(arm);
        LAST_EMITTER_RENDER_NANOS.remove(arm);
        DEFINITION_EMITTERS.remove(arm);
        LAST_DEFINITION_EMITTER_NANOS.remove(arm);
        LAST_TRIGGER_STATE.remove(arm);
    }

    /**
     * Drops live particles and every per-frame history entry. The next frame then starts with no
     * previous root or camera, which yields zero deltas instead of a jump.
     */
    public static void purgeArmParticles(HumanoidArm arm) {
        if (arm == null) {
            return;
        }
        ACTIVE_RENDER_PARTICLES.remove(arm);
        DEBUG_LOG_TICK.remove(arm);
        DEBUG_RENDER_TICK.remove(arm);
        DEBUG_SKIP_TICK.remove(arm);
        DEBUG_SPAWN_TICK.remove(arm);
        LAST_SIM_ROOT.remove(arm);
        LAST_SIM_NANOS.remove(arm);
        LAST_CAMERA_POS.remove(arm);
        LAST_CAMERA_ROT.remove(arm);
        RENDER_ROOT.remove(arm);
        RENDER_ROOT_INV.remove(arm);
    }

    /**
     * Keeps a private copy, so later changes to the caller's matrix do not move particles. The
     * inverse is computed once here and reused for each spawn and frame. Results derived from it
     * are checked with Float.isFinite before use in the camera helpers.
     */
    public static void setRenderRoot(HumanoidArm arm, Matrix4f rootRenderMatrix) {
        if (arm == null || rootRenderMatrix == null) {
            return;
        }
        Matrix4f root = new Matrix4f(rootRenderMatrix);
        RENDER_ROOT.put(arm, root);
        RENDER_ROOT_INV.put(arm, new Matrix4f(root).invert());
    }

    /**
     * Advances the timeline scan for one arm. It runs at most once per level tick and collects
     * every particle key whose time falls between the previous and current playback positions.
     */
    public static void onHandlerTick(Minecraft client, HumanoidArm arm, PoseHandler handler) {
        if (client == null || client.f_91073_ == null || arm == null || handler == null) {
            return;
        }
        long gameTick = client.f_91073_.m_46467_();
        PlaybackState state = PLAYBACK.computeIfAbsent(arm, key -> new PlaybackState());
        // A second call in the same tick returns here. Without this check, two handlers ticking
        // one arm would queue the same keys twice.
        if (state.lastProcessedTick == gameTick) {
            return;
        }
        state.lastProcessedTick = gameTick;

        AnimationClip clip = handler.getCurrentClip();
        boolean active = handler.isPlaying() && clip != null;
        // When nothing plays, lastClip is cleared, so the next clip counts as changed and fires
        // its keys from time 0. Pending events and timeline emitters are dropped, but definition
        // emitters and live particles stay.
        if (!active) {
            state.lastClip = null;
            state.lastTime = 0.0F;
            PENDING.remove(arm);
            PENDING_TICK.remove(arm);
            EMITTERS.remove(arm);
            LAST_EMITTER_RENDER_NANOS.remove(arm);
            return;
        }

        float currentTime = handler.getCurrentTime();
        List<PendingParticleEvent> collected = new ArrayList<>();
        boolean clipChanged = state.lastClip != clip;
        // A new clip scans (-EPS, currentTime], so keys at time 0 fire. The old clip's emitters
        // are removed so they stop feeding particles.
        if (clipChanged) {
            EMITTERS.remove(arm);
            LAST_EMITTER_RENDER_NANOS.remove(arm);
            collectFromRange(clip, -EPS, currentTime, collected);
        } else {
            float start = state.lastTime;
            float end = currentTime;
            // Time went backwards. For a looping clip, this is a wrap. With length 2.0, last time
            // 1.9 and current time 0.1, it scans (1.9, 2.0001] and then (-EPS, 0.1]. A backward
            // jump on a non-looping clip collects nothing.
            if (end + EPS < start) {
                if (clip.isLoop() && clip.getLength() > EPS) {
                    collectFromRange(clip, start, clip.getLength() + EPS, collected);
                    collectFromRange(clip, -EPS, end, collected);
                }
            } else {
                collectFromRange(clip, start, end, collected);
            }
        }

        if (!collected.isEmpty()) {
            List<PendingParticleEvent> pendingNow = PENDING.computeIfAbsent(arm, key -> new ArrayList<>());
            List<ActiveEmitter> emitters = EMITTERS.computeIfAbsent(arm, key -> new ArrayList<>());
            for (PendingParticleEvent event : collected) {
                ParticleScriptSpec spec = event.spec;
                if (spec == null) {
                    continue;
                }
                // A rate key becomes an ActiveEmitter that lasts the resolved duration in whole
                // ticks, with a minimum of one (0.5 s gives 10 ticks). One tick's worth is seeded
                // at once: rate 40 gives 2.0 pulses, so two events queue now. Rate 10 leaves 0.5
                // in the accumulator and queues nothing yet.
                if (spec.ratePerSecond > 0.0F) {
                    float emitSeconds = resolveEmitDurationSeconds(spec, clip, event.timelineTime);
                    int totalTicks = Math.max(1, Math.round(emitSeconds * 20.0F));
                    ActiveEmitter emitter = new ActiveEmitter(spec, totalTicks);
                    emitters.add(emitter);
                    double spawnInTick = spec.ratePerSecond / 20.0F;
                    emitter.accumulator += spawnInTick;
                    int pulses = (int) Math.floor(emitter.accumulator);
                    if (pulses > 0) {
                        emitter.accumulator -= pulses;
                        for (int i = 0; i < pulses; i++) {
                            pendingNow.add(new PendingParticleEvent(spec, event.timelineTime, 1.0F));
                        }
                    }
                } else {
                    // A key without a rate is a single burst, queued once at full scale.
                    pendingNow.add(new PendingParticleEvent(spec, event.timelineTime, 1.0F));
                }
            }
            // The tick is stamped only when something was collected. An empty tick leaves the old
            // stamp, which will not match the current tick in the emit methods.
            PENDING_TICK.put(arm, gameTick);
        }

        state.lastClip = clip;
        state.lastTime = currentTime;
    }

    /**
     * Flushes queued events as world particles, placed from the ModelPart hierarchy. This runs
     * only in the same level tick that queued them, and only once per tick.
     */
    public static void emitPendingForParts(Minecraft client, HumanoidArm arm, Map<String, ModelPart> parts) {
        if (client == null || client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        if (arm == null || parts == null || parts.isEmpty()) {
            return;
        }
        Long pendingTick = PENDING_TICK.get(arm);
        if (pendingTick == null || pendingTick != client.f_91073_.m_46467_()) {
            return;
        }
        // Repeated calls within the tick, such as one per frame, stop here after the first flush.
        if (EMITTED_TICK.getOrDefault(arm, Long.MIN_VALUE) == pendingTick) {
            return;
        }
        List<PendingParticleEvent> events = PENDING.get(arm);
        if (events == null || events.isEmpty()) {
            // An empty or missing list still marks the tick as flushed, so later calls skip the
            // lookup.
            EMITTED_TICK.put(arm, pendingTick);
            return;
        }
        LocalPlayer player = client.f_91074_;
        for (PendingParticleEvent pending : events) {
            spawnEvent(client, player, arm, parts, pending);
        }
        // The list object is cleared rather than removed, so onHandlerTick can append to it in
        // later ticks. Events from a tick that never reached a flush stay here and go out with the
        // next stamped batch.
        events.clear();
        EMITTED_TICK.put(arm, pendingTick);
    }

    /**
     * The render-path flush. It places queued events using render-time bone matrices, and it
     * advances the timeline emitters on every call.
     */
    public static void emitPendingForRenderBones(Minecraft client, HumanoidArm arm, Map<String, Matrix4f> renderBoneTransforms) {
        // With particles turned off in config, the arm is fully reset, so no stale particles
        // reappear when the option is turned back on.
        if (!PunchyConfig.enableParticles()) {
            if (arm != null) {
                resetArm(arm);
            }
            return;
        }
        // An active item animation entry with disable_all_particles set to true wipes this arm's
        // effects for as long as that entry stays active.
        if (isParticleSuppressedByActiveItemAnimation(arm)) {
            resetArm(arm);
            return;
        }
        if (client == null || client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        if (arm == null || renderBoneTransforms == null || renderBoneTransforms.isEmpty()) {
            return;
        }
        LocalPlayer player = client.f_91074_;

        // Continuous emitters run before the tick check. Their output then follows frame time even
        // in frames that have no queued burst.
        emitFromActiveEmittersRender(client, player, arm, renderBoneTransforms);

        Long pendingTick = PENDING_TICK.get(arm);
        if (pendingTick == null || pendingTick != client.f_91073_.m_46467_()) {
            return;
        }
        if (EMITTED_TICK.getOrDefault(arm, Long.MIN_VALUE) == pendingTick) {
            return;
        }
        List<PendingParticleEvent> events = PENDING.get(arm);
        if (events == null || events.isEmpty()) {
            EMITTED_TICK.put(arm, pendingTick);
            return;
        }
        for (PendingParticleEvent pending : events) {
            spawnEventFromRender(client, player, arm, renderBoneTransforms, pending);
        }
        events.clear();
        EMITTED_TICK.put(arm, pendingTick);
    }

    /**
     * Runs effects that stay active as long as the caller lists them. Each distinct trimmed string
     * owns one PassiveEmitter, which is created on first sight and pruned when it drops out of the
     * list.
     */
    public static void emitDefinitionForRenderBones(
        Minecraft client,
        HumanoidArm arm,
        Map<String, Matrix4f> renderBoneTransforms,
        List<String> definitionEffects
    ) {
        if (!PunchyConfig.enableParticles()) {
            if (arm != null) {
                resetArm(arm);
            }
            return;
        }
        if (isParticleSuppressedByActiveItemAnimation(arm)) {
            resetArm(arm);
            return;
        }
        if (client == null || client.f_91073_ == null || client.f_91074_ == null) {
            return;
        }
        if (arm == null || renderBoneTransforms == null || renderBoneTransforms.isEmpty()) {
            return;
        }
        // An empty or missing list ends all definition effects for the arm and resets their frame
        // timer.
        if (definitionEffects == null || definitionEffects.isEmpty()) {
            DEFINITION_EMITTERS.remove(arm);
            LAST_DEFINITION_EMITTER_NANOS.remove(arm);
            return;
        }

        // The frame delta comes from System.nanoTime. The first call assumes 1/60 s. The result
        // then goes through Mth.m_14036_ with bounds 1/240 and 0.1; a 16.7 ms frame gives dt =
        // 0.0167.
        long now = System.nanoTime();
        long last = LAST_DEFINITION_EMITTER_NANOS.getOrDefault(arm, 0L);
        LAST_DEFINITION_EMITTER_NANOS.put(arm, now);
        float dt = last <= 0L ? (1.0F / 60.0F) : (float) ((now - last) / 1_000_000_000.0D);
        dt = Mth.m_14036_(dt, 1.0F / 240.0F, 0.1F);

        Map<String, PassiveEmitter> emitters = DEFINITION_EMITTERS.computeIfAbsent(arm, key -> new HashMap<>());
        Set<String> activeKeys = new HashSet<>();
        LocalPlayer player = client.f_91074_;
        long gameTick = client.f_91073_.m_46467_();
        TriggerContext triggerContext = resolveTriggerContext(client, arm);
        for (String rawEffect : definitionEffects) {
            if (rawEffect == null || rawEffect.isBlank()) {
                continue;
            }
            // The trimmed text is the key, so entries that differ only in surrounding whitespace
            // share one emitter. A string that fails to parse is not stored and is parsed again on
            // every call.
            String effect = rawEffect.trim();
            activeKeys.add(effect);
            PassiveEmitter emitter = emitters.get(effect);
            if (emitter == null) {
                ParticleScriptSpec spec = parseParticleSpec(effect);
                if (spec == null) {
                    continue;
                }
                emitter = new PassiveEmitter(spec);
                emitters.put(effect, emitter);
            }

            // Age grows on every listed frame, even while triggers fail. With emit_for=2, the
            // effect goes silent 2 s after it first appeared and stays silent until the key leaves
            // the list and comes back.
            emitter.ageSeconds += dt;
            if (emitter.spec.emitForSeconds > 0.0F && emitter.ageSeconds > emitter.spec.emitForSeconds + EPS) {
                continue;
            }
            if (!matchesDefinitionTriggers(client, emitter.spec, triggerContext)) {
                continue;
            }

            // Jump, landing and attack specs are edge-driven. They spawn one event per new
            // transition id and skip the rate and per-tick paths below.
            if (hasPulseTriggers(emitter.spec)) {
                if (consumePulseEvents(emitter, triggerContext)) {
                    spawnEventFromRender(
                        client,
                        player,
                        arm,
                        renderBoneTransforms,
                        new PendingParticleEvent(emitter.spec, -1.0F, 1.0F)
                    );
                }
                continue;
            }

            // Rate mode accumulates rate*dt. At rate 30 and 60 fps each frame adds 0.5, so a spawn
            // happens every other frame. The pulse count goes through Mth.m_14045_ with bounds 0
            // and 24, and only the pulses spawned are subtracted from the accumulator.
            if (emitter.spec.ratePerSecond > 0.0F) {
                emitter.accumulator += emitter.spec.ratePerSecond * dt;
                int pulses = Mth.m_14045_((int) Math.floor(emitter.accumulator), 0, 24);
                if (pulses > 0) {
                    emitter.accumulator -= pulses;
                    for (int i = 0; i < pulses; i++) {
                        spawnEventFromRender(
                            client,
                            player,
                            arm,
                            renderBoneTransforms,
                            new PendingParticleEvent(emitter.spec, -1.0F, 1.0F)
                        );
                    }
                }
            } else {
                // Without a rate, the effect spawns once per level tick, however many frames
                // render in that tick.
                if (emitter.lastTick == gameTick) {
                    continue;
                }
                emitter.lastTick = gameTick;
                spawnEventFromRender(
                    client,
                    player,
                    arm,
                    renderBoneTransforms,
                    new PendingParticleEvent(emitter.spec, -1.0F, 1.0F)
                );
            }
        }

        // Emitters whose key was not in this call's list are dropped. The map entry goes away once
        // it is empty.
        if (!emitters.isEmpty()) {
            emitters.entrySet().removeIf(entry -> !activeKeys.contains(entry.getKey()));
            if (emitters.isEmpty()) {
                DEFINITION_EMITTERS.remove(arm);
            }
        }
    }

    /**
     * Samples player movement and input, then compares it with the previous call's values stored
     * in TriggerRuntimeState. Jumps, landings and attacks become short pulses with rising event
     * ids, while walking, sprinting, swimming, falling and mining are reported as plain current
     * states.
     */
    private static TriggerContext resolveTriggerContext(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91074_ == null || client.f_91073_ == null || arm == null) {
            return TriggerContext.EMPTY;
        }
        LocalPlayer player = client.f_91074_;
        TriggerRuntimeState runtime = LAST_TRIGGER_STATE.computeIfAbsent(arm, key -> new TriggerRuntimeState());

        boolean onGround = player.m_20096_();
        Vec3 move = player.m_20184_();
        // The horizontal move test uses only the x and z components. A squared length above 0.0001
        // means a horizontal magnitude above 0.01.
        double horizontalSq = move.f_82479_ * move.f_82479_ + move.f_82481_ * move.f_82481_;
        boolean movingHorizontal = horizontalSq > 0.0001D;
        boolean swimming = player.m_6069_() || player.m_20069_();
        boolean sprinting = player.m_20142_() && movingHorizontal;
        // Walking excludes sprinting and swimming, so a spec gated on walking goes quiet while
        // sprinting.
        boolean walking = movingHorizontal && onGround && !sprinting && !swimming;
        float fallDistance = Math.max(0.0F, player.f_19789_);
        // Falling needs three things at once: not on the ground, a vertical component below -0.03,
        // and a positive f_19789_ distance.
        boolean falling = !onGround && move.f_82480_ < -0.03D && fallDistance > 0.0F;
        boolean attackKeyDown = client.f_91066_ != null && client.f_91066_.f_92096_.m_90857_();
        HitResult hit = client.f_91077_;
        boolean aimingBlock = hit != null && hit.m_6662_() == HitResult.Type.BLOCK;
        boolean isMainArm = arm == player.m_5737_();
        // Mining is reported only for the arm equal to player.m_5737_(). It is true if
        // MiningActionTracker reports mining, or if a block is targeted while the attack key is
        // held or f_20911_ is set.
        boolean mining = isMainArm && (MiningActionTracker.isMiningActive() || (aimingBlock && (attackKeyDown || player.f_20911_)));

        boolean jumpPulse = false;
        boolean landingPulse = false;
        boolean attackingPulse = false;

        // The first call only records a baseline. Spawning in midair or while swinging then
        // produces no false jump, landing or attack pulse.
        if (runtime.initialized) {
            boolean jumpTransition = !onGround
                && runtime.lastOnGround
                && (move.f_82480_ > 0.04D || (client.f_91066_ != null && client.f_91066_.f_92089_.m_90857_()));
            // A jump transition bumps the id and arms a two-call grace window, so the pulse reads
            // true for this call and the next. The grace counters count calls to this method,
            // which happen per render frame.
            if (jumpTransition) {
                runtime.jumpEventId++;
                runtime.jumpGraceTicks = 2;
            }
            if (runtime.jumpGraceTicks > 0) {
                jumpPulse = true;
                runtime.jumpGraceTicks--;
            }

            boolean landingTransition = onGround && !runtime.lastOnGround;
            if (landingTransition) {
                runtime.landingEventId++;
                runtime.landingGraceTicks = 2;
            }
            // The landing pulse holds only while still grounded. Leaving the ground again cancels
            // any remaining grace.
            if (onGround && runtime.landingGraceTicks > 0) {
                landingPulse = true;
                runtime.landingGraceTicks--;
            } else if (!onGround) {
                runtime.landingGraceTicks = 0;
            }

            // Attack edges come from either the swing flag or the key press turning on. Both are
            // ignored while a block is targeted, because that case counts as mining.
            boolean attackTransition = (player.f_20911_ && !runtime.lastSwinging && !aimingBlock)
                || (attackKeyDown && !runtime.lastAttackKeyDown && !aimingBlock);
            if (attackTransition) {
                runtime.attackEventId++;
                runtime.attackGraceTicks = 1;
            }
            if (runtime.attackGraceTicks > 0) {
                attackingPulse = true;
                runtime.attackGraceTicks--;
            }
        } else {
            runtime.initialized = true;
        }

        // Stored after all comparisons, so the next call compares against this frame.
        runtime.lastOnGround = onGround;
        runtime.lastAttackKeyDown = attackKeyDown;
        runtime.lastSwinging = player.f_20911_;

        return new TriggerContext(
            jumpPulse,
            landingPulse,
            walking,
            sprinting,
            swimming,
            falling,
            fallDistance,
            attackingPulse,
            mining,
            runtime.jumpEventId,
            runtime.landingEventId,
            runtime.attackEventId
        );
    }

    private static boolean isParticleSuppressedByActiveItemAnimation(HumanoidArm arm) {
        if (arm == null) {
            return false;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = BedrockItemAnimationManager.getActiveEntry(arm);
        return entry != null && Boolean.TRUE.equals(entry.disable_all_particles);
    }

    /**
     * Every enabled trigger must hold (logical AND). For example, jump=true together with
     * biome=#minecraft:is_forest spawns only on jumps inside that tag. A spec with no triggers
     * always passes.
     */
    private static boolean matchesDefinitionTriggers(Minecraft client, ParticleScriptSpec spec, TriggerContext context) {
        if (spec == null || context == null || !hasDefinitionTriggers(spec)) {
            return true;
        }

        if (spec.triggerJump && !context.jump) {
            return false;
        }
        if (spec.triggerLanding && !context.landing) {
            return false;
        }
        if (spec.triggerWalking && !context.walking) {
            return false;
        }
        if (spec.triggerSprinting && !context.sprinting) {
            return false;
        }
        if (spec.triggerSwimming && !context.swimming) {
            return false;
        }
        if (spec.triggerFalling) {
            if (!context.falling) {
                return false;
            }
            // With min_blocks=3, a fall distance of 2.5 fails this check, while 3.0 passes.
            if (context.fallDistance + EPS < spec.triggerFallingMinBlocks) {
                return false;
            }
        }
        if (spec.triggerAttacking && !context.attacking) {
            return false;
        }
        if (spec.triggerMining && !context.mining) {
            return false;
        }
        if (spec.triggerBiomeNames != null && !spec.triggerBiomeNames.isEmpty()
            && !matchesBiomeNames(client, spec.triggerBiomeNames)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if any entry matches the biome at the player's block position. An entry
     * starting with "#" is tested as a biome tag, and the rest are tested as biome keys. Entries
     * for which ResourceLocation.m_135820_ returns null are skipped.
     */
    private static boolean matchesBiomeNames(Minecraft client, Set<String> targets) {
        if (client == null || client.f_91073_ == null || client.f_91074_ == null || targets == null || targets.isEmpty()) {
            return false;
        }

        Level level = client.f_91073_;
        BlockPos pos = client.f_91074_.m_20183_();
        Holder<Biome> holder = level.m_204166_(pos);

        for (String entry : targets) {
            if (entry == null || entry.isBlank()) {
                continue;
            }
            String trimmed = entry.trim();
            if (trimmed.startsWith("#")) {
                ResourceLocation tagId = ResourceLocation.m_135820_(trimmed.substring(1));
                if (tagId == null) {
                    continue;
                }
                TagKey<Biome> tag = TagKey.m_203882_(Registries.f_256952_, tagId);
                if (holder.m_203656_(tag)) {
                    return true;
                }
                continue;
            }

            ResourceLocation parsed = ResourceLocation.m_135820_(trimmed);
            if (parsed == null) {
                continue;
            }
            ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, parsed);
            if (holder.m_203565_(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if the spec sets any trigger at all, including a non-empty biome set. Without one,
     * matchesDefinitionTriggers skips all checks.
     */
    private static boolean hasDefinitionTriggers(ParticleScriptSpec spec) {
        if (spec == null) {
            return false;
        }
        return spec.triggerJump
            || spec.triggerLanding
            || spec.triggerWalking
            || spec.triggerSprinting
            || spec.triggerSwimming
            || spec.triggerFalling
            || spec.triggerAttacking
            || spec.triggerMining
            || (spec.triggerBiomeNames != null && !spec.triggerBiomeNames.isEmpty());
    }

    /**
     * These three triggers are momentary events, unlike the state triggers. Such specs are emitted
     * once per event instead of continuously.
     */
    private static boolean hasPulseTriggers(ParticleScriptSpec spec) {
        if (spec == null) {
            return false;
        }
        return spec.triggerJump || spec.triggerLanding || spec.triggerAttacking;
    }

    /**
     * An event counts only when its id is newer than the one this emitter last used. The grace
     * window keeps the pulse true for several calls, but each jump, landing or attack spawns once.
     * Several events in one call still produce one spawn.
     */
    private static boolean consumePulseEvents(PassiveEmitter emitter, TriggerContext context) {
        if (emitter == null || context == null || emitter.spec == null) {
            return false;
        }
        boolean emit = false;
        if (emitter.spec.triggerJump && context.jump && context.jumpEventId > emitter.lastJumpEventId) {
            emitter.lastJumpEventId = context.jumpEventId;
            emit = true;
        }
        if (emitter.spec.triggerLanding && context.landing && context.landingEventId > emitter.lastLandingEventId) {
            emitter.lastLandingEventId = context.landingEventId;
            emit = true;
        }
        if (emitter.spec.triggerAttacking && context.attacking && context.attackEventId > emitter.lastAttackEventId) {
            emitter.lastAttackEventId = context.attackEventId;
            emit = true;
        }
        return emit;
    }

    /**
     * Advances the timeline emitters by real frame time and spawns their pulses. It walks the list
     * backwards so removals do not shift the indexes still to visit.
     */
    private static void emitFromActiveEmittersRender(
        Minecraft client,
        LocalPlayer player,
        HumanoidArm arm,
        Map<String, Matrix4f> renderBoneTransforms
    ) {
        List<ActiveEmitter> emitters = EMITTERS.get(arm);
        if (emitters == null || emitters.isEmpty() || client == null || renderBoneTransforms == null || renderBoneTransforms.isEmpty()) {
            return;
        }
        long now = System.nanoTime();
        long last = LAST_EMITTER_RENDER_NANOS.getOrDefault(arm, 0L);
        LAST_EMITTER_RENDER_NANOS.put(arm, now);
        float dt = last <= 0L ? (1.0F / 60.0F) : (float) ((now - last) / 1_000_000_000.0D);
        dt = Mth.m_14036_(dt, 1.0F / 240.0F, 0.1F);

        for (int i = emitters.size() - 1; i >= 0; i--) {
            ActiveEmitter emitter = emitters.get(i);
            if (emitter == null || emitter.spec == null) {
                emitters.remove(i);
                continue;
            }
            emitter.ageSeconds += dt;
            // Duration is totalTicks/20 with a 0.05 s floor, so 10 ticks last 0.5 s.
            float totalSeconds = Math.max(0.05F, emitter.totalTicks / 20.0F);
            if (emitter.ageSeconds > totalSeconds + EPS) {
                emitters.remove(i);
                continue;
            }

            float progress = Mth.m_14036_(emitter.ageSeconds / totalSeconds, 0.0F, 1.0F);
            // emit_ease shapes the rate over the emitter's life. With ease_out_quad at progress
            // 0.5 the factor is 0.75, so rate 40 at dt 1/60 adds 0.5 per frame. The same factor
            // becomes the event scale, which shrinks count and velocity. Full-animation emitters
            // skip the shaping and run at factor 1.
            float lifeScale = emitter.spec.emitFullAnimation ? 1.0F : applyEase(emitter.spec.emitEase, progress);
            emitter.accumulator += emitter.spec.ratePerSecond * lifeScale * dt;
            int pulses = (int) Math.floor(emitter.accumulator);
            if (pulses <= 0) {
                continue;
            }
            emitter.accumulator -= pulses;

            for (int j = 0; j < pulses; j++) {
                spawnEventFromRender(
                    client,
                    player,
                    arm,
                    renderBoneTransforms,
                    new PendingParticleEvent(emitter.spec, -1.0F, lifeScale)
                );
            }
        }
    }

    /**
     * Renders one arm's custom particles. It first advances the simulation by the frame delta,
     * then draws one base quad per particle and, for fullBright particles, optional emissive and
     * blur quads.
     */
    public static void renderForArm(Minecraft client, HumanoidArm arm, MultiBufferSource buffer, PoseStack poseStack, int packedLight) {
        if (!PunchyConfig.enableParticles()) {
            if (arm != null) {
                resetArm(arm);
            }
            return;
        }
        if (isParticleSuppressedByActiveItemAnimation(arm)) {
            resetArm(arm);
            return;
        }
        if (client == null || client.f_91073_ == null || arm == null || buffer == null || poseStack == null) {
            return;
        }
        tickRenderParticles(client, arm);
        List<RenderParticle> particles = ACTIVE_RENDER_PARTICLES.get(arm);
        if (particles == null || particles.isEmpty()) {
            return;
        }

        Camera camera = client.f_91063_ == null ? null : client.f_91063_.m_109153_();
        if (camera == null || camera.m_90583_() == null || camera.m_253121_() == null) {
            return;
        }

        Quaternionf cameraRot = new Quaternionf(camera.m_253121_());
        Vec3 cameraPos = camera.m_90583_();
        boolean shaderPackInUse = isShaderPackInUse();
        boolean loggedRender = false;
        int renderedCount = 0;
        int skippedTiny = 0;
        int skippedInvalid = 0;
        for (RenderParticle particle : particles) {
            if (particle == null) {
                continue;
            }
            // Progress is age over lifetime. A one-tick lifetime jumps straight to the end values,
            // and the ease curve then blends size and alpha between their start and end values.
            float progress = particle.totalTicks <= 1 ? 1.0F : Mth.m_14036_((float) particle.ageTicks / (float) particle.totalTicks, 0.0F, 1.0F);
            float eased = applyEase(particle.ease, progress);
            float size = Mth.m_14179_(eased, particle.sizeStart, particle.sizeEnd);
            float alpha = Mth.m_14179_(eased, particle.alphaStart, particle.alphaEnd);
            // Particles whose size or alpha has faded almost to nothing are skipped and counted
            // for the culled-frame report.
            if (size <= EPS || alpha <= 0.001F) {
                skippedTiny++;
                continue;
            }

            PoseStack worldStack = new PoseStack();
            Vector3f renderPos;
            // Local-space positions are root-local pixels, so the current pose matrix places them
            // and they stay at the pose's orientation. World-space positions are made relative to
            // the camera and given the camera rotation, so the quad faces the viewer.
            if (particle.localSpace) {
                Vector4f view4 = new Vector4f(
                    (float) particle.position.f_82479_,
                    (float) particle.position.f_82480_,
                    (float) particle.position.f_82481_,
                    1.0F
                );
                poseStack.m_85850_().m_252922_().transform(view4);
                renderPos = new Vector3f(view4.x, view4.y, view4.z);
                worldStack.m_252880_(renderPos.x, renderPos.y, renderPos.z);
            } else {
                Vec3 delta = particle.position.m_82546_(cameraPos);
                renderPos = new Vector3f((float) delta.f_82479_, (float) delta.f_82480_, (float) delta.f_82481_);
                worldStack.m_252880_(renderPos.x, renderPos.y, renderPos.z);
                worldStack.m_252781_(cameraRot);
            }
            if (!isFinite(renderPos)) {
                skippedInvalid++;
                continue;
            }

            ResourceLocation texture = particle.texture != null ? particle.texture : DEFAULT_PARTICLE_TEXTURE;
            // fullBright particles use a fixed light value for the base pass in place of the
            // packedLight argument.
            int light = particle.fullBright ? 15728880 : packedLight;
            float baseRed = Mth.m_14036_(particle.red, 0.0F, 1.0F);
            float baseGreen = Mth.m_14036_(particle.green, 0.0F, 1.0F);
            float baseBlue = Mth.m_14036_(particle.blue, 0.0F, 1.0F);
            VertexConsumer baseConsumer = buffer.m_6299_(RenderType.m_110473_(texture));
            addBillboardQuad(worldStack.m_85850_(), baseConsumer, new Vector3f(0.0F, 0.0F, 0.0F), size, alpha, light, baseRed, baseGreen, baseBlue);
            if (particle.fullBright) {
                // The emissive pass colours the quad by the base intensity. Strength 8 gives base
                // 0.533 and glow 0, while strength 100 gives base 1 and glow 1.
                float emissiveBase = emissionToBaseIntensity(particle.emissiveStrength);
                float emissiveGlow = emissionToExtraGlow(particle.emissiveStrength);
                if (emissiveBase > 0.0F || emissiveGlow > 0.0F) {
                    float colorScale = Math.min(1.0F, emissiveBase);
                    float red = Mth.m_14036_(baseRed * colorScale, 0.0F, 1.0F);
                    float green = Mth.m_14036_(baseGreen * colorScale, 0.0F, 1.0F);
                    float blue = Mth.m_14036_(baseBlue * colorScale, 0.0F, 1.0F);
                    RenderType emissiveType = emissiveOverlayRenderType(
                        texture,
                        shaderPackInUse,
                        particle.emissiveBlur,
                        particle.emissiveClamp
                    );
                    VertexConsumer emissiveConsumer = buffer.m_6299_(emissiveType);
                    addBillboardQuad(worldStack.m_85850_(), emissiveConsumer, new Vector3f(0.0F, 0.0F, 0.0F), size, alpha, 15728880, red, green, blue);
                }

                // Without a shader pack, any fullBright particle with positive strength also gets
                // a blur pass, even when emissive_blur is false.
                boolean fallbackGlowBlur = !shaderPackInUse && particle.fullBright && particle.emissiveStrength > 0;
                if ((particle.emissiveBlur || fallbackGlowBlur) && (emissiveGlow > 0.0F || fallbackGlowBlur)) {
                    float red = Mth.m_14036_(baseRed * Math.min(1.0F, emissiveBase), 0.0F, 1.0F);
                    float green = Mth.m_14036_(baseGreen * Math.min(1.0F, emissiveBase), 0.0F, 1.0F);
                    float blue = Mth.m_14036_(baseBlue * Math.min(1.0F, emissiveBase), 0.0F, 1.0F);
                    // Example: with a shader pack, emissive_blur set and glow 1, the boost is 2.5,
                    // the scale 1.16, the colour 1.0, and alpha becomes alpha*0.4*2.5. In the
                    // fallback case with glow 0, the boost is 1.35, the scale 1.14, the colour
                    // 0.9, and alpha becomes alpha*0.81.
                    float glowBoost = fallbackGlowBlur ? Math.max(1.35F, 1.0F + emissiveGlow * 1.5F) : (1.0F + emissiveGlow * 1.5F);
                    float blurScale = fallbackGlowBlur ? Math.max(1.14F, EMISSIVE_BLUR_SCALE + emissiveGlow * 0.08F) : (EMISSIVE_BLUR_SCALE + emissiveGlow * 0.08F);
                    float blurColor = fallbackGlowBlur
                        ? Math.min(1.0F, 0.9F + emissiveGlow * 0.2F)
                        : Math.min(1.0F, EMISSIVE_BLUR_COLOR + emissiveGlow * 0.4F);
                    float blurAlpha = Math.min(1.0F, alpha * (fallbackGlowBlur ? 0.6F : EMISSIVE_BLUR_ALPHA) * glowBoost);
                    float blurRed = Mth.m_14036_(red * blurColor, 0.0F, 1.0F);
                    float blurGreen = Mth.m_14036_(green * blurColor, 0.0F, 1.0F);
                    float blurBlue = Mth.m_14036_(blue * blurColor, 0.0F, 1.0F);
                    // Both pose matrices are copied before scaling, so the larger blur quad stays
                    // centred on the same point and worldStack is left unchanged.
                    PoseStack blurStack = new PoseStack();
                    blurStack.m_85850_().m_252922_().set(worldStack.m_85850_().m_252922_());
                    blurStack.m_85850_().m_252943_().set(worldStack.m_85850_().m_252943_());
                    blurStack.m_85841_(blurScale, blurScale, blurScale);
                    RenderType blurRenderType = emissiveOverlayRenderType(texture, shaderPackInUse, true, particle.emissiveClamp);
                    VertexConsumer blurConsumer = buffer.m_6299_(blurRenderType);
                    addBillboardQuad(
                        blurStack.m_85850_(),
                        blurConsumer,
                        new Vector3f(0.0F, 0.0F, 0.0F),
                        size,
                        blurAlpha,
                        15728880,
                        blurRed,
                        blurGreen,
                        blurBlue
                    );
                }
            }
            renderedCount++;

            if (!loggedRender && particle.debug) {
                long tick = client.f_91073_.m_46467_();
                Long last = DEBUG_RENDER_TICK.get(arm);
                if (last == null || tick - last >= 20) {
                    DEBUG_RENDER_TICK.put(arm, tick);
                    loggedRender = true;
                }
            }
        }
        // Reports a frame in which live particles existed but none were drawn, along with how many
        // were too faint and how many had non-finite positions.
        if (renderedCount == 0 && !particles.isEmpty()) {
            logDebugSkip(client, arm, "render_all_culled", "active=" + particles.size()
                + " tiny=" + skippedTiny + " invalid=" + skippedInvalid);
        }
    }

    /**
     * Appends an event for each parsed particle effect keyed in the window (startExclusive,
     * endInclusive], with EPS slack on both sides. A key exactly at the previous time was already
     * handled last tick and is skipped. Effect strings that do not parse as particle(...) are
     * dropped.
     */
    private static void collectFromRange(AnimationClip clip, float startExclusive, float endInclusive, List<PendingParticleEvent> out) {
        if (clip == null || out == null) {
            return;
        }
        if (endInclusive + EPS < startExclusive) {
            return;
        }
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(endInclusive)) {
            float time = entry.getKey();
            if (time < startExclusive + EPS) {
                continue;
            }
            if (time > endInclusive + EPS) {
                continue;
            }
            for (String effect : entry.getValue()) {
                ParticleScriptSpec spec = parseParticleSpec(effect);
                if (spec != null) {
                    out.add(new PendingParticleEvent(spec, time, 1.0F));
                }
            }
        }
    }

    /**
     * Spawns vanilla world particles through the level, placed relative to a ModelPart bone. The
     * count is count*eased t*scale, rounded: count 10 with ease_in_quad and t 0.5 gives 2.5, which
     * rounds to 3.
     */
    private static void spawnEvent(
        Minecraft client,
        LocalPlayer player,
        HumanoidArm arm,
        Map<String, ModelPart> parts,
        PendingParticleEvent pending
    ) {
        ParticleScriptSpec spec = pending.spec;
        if (spec == null) {
            return;
        }
        float t = applyEase(spec.ease, spec.t);
        float sampleScale = Mth.m_14036_(pending.scale, 0.0F, 1.0F);
        float scaledT = t * sampleScale;
        int count = Mth.m_14045_(Math.round(spec.count * scaledT), 0, MAX_PARTICLES_PER_EVENT);
        if (count <= 0) {
            return;
        }
        // A single roll decides the whole event, so all of its particles spawn or none do.
        if (spec.chance < 1.0F) {
            float roll = client.f_91073_.f_46441_.m_188501_();
            if (roll > spec.chance) {
                return;
            }
        }

        ParticleOptions options = resolveParticle(spec.typeId);
        // The bone's world translation, in pixels divided by 16, is laid along the player's
        // right/up/forward axes from an estimated hand point.
        Vec3 base = resolveBoneBase(player, arm, parts, spec.boneName);
        Vec3 orientedOffset = applyBasis(player, arm, spec.offset);
        Vec3 velocityBase = applyBasis(player, arm, new Vector3f(spec.velocity).mul(scaledT));
        Vec3 spread = new Vec3(spec.spread.x, spec.spread.y, spec.spread.z);

        for (int i = 0; i < count; i++) {
            // Each axis jitters by up to its spread, and velocity jitters by a quarter of that.
            double px = base.f_82479_ + orientedOffset.f_82479_ + randomSpread(client, spread.f_82479_);
            double py = base.f_82480_ + orientedOffset.f_82480_ + randomSpread(client, spread.f_82480_);
            double pz = base.f_82481_ + orientedOffset.f_82481_ + randomSpread(client, spread.f_82481_);
            double vx = velocityBase.f_82479_ + randomSpread(client, spread.f_82479_ * 0.25D);
            double vy = velocityBase.f_82480_ + randomSpread(client, spread.f_82480_ * 0.25D);
            double vz = velocityBase.f_82481_ + randomSpread(client, spread.f_82481_ * 0.25D);
            client.f_91073_.m_7106_(options, px, py, pz, vx, vy, vz);
        }
    }

    /**
     * Turns one event into RenderParticle entries. When the bone matrix resolves, particles
     * simulate in root-local pixel space. Otherwise they simulate in world blocks, starting from
     * the camera-based hand estimate.
     */
    private static void spawnEventFromRender(
        Minecraft client,
        LocalPlayer player,
        HumanoidArm arm,
        Map<String, Matrix4f> renderBoneTransforms,
        PendingParticleEvent pending
    ) {
        ParticleScriptSpec spec = pending.spec;
        if (spec == null) {
            return;
        }
        float t = applyEase(spec.ease, spec.t);
        float sampleScale = Mth.m_14036_(pending.scale, 0.0F, 1.0F);
        float scaledT = t * sampleScale;
        int count = Mth.m_14045_(Math.round(spec.count * scaledT), 0, MAX_PARTICLES_PER_EVENT);
        if (count <= 0) {
            return;
        }
        if (spec.chance < 1.0F) {
            float roll = client.f_91073_.f_46441_.m_188501_();
            if (roll > spec.chance) {
                return;
            }
        }

        String bone = resolveRenderBoneName(renderBoneTransforms, spec.boneName, arm);
        Matrix4f boneTransform = bone == null ? null : renderBoneTransforms.get(bone);
        Matrix4f rootInv = RENDER_ROOT_INV.get(arm);
        // The bone is expressed relative to the root given to setRenderRoot. Without a root, the
        // raw bone matrix is copied and used as is.
        Matrix4f localBoneTransform = toLocalBoneTransform(boneTransform, rootInv);
        Vec3 handFallback = resolveHandFallback(client, player, arm);
        Vec3 base = resolveRenderBoneBase(client, player, handFallback, boneTransform, localBoneTransform, arm, spec.projectionMode);
        if (base == null) {
            return;
        }
        // A non-finite origin from the camera projection is replaced with the hand estimate.
        if (!isFinite(base)) {
            base = handFallback;
        } else if (handFallback != null && base.m_82554_(handFallback) > 8.0D) {
            // Fall back to the hand position when the resolved origin is too far away.
            base = handFallback;
        }
        Vec3 orientedOffset = applyRenderBasis(client, boneTransform, localBoneTransform, spec.offset, player, arm, spec.offsetSpace, false, handFallback, spec.projectionMode);
        Vec3 velocityBase = applyRenderBasis(
            client,
            boneTransform,
            localBoneTransform,
            new Vector3f(spec.velocity).mul(scaledT),
            player,
            arm,
            spec.velocitySpace,
            true,
            handFallback,
            spec.projectionMode
        );
        // A bad offset or velocity becomes zero, so one broken matrix cannot produce NaN
        // particles.
        if (orientedOffset == null || !isFinite(orientedOffset)) {
            orientedOffset = Vec3.f_82478_;
        }
        if (velocityBase == null || !isFinite(velocityBase)) {
            velocityBase = Vec3.f_82478_;
        }
        Vec3 spread = new Vec3(spec.spread.x, spec.spread.y, spec.spread.z);
        resolveParticle(spec.typeId);
        ResourceLocation texture = resolveCustomParticleTexture(spec);
        Vector3f tint = resolveCustomParticleTint(spec);
        // Lifetime is converted to whole ticks: the default of 1.1 s gives 22 ticks.
        int totalTicks = Math.max(1, Math.round(spec.lifetimeSeconds * 20.0F));
        String motionMode = parseMotionMode(spec.motionMode, "linear");
        boolean orbit = "orbit".equals(motionMode);
        float orbitRadiusWorld = Math.max(0.0F, spec.orbitRadius);
        // Local simulation works in pixels, so the radius is multiplied by 16; orbit_radius 0.25
        // gives 4 pixels.
        float orbitRadiusPixels = orbitRadiusWorld * 16.0F;
        // orbit_speed is in turns per second and becomes radians per tick. A speed of 1 gives
        // 2π/20, about 0.314 rad per tick.
        float orbitAngularVelocity = (spec.orbitSpeed * TWO_PI) / 20.0F;
        float orbitPhaseBase = (float) Math.toRadians(spec.orbitPhaseDegrees);
        List<RenderParticle> active = ACTIVE_RENDER_PARTICLES.computeIfAbsent(arm, key -> new ArrayList<>());
        boolean localSimulation = localBoneTransform != null;

        Vector3f localBasePixels = null;
        Vector3f localOffsetPixels = null;
        Vector3f localVelocityPixels = null;
        Vector3f localSpreadPixels = null;
        Vector3f localCenterOffsetPixels = null;
        Vector3f localOrbitAxis = null;
        Vec3 worldCenterOffset = null;
        Vec3 worldOrbitAxis = null;
        // In local mode, offset, velocity, centre and axis are all scaled to pixels. They are
        // rotated by the bone only when their space resolves to bone.
        if (localSimulation) {
            localBasePixels = localBoneTransform.getTranslation(new Vector3f());
            localOffsetPixels = applyRenderBasisLocal(localBoneTransform, new Vector3f(spec.offset).mul(16.0F), spec.offsetSpace, false);
            localVelocityPixels = applyRenderBasisLocal(localBoneTransform, new Vector3f(spec.velocity).mul(scaledT * 16.0F), spec.velocitySpace, true);
            localSpreadPixels = new Vector3f(spec.spread).mul(16.0F);
            localCenterOffsetPixels = applyRenderBasisLocal(localBoneTransform, new Vector3f(spec.orbitCenterOffset).mul(16.0F), spec.motionSpace, false);
            localOrbitAxis = applyRenderBasisLocal(localBoneTransform, new Vector3f(spec.orbitAxis), spec.motionSpace, false);
        } else {
            worldCenterOffset = applyRenderBasis(client, boneTransform, localBoneTransform, spec.orbitCenterOffset, player, arm, spec.motionSpace, false, handFallback, spec.projectionMode);
            worldOrbitAxis = applyRenderBasis(client, boneTransform, localBoneTransform, spec.orbitAxis, player, arm, spec.motionSpace, false, handFallback, spec.projectionMode);
        }
        if (worldCenterOffset == null || !isFinite(worldCenterOffset)) {
            worldCenterOffset = Vec3.f_82478_;
        }
        if (worldOrbitAxis == null || !isFinite(worldOrbitAxis)) {
            worldOrbitAxis = new Vec3(0.0D, 1.0D, 0.0D);
        }
        Vec3 normalizedWorldOrbitAxis = normalizeAxis(worldOrbitAxis);
        Vec3 normalizedLocalOrbitAxis = localOrbitAxis == null
            ? new Vec3(0.0D, 1.0D, 0.0D)
            : normalizeAxis(new Vec3(localOrbitAxis.x, localOrbitAxis.y, localOrbitAxis.z));

        for (int i = 0; i < count; i++) {
            // Particles in one event share the orbit evenly. With count 4, they start at the base
            // phase plus 0, π/2, π and 3π/2.
            float particleOrbitPhase = orbitPhaseBase + (count > 1 ? TWO_PI * ((float) i / (float) count) : 0.0F);
            if (localSimulation) {
                // The orbit centre is the bone translation plus the offset, the centre offset and
                // random spread. The orbit offset is then applied from that centre.
                double cx = localBasePixels.x + localOffsetPixels.x + localCenterOffsetPixels.x + randomSpread(client, localSpreadPixels.x);
                double cy = localBasePixels.y + localOffsetPixels.y + localCenterOffsetPixels.y + randomSpread(client, localSpreadPixels.y);
                double cz = localBasePixels.z + localOffsetPixels.z + localCenterOffsetPixels.z + randomSpread(client, localSpreadPixels.z);

                Vec3 center = new Vec3(cx, cy, cz);
                Vec3 orbitOffset = orbit ? orbitOffset(normalizedLocalOrbitAxis, orbitRadiusPixels, particleOrbitPhase) : Vec3.f_82478_;
                Vec3 spawn = center.m_82549_(orbitOffset);

                double vx = localVelocityPixels.x + randomSpread(client, localSpreadPixels.x * 0.25D);
                double vy = localVelocityPixels.y + randomSpread(client, localSpreadPixels.y * 0.25D);
                double vz = localVelocityPixels.z + randomSpread(client, localSpreadPixels.z * 0.25D);

                active.add(new RenderParticle(
                    spawn,
                    new Vec3(vx, vy, vz),
                    totalTicks,
                    spec.ease,
                    spec.sizeStart,
                    spec.sizeEnd,
                    spec.alphaStart,
                    spec.alphaEnd,
                    spec.drag,
                    spec.gravity,
                    spec.fullBright,
                    spec.emissiveStrength,
                    spec.emissiveBlur,
                    spec.emissiveClamp,
                    texture,
                    tint.x,
                    tint.y,
                    tint.z,
                    spec.debug,
                    true,
                    motionMode,
                    center,
                    normalizedLocalOrbitAxis,
                    orbitRadiusPixels,
                    particleOrbitPhase,
                    orbitAngularVelocity
                ));
            } else {
                // The world-mode equivalent, in blocks, starting from the projected base position.
                double cx = base.f_82479_ + orientedOffset.f_82479_ + worldCenterOffset.f_82479_ + randomSpread(client, spread.f_82479_);
                double cy = base.f_82480_ + orientedOffset.f_82480_ + worldCenterOffset.f_82480_ + randomSpread(client, spread.f_82480_);
                double cz = base.f_82481_ + orientedOffset.f_82481_ + worldCenterOffset.f_82481_ + randomSpread(client, spread.f_82481_);

                Vec3 center = new Vec3(cx, cy, cz);
                Vec3 orbitOffset = orbit ? orbitOffset(normalizedWorldOrbitAxis, orbitRadiusWorld, particleOrbitPhase) : Vec3.f_82478_;
                Vec3 spawn = center.m_82549_(orbitOffset);

                double vx = velocityBase.f_82479_ + randomSpread(client, spread.f_82479_ * 0.25D);
                double vy = velocityBase.f_82480_ + randomSpread(client, spread.f_82480_ * 0.25D);
                double vz = velocityBase.f_82481_ + randomSpread(client, spread.f_82481_ * 0.25D);

                active.add(new RenderParticle(
                    spawn,
                    new Vec3(vx, vy, vz),
                    totalTicks,
                    spec.ease,
                    spec.sizeStart,
                    spec.sizeEnd,
                    spec.alphaStart,
                    spec.alphaEnd,
                    spec.drag,
                    spec.gravity,
                    spec.fullBright,
                    spec.emissiveStrength,
                    spec.emissiveBlur,
                    spec.emissiveClamp,
                    texture,
                    tint.x,
                    tint.y,
                    tint.z,
                    false,
                    false,
                    motionMode,
                    center,
                    normalizedWorldOrbitAxis,
                    orbitRadiusWorld,
                    particleOrbitPhase,
                    orbitAngularVelocity
                ));
            }
        }

    }

    /**
     * Advances every live particle for one arm by the real time since the previous call, expressed
     * in ticks (tickScale). At 60 fps this is 0.333 ticks per frame. Local-space particles are
     * also carried along with changes in root, camera position and camera rotation.
     */
    private static void tickRenderParticles(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91073_ == null || arm == null) {
            return;
        }
        long nowNanos = System.nanoTime();
        long lastNanos = LAST_SIM_NANOS.getOrDefault(arm, 0L);
        LAST_SIM_NANOS.put(arm, nowNanos);
        float dtSeconds = lastNanos <= 0L ? (1.0F / 60.0F) : (float) ((nowNanos - lastNanos) / 1_000_000_000.0D);
        dtSeconds = Mth.m_14036_(dtSeconds, 1.0F / 240.0F, 0.1F);
        float tickScale = dtSeconds * 20.0F;
        Matrix4f currentRoot = RENDER_ROOT.get(arm);
        Matrix4f lastRoot = LAST_SIM_ROOT.get(arm);
        Matrix4f localDelta = null;
        if (currentRoot != null && lastRoot != null) {
            // Multiplying the inverse of the current root by the previous root maps last frame's
            // root-local coordinates into this frame's root-local coordinates. Local particles
            // therefore keep their place when the root matrix changes.
            localDelta = new Matrix4f(currentRoot).invert().mul(lastRoot);
        }
        if (currentRoot != null) {
            LAST_SIM_ROOT.put(arm, new Matrix4f(currentRoot));
        }
        // The camera deltas are sampled before the empty-list exit, so the stored camera position
        // and rotation stay current. A newly spawned particle then never receives a large delta
        // built up over idle frames.
        Vec3 cameraMotionPixels = resolveCameraMotionPixels(client, arm);
        Vec3 cameraTurnPixels = resolveCameraTurnPixels(client, arm, tickScale);
        List<RenderParticle> particles = ACTIVE_RENDER_PARTICLES.get(arm);
        if (particles == null || particles.isEmpty()) {
            logDebugSkip(client, arm, "render_empty", "active_custom_particles=0");
            return;
        }
        for (int i = particles.size() - 1; i >= 0; i--) {
            RenderParticle particle = particles.get(i);
            if (particle == null) {
                particles.remove(i);
                continue;
            }
            // Age advances in fractional ticks. A particle is removed once it passes totalTicks.
            particle.ageTicks += tickScale;
            if (particle.ageTicks > particle.totalTicks) {
                particles.remove(i);
                continue;
            }
            if (particle.localSpace && localDelta != null) {
                Vector4f p4 = new Vector4f(
                    (float) particle.position.f_82479_,
                    (float) particle.position.f_82480_,
                    (float) particle.position.f_82481_,
                    1.0F
                );
                localDelta.transform(p4);
                particle.position = new Vec3(p4.x, p4.y, p4.z);

                // Velocity and axis use w = 0, so only the rotation and scale of the delta apply
                // to them, not its translation.
                Vector4f v4 = new Vector4f(
                    (float) particle.velocity.f_82479_,
                    (float) particle.velocity.f_82480_,
                    (float) particle.velocity.f_82481_,
                    0.0F
                );
                localDelta.transform(v4);
                particle.velocity = new Vec3(v4.x, v4.y, v4.z);
                if (particle.orbit()) {
                    Vector4f c4 = new Vector4f(
                        (float) particle.orbitCenter.f_82479_,
                        (float) particle.orbitCenter.f_82480_,
                        (float) particle.orbitCenter.f_82481_,
                        1.0F
                    );
                    localDelta.transform(c4);
                    particle.orbitCenter = new Vec3(c4.x, c4.y, c4.z);

                    Vector4f a4 = new Vector4f(
                        (float) particle.orbitAxis.f_82479_,
                        (float) particle.orbitAxis.f_82480_,
                        (float) particle.orbitAxis.f_82481_,
                        0.0F
                    );
                    localDelta.transform(a4);
                    particle.orbitAxis = normalizeAxis(new Vec3(a4.x, a4.y, a4.z));
                }
            }
            if (particle.localSpace && cameraMotionPixels != null) {
                particle.position = particle.position.m_82546_(cameraMotionPixels);
                if (particle.orbit()) {
                    particle.orbitCenter = particle.orbitCenter.m_82546_(cameraMotionPixels);
                }
            }
            if (particle.localSpace && cameraTurnPixels != null) {
                particle.position = particle.position.m_82549_(cameraTurnPixels);
                // A camera turn shifts the position and also adds 18% of that shift to the
                // velocity, so the displaced particle keeps drifting.
                particle.velocity = particle.velocity.m_82549_(cameraTurnPixels.m_82490_(0.18D));
                if (particle.orbit()) {
                    particle.orbitCenter = particle.orbitCenter.m_82549_(cameraTurnPixels);
                }
            }

            // Orbiting particles are placed directly on the circle. Their velocity is the step
            // divided by tickScale: at 0.314 rad/tick and tickScale 0.333, the angle grows 0.105
            // rad per frame.
            if (particle.orbit()) {
                particle.orbitAngle += particle.orbitAngularVelocity * tickScale;
                Vec3 target = particle.orbitCenter.m_82549_(orbitOffset(particle.orbitAxis, particle.orbitRadius, particle.orbitAngle));
                double inv = 1.0D / Math.max(0.001F, tickScale);
                particle.velocity = target.m_82546_(particle.position).m_82490_(inv);
                particle.position = target;
                continue;
            }

            // Drag is applied per tick, scaled by the frame fraction: 0.93^0.333 is about 0.976
            // per frame at 60 fps. That matches 0.93 per 20 Hz tick. Gravity adds gravity/20 to
            // the y velocity per tick.
            float dragTick = Mth.m_14036_(particle.drag, 0.0F, 1.2F);
            double dragScale = Math.pow(dragTick, tickScale);
            particle.velocity = particle.velocity.m_82490_(dragScale);
            particle.velocity = particle.velocity.m_82520_(0.0D, (particle.gravity / 20.0F) * tickScale, 0.0D);
            particle.position = particle.position.m_82549_(particle.velocity.m_82490_(tickScale));
        }
    }

    /**
     * Returns how far the camera moved since this arm's last call, converted into particle
     * simulation space. The first call, non-finite moves and moves with a squared length above 4
     * (more than 2 blocks) return zero.
     */
    private static Vec3 resolveCameraMotionPixels(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91063_ == null || arm == null) {
            return Vec3.f_82478_;
        }
        Camera camera = client.f_91063_.m_109153_();
        if (camera == null || camera.m_90583_() == null || camera.m_253121_() == null) {
            return Vec3.f_82478_;
        }
        Vec3 pos = camera.m_90583_();
        Vec3 last = LAST_CAMERA_POS.put(arm, pos);
        if (last == null) {
            return Vec3.f_82478_;
        }
        Vec3 delta = pos.m_82546_(last);
        if (!isFinite(delta) || delta.m_82556_() > 4.0D) {
            return Vec3.f_82478_;
        }
        // Express the camera movement in camera-local axes.
        Quaternionf inv = new Quaternionf(camera.m_253121_()).invert();
        Vector3f cameraLocalDelta = new Vector3f((float) delta.f_82479_, (float) delta.f_82480_, (float) delta.f_82481_).rotate(inv);
        // With a root inverse, the camera-local delta goes through it as a direction. x and z are
        // negated before return, and y keeps its sign.
        Matrix4f invRoot = RENDER_ROOT_INV.get(arm);
        if (invRoot != null) {
            Vector3f source = new Vector3f(cameraLocalDelta);
            Vector4f local = new Vector4f(source.x, source.y, source.z, 0.0F);
            invRoot.transform(local);
            if (Float.isFinite(local.x) && Float.isFinite(local.y) && Float.isFinite(local.z)) {
                float x = -local.x;
                double outY = local.y;
                float z = -local.z;
                // Drop the vertical component when the camera only moved horizontally.
                double horizontal = delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_;
                // When the move was essentially horizontal (|dy| < 0.01), the vertical component
                // is dropped, so walking does not make local particles bob.
                if (horizontal > 1.0e-7D && Math.abs(delta.f_82480_) < 0.01D) {
                    outY = 0.0D;
                }
                return new Vec3(x, outY, z);
            }
        }

        // Without a usable root, the delta is scaled to pixels and the horizontal axes are
        // remapped by hand: x takes z, and z takes −x.
        Vector3f localDelta = cameraLocalDelta.mul(16.0F);
        float lx = localDelta.x;
        float lz = localDelta.z;
        localDelta.x = lz;
        localDelta.z = -lx;
        // Negate the remapped delta so particles counter the camera movement.
        double outY = localDelta.y;
        double horizontal = delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_;
        if (horizontal > 1.0e-7D && Math.abs(delta.f_82480_) < 0.01D) {
            outY = 0.0D;
        }
        return new Vec3(-localDelta.x, outY, -localDelta.z);
    }

    /**
     * Converts the change in the camera's forward vector since the last call into a push on local
     * particles. The push is returned as a per-call increment, not a rate.
     */
    private static Vec3 resolveCameraTurnPixels(Minecraft client, HumanoidArm arm, float tickScale) {
        if (client == null || client.f_91063_ == null || arm == null) {
            return Vec3.f_82478_;
        }
        Camera camera = client.f_91063_.m_109153_();
        if (camera == null || camera.m_253121_() == null) {
            return Vec3.f_82478_;
        }
        Quaternionf current = new Quaternionf(camera.m_253121_());
        Quaternionf previous = LAST_CAMERA_ROT.put(arm, new Quaternionf(current));
        if (previous == null) {
            return Vec3.f_82478_;
        }

        Vector3f prevForward = new Vector3f(0.0F, 0.0F, 1.0F).rotate(previous);
        Vector3f currForward = new Vector3f(0.0F, 0.0F, 1.0F).rotate(current);
        Vector3f deltaWorld = currForward.sub(prevForward);
        Quaternionf invCurrent = new Quaternionf(current).invert();
        Vector3f deltaCameraLocal = new Vector3f(deltaWorld).rotate(invCurrent);
        float simX;
        float simY;
        float simZ;
        Matrix4f invRoot = RENDER_ROOT_INV.get(arm);
        if (invRoot != null) {
            boolean shaderPackInUse = isShaderPackInUse();
            // With a shader pack active, the camera-local delta goes through the root inverse;
            // otherwise the world-space delta does.
            Vector3f source = shaderPackInUse ? deltaCameraLocal : deltaWorld;
            Vector4f local = new Vector4f(source.x, source.y, source.z, 0.0F);
            invRoot.transform(local);
            if (Float.isFinite(local.x) && Float.isFinite(local.y) && Float.isFinite(local.z)) {
                Matrix4f root = RENDER_ROOT.get(arm);
                if (root != null) {
                    Vector3f s = root.getScale(new Vector3f());
                    // Each axis with a near-zero or non-finite scale uses 1, so a degenerate root
                    // does not erase the push.
                    float sx = Float.isFinite(s.x) && Math.abs(s.x) > EPS ? Math.abs(s.x) : 1.0F;
                    float sy = Float.isFinite(s.y) && Math.abs(s.y) > EPS ? Math.abs(s.y) : 1.0F;
                    float sz = Float.isFinite(s.z) && Math.abs(s.z) > EPS ? Math.abs(s.z) : 1.0F;
                    local.x *= sx;
                    local.y *= sy;
                    local.z *= sz;
                }
                simX = local.x;
                simY = local.y;
                simZ = local.z;
            } else {
                // Camera-local axes remapped: x = Z, y = Y, z = -X.
                float lx = deltaCameraLocal.x;
                float ly = deltaCameraLocal.y;
                float lz = deltaCameraLocal.z;
                simX = lz;
                simY = ly;
                simZ = -lx;
            }
        } else {
            // Camera-local axes remapped: x = Z, y = Y, z = -X.
            float lx = deltaCameraLocal.x;
            float ly = deltaCameraLocal.y;
            float lz = deltaCameraLocal.z;
            simX = lz;
            simY = ly;
            simZ = -lx;
        }
        simY = -simY;

        float turnMag = (float) Math.sqrt(simX * simX + simY * simY + simZ * simZ);
        // Strength grows with turn size. A magnitude of 0.05 at tickScale 0.333 gives (34 +
        // 9)*0.333, about 14.3, so the push is about 0.72. tickScale goes through Mth.m_14036_
        // with bounds 0 and 3.
        float strength = (34.0F + turnMag * 180.0F) * Mth.m_14036_(tickScale, 0.0F, 3.0F);
        return new Vec3(simX * strength, simY * strength, simZ * strength);
    }

    /**
     * Builds a point on the orbit circle by turning a fixed unit vector perpendicular to the axis
     * by angleRad around the axis, then scaling it by the radius. For axis +Y, radius 4 and angle
     * 0, the result is (0, 0, -4).
     */
    private static Vec3 orbitOffset(Vec3 axis, float radius, float angleRad) {
        if (radius <= EPS) {
            return Vec3.f_82478_;
        }
        Vec3 normalizedAxis = normalizeAxis(axis);
        Vec3 perpendicular = perpendicularUnit(normalizedAxis);
        Quaternionf rotation = new Quaternionf().fromAxisAngleRad(
            (float) normalizedAxis.f_82479_,
            (float) normalizedAxis.f_82480_,
            (float) normalizedAxis.f_82481_,
            angleRad
        );
        Vector3f rotated = new Vector3f(
            (float) perpendicular.f_82479_,
            (float) perpendicular.f_82480_,
            (float) perpendicular.f_82481_
        ).rotate(rotation).mul(radius);
        return new Vec3(rotated.x, rotated.y, rotated.z);
    }

    /**
     * A zero, tiny or non-finite axis becomes +Y, so rotations never get an undefined axis.
     */
    private static Vec3 normalizeAxis(Vec3 axis) {
        if (!isFinite(axis) || axis.m_82556_() <= 1.0e-8D) {
            return new Vec3(0.0D, 1.0D, 0.0D);
        }
        return axis.m_82541_();
    }

    private static Vec3 perpendicularUnit(Vec3 axis) {
        Vec3 normalized = normalizeAxis(axis);
        // The reference vector switches to +X when the axis is within about 11° of vertical, so
        // the cross product does not collapse. +Z and then +X serve as further fallbacks.
        Vec3 reference = Math.abs(normalized.f_82480_) > 0.98D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 perpendicular = normalized.m_82537_(reference);
        if (perpendicular.m_82556_() <= 1.0e-8D) {
            perpendicular = normalized.m_82537_(new Vec3(0.0D, 0.0D, 1.0D));
        }
        if (perpendicular.m_82556_() <= 1.0e-8D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        return perpendicular.m_82541_();
    }

    /**
     * Writes one square of half-width size, centred on center in the pose's XY plane, with UVs
     * covering the full texture and a +Z normal. Colour and alpha are converted to bytes, and a
     * quad whose alpha rounds to 0 is not written.
     */
    private static void addBillboardQuad(
        PoseStack.Pose pose,
        VertexConsumer consumer,
        Vector3f center,
        float size,
        float alpha,
        int packedLight,
        float red,
        float green,
        float blue
    ) {
        if (pose == null || consumer == null || center == null) {
            return;
        }
        int r = scaleToByte(red);
        int g = scaleToByte(green);
        int b = scaleToByte(blue);
        int a = scaleToByte(alpha);
        if (a <= 0) {
            return;
        }

        float x0 = center.x - size;
        float x1 = center.x + size;
        float y0 = center.y - size;
        float y1 = center.y + size;
        float z = center.z;

        consumer.m_252986_(pose.m_252922_(), x0, y0, z).m_6122_(r, g, b, a).m_7421_(0.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(pose.m_252922_(), x1, y0, z).m_6122_(r, g, b, a).m_7421_(1.0F, 1.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(pose.m_252922_(), x1, y1, z).m_6122_(r, g, b, a).m_7421_(1.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
        consumer.m_252986_(pose.m_252922_(), x0, y1, z).m_6122_(r, g, b, a).m_7421_(0.0F, 0.0F).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
    }

    /**
     * Picks a texture in this order. First, an explicit texture that exists. Then the explicit id
     * with .png appended, unchecked. Then the texture named in the particle definition file, then
     * files named after the type, then keyword fallbacks, then the flame default.
     */
    private static ResourceLocation resolveCustomParticleTexture(ParticleScriptSpec spec) {
        if (spec != null && spec.textureId != null && !spec.textureId.isBlank()) {
            ResourceLocation parsed = ResourceLocation.m_135820_(spec.textureId.trim());
            if (parsed != null) {
                ResourceLocation resolved = resolveExplicitParticleTexture(parsed);
                if (resolved != null) {
                    return resolved;
                }
                // If no candidate exists, the explicit id is still used with .png appended:
                // example:fx/spark becomes example:fx/spark.png.
                String fallbackPath = parsed.m_135815_().endsWith(".png") ? parsed.m_135815_() : parsed.m_135815_() + ".png";
                return ResourceLocationCompat.fromNamespaceAndPath(parsed.m_135827_(), fallbackPath);
            }
        }
        if (spec != null && spec.typeId != null && !spec.typeId.isBlank()) {
            ResourceLocation fromDefinition = resolveTextureFromParticleDefinition(spec.typeId);
            if (fromDefinition != null) {
                return fromDefinition;
            }
            ResourceLocation fromType = resolveTextureFromType(spec.typeId);
            if (fromType != null) {
                return fromType;
            }
            String lowered = spec.typeId.toLowerCase(java.util.Locale.ROOT);
            if (lowered.contains("soul")) {
                return ResourceLocationCompat.fromNamespaceAndPath("minecraft", "textures/particle/soul_0.png");
            }
            if (lowered.contains("smoke")) {
                return ResourceLocationCompat.fromNamespaceAndPath("minecraft", "textures/particle/generic_0.png");
            }
            if (lowered.contains("campfire") || lowered.contains("ash")) {
                return ResourceLocationCompat.fromNamespaceAndPath("minecraft", "textures/particle/ash.png");
            }
        }
        return DEFAULT_PARTICLE_TEXTURE;
    }

    /**
     * Tries paths in insertion order and returns the first that exists. "spark" tries spark.png,
     * then textures/spark.png, then textures/particle/spark.png. For "particle/spark", the
     * duplicate textures/particle/spark.png is dropped by the LinkedHashSet.
     */
    private static ResourceLocation resolveExplicitParticleTexture(ResourceLocation parsed) {
        if (parsed == null) {
            return null;
        }
        String path = parsed.m_135815_();
        if (path == null || path.isBlank()) {
            return null;
        }
        LinkedHashSet<String> candidates = new LinkedHashSet<>();
        String direct = path.endsWith(".png") ? path : path + ".png";
        candidates.add(direct);

        if (!path.startsWith("textures/")) {
            String texturesPath = "textures/" + path;
            candidates.add(texturesPath.endsWith(".png") ? texturesPath : texturesPath + ".png");

            String particlePath = "textures/particle/" + path;
            candidates.add(particlePath.endsWith(".png") ? particlePath : particlePath + ".png");
        }

        if (path.startsWith("particle/")) {
            String fromParticle = "textures/" + path;
            candidates.add(fromParticle.endsWith(".png") ? fromParticle : fromParticle + ".png");
        }

        for (String candidate : candidates) {
            ResourceLocation id = ResourceLocationCompat.fromNamespaceAndPath(parsed.m_135827_(), candidate);
            if (textureExists(id)) {
                return id;
            }
        }
        return null;
    }

    /**
     * Reads particles/<path>.json from the type's namespace and takes the first "textures" entry.
     * A "particle/" prefix is stripped and the result is mapped to textures/particle/<name>.png.
     * Successes and misses are both cached for the rest of the session.
     */
    private static ResourceLocation resolveTextureFromParticleDefinition(String typeId) {
        if (typeId == null || typeId.isBlank()) {
            return null;
        }
        String key = typeId.trim().toLowerCase(java.util.Locale.ROOT);
        if (PARTICLE_TEXTURE_CACHE.containsKey(key)) {
            return PARTICLE_TEXTURE_CACHE.get(key);
        }
        ResourceLocation type = ResourceLocation.m_135820_(key);
        if (type == null) {
            PARTICLE_TEXTURE_CACHE.put(key, null);
            return null;
        }
        ResourceLocation particleDef = ResourceLocationCompat.fromNamespaceAndPath(
            type.m_135827_(),
            "particles/" + type.m_135815_() + ".json"
        );
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91098_() == null) {
            PARTICLE_TEXTURE_CACHE.put(key, null);
            return null;
        }
        java.util.Optional<Resource> res = mc.m_91098_().m_213713_(particleDef);
        if (res.isEmpty()) {
            PARTICLE_TEXTURE_CACHE.put(key, null);
            return null;
        }
        try (java.io.Reader reader = res.get().m_215508_()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray textures = root.getAsJsonArray("textures");
            if (textures == null || textures.isEmpty()) {
                PARTICLE_TEXTURE_CACHE.put(key, null);
                return null;
            }
            JsonElement first = textures.get(0);
            if (first == null || !first.isJsonPrimitive()) {
                PARTICLE_TEXTURE_CACHE.put(key, null);
                return null;
            }
            ResourceLocation texRef = ResourceLocation.m_135820_(first.getAsString());
            if (texRef == null) {
                PARTICLE_TEXTURE_CACHE.put(key, null);
                return null;
            }
            String path = texRef.m_135815_();
            if (path.startsWith("particle/")) {
                path = path.substring("particle/".length());
            }
            ResourceLocation texture = ResourceLocationCompat.fromNamespaceAndPath(texRef.m_135827_(), "textures/particle/" + path + ".png");
            if (textureExists(texture)) {
                PARTICLE_TEXTURE_CACHE.put(key, texture);
                return texture;
            }
        } catch (Exception ignored) {
        }
        PARTICLE_TEXTURE_CACHE.put(key, null);
        return null;
    }

    /**
     * Tries the path as given, then the path without a "_particle" suffix, then without a
     * "particle/" prefix. Each base is tried as <base>.png and then as <base>_0.png.
     */
    private static ResourceLocation resolveTextureFromType(String typeId) {
        ResourceLocation type = ResourceLocation.m_135820_(typeId.trim());
        if (type == null) {
            return null;
        }
        String ns = type.m_135827_();
        String path = type.m_135815_();
        java.util.List<String> bases = new java.util.ArrayList<>();
        bases.add(path);
        if (path.endsWith("_particle")) {
            bases.add(path.substring(0, path.length() - "_particle".length()));
        }
        if (path.startsWith("particle/")) {
            bases.add(path.substring("particle/".length()));
        }
        for (String base : bases) {
            if (base == null || base.isBlank()) {
                continue;
            }
            ResourceLocation direct = ResourceLocationCompat.fromNamespaceAndPath(ns, "textures/particle/" + base + ".png");
            if (textureExists(direct)) {
                return direct;
            }
            ResourceLocation frame0 = ResourceLocationCompat.fromNamespaceAndPath(ns, "textures/particle/" + base + "_0.png");
            if (textureExists(frame0)) {
                return frame0;
            }
        }
        return null;
    }

    /**
     * A texture counts as existing when the resource manager finds a resource for it. Without a
     * client or resource manager, nothing counts as existing.
     */
    private static boolean textureExists(ResourceLocation texture) {
        if (texture == null) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.m_91098_() == null) {
            return false;
        }
        return mc.m_91098_().m_213713_(texture).isPresent();
    }

    /**
     * An explicit tint wins, with its components passed through Mth.m_14036_ with bounds 0 and 1.
     * Otherwise lava-named types get a fixed colour, and everything else is white.
     */
    private static Vector3f resolveCustomParticleTint(ParticleScriptSpec spec) {
        if (spec != null && spec.tint != null) {
            return new Vector3f(
                Mth.m_14036_(spec.tint.x, 0.0F, 1.0F),
                Mth.m_14036_(spec.tint.y, 0.0F, 1.0F),
                Mth.m_14036_(spec.tint.z, 0.0F, 1.0F)
            );
        }
        String typeId = spec == null ? null : spec.typeId;
        if (typeId == null || typeId.isBlank()) {
            return new Vector3f(1.0F, 1.0F, 1.0F);
        }
        String id = typeId.trim().toLowerCase(java.util.Locale.ROOT);
        if (id.contains("falling_lava") || id.contains("landing_lava") || id.contains("dripping_lava") || id.contains("dripstone_lava")) {
            // Lava-type particles get an orange-red tint.
            return new Vector3f(1.0F, 0.2857143F, 0.083333336F);
        }
        return new Vector3f(1.0F, 1.0F, 1.0F);
    }

    /**
     * Maps 0..1 onto 0..255 by rounding, so 0.5 becomes 128.
     */
    private static int scaleToByte(float value) {
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return Math.max(0, Math.min(255, Math.round(clamped * 255.0F)));
    }

    /**
     * A non-positive amount gives no offset. Otherwise the random value r becomes (2r − 1)·amount,
     * so r = 0.75 with amount 0.2 gives 0.1.
     */
    private static double randomSpread(Minecraft client, double amount) {
        if (amount <= 0.0D) {
            return 0.0D;
        }
        return (client.f_91073_.f_46441_.m_188500_() * 2.0D - 1.0D) * amount;
    }

    /**
     * Estimates a hand point 0.45 ahead, 0.25 down and 0.22 to the arm's side of the eye, using a
     * basis built from the look vector. When looking straight up or down, right falls back to ±X
     * by arm.
     */
    private static Vec3 resolveBoneBase(LocalPlayer player, HumanoidArm arm, Map<String, ModelPart> parts, String requestedBone) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 forward = player.m_20252_(1.0F).m_82541_();
        Vec3 upWorld = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = upWorld.m_82537_(forward);
        if (right.m_82556_() < 1.0e-6D) {
            right = new Vec3(arm == HumanoidArm.RIGHT ? 1.0D : -1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = forward.m_82537_(right).m_82541_();
        Vec3 handBase = eye.m_82549_(forward.m_82490_(0.45D)).m_82549_(up.m_82490_(-0.25D)).m_82549_(right.m_82490_(arm == HumanoidArm.RIGHT ? 0.22D : -0.22D));

        String bone = resolveBoneName(parts, requestedBone, arm);
        if (bone == null) {
            return handBase;
        }
        Matrix4f world = computeBoneWorld(parts, bone);
        if (world == null) {
            return handBase;
        }
        Vector3f translationPixels = world.getTranslation(new Vector3f());
        Vec3 local = new Vec3(translationPixels.x / 16.0D, translationPixels.y / 16.0D, translationPixels.z / 16.0D);
        // The bone's translation, in pixels divided by 16, is laid out as right, up and forward
        // from that hand point.
        return handBase.m_82549_(right.m_82490_(local.f_82479_)).m_82549_(up.m_82490_(local.f_82480_)).m_82549_(forward.m_82490_(local.f_82481_));
    }

    /**
     * Maps local (x, y, z) onto the player's right, up and forward axes; velocity (0, 0, 1) points
     * along the look direction.
     */
    private static Vec3 applyBasis(LocalPlayer player, HumanoidArm arm, Vector3f local) {
        Vec3 forward = player.m_20252_(1.0F).m_82541_();
        Vec3 upWorld = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = upWorld.m_82537_(forward);
        if (right.m_82556_() < 1.0e-6D) {
            right = new Vec3(arm == HumanoidArm.RIGHT ? 1.0D : -1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = forward.m_82537_(right).m_82541_();
        return right.m_82490_(local.x).m_82549_(up.m_82490_(local.y)).m_82549_(forward.m_82490_(local.z));
    }

    /**
     * Places the bone in the world by rotating its render-space translation by the camera rotation
     * and adding the camera position. The raw local-transform path is used only if that result is
     * null or non-finite, and a null fallback yields the zero origin.
     */
    private static Vec3 resolveRenderBoneBase(
        Minecraft client,
        LocalPlayer player,
        Vec3 fallback,
        Matrix4f boneTransform,
        Matrix4f localBoneTransform,
        HumanoidArm arm,
        String projectionMode
    ) {
        if (fallback == null) {
            return Vec3.f_82478_;
        }
        if (boneTransform == null) {
            return fallback;
        }
        Vector3f renderPos = boneTransform.getTranslation(new Vector3f());
        Vec3 exact = cameraSpaceToWorld(client, renderPos, arm, fallback);
        if (exact != null && isFinite(exact)) {
            return exact;
        }
        if ("raw".equals(projectionMode)) {
            if (localBoneTransform == null) {
                return fallback;
            }
            Vector3f localPos = localBoneTransform.getTranslation(new Vector3f()).mul(1.0F / 16.0F);
            Vec3 localOffset = applyCameraBasis(client, localPos);
            if (localOffset == null) {
                localOffset = applyBasis(player, arm, localPos);
            }
            return fallback.m_82549_(localOffset);
        }
        return fallback;
    }

    /**
     * Converts an offset or velocity into a world direction. "world" passes through unchanged. In
     * raw projection mode, which parseParticleSpec sets on every spec, "camera" uses the camera
     * axes, and "bone" rotates by the bone's rotation before applying the camera axes.
     */
    private static Vec3 applyRenderBasis(
        Minecraft client,
        Matrix4f boneTransform,
        Matrix4f localBoneTransform,
        Vector3f local,
        LocalPlayer player,
        HumanoidArm arm,
        String space,
        boolean worldDefault,
        Vec3 fallback,
        String projectionMode
    ) {
        String resolved = normalizeSpace(space, worldDefault);
        if ("world".equals(resolved)) {
            return new Vec3(local.x, local.y, local.z);
        }
        if ("raw".equals(projectionMode)) {
            if ("camera".equals(resolved)) {
                Vec3 viaCamera = applyCameraBasis(client, local);
                return viaCamera != null ? viaCamera : applyBasis(player, arm, local);
            }
            Vector3f oriented = new Vector3f(local);
            Matrix4f basis = localBoneTransform != null ? localBoneTransform : boneTransform;
            if (basis != null) {
                Quaternionf boneRot = basis.getNormalizedRotation(new Quaternionf());
                oriented.rotate(boneRot);
            }
            Vec3 viaCamera = applyCameraBasis(client, oriented);
            return viaCamera != null ? viaCamera : applyBasis(player, arm, oriented);
        }
        if ("camera".equals(resolved)) {
            Vec3 transformed = cameraSpaceDirectionToWorld(client, local, arm, fallback);
            if (transformed != null) {
                return transformed;
            }
            return applyBasis(player, arm, local);
        }
        Vector3f orientedLocal = new Vector3f(local);
        if (boneTransform != null) {
            Quaternionf boneRot = boneTransform.getNormalizedRotation(new Quaternionf());
            orientedLocal.rotate(boneRot);
        }
        Vec3 transformed = cameraSpaceDirectionToWorld(client, orientedLocal, arm, fallback);
        if (transformed != null) {
            return transformed;
        }
        return applyBasis(player, arm, local);
    }

    /**
     * Used for local simulation. Only "bone" rotates the vector; "world" and "camera" values pass
     * through unchanged in root-local space.
     */
    private static Vector3f applyRenderBasisLocal(
        Matrix4f boneTransform,
        Vector3f local,
        String space,
        boolean worldDefault
    ) {
        String resolved = normalizeSpace(space, worldDefault);
        Vector3f out = new Vector3f(local);
        if ("bone".equals(resolved) && boneTransform != null) {
            Quaternionf boneRot = boneTransform.getNormalizedRotation(new Quaternionf());
            out.rotate(boneRot);
        }
        return out;
    }

    /**
     * Multiplying the root inverse by the bone matrix gives the bone relative to the root, so its
     * translation is in root-local pixels.
     */
    private static Matrix4f toLocalBoneTransform(Matrix4f boneTransform, Matrix4f invRoot) {
        if (boneTransform == null) {
            return null;
        }
        if (invRoot == null) {
            return new Matrix4f(boneTransform);
        }
        return new Matrix4f(invRoot).mul(boneTransform);
    }

    /**
     * Blank or unknown spaces default to "world" for velocity (worldDefault true) and to "bone"
     * for offsets, orbit centres and axes.
     */
    private static String normalizeSpace(String value, boolean worldDefault) {
        if (value == null || value.isBlank()) {
            return worldDefault ? "world" : "bone";
        }
        String normalized = value.trim().toLowerCase(java.util.Locale.ROOT);
        if ("world".equals(normalized) || "camera".equals(normalized) || "bone".equals(normalized)) {
            return normalized;
        }
        return worldDefault ? "world" : "bone";
    }

    /**
     * The camera-based estimate is preferred. The player look-vector estimate is used only when no
     * camera is available.
     */
    private static Vec3 resolveHandFallback(Minecraft client, LocalPlayer player, HumanoidArm arm) {
        Vec3 cameraBased = resolveCameraHandFallback(client, arm);
        if (cameraBased != null) {
            return cameraBased;
        }
        return resolvePlayerHandFallback(player, arm);
    }

    private static Vec3 resolvePlayerHandFallback(LocalPlayer player, HumanoidArm arm) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 forward = player.m_20252_(1.0F).m_82541_();
        Vec3 upWorld = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = upWorld.m_82537_(forward);
        if (right.m_82556_() < 1.0e-6D) {
            right = new Vec3(arm == HumanoidArm.RIGHT ? 1.0D : -1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = forward.m_82537_(right).m_82541_();
        return eye.m_82549_(forward.m_82490_(0.45D)).m_82549_(up.m_82490_(-0.25D)).m_82549_(right.m_82490_(arm == HumanoidArm.RIGHT ? 0.22D : -0.22D));
    }

    private static Vec3 resolveCameraHandFallback(Minecraft client, HumanoidArm arm) {
        if (client == null || client.f_91063_ == null || arm == null) {
            return null;
        }
        Camera camera = client.f_91063_.m_109153_();
        if (camera == null || camera.m_90583_() == null || camera.m_253121_() == null) {
            return null;
        }
        // Uses the same 0.45/−0.25/±0.22 offsets as the player-based estimate, but along the
        // camera's rotated axes.
        Vec3 cameraPos = camera.m_90583_();
        Quaternionf rot = camera.m_253121_();
        Vector3f rightV = new Vector3f(1.0F, 0.0F, 0.0F).rotate(rot);
        Vector3f upV = new Vector3f(0.0F, 1.0F, 0.0F).rotate(rot);
        Vector3f fwdV = new Vector3f(0.0F, 0.0F, 1.0F).rotate(rot);
        Vec3 right = new Vec3(rightV.x, rightV.y, rightV.z);
        Vec3 up = new Vec3(upV.x, upV.y, upV.z);
        Vec3 forward = new Vec3(fwdV.x, fwdV.y, fwdV.z);
        return cameraPos
            .m_82549_(forward.m_82490_(0.45D))
            .m_82549_(up.m_82490_(-0.25D))
            .m_82549_(right.m_82490_(arm == HumanoidArm.RIGHT ? 0.22D : -0.22D));
    }

    /**
     * Equivalent to rotating local by the camera rotation, written as a sum of the rotated unit
     * axes. Returns null without a camera, so callers can fall back to the player basis.
     */
    private static Vec3 applyCameraBasis(Minecraft client, Vector3f local) {
        if (client == null || client.f_91063_ == null || local == null) {
            return null;
        }
        Camera camera = client.f_91063_.m_109153_();
        if (camera == null || camera.m_253121_() == null) {
            return null;
        }
        Quaternionf rot = camera.m_253121_();
        Vector3f rightV = new Vector3f(1.0F, 0.0F, 0.0F).rotate(rot);
        Vector3f upV = new Vector3f(0.0F, 1.0F, 0.0F).rotate(rot);
        Vector3f fwdV = new Vector3f(0.0F, 0.0F, 1.0F).rotate(rot);
        Vec3 right = new Vec3(rightV.x, rightV.y, rightV.z);
        Vec3 up = new Vec3(upV.x, upV.y, upV.z);
        Vec3 forward = new Vec3(fwdV.x, fwdV.y, fwdV.z);
        return right.m_82490_(local.x).m_82549_(up.m_82490_(local.y)).m_82549_(forward.m_82490_(local.z));
    }

    /**
     * Treats the vector as camera-relative: rotates it by the camera rotation, then adds the
     * camera position.
     */
    private static Vec3 cameraSpaceToWorld(Minecraft client, Vector3f cameraSpacePos, HumanoidArm arm, Vec3 fallback) {
        if (client == null || client.f_91063_ == null || cameraSpacePos == null) {
            return null;
        }
        Camera camera = client.f_91063_.m_109153_();
        if (camera == null) {
            return null;
        }
        Vec3 cameraPos = camera.m_90583_();
        Quaternionf rotation = camera.m_253121_();
        if (cameraPos == null || rotation == null) {
            return null;
        }

        Vector3f worldOffset = transformByCalibration(cameraSpacePos, camera, arm, fallback);
        return cameraPos.m_82520_(worldOffset.x, worldOffset.y, worldOffset.z);
    }

    private static Vec3 resolveRenderRootBase(Minecraft client, HumanoidArm arm, Vec3 fallback) {
        if (arm == null) {
            return fallback == null ? Vec3.f_82478_ : fallback;
        }
        Matrix4f root = RENDER_ROOT.get(arm);
        if (root == null) {
            return fallback == null ? Vec3.f_82478_ : fallback;
        }
        Vector3f rootPos = root.getTranslation(new Vector3f());
        Vec3 resolved = cameraSpaceToWorld(client, rootPos, arm, fallback);
        if (resolved != null && isFinite(resolved)) {
            return resolved;
        }
        return fallback == null ? Vec3.f_82478_ : fallback;
    }

    /**
     * The direction form of the conversion: it rotates by the camera rotation but does not add the
     * camera position.
     */
    private static Vec3 cameraSpaceDirectionToWorld(
        Minecraft client,
        Vector3f cameraSpaceDir,
        HumanoidArm arm,
        Vec3 fallback
    ) {
        if (client == null || client.f_91063_ == null || cameraSpaceDir == null) {
            return null;
        }
        Camera camera = client.f_91063_.m_109153_();
        if (camera == null) {
            return null;
        }
        Quaternionf rotation = camera.m_253121_();
        if (rotation == null) {
            return null;
        }
        Vector3f worldOffset = transformByCalibration(cameraSpaceDir, camera, arm, fallback);
        return new Vec3(worldOffset.x, worldOffset.y, worldOffset.z);
    }

    /**
     * Only the camera rotation is applied. With no camera, the source comes back unrotated, and a
     * null source gives a zero vector.
     */
    private static Vector3f transformByCalibration(Vector3f source, Camera camera, HumanoidArm arm, Vec3 fallback) {
        if (source == null) {
            return new Vector3f();
        }
        Quaternionf rotation = camera == null ? null : camera.m_253121_();
        if (camera == null || rotation == null) {
            return new Vector3f(source);
        }
        return new Vector3f(source).rotate(rotation);
    }

    /**
     * A null vector counts as not finite, so callers take their fallback path.
     */
    private static boolean isFinite(Vec3 vec) {
        if (vec == null) {
            return false;
        }
        return Double.isFinite(vec.f_82479_) && Double.isFinite(vec.f_82480_) && Double.isFinite(vec.f_82481_);
    }

    private static boolean isFinite(Vector3f vec) {
        if (vec == null) {
            return false;
        }
        return Float.isFinite(vec.x) && Float.isFinite(vec.y) && Float.isFinite(vec.z);
    }

    @SuppressWarnings("unused")
    private static void logDebugSkip(Minecraft client, HumanoidArm arm, String reason, String details) {
        // Debug logging is disabled.
    }

    @SuppressWarnings("unused")
    private static void logDebugSpawn(
        Minecraft client,
        HumanoidArm arm,
        ParticleScriptSpec spec,
        int count,
        String resolvedBone,
        Vec3 base,
        Vec3 offset,
        Vec3 velocity,
        ResourceLocation texture,
        int activeCount
    ) {
        // Debug logging is disabled.
    }

    @SuppressWarnings("unused")
    private static void logDebug(
        Minecraft client,
        HumanoidArm arm,
        ParticleScriptSpec spec,
        String resolvedBone,
        Matrix4f boneTransform,
        Vec3 base,
        Vec3 offset,
        Vec3 velocity,
        Vec3 fallback
    ) {
        // Debug logging is disabled.
    }

    /**
     * Detects an active shader pack through reflection on two known API class names, trying each
     * in turn. Any Throwable, such as the class being absent, moves on, and the result is false if
     * neither works. It is looked up on every call, with no caching.
     */
    private static boolean isShaderPackInUse() {
        try {
            Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Object instance = irisApi.getMethod("getInstance").invoke(null);
            Object result = irisApi.getMethod("isShaderPackInUse").invoke(instance);
            return result instanceof Boolean b && b;
        } catch (Throwable ignored) {
        }

        try {
            Class<?> irisApi = Class.forName("net.coderbot.iris.api.v0.IrisApi");
            Object instance = irisApi.getMethod("getInstance").invoke(null);
            Object result = irisApi.getMethod("isShaderPackInUse").invoke(instance);
            return result instanceof Boolean b && b;
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * With a shader pack, the overlay uses RenderType.m_234338_. Otherwise it uses the cached
     * overlay type for this texture and flag combination.
     */
    private static RenderType emissiveOverlayRenderType(
        ResourceLocation texture,
        boolean shaderPackInUse,
        boolean blur,
        boolean clamp
    ) {
        if (shaderPackInUse) {
            return RenderType.m_234338_(texture);
        }
        return particleEmissiveOverlay(texture, blur, clamp);
    }

    // Overlay render types are cached per texture/blur/clamp combination.
    private static RenderType particleEmissiveOverlay(ResourceLocation texture, boolean blur, boolean clamp) {
        ParticleEmissiveKey key = new ParticleEmissiveKey(texture, blur, clamp);
        RenderType cached = PARTICLE_EMISSIVE_OVERLAY_TYPES.get(key);
        if (cached != null) {
            return cached;
        }

        RenderType created = RenderType.m_110488_(texture);
        PARTICLE_EMISSIVE_OVERLAY_TYPES.put(key, created);
        return created;
    }

    /**
     * Strengths 1 to 15 scale base intensity linearly (15 gives 1.0). Higher strengths give full
     * base intensity.
     */
    private static float emissionToBaseIntensity(int emission) {
        if (emission <= 0) {
            return 0.0F;
        }
        if (emission <= 15) {
            return emission / 15.0F;
        }
        return 1.0F;
    }

    /**
     * Only the part above 15 adds glow, spread over 85 steps: 57 gives 0.494 and 100 gives 1.0.
     */
    private static float emissionToExtraGlow(int emission) {
        if (emission <= 15) {
            return 0.0F;
        }
        return Math.min(1.0F, (emission - 15) / 85.0F);
    }

    private static float estimateUniformScale(Matrix4f matrix) {
        if (matrix == null) {
            return 1.0F;
        }
        Vector3f x = new Vector3f(matrix.m00(), matrix.m01(), matrix.m02());
        Vector3f y = new Vector3f(matrix.m10(), matrix.m11(), matrix.m12());
        Vector3f z = new Vector3f(matrix.m20(), matrix.m21(), matrix.m22());
        float sx = x.length();
        float sy = y.length();
        float sz = z.length();
        return Math.max(0.0001F, (sx + sy + sz) / 3.0F);
    }

    /**
     * Matches the requested bone in this order: exact name, case-insensitive name, substring
     * either way, then a grip or item bone containing the arm's side. A blank request returns
     * null, which sends spawns to the hand fallback. Substring matches take the first hit in map
     * iteration order.
     */
    private static String resolveRenderBoneName(Map<String, Matrix4f> renderBoneTransforms, String requested, HumanoidArm arm) {
        if (renderBoneTransforms == null || renderBoneTransforms.isEmpty()) {
            return null;
        }
        if (requested == null || requested.isBlank()) {
            return null;
        }
        if (renderBoneTransforms.containsKey(requested)) {
            return requested;
        }
        String lowered = requested.toLowerCase(java.util.Locale.ROOT);
        for (String key : renderBoneTransforms.keySet()) {
            if (key == null) {
                continue;
            }
            if (key.toLowerCase(java.util.Locale.ROOT).equals(lowered)) {
                return key;
            }
        }
        for (String key : renderBoneTransforms.keySet()) {
            String n = key == null ? "" : key.toLowerCase(java.util.Locale.ROOT);
            if (n.isEmpty()) {
                continue;
            }
            if (n.contains(lowered) || lowered.contains(n)) {
                return key;
            }
        }
        if (lowered.contains("grip")) {
            String side = arm == HumanoidArm.RIGHT ? "right" : "left";
            for (String key : renderBoneTransforms.keySet()) {
                String n = key == null ? "" : key.toLowerCase(java.util.Locale.ROOT);
                if (n.contains("grip") && n.contains(side)) {
                    return key;
                }
            }
        }
        if (lowered.contains("item")) {
            String side = arm == HumanoidArm.RIGHT ? "right" : "left";
            for (String key : renderBoneTransforms.keySet()) {
                String n = key == null ? "" : key.toLowerCase(java.util.Locale.ROOT);
                if (n.contains("item") && n.contains(side)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * The ModelPart lookup does not have the substring pass, so "hand" does not match "rightHand"
     * here. An unmatched name leaves the particles at the estimated hand point.
     */
    private static String resolveBoneName(Map<String, ModelPart> parts, String requested, HumanoidArm arm) {
        if (requested == null || requested.isBlank()) {
            return null;
        }
        if (parts.containsKey(requested)) {
            return requested;
        }
        String lowered = requested.toLowerCase(java.util.Locale.ROOT);
        for (String key : parts.keySet()) {
            if (key == null) {
                continue;
            }
            if (key.toLowerCase(java.util.Locale.ROOT).equals(lowered)) {
                return key;
            }
        }
        if (lowered.contains("grip")) {
            String side = arm == HumanoidArm.RIGHT ? "right" : "left";
            for (String key : parts.keySet()) {
                String n = key == null ? "" : key.toLowerCase(java.util.Locale.ROOT);
                if (n.contains("grip") && n.contains(side)) {
                    return key;
                }
            }
        }
        if (lowered.contains("item")) {
            String side = arm == HumanoidArm.RIGHT ? "right" : "left";
            for (String key : parts.keySet()) {
                String n = key == null ? "" : key.toLowerCase(java.util.Locale.ROOT);
                if (n.contains("item") && n.contains(side)) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds each part's parent from the children reported by ModelPartAccessor. A child whose
     * map key differs from its parts key is matched by object identity through the
     * IdentityHashMap. Parts whose parent is unknown are treated as roots.
     */
    private static Matrix4f computeBoneWorld(Map<String, ModelPart> parts, String boneName) {
        if (parts == null || boneName == null) {
            return null;
        }
        Map<ModelPart, String> reverse = new IdentityHashMap<>();
        for (Map.Entry<String, ModelPart> entry : parts.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            reverse.put(entry.getValue(), entry.getKey());
        }
        Map<String, String> parentByChild = new HashMap<>();
        for (Map.Entry<String, ModelPart> entry : parts.entrySet()) {
            String parentName = entry.getKey();
            ModelPart parentPart = entry.getValue();
            if (parentPart == null) {
                continue;
            }
            if (!(parentPart instanceof ModelPartAccessor accessor)) {
                continue;
            }
            for (Map.Entry<String, ModelPart> child : accessor.punchy$getChildren().entrySet()) {
                String childName = child.getKey();
                if (!parts.containsKey(childName)) {
                    String byIdentity = reverse.get(child.getValue());
                    if (byIdentity != null) {
                        childName = byIdentity;
                    }
                }
                if (parts.containsKey(childName)) {
                    parentByChild.put(childName, parentName);
                }
            }
        }
        Map<String, Matrix4f> cache = new HashMap<>();
        return computeBoneWorldRecursive(parts, parentByChild, boneName, cache);
    }

    /**
     * World matrix = parent world × local, built up the parent chain. A bone listed as its own
     * parent is treated as a root. The cache stores and returns copies, so callers may change the
     * result.
     */
    private static Matrix4f computeBoneWorldRecursive(
            Map<String, ModelPart> parts,
        Map<String, String> parentByChild,
            String boneName,
            Map<String, Matrix4f> cache) {
        Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            return new Matrix4f(cached);
        }
        ModelPart part = parts.get(boneName);
        if (part == null) {
            return null;
        }
        Matrix4f local = ModelPartMath.getLocalMatrix(part);
        String parent = parentByChild.get(boneName);
        Matrix4f world;
        if (parent != null && !parent.equals(boneName)) {
            Matrix4f parentWorld = computeBoneWorldRecursive(parts, parentByChild, parent, cache);
            if (parentWorld != null) {
                world = new Matrix4f(parentWorld).mul(local);
            } else {
                world = local;
            }
        } else {
            world = local;
        }
        cache.put(boneName, new Matrix4f(world));
        return world;
    }

    /**
     * Chooses how long a timeline emitter runs. The clip length is used for full-animation specs,
     * then emit_for, then the time left after the key. For a 2 s clip with a key at 0.5, that is
     * 1.5 s, or 30 ticks. A key at the end of a looping clip runs the full length.
     */
    private static float resolveEmitDurationSeconds(ParticleScriptSpec spec, AnimationClip clip, float timelineTime) {
        if (spec == null || spec.ratePerSecond <= 0.0F) {
            return 0.0F;
        }
        if (spec.emitFullAnimation && clip != null && clip.getLength() > EPS) {
            return clip.getLength();
        }
        if (spec.emitForSeconds > 0.0F) {
            return spec.emitForSeconds;
        }
        if (clip == null) {
            return 0.0F;
        }
        float length = clip.getLength();
        if (length <= EPS) {
            return 0.0F;
        }
        float keyTime = Mth.m_14036_(timelineTime, 0.0F, length);
        float remaining = length - keyTime;
        if (remaining <= EPS && clip.isLoop()) {
            remaining = length;
        }
        return Math.max(0.0F, remaining);
    }

    /**
     * Looks the id up in the particle type registry. A type that is itself a ParticleOptions is
     * returned, and blank, unparsable or other ids give ParticleTypes.f_123797_.
     */
    private static ParticleOptions resolveParticle(String typeId) {
        if (typeId == null || typeId.isBlank()) {
            return ParticleTypes.f_123797_;
        }
        ResourceLocation id = ResourceLocation.m_135820_(typeId.trim());
        if (id == null) {
            return ParticleTypes.f_123797_;
        }
        ParticleType<?> type = BuiltInRegistries.f_257034_.m_6612_(id).orElse(null);
        if (type instanceof ParticleOptions options) {
            return options;
        }
        return ParticleTypes.f_123797_;
    }

    /**
     * Parses particle(key=value, ...) with comma-separated tokens, so vector values use colons
     * (0.1:0:0) and biome lists use | or ;. Keys are case-insensitive. Unknown keys and tokens
     * without both a key and a value are ignored, and a later duplicate key overrides an earlier
     * one.
     */
    private static ParticleScriptSpec parseParticleSpec(String effect) {
        if (effect == null || effect.isBlank()) {
            return null;
        }
        String normalized = effect.trim();
        if (!normalized.startsWith("particle(") || !normalized.endsWith(")")) {
            return null;
        }

        String body = normalized.substring("particle(".length(), normalized.length() - 1).trim();
        if (body.isEmpty()) {
            return null;
        }

        ParticleScriptSpec spec = new ParticleScriptSpec();
        String[] tokens = body.split(",");
        for (String token : tokens) {
            String kv = token.trim();
            if (kv.isEmpty()) {
                continue;
            }
            int eq = kv.indexOf('=');
            // eq <= 0 means there is no key before '='. eq at the last character means the value
            // is empty.
            if (eq <= 0 || eq >= kv.length() - 1) {
                continue;
            }
            String key = kv.substring(0, eq).trim().toLowerCase(java.util.Locale.ROOT);
            String value = kv.substring(eq + 1).trim();
            switch (key) {
                case "type" -> spec.typeId = value;
                case "bone" -> spec.boneName = value;
                // Numeric values go through clampInt or Mth.m_14036_ with the ranges written on
                // each line. A value that fails to parse keeps the previous or default value.
                case "count", "burst" -> spec.count = clampInt(parseInt(value, spec.count), 0, MAX_PARTICLES_PER_EVENT);
                case "chance" -> spec.chance = Mth.m_14036_(parseFloat(value, spec.chance), 0.0F, 1.0F);
                case "offset" -> spec.offset = parseVec3(value, spec.offset);
                case "spread" -> spec.spread = parseVec3(value, spec.spread);
                case "velocity" -> spec.velocity = parseVec3(value, spec.velocity);
                case "ease" -> spec.ease = value.toLowerCase(java.util.Locale.ROOT);
                case "t" -> spec.t = Mth.m_14036_(parseFloat(value, spec.t), 0.0F, 1.0F);
                case "emit_for", "duration" -> spec.emitForSeconds = Mth.m_14036_(parseFloat(value, spec.emitForSeconds), 0.0F, 30.0F);
                case "rate", "rate_per_sec", "pps" -> spec.ratePerSecond = Mth.m_14036_(parseFloat(value, spec.ratePerSecond), 0.0F, 120.0F);
                case "emit_ease" -> spec.emitEase = value.toLowerCase(java.util.Locale.ROOT);
                case "emit_full_anim", "emit_full_animation", "full_anim", "full_animation" -> spec.emitFullAnimation = parseBoolean(value, spec.emitFullAnimation);
                case "life", "lifetime" -> spec.lifetimeSeconds = Mth.m_14036_(parseFloat(value, spec.lifetimeSeconds), 0.05F, 60.0F);
                case "size" -> spec.sizeStart = Mth.m_14036_(parseFloat(value, spec.sizeStart), 0.001F, 2.0F);
                case "size_end" -> spec.sizeEnd = Mth.m_14036_(parseFloat(value, spec.sizeEnd), 0.0F, 2.0F);
                case "alpha" -> spec.alphaStart = Mth.m_14036_(parseFloat(value, spec.alphaStart), 0.0F, 1.0F);
                case "alpha_end" -> spec.alphaEnd = Mth.m_14036_(parseFloat(value, spec.alphaEnd), 0.0F, 1.0F);
                case "drag" -> spec.drag = Mth.m_14036_(parseFloat(value, spec.drag), 0.0F, 1.2F);
                case "gravity" -> spec.gravity = Mth.m_14036_(parseFloat(value, spec.gravity), -2.0F, 2.0F);
                case "fullbright", "full_bright" -> spec.fullBright = parseBoolean(value, spec.fullBright);
                case "emissive_strength", "emission_strength", "emissive", "strength" -> spec.emissiveStrength = clampInt(parseInt(value, spec.emissiveStrength), 0, 100);
                case "emissive_blur", "emission_blur", "blur" -> spec.emissiveBlur = parseBoolean(value, spec.emissiveBlur);
                case "emissive_clamp", "emission_clamp", "clamp" -> spec.emissiveClamp = parseBoolean(value, spec.emissiveClamp);
                case "tint", "color", "rgb" -> spec.tint = parseColorVec3(value, spec.tint);
                case "texture" -> spec.textureId = value;
                case "offset_space", "space_offset" -> spec.offsetSpace = value;
                case "velocity_space", "space_velocity", "vel_space" -> spec.velocitySpace = value;
                case "motion", "movement", "motion_mode" -> spec.motionMode = parseMotionMode(value, spec.motionMode);
                case "motion_space", "orbit_space" -> spec.motionSpace = normalizeSpace(value, false);
                case "orbit_radius", "radius" -> spec.orbitRadius = Mth.m_14036_(parseFloat(value, spec.orbitRadius), 0.0F, 4.0F);
                case "orbit_speed", "angular_speed" -> spec.orbitSpeed = Mth.m_14036_(parseFloat(value, spec.orbitSpeed), -20.0F, 20.0F);
                case "orbit_axis", "axis" -> spec.orbitAxis = parseVec3(value, spec.orbitAxis);
                case "orbit_phase", "phase" -> spec.orbitPhaseDegrees = parseFloat(value, spec.orbitPhaseDegrees);
                case "orbit_center", "center_offset", "motion_center" -> spec.orbitCenterOffset = parseVec3(value, spec.orbitCenterOffset);
                case "trigger_jump", "jump" -> spec.triggerJump = parseBoolean(value, spec.triggerJump);
                case "trigger_landing", "landing" -> spec.triggerLanding = parseBoolean(value, spec.triggerLanding);
                case "trigger_walking", "walking", "walkgin" -> spec.triggerWalking = parseBoolean(value, spec.triggerWalking);
                case "trigger_sprinting", "sprinting" -> spec.triggerSprinting = parseBoolean(value, spec.triggerSprinting);
                case "trigger_swimming", "swimming", "swiming" -> spec.triggerSwimming = parseBoolean(value, spec.triggerSwimming);
                case "trigger_falling", "falling" -> spec.triggerFalling = parseBoolean(value, spec.triggerFalling);
                case "trigger_falling_min_blocks", "falling_min_blocks", "min_fall_blocks", "min_blocks" ->
                    spec.triggerFallingMinBlocks = Mth.m_14036_(parseFloat(value, spec.triggerFallingMinBlocks), 0.0F, 512.0F);
                case "trigger_attacking", "attacking", "attack" -> spec.triggerAttacking = parseBoolean(value, spec.triggerAttacking);
                case "trigger_mining", "mining" -> spec.triggerMining = parseBoolean(value, spec.triggerMining);
                case "trigger_biomes", "biome_names", "biomes", "trigger_biome", "biome" -> spec.triggerBiomeNames = parseNameSet(value);
                default -> {
                }
            }
        }
        // These are set after the loop, so no key in the string can change them.
        spec.projectionMode = "raw";
        spec.renderMode = "custom";
        spec.debug = false;
        return spec;
    }

    /**
     * Maps progress to an eased value; names are matched exactly, and parsing lowercases them
     * first. ease_in_out_cubic gives 0.0625 at 0.25 and 0.9375 at 0.75. Unknown names behave as
     * linear.
     */
    private static float applyEase(String name, float t) {
        float clamped = Mth.m_14036_(t, 0.0F, 1.0F);
        if (name == null || name.isBlank() || "linear".equals(name)) {
            return clamped;
        }
        return switch (name) {
            case "ease_in_quad" -> clamped * clamped;
            case "ease_out_quad" -> 1.0F - (1.0F - clamped) * (1.0F - clamped);
            case "ease_in_out_cubic" -> {
                if (clamped < 0.5F) {
                    yield 4.0F * clamped * clamped * clamped;
                }
                yield 1.0F - (float) Math.pow(-2.0F * clamped + 2.0F, 3.0) * 0.5F;
            }
            default -> clamped;
        };
    }

    /**
     * Whole numbers only. "5.0" throws inside Integer.parseInt and returns the fallback.
     */
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float parseFloat(String value, float fallback) {
        try {
            return Float.parseFloat(value);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Accepts true/1/yes and false/0/no in any case. Any other word keeps the fallback, so "on"
     * leaves the previous value.
     */
    private static boolean parseBoolean(String value, boolean fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(java.util.Locale.ROOT);
        if ("true".equals(normalized) || "1".equals(normalized) || "yes".equals(normalized)) {
            return true;
        }
        if ("false".equals(normalized) || "0".equals(normalized) || "no".equals(normalized)) {
            return false;
        }
        return fallback;
    }

    private static String parseProjectionMode(String value, String fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(java.util.Locale.ROOT);
        if ("rotation".equals(normalized) || "rotate".equals(normalized)) {
            normalized = "rotated";
        }
        if ("raw".equals(normalized) || "rotated".equals(normalized)) {
            return normalized;
        }
        return fallback;
    }

    private static String parseRenderMode(String value, String fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(java.util.Locale.ROOT);
        if ("vanilla".equals(normalized)) {
            return "world";
        }
        if ("world".equals(normalized) || "custom".equals(normalized) || "hand".equals(normalized)) {
            return normalized;
        }
        return fallback;
    }

    /**
     * Maps linear/default/drag to linear and orbit/orbital/circle to orbit. Anything else keeps
     * the fallback.
     */
    private static String parseMotionMode(String value, String fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        String normalized = value.trim().toLowerCase(java.util.Locale.ROOT);
        if ("linear".equals(normalized) || "default".equals(normalized) || "drag".equals(normalized)) {
            return "linear";
        }
        if ("orbit".equals(normalized) || "orbital".equals(normalized) || "circle".equals(normalized)) {
            return "orbit";
        }
        return fallback;
    }

    /**
     * Needs exactly three colon-separated parts; otherwise it returns a copy of the fallback. A
     * bad component falls back on its own, so "0.1:abc:0" keeps the fallback y.
     */
    private static Vector3f parseVec3(String text, Vector3f fallback) {
        if (text == null || text.isBlank()) {
            return new Vector3f(fallback);
        }
        String[] parts = text.trim().split(":");
        if (parts.length != 3) {
            return new Vector3f(fallback);
        }
        return new Vector3f(
            parseFloat(parts[0], fallback.x),
            parseFloat(parts[1], fallback.y),
            parseFloat(parts[2], fallback.z)
        );
    }

    /**
     * Starts from white when there is no fallback. Each component goes through Mth.m_14036_ with
     * bounds 0 and 1.
     */
    private static Vector3f parseColorVec3(String text, Vector3f fallback) {
        Vector3f base = fallback == null ? new Vector3f(1.0F, 1.0F, 1.0F) : new Vector3f(fallback);
        Vector3f parsed = parseVec3(text, base);
        parsed.x = Mth.m_14036_(parsed.x, 0.0F, 1.0F);
        parsed.y = Mth.m_14036_(parsed.y, 0.0F, 1.0F);
        parsed.z = Mth.m_14036_(parsed.z, 0.0F, 1.0F);
        return parsed;
    }

    /**
     * Splits on | or ;, trims and lowercases each entry, and drops blanks. An empty result becomes
     * the shared empty set.
     */
    private static Set<String> parseNameSet(String text) {
        if (text == null || text.isBlank()) {
            return Set.of();
        }
        String[] parts = text.split("[|;]");
        Set<String> out = new HashSet<>();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            String normalized = part.trim().toLowerCase(java.util.Locale.ROOT);
            if (!normalized.isBlank()) {
                out.add(normalized);
            }
        }
        return out.isEmpty() ? Set.of() : out;
    }

    /**
     * lastProcessedTick starts at Long.MIN_VALUE, so the first tick is always processed.
     */
    private static final class PlaybackState {
        private AnimationClip lastClip;
        private float lastTime;
        private long lastProcessedTick = Long.MIN_VALUE;
    }

    /**
     * Defaults for a bare particle(...) string: one crit at full strength, lasting 1.1 s,
     * shrinking and fading, full-bright with emissive strength 100 (so the emissive pass draws),
     * offset in bone space, velocity in world space.
     */
    private static final class ParticleScriptSpec {
        private String typeId = "minecraft:crit";
        private String boneName = "";
        private int count = 1;
        private float chance = 1.0F;
        private Vector3f offset = new Vector3f();
        private Vector3f spread = new Vector3f();
        private Vector3f velocity = new Vector3f();
        private String ease = "linear";
        private float t = 1.0F;
        private float emitForSeconds = 0.0F;
        private float ratePerSecond = 0.0F;
        private String emitEase = "linear";
        private boolean emitFullAnimation = false;
        private float lifetimeSeconds = 1.1F;
        private float sizeStart = 0.028F;
        private float sizeEnd = 0.006F;
        private float alphaStart = 0.95F;
        private float alphaEnd = 0.0F;
        private float drag = 0.93F;
        private float gravity = 0.0F;
        private boolean fullBright = true;
        private int emissiveStrength = 100;
        private boolean emissiveBlur = false;
        private boolean emissiveClamp = true;
        private Vector3f tint = null;
        private String textureId = "";
        private String offsetSpace = "bone";
        private String velocitySpace = "world";
        private String motionMode = "linear";
        private String motionSpace = "bone";
        private float orbitRadius = 0.0F;
        private float orbitSpeed = 0.0F;
        private Vector3f orbitAxis = new Vector3f(0.0F, 1.0F, 0.0F);
        private float orbitPhaseDegrees = 0.0F;
        private Vector3f orbitCenterOffset = new Vector3f();
        private boolean triggerJump = false;
        private boolean triggerLanding = false;
        private boolean triggerWalking = false;
        private boolean triggerSprinting = false;
        private boolean triggerSwimming = false;
        private boolean triggerFalling = false;
        private float triggerFallingMinBlocks = 0.0F;
        private boolean triggerAttacking = false;
        private boolean triggerMining = false;
        private Set<String> triggerBiomeNames = Set.of();
        private String projectionMode = "raw";
        private boolean debug = false;
        private String renderMode = "custom";
    }

    /**
     * A rate emitter started by a timeline key. accumulator carries fractional spawns between
     * frames, and totalTicks is at least 1.
     */
    private static final class ActiveEmitter {
        private final ParticleScriptSpec spec;
        private final int totalTicks;
        private float ageSeconds = 0.0F;
        private double accumulator = 0.0D;

        private ActiveEmitter(ParticleScriptSpec spec, int totalTicks) {
            this.spec = spec;
            this.totalTicks = Math.max(1, totalTicks);
        }
    }

    /**
     * One per listed definition effect. The last* ids record the trigger events already used, and
     * lastTick limits non-rate spawns to one per level tick.
     */
    private static final class PassiveEmitter {
        private final ParticleScriptSpec spec;
        private float ageSeconds = 0.0F;
        private double accumulator = 0.0D;
        private long lastTick = Long.MIN_VALUE;
        private long lastJumpEventId = 0L;
        private long lastLandingEventId = 0L;
        private long lastAttackEventId = 0L;

        private PassiveEmitter(ParticleScriptSpec spec) {
            this.spec = spec;
        }
    }

    /**
     * lastOnGround starts true, and the first call only records the baseline. Event ids only
     * increase, and emitters compare them to detect new events.
     */
    private static final class TriggerRuntimeState {
        private boolean initialized = false;
        private boolean lastOnGround = true;
        private boolean lastAttackKeyDown = false;
        private boolean lastSwinging = false;
        private int jumpGraceTicks = 0;
        private int landingGraceTicks = 0;
        private int attackGraceTicks = 0;
        private long jumpEventId = 0L;
        private long landingEventId = 0L;
        private long attackEventId = 0L;
    }

    /**
     * position, velocity, orbitCenter and orbitAxis are in root-local pixels when localSpace is
     * set, and in world blocks otherwise. ageTicks is fractional because simulation steps follow
     * frame time.
     */
    private static final class RenderParticle {
        private Vec3 position;
        private Vec3 velocity;
        private final int totalTicks;
        private float ageTicks = 0.0F;
        private final String ease;
        private final float sizeStart;
        private final float sizeEnd;
        private final float alphaStart;
        private final float alphaEnd;
        private final float drag;
        private final float gravity;
        private final boolean fullBright;
        private final int emissiveStrength;
        private final boolean emissiveBlur;
        private final boolean emissiveClamp;
        private final ResourceLocation texture;
        private final float red;
        private final float green;
        private final float blue;
        private final boolean debug;
        private final boolean localSpace;
        private final String motionMode;
        private Vec3 orbitCenter;
        private Vec3 orbitAxis;
        private final float orbitRadius;
        private float orbitAngle;
        private final float orbitAngularVelocity;

        private RenderParticle(
            Vec3 position,
            Vec3 velocity,
            int totalTicks,
            String ease,
            float sizeStart,
            float sizeEnd,
            float alphaStart,
            float alphaEnd,
            float drag,
            float gravity,
            boolean fullBright,
            int emissiveStrength,
            boolean emissiveBlur,
            boolean emissiveClamp,
            ResourceLocation texture,
            float red,
            float green,
            float blue,
            boolean debug,
            boolean localSpace,
            String motionMode,
            Vec3 orbitCenter,
            Vec3 orbitAxis,
            float orbitRadius,
            float orbitAngle,
            float orbitAngularVelocity
        ) {
            this.position = position;
            this.velocity = velocity;
            this.totalTicks = Math.max(1, totalTicks);
            // A blank ease becomes linear, so applyEase gets a named curve.
            this.ease = ease == null || ease.isBlank() ? "linear" : ease;
            this.sizeStart = sizeStart;
            this.sizeEnd = sizeEnd;
            this.alphaStart = alphaStart;
            this.alphaEnd = alphaEnd;
            this.drag = drag;
            this.gravity = gravity;
            this.fullBright = fullBright;
            this.emissiveStrength = Mth.m_14045_(emissiveStrength, 0, 100);
            this.emissiveBlur = emissiveBlur;
            this.emissiveClamp = emissiveClamp;
            this.texture = texture;
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.debug = debug;
            this.localSpace = localSpace;
            this.motionMode = ModelPartsParticleSystem.parseMotionMode(motionMode, "linear");
            // A null centre falls back to the spawn position; the axis is normalized, with +Y for
            // degenerate input.
            this.orbitCenter = orbitCenter == null ? position : orbitCenter;
            this.orbitAxis = ModelPartsParticleSystem.normalizeAxis(orbitAxis);
            this.orbitRadius = Math.max(0.0F, orbitRadius);
            this.orbitAngle = orbitAngle;
            this.orbitAngularVelocity = orbitAngularVelocity;
        }

        /**
         * Orbit motion needs both the orbit mode and a radius above EPS. Otherwise the particle
         * uses drag and gravity integration.
         */
        private boolean orbit() {
            return "orbit".equals(motionMode) && orbitRadius > EPS;
        }
    }

    /**
     * The key for the overlay cache; the record's equality compares texture, blur and clamp.
     */
    private record ParticleEmissiveKey(ResourceLocation texture, boolean blur, boolean clamp) {
    }

    /**
     * timelineTime is -1 for events not taken from a clip. scale, from 0 to 1, multiplies the
     * particle count and velocity when the event spawns.
     */
    private record PendingParticleEvent(ParticleScriptSpec spec, float timelineTime, float scale) {
    }

    /**
     * A snapshot of this frame's trigger inputs. Jump, landing and attacking are pulses, and the
     * ids let each emitter use an event once.
     */
    private record TriggerContext(
        boolean jump,
        boolean landing,
        boolean walking,
        boolean sprinting,
        boolean swimming,
        boolean falling,
        float fallDistance,
        boolean attacking,
        boolean mining,
        long jumpEventId,
        long landingEventId,
        long attackEventId
    ) {
        /**
         * Returned when client, player, level or arm is missing. All flags are false, so only
         * specs without triggers pass.
         */
        private static final TriggerContext EMPTY = new TriggerContext(false, false, false, false, false, false, 0.0F, false, false, 0L, 0L, 0L);
    }
}

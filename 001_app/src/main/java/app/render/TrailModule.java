/*
 * Draws three short-lived world effects when an entity is targeted: a wave of outlines spreading
 * across nearby block surfaces, a fading box around the entity, and a burst of small line-drawn
 * shapes. The target and player-update handlers only record state (BlockHighlight and EntityTrail
 * objects, plus particle slots stamped with a spawn time). The render handler expires and draws
 * that state every frame. All motion and fading is worked out from wall-clock milliseconds since
 * spawn, not from ticks. Particles live in a fixed pool of reused slots. Setting labels and
 * item-name tests come from static helpers that lazily link and cache one call site per string in
 * a shared array of write-once cells.
 */
package app.render;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;
import render.ClientState;

/**
 * Visual module that draws block trails, entity trails and particle bursts
 * around targeted entities. Provides configurable parameters like color,
 * duration, size and particle count.
 */
public class TrailModule extends Module3 {
	// Block Trail settings
	private final BooleanSetting blockTrailEnabled = registerSetting(
			new BooleanSetting(TrailModule.decryptSite0(""), TrailModule.decryptSite1(""), true));
	/**
	 * When on, onPlayerUpdate adds a new block wave at the local player's position on every update
	 * event, not only when an entity is targeted.
	 */
	private final BooleanSetting playerBlockTrail = registerSetting(
			new BooleanSetting(TrailModule.decryptSite2(""), TrailModule.decryptSite3(""), false));
	/**
	 * Colour of the block-wave outlines, read through getMainRgb on every drawn block; unlike
	 * accentColor it is given no visibility condition in the constructor.
	 */
	private final ColorSetting mainColor = registerSetting(new ColorSetting(TrailModule.decryptSite4(""), TrailModule.decryptSite5(""),
			new Color(0, 170, 255, 255)));

	// Entity Trail settings
	private final BooleanSetting entityTrailEnabled = registerSetting(
			new BooleanSetting(TrailModule.decryptSite6(""), TrailModule.decryptSite7(""), true));
	/**
	 * Colour of the box drawn around a targeted entity, read through getAccentRgb each frame; the
	 * constructor shows it only while entityTrailEnabled is on.
	 */
	private final ColorSetting accentColor = registerSetting(new ColorSetting(TrailModule.decryptSite8(""), TrailModule.decryptSite9(""),
			new Color(255, 40, 40, 220)));

	// Common settings
	private final NumberSetting trailDuration = registerSetting(
			new NumberSetting(TrailModule.decryptSite10(""), TrailModule.decryptSite11(""), 350.0, 100.0, 1500.0, 50.0));
	/**
	 * Line width passed to LineRenderer.renderBox for the entity box; trailDuration above is read
	 * as milliseconds, both as the box's fade span and as its lifetime in EntityTrail.isExpired.
	 */
	private final NumberSetting trailSize = registerSetting(
			new NumberSetting(TrailModule.decryptSite12(""), TrailModule.decryptSite13(""), 2.0, 1.0, 6.0, 0.5));

	// Mode setting
	private final StringListSetting modeSetting = registerSetting(new StringListSetting(TrailModule.decryptSite14(""), TrailModule.decryptSite15(""), TrailModule.decryptSite16(""),
			new String[] { TrailModule.decryptSite17("") }));

	// Particle settings
	private final NumberSetting particleCount = registerSetting(
			new NumberSetting(TrailModule.decryptSite18(""), TrailModule.decryptSite19(""), 40.0, 10.0, 40.0, 1.0));
	/**
	 * When on, trailEntity spawns no burst for an entity that is not a class_1657.
	 */
	private final BooleanSetting playersOnly = registerSetting(new BooleanSetting(TrailModule.decryptSite20(""), TrailModule.decryptSite21(""), false));
	/**
	 * When on, a burst is spawned only while isHoldingMatchingItem accepts the local player's held
	 * stack.
	 */
	private final BooleanSetting heldItemOnly = registerSetting(new BooleanSetting(TrailModule.decryptSite22(""), TrailModule.decryptSite23(""), false));

	// Block trail data
	private final List<BlockHighlight> blockTrails = new ArrayList<>();

	// Entity trail data
	private final List<EntityTrail> entityTrails = new ArrayList<>();

	// Particle pool, reused as a ring buffer
	private static final int MAX_PARTICLES = 100;
	/**
	 * Fixed pool, filled once in the constructor, so nextParticle can always return a non-null
	 * slot and spawning allocates no new objects.
	 */
	private final Particle[] particles = new Particle[MAX_PARTICLES];
	/**
	 * Index where nextParticle starts its next search for a free slot; it advances past every slot
	 * it inspects, so it always stays within 0..MAX_PARTICLES-1.
	 */
	private int particleCursor;
	/**
	 * Only a gate for the render step: spawnParticles raises it to at least 1, and updateParticles
	 * replaces it with the exact count of live particles each frame.
	 */
	private int activeParticles;

	/** Particle colour palette, picked by index. */
	private static final int[] PALETTE = new int[] {
			ColorUtil2.argb(255, 115, 178, 255), ColorUtil2.argb(255, 153, 204, 255),
			ColorUtil2.argb(235, 128, 230, 255), ColorUtil2.argb(255, 191, 224, 255) };

	/**
	 * The module name comes from decryptSite24 and the description is empty; the conditions decide
	 * when each dependent setting is shown.
	 */
	public TrailModule() {
		super(TrailModule.decryptSite24(""), "", ModuleCategory3.VISUAL);
		accentColor.setCondition(entityTrailEnabled::getValue);
		trailDuration.setCondition(entityTrailEnabled::getValue);
		trailSize.setCondition(entityTrailEnabled::getValue);
		// These three are given always-true conditions, so they stay visible whatever the trail
		// toggles say.
		particleCount.setCondition(() -> true);
		playersOnly.setCondition(() -> true);
		heldItemOnly.setCondition(() -> true);

		// Every slot must exist before the first burst, because nextParticle and updateParticles
		// dereference slots without null checks.
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new Particle();
		}
	}

	// ───────────────────────── Lifecycle ─────────────────────────

	@Override
	public void onDisable() {
		// Drops every pending wave and box so nothing from before the disable reappears when the
		// module is switched back on.
		blockTrails.clear();
		entityTrails.clear();
		for (Particle p : particles) {
			p.alive = false;
		}
		// Resetting the counter as well as the alive flags keeps onRender from calling
		// updateParticles on an empty pool.
		activeParticles = 0;
		particleCursor = 0;
	}

	// ───────────────────────── Public API ────────────────────────

	/**
	 * Adds a block trail starting at the given position.
	 */
	public void addBlockTrail(class_2338 pos) {
		// findTrailBlock reads the world directly, so no wave can be queued while
		// GameClient2.field_1687 is null.
		if (GameClient2.field_1687 == null || pos == null) {
			return;
		}

		// findTrailBlock returns pos itself when it finds nothing, so the null check here guards
		// only against a null result from it.
		class_2338 trackPos = findTrailBlock(pos);
		if (trackPos == null) {
			return;
		}

		// The wave is stamped with the current time; its flood fill is deferred until its first
		// render call.
		blockTrails.add(new BlockHighlight(trackPos, System.currentTimeMillis()));
	}

	/**
	 * Searches up to ten blocks below pos for a non-air block to attach the
	 * trail to; falls back to pos itself.
	 */
	private class_2338 findTrailBlock(class_2338 pos) {
		// The search checks pos itself (i = 0) and then up to ten blocks below it, eleven
		// positions in all. An entity's feet position is usually an air block, so the block under
		// it at i = 1 is the usual hit. If all eleven fail the check, pos is returned unchanged.
		class_2338 trackPos = pos;
		for (int i = 0; i <= 10; i++) {
			class_2338 checkPos = pos.method_10087(i);
			if (GameClient2.field_1687.method_24794(checkPos)
					&& !GameClient2.field_1687.method_8320(checkPos).method_26215()) {
				trackPos = checkPos;
				return trackPos;
			}
		}
		return trackPos;
	}

	/**
	 * Adds block and entity trails and a particle burst for the targeted entity.
	 */
	@EventHandler2
	private void onEntityTarget(EntityTarget2 event) {
		// All three effects below are independent; a target event may produce any combination of
		// them.
		class_1297 entity = event.getEntity();
		if (entity == null || GameClient2.field_1687 == null) {
			return;
		}

		// The wave starts from the entity's block position (method_24515) and may then be moved
		// down onto ground by addBlockTrail.
		if (blockTrailEnabled.getValue()) {
			class_2338 pos = entity.method_24515();
			addBlockTrail(pos);
		}

		// isTrailable rejects dead entities and the local player, so neither one gets a box.
		if (entityTrailEnabled.getValue() && isTrailable(entity)) {
			entityTrails.add(new EntityTrail(entity, System.currentTimeMillis()));
		}

		// The particle burst runs whatever the two trail toggles say; trailEntity applies its own
		// filters.
		trailEntity(entity);
	}

	/**
	 * Leaves a block trail at the local player's position.
	 */
	@EventHandler2
	private void onPlayerUpdate(PlayerContext event) {
		// This fires on every player update, and each wave lives 475 ms, so walking with this on
		// keeps several overlapping waves in blockTrails at once.
		if (!playerBlockTrail.getValue() || GameClient2.field_1724 == null || GameClient2.field_1687 == null) {
			return;
		}

		class_2338 pos = GameClient2.field_1724.method_24515();
		addBlockTrail(pos);
	}

	/** Renders block trails, entity trails and particles. */
	@EventHandler2
	private void onRender(RenderContext event) {
		// Block waves and entity boxes read the clock themselves; only the particle step uses this
		// timestamp.
		long now = System.currentTimeMillis();
		long timeMs = now;

		// 1. Render block trails
		if (!blockTrails.isEmpty() && GameClient2.field_1687 != null) {
			// An iterator is used so expired entries can be removed during the same pass that
			// draws the live ones.
			Iterator<BlockHighlight> iterator = blockTrails.iterator();
			while (iterator.hasNext()) {
				BlockHighlight trail = iterator.next();
				if (trail.isExpired()) {
					iterator.remove();
					continue;
				}
				// The first render call of a wave also runs its flood fill, so world reads happen
				// on the render thread a frame after the wave is added.
				trail.render();
			}
		}

		// 2. Render entity trails
		if (!entityTrails.isEmpty()) {
			// Expiry here also covers an entity that has died, so boxes of killed entities vanish
			// at once instead of fading out.
			Iterator<EntityTrail> iterator = entityTrails.iterator();
			while (iterator.hasNext()) {
				EntityTrail trail = iterator.next();
				if (trail.isExpired()) {
					iterator.remove();
					continue;
				}
				trail.render();
			}
		}

		// 3. Render floating glyphs
		if (activeParticles > 0) {
			// Because spawnParticles forces the counter to at least 1, this runs on the frame
			// after any burst; updateParticles then stores the real live count.
			updateParticles(timeMs);
		}
	}

	// ───────────────────────── Logic ─────────────────────────

	/**
	 * Returns true if this entity should have a trail.
	 */
	private boolean isTrailable(class_1297 entity) {
		// Only entities for which method_5805 returns true get a box.
		if (!entity.method_5805())
			return false;
		// Compared by reference with the object onPlayerUpdate treats as the local player.
		if (entity == GameClient2.field_1724)
			return false;
		return true;
	}

	/**
	 * Any failure while reading the colour falls back to -1, which as an ARGB int is fully opaque
	 * white.
	 */
	private int getAccentRgb() {
		try {
			return accentColor.getValue().getRGB();
		} catch (Throwable t) {
			return -1;
		}
	}

	/**
	 * Same fallback as getAccentRgb: opaque white whenever the colour cannot be read.
	 */
	private int getMainRgb() {
		try {
			return mainColor.getValue().getRGB();
		} catch (Throwable t) {
			return -1;
		}
	}

	// ───────────────────────── Particles ─────────────────────────

	/** Spawns a particle burst around the entity if the filters allow it. */
	private void trailEntity(class_1297 entity) {
		// The burst is skipped for a missing entity, for the local player, and when method_5782
		// returns true.
		if (entity == null || entity == GameClient2.field_1724 || entity.method_5782()) {
			return;
		}
		// Living entities whose method_6032 value is at or below zero are skipped, so a killing
		// hit yields no burst.
		if (entity instanceof class_1309 living && living.method_6032() <= 0.0f) {
			return;
		}
		// Filters run cheapest first; the item test, which reads the registry, runs last.
		if (playersOnly.getValue() && !(entity instanceof class_1657)) {
			return;
		}
		if (heldItemOnly.getValue() && !isHoldingMatchingItem()) {
			return;
		}

		// The setting is truncated to an int, so with its limits of 10 and 40 the count passed on
		// ends up between 10 and 40.
		int count = (int) particleCount.getFloatValue();
		spawnParticles(entity, count);
	}

	/**
	 * Returns false for a missing player, a null or empty held stack (method_7960), an item with
	 * no registry id, or any exception during the lookup.
	 */
	private boolean isHoldingMatchingItem() {
		if (GameClient2.field_1724 == null) {
			return false;
		}

		class_1799 stack = GameClient2.field_1724.method_6047();
		if (stack == null || stack.method_7960()) {
			return false;
		}

		try {
			// The item is looked up in class_7923.field_41178 to get its identifier; only the path
			// part of that identifier is tested below.
			class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
			if (id == null) {
				return false;
			}

			// Five strings from the helpers are tested as suffixes and two must match the whole
			// path; any single hit accepts the item.
			String path = id.method_12832();
			return path.endsWith(TrailModule.decryptSite25("")) || path.endsWith(TrailModule.decryptSite26("")) || path.endsWith(TrailModule.decryptSite27("")) || path.endsWith(TrailModule.decryptSite28("")) || path.endsWith(TrailModule.decryptSite29("")) || path.equals(TrailModule.decryptSite30("")) || path.equals(TrailModule.decryptSite31(""));
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Every particle in one burst shares a spawn time, so the whole burst animates and expires
	 * together.
	 */
	private void spawnParticles(class_1297 entity, int count) {
		class_238 box = entity.method_5829();
		if (box == null || GameClient2.field_1724 == null) {
			return;
		}

		// Four extra particles are always added: a count of 40 gives 44 and a count of 10 gives
		// 14. With a 100-slot pool, a third burst of 44 inside the 700 ms particle lifetime forces
		// recycling of live slots.
		int safeCount = 5 + count - 1;
		// Horizontal centre comes from the entity's position and the base from the box's
		// field_1322 edge. The spawn height spans 1.2 times the box's vertical extent, so some
		// particles start above the top.
		double cx = entity.method_23317();
		double bottomY = box.field_1322;
		double cz = entity.method_23321();
		double height = (box.field_1325 - box.field_1322) * 1.2;

		// Slight wind toward the camera so the burst drifts toward the viewer.
		class_243 camera = GameClient2.field_1773 != null ? GameClient2.field_1773.method_19418().method_71156() : null;
		// With no camera the drift points straight up; with the camera almost exactly at the
		// entity's feet it becomes zero, so only the outward burst and the lift remain.
		double toX = 0, toY = 1, toZ = 0;
		if (camera != null) {
			double dx = camera.method_10216() - cx;
			double dy = camera.method_10214() - bottomY;
			double dz = camera.method_10215() - cz;
			// The length is compared squared, so the square root is taken only when normalising.
			double lenSq = dx * dx + dy * dy + dz * dz;
			if (lenSq > 1e-6) {
				double inv = 1.0 / Math.sqrt(lenSq);
				toX = dx * inv;
				toY = dy * inv;
				toZ = dz * inv;
			} else {
				toX = toY = toZ = 0;
			}
		}

		// ThreadLocalRandom is used because this runs on an event thread and needs no shared
		// Random instance.
		ThreadLocalRandom random = ThreadLocalRandom.current();
		long nowMs = System.currentTimeMillis();

		// Each iteration claims a slot through nextParticle, which may overwrite a still-living
		// particle when the pool is full.
		for (int i = 0; i < safeCount; i++) {
			Particle p = nextParticle();
			// Spawn positions are jittered by up to 0.75 blocks either way on x and z.
			p.posX = cx + (random.nextDouble() - 0.5) * 1.5;
			p.posY = bottomY + random.nextDouble() * height;
			p.posZ = cz + (random.nextDouble() - 0.5) * 1.5;

			// Angle and elevation give a random unit direction: angle covers a full turn and
			// elevation runs from straight down to straight up.
			double angle = random.nextDouble() * Math.PI * 2.0;
			double elevation = (random.nextDouble() * Math.PI) - Math.PI / 2.0;
			// Speed is uniform in 0.3..1.0 and scales both the outward and the camera-bound parts
			// below.
			double speed = 0.3 + random.nextDouble() * 0.7;

			double cosE = Math.cos(elevation);
			double outX = cosE * Math.cos(angle);
			double outY = Math.sin(elevation);
			double outZ = cosE * Math.sin(angle);

			double explode = 0.4;
			double drift = 0.6;
			// Velocity mixes 40% outward burst and 60% drift toward the camera, plus 0.1 of upward
			// lift. Example: speed 1, outward straight up and camera directly above gives velY =
			// 0.4 + 0.6 + 0.1 = 1.1.
			p.velX = outX * speed * explode + toX * speed * drift;
			p.velY = outY * speed * explode + toY * speed * drift + 0.1;
			p.velZ = outZ * speed * explode + toZ * speed * drift;

			// Base size runs from 0.075 to 0.225; the shape methods divide it by 16 to scale their
			// unit outlines.
			p.size = (float) (0.15 * (0.5 + random.nextDouble()));
			p.shape = TrailModule.randomShape();
			p.colorIndex = random.nextInt(4);
			p.spawnTime = nowMs;
			p.alive = true;
		}

		// Only raises the gate; the exact count is left to the next updateParticles call.
		activeParticles = Math.max(activeParticles, 1);
	}

	/**
	 * Of five equally likely rolls, 0 and 1 both give the heart, so it appears about 2 times in 5
	 * and each other shape about 1 in 5.
	 */
	private static int randomShape() {
		int rnd = ThreadLocalRandom.current().nextInt(5);
		if (rnd <= 1)
			return 0; // heart
		return rnd == 2 ? 1 : rnd == 3 ? 2 : 3; // star / circle / diamond
	}

	/** Find a free slot, or recycle the oldest particle. */
	private Particle nextParticle() {
		// At most one full lap of the pool, starting at the cursor. The cursor moves past each
		// inspected slot, so the next search begins just after the slot returned.
		for (int i = 0; i < particles.length; i++) {
			Particle p = particles[particleCursor];
			particleCursor = (particleCursor + 1) % particles.length;
			if (!p.alive) {
				return p;
			}
		}
		// No free slot — recycle the oldest particle
		Particle victim = particles[0];
		// When every slot is alive, the slot with the smallest spawnTime is reused, with ties
		// going to the lowest index. The caller then stamps it with the current time, so the next
		// search in the same burst picks a different slot.
		for (int i = 1; i < particles.length; i++) {
			if (particles[i].spawnTime < victim.spawnTime) {
				victim = particles[i];
			}
		}
		return victim;
	}

	/**
	 * Particle positions are computed in closed form from spawn values and elapsed time, so frame
	 * rate does not change the path and no per-frame state is written except the alive flag.
	 */
	private void updateParticles(long nowMs) {
		int count = 0;
		for (int i = 0; i < particles.length; i++) {
			Particle p = particles[i];
			if (!p.alive) {
				continue;
			}

			// After 700 ms a particle is retired here; this is the only place slots become free
			// apart from onDisable.
			long elapsed = nowMs - p.spawnTime;
			if (elapsed > 700L) {
				p.alive = false;
				continue;
			}

			count++;
			// life is the 0..1 fraction of the 700 ms lifetime and drives fading; t is elapsed
			// seconds and drives motion.
			double life = elapsed / 700.0; // 0..1

			double t = elapsed * 0.001;
			double gravity = 0.8;
			double x = p.posX + p.velX * t;
			// Gravity pulls with 0.8 t squared. Example: velY 1.1 at t = 0.5 s gives y = posY +
			// 0.55 - 0.2, that is 0.35 above spawn.
			double y = p.posY + p.velY * t - gravity * t * t;
			double z = p.posZ + p.velZ * t;

			// Small sideways flutter
			x += Math.sin(elapsed * 0.002 + i * 1.7) * 0.05;
			// The flutter phase depends on the slot index i, so particles in one burst wobble out
			// of step, each by at most 0.05 blocks.
			z += Math.cos(elapsed * 0.0015 + i * 2.3) * 0.05;

			// Gentle ease-in/out
			float fade;
			// Fades in over the first 70 ms from 0.1 to 1 and out over the last 210 ms from 1 to
			// 0.1, both with smoothstep. Example: life 0.85 gives f = 0.5, smoothstep 0.5, fade 1
			// - 0.45 = 0.55.
			if (life < 0.1) {
				double f = life * 10.0; // 0..1
				fade = (float) (0.1 + 0.9 * (f * f * (3 - 2 * f)));         // smoothstep IN
			} else if (life > 0.7) {
				double f = (life - 0.7) / 0.3; // 0..1
				fade = (float) (1.0 - 0.9 * (f * f * (3 - 2 * f)));         // smoothstep OUT
			} else {
				fade = 1.0F;
			}

			// Masking with 3 keeps the index inside the four-entry palette even if colorIndex held
			// a larger value.
			int color = ColorUtil2.multiplyAlpha(PALETTE[p.colorIndex & 3], fade);
			// The outline shrinks together with its alpha, so a particle both dims and contracts
			// in the fade phases.
			float renderSize = p.size * fade;

			// Rotation in degrees
			double rot = (t * 40.0 + i * 60.0);

			// Spin combines 40 degrees per second with a fixed 60-degree offset per slot index.
			class_243 pos = new class_243(x, y, z);
			switch (p.shape) {
				case 0 -> drawHeart(pos, renderSize, rot, color);
				case 1 -> drawStar(pos, renderSize, rot, color);
				case 2 -> drawCircle(pos, renderSize, rot, color);
				default -> drawDiamond(pos, renderSize, rot, color);
			}
		}
		activeParticles = count;
	}

	/**
	 * The heart curve spans about 32 units across, so dividing by 16 makes its half-width equal to
	 * size; a second outline at 85% scale gives a doubled edge.
	 */
	private void drawHeart(class_243 pos, double size, double rotDeg, int color) {
		double scale = size / 16.0;
		drawPath(pos, heartCurve(scale), rotDeg, color);
		drawPath(pos, heartCurve(scale * 0.85), rotDeg, color);
	}

	/** Parametric heart: x = 16sin³t, y = 13cost − 5cos2t − 2cos3t − cos4t. */
	private static List<double[]> heartCurve(double scale) {
		// Twenty-one samples from t = 0 to 2π in steps of π/10; the last sample equals the first,
		// so the outline closes. Before scaling, x spans -16..16 and y runs from 5 at t = 0 to -17
		// at t = π.
		List<double[]> points = new ArrayList<>(21);
		for (int i = 0; i <= 20; i++) {
			double t = i * (Math.PI / 10.0);
			double sin = Math.sin(t);
			double x = 16.0 * sin * sin * sin * scale;
			double y = (13.0 * Math.cos(t) - 5.0 * Math.cos(2 * t)
					- 2.0 * Math.cos(3 * t) - Math.cos(4 * t)) * scale;
			points.add(new double[] { x, y });
		}
		return points;
	}

	/**
	 * Nine points at 45-degree steps starting straight up, alternating radius 12 and 5, make a
	 * four-pointed star whose ninth point repeats the first to close it.
	 */
	private void drawStar(class_243 pos, double size, double rotDeg, int color) {
		double scale = size / 16.0;
		List<double[]> points = new ArrayList<>(9);
		for (int i = 0; i <= 8; i++) {
			double angle = -Math.PI / 2.0 + i * (Math.PI / 4.0);
			double r = ((i & 1) == 0) ? 12.0 : 5.0;
			points.add(new double[] { Math.cos(angle) * r * scale, Math.sin(angle) * r * scale });
		}
		drawPath(pos, points, rotDeg, color);
	}

	/**
	 * Nine points at 45-degree steps on radius 8 form a closed octagon that stands in for a
	 * circle.
	 */
	private void drawCircle(class_243 pos, double size, double rotDeg, int color) {
		double scale = size / 16.0;
		List<double[]> points = new ArrayList<>(10);
		for (int i = 0; i <= 8; i++) {
			double angle = i * (Math.PI / 4.0);
			points.add(new double[] { Math.cos(angle) * 8.0 * scale, Math.sin(angle) * 8.0 * scale });
		}
		drawPath(pos, points, rotDeg, color);
	}

	/**
	 * A closed rhombus 28 units tall and 16 wide before scaling, with the first point repeated at
	 * the end.
	 */
	private void drawDiamond(class_243 pos, double size, double rotDeg, int color) {
		double scale = size / 16.0;
		List<double[]> points = new ArrayList<>(5);
		points.add(new double[] { 0.0, 14.0 * scale });
		points.add(new double[] { 8.0 * scale, 0.0 });
		points.add(new double[] { 0.0, -14.0 * scale });
		points.add(new double[] { -8.0 * scale, 0.0 });
		points.add(new double[] { 0.0, 14.0 * scale });
		drawPath(pos, points, rotDeg, color);
	}

	/**
	 * Draws a world-space path of 2D points around pos, billboarded to the camera
	 * and rotated by rotDeg. Each point is {x, y}.
	 */
	private void drawPath(class_243 pos, List<double[]> pts, double rotDeg, int color) {
		// A path needs at least two points to form one segment; n points yield n - 1 lines.
		if (pts.size() < 2)
			return;
		double rad = Math.toRadians(rotDeg);
		double cos = Math.cos(rad), sin = Math.sin(rad);

		// Stable camera-facing basis
		class_243 cam = LineRenderer.cameraOffset;
		// Forward points from the camera to the shape and falls back to +Z when there is no camera
		// offset or the shape sits on the camera.
		double fwdX = 0, fwdY = 0, fwdZ = 1;
		if (cam != null) {
			double dx = pos.field_1352 - cam.field_1352;
			double dy = pos.field_1351 - cam.field_1351;
			double dz = pos.field_1350 - cam.field_1350;
			double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (len > 1e-6) {
				fwdX = dx / len;
				fwdY = dy / len;
				fwdZ = dz / len;
			}
		}
		// Right is world up crossed with forward, which is always horizontal and perpendicular to
		// forward.
		double rx = 1 * fwdZ - 0 * fwdY, ry = 0 * fwdX - 0 * fwdZ, rz = 0 * fwdY - 1 * fwdX;
		double rlen = Math.sqrt(rx * rx + ry * ry + rz * rz);
		// When forward is almost straight up or down that cross product vanishes, so the world x
		// axis is used instead.
		if (rlen < 1e-6) {
			rx = 1;
			ry = 0;
			rz = 0;
		} else {
			rx /= rlen;
			ry /= rlen;
			rz /= rlen;
		}
		// Up is forward crossed with right; both are unit length and perpendicular, so up is unit
		// length too and the flat shape is drawn facing the camera.
		double upX = fwdY * rz - fwdZ * ry, upY = fwdZ * rx - fwdX * rz, upZ = fwdX * ry - fwdY * rx;

		// The two buffers are reused across points, so each segment allocates only its two end
		// vectors.
		double[] prev = new double[3], cur = new double[3];
		boolean first = true;
		for (double[] pt : pts) {
			// Each 2D point is rotated by rotDeg in its own plane and then laid onto the right and
			// up axes around pos.
			double rxr = pt[0] * cos - pt[1] * sin;
			double ryr = pt[0] * sin + pt[1] * cos;
			double wx = rx * rxr + upX * ryr;
			double wy = ry * rxr + upY * ryr;
			double wz = rz * rxr + upZ * ryr;
			cur[0] = wx;
			cur[1] = wy;
			cur[2] = wz;
			if (!first) {
				class_243 a = new class_243(pos.field_1352 + prev[0], pos.field_1351 + prev[1], pos.field_1350 + prev[2]);
				class_243 b = new class_243(pos.field_1352 + cur[0], pos.field_1351 + cur[1], pos.field_1350 + cur[2]);
				// Every segment goes to LineRenderer with width 1.5 and the same colour, so one
				// shape is a chain of separate lines.
				LineRenderer.addLine(a, b, color, 1.5F, false);
			}
			prev[0] = cur[0];
			prev[1] = cur[1];
			prev[2] = cur[2];
			first = false;
		}
	}

	// ───────────────────────── Types ────────────────────────────

	private static final class Particle {
		/**
		 * These hold the spawn position and starting velocity, not the current position, which
		 * updateParticles recomputes from them every frame.
		 */
		public double posX, posY, posZ;
		public double velX, velY, velZ;
		public float size;
		/**
		 * Picks the draw method in updateParticles: 0 heart, 1 star, 2 circle, anything else
		 * diamond.
		 */
		public int shape;
		public int colorIndex;
		/**
		 * Milliseconds from System.currentTimeMillis; used both for the 700 ms lifetime and to
		 * choose the oldest slot to recycle.
		 */
		public long spawnTime;
		/**
		 * False slots are free for nextParticle and skipped by updateParticles.
		 */
		public boolean alive;
	}

	/**
	 * Holds data about a single block trail wave.
	 */
	private class BlockHighlight {
		private final class_2338 origin;
		private final long spawnTime;
		/**
		 * Each wave lasts 475 ms, the same span the wave front uses to travel from distance 0 to
		 * MAX_DEPTH.
		 */
		private final long LIFETIME_MS = 475L;
		/**
		 * Furthest step count the flood fill records and the radius the wave front reaches at
		 * expiry.
		 */
		private final int MAX_DEPTH = 8;

		/**
		 * Maps packed block positions (method_10063) to their step distance from the start; only
		 * blocks that pass the solidity test are stored, so only surfaces get outlines.
		 */
		private Map<Long, Integer> distances;
		private boolean computed = false;

		public BlockHighlight(class_2338 origin, long now) {
			this.origin = origin;
			this.spawnTime = now;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() - spawnTime > LIFETIME_MS;
		}

		/**
		 * Floods out from the origin to establish distances. Only runs once per wave.
		 */
		private void computeDistances() {
			// Runs once per wave, at its first render call. It is a breadth-first flood over
			// six-way neighbours with every step costing 1, capped at MAX_DEPTH steps.
			if (computed)
				return;
			computed = true;
			distances = new HashMap<>();
			Queue<class_2338> queue = new LinkedList<>();
			Map<Long, Integer> visited = new HashMap<>();

			// If the origin is air, start from the first non-air block up to five below it
			class_2338 startPos = origin;
			// If the origin itself is air, the start moves to the first non-air block up to five
			// below it; otherwise the flood starts from air.
			if (ClientState.GameClient2.field_1687.method_8320(startPos).method_26215()) {
				for (int i = 1; i <= 5; i++) {
					class_2338 check = startPos.method_10087(i);
					if (!ClientState.GameClient2.field_1687.method_8320(check).method_26215()) {
						startPos = check;
						break;
					}
				}
			}

			queue.add(startPos);
			// visited keeps the best known step count per packed position and allows a position to
			// be re-queued only when a shorter count turns up.
			visited.put(startPos.method_10063(), 0);

			while (!queue.isEmpty()) {
				class_2338 current = queue.poll();
				int dist = visited.get(current.method_10063());
				// Entries beyond the cap are skipped, though the check before queueing already
				// keeps any above MAX_DEPTH out of the queue.
				if (dist > MAX_DEPTH)
					continue;

				class_2680 state = ClientState.GameClient2.field_1687.method_8320(current);

				// Only track solid blocks in the distance map so only surfaces are drawn
				boolean isSolid = !state.method_26215()
						&& !state.method_26220(ClientState.GameClient2.field_1687, current).method_1110();
				// A block counts when it is not air and its shape from method_26220 gives false
				// for method_1110; non-air blocks that fail that test are still walked through but
				// never drawn.
				if (isSolid) {
					distances.put(current.method_10063(), dist);
				}

				// Search neighbors
				for (class_2350 dir : class_2350.values()) {
					// Neighbours are visited only when they pass the world's method_24794 position
					// check.
					class_2338 neighbor = current.method_10079(dir, 1);
					if (ClientState.GameClient2.field_1687.method_24794(neighbor)) {
						long nLong = neighbor.method_10063();
						// Only traverse if we have a shorter path or unvisited
						if (!visited.containsKey(nLong) || visited.get(nLong) > dist + 1) {
							if (dist + 1 <= MAX_DEPTH) {

								// Traversal rule:
								// - If neighbor is not air, add it.
								// - If neighbor is AIR, check the blocks below and above it instead.
								if (!ClientState.GameClient2.field_1687.method_8320(neighbor).method_26215()) {
									// A non-air neighbour is stepped onto directly. An air
									// neighbour is never queued; instead the non-air block below
									// or above it is taken at the same one-step cost, so the wave
									// follows a ledge down or a step up.
									visited.put(nLong, dist + 1);
									queue.add(neighbor);
								} else {
									class_2338 jumpDown = neighbor.method_10087(1);
									if (ClientState.GameClient2.field_1687.method_24794(jumpDown)
											&& !ClientState.GameClient2.field_1687.method_8320(jumpDown).method_26215()) {
										long jLong = jumpDown.method_10063();
										if (!visited.containsKey(jLong) || visited.get(jLong) > dist + 1) {
											visited.put(jLong, dist + 1);
											queue.add(jumpDown);
										}
									}
									class_2338 jumpUp = neighbor.method_10086(1);
									if (ClientState.GameClient2.field_1687.method_24794(jumpUp)
											&& !ClientState.GameClient2.field_1687.method_8320(jumpUp).method_26215()) {
										long jLong = jumpUp.method_10063();
										if (!visited.containsKey(jLong) || visited.get(jLong) > dist + 1) {
											visited.put(jLong, dist + 1);
											queue.add(jumpUp);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		/**
		 * World access is skipped entirely while GameClient2.field_1687 is null, and the flood
		 * runs lazily on the first call.
		 */
		public void render() {
			if (ClientState.GameClient2.field_1687 == null)
				return;
			computeDistances();
			if (distances == null || distances.isEmpty())
				return;

			// progress goes from 0 at spawn toward about 1 at expiry, moving the front from
			// distance 0 to 8.
			float progress = (System.currentTimeMillis() - spawnTime) / (float) LIFETIME_MS;
			float currentRadius = progress * (MAX_DEPTH);
			// Blocks are drawn when their distance lies between radius - 2.5 and radius + 0.5.
			// Example: progress 0.5 puts the front at 4, so distances 2, 3 and 4 are drawn.
			float waveThickness = 2.5f;

			// Make the wave fade out over its lifetime: 1.0 at spawn, 0.0 at expiry
			float waveColorProgress = (float) Math.pow(1.0f - progress, 0.5); // Fast fade-out

			// At most 500 outlines are drawn per frame. HashMap order is unspecified, so which
			// blocks are cut when the cap is hit is not fixed.
			int count = 0;
			int MAX_DRAWS = 500; // Cap on outlines drawn per frame

			// Render blocks that fall within the current expanding radius
			for (Map.Entry<Long, Integer> entry : distances.entrySet()) {
				if (count >= MAX_DRAWS)
					break;

				// Only render blocks within the current wave radius
				int entryDist = entry.getValue();
				if (entryDist < currentRadius - waveThickness || entryDist > currentRadius + 0.5f)
					continue;

				// The block state is re-read every frame, so a block broken after the flood ran is
				// skipped instead of drawn from stale data.
				class_2338 pos = class_2338.method_10092(entry.getKey());
				class_2680 state = ClientState.GameClient2.field_1687.method_8320(pos);

				if (state.method_26215())
					continue;
				class_265 shape = state.method_26220(ClientState.GameClient2.field_1687, pos);
				if (shape.method_1110())
					continue;

				// The cap counts every block in the band, including faint ones that the alpha test
				// below then skips.
				count++;

				// Strongest at the wave front, weaker further away
				float waveValue = Math.max(0, Math.min(1,
						1.0f - (Math.abs(entryDist - currentRadius) / waveThickness)));
				// Brightness peaks at the front, falls linearly across the band and also fades
				// with the square root of the remaining life. Example: front at 4, block at 3,
				// progress 0.5 gives 0.6 × 0.707 ≈ 0.42.
				float finalAlpha = waveValue * waveColorProgress;

				// Nearly invisible outlines are not sent to the renderer at all.
				if (finalAlpha > 0.02f) {
					int color = ColorUtil2.multiplyAlpha(
							getMainRgb(),
							finalAlpha * 0.8235294f);
					// A renderer exception on one block is swallowed so the rest of the wave still
					// draws.
					try {
						LineRenderer.renderShapeCached(
								pos, shape, color,
								1.0F,
								true, true);
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

	/**
	 * Holds data about an entity highlight that fades out over the trail duration.
	 */
	private class EntityTrail {
		/**
		 * A direct reference to the entity is kept, so the box follows it as it moves for the
		 * whole trail duration.
		 */
		private final class_1297 entity;
		private final long spawnTime;
		
		public EntityTrail(class_1297 entity, long spawnTime) {
			this.entity = entity;
			this.spawnTime = spawnTime;
		}
		
		/**
		 * The trail ends once trailDuration milliseconds have passed or once the entity is no
		 * longer alive according to method_5805.
		 */
		public boolean isExpired() {
			return System.currentTimeMillis() - spawnTime > (long) trailDuration.getValue().doubleValue()
					|| entity == null || !entity.method_5805();
		}
		
		/**
		 * Nothing is drawn while the world is null or the entity is missing.
		 */
		public void render() {
			if (ClientState.GameClient2.field_1687 == null || entity == null) {
				return;
			}
			
			long now = System.currentTimeMillis();
			long elapsed = now - spawnTime;
			
			// Alpha falls linearly from 1 to 0 over the duration and is clamped. Example: a 350 ms
			// duration at 175 ms elapsed gives alpha 0.5.
			float progress = elapsed / (float) trailDuration.getValue().doubleValue();
			float alpha = 1.0f - Math.max(0, Math.min(1, progress));
			
			class_238 box = entity.method_5829();
			if (box == null)
				return;
			
			// The box follows the entity's current bounds (method_5829), with line width
			// trailSize.
			LineRenderer.renderBox(
					box,
					ColorUtil2.multiplyAlpha(getAccentRgb(), alpha),
					trailSize.getFloatValue(),
					true,
					false,
					true
			);
		}
	}

	/**
	 * Its first element is passed to StringDecoder.decodeString as the key on every call.
	 */
	private static int[] decryptKeys3 = new int[] { 0, 0, 0, 0 };

	/**
	 * Reached only through the method handle built in decryptTarget. It passes the string on with
	 * the shared key and a value made by XOR-ing two constants with StringDecoder.seed().
	 */
	private static String decryptString(String s) {
		return StringDecoder.decodeString(s, decryptKeys3[0], 0x9e0dc537 ^ StringDecoder.seed() ^ 0x204acf92);
	}

	/**
	 * Lazily finds a handle to decryptString with the type (String)String and keeps it in cell 2.
	 * A lookup failure is kept too, as a LinkageError, which every later call rethrows through
	 * get.
	 */
	private static MethodHandle decryptTarget() {
		CallSiteLinker decryptLink = CallSiteLinker.cells.get(2);
		if (decryptLink == null) {
			try {
				decryptLink = CallSiteLinker.keepCell(2,
						MethodHandles.lookup().findStatic(TrailModule.class, "decryptString",
								decryptType()),
						null);
			} catch (ReflectiveOperationException e) {
				decryptLink = CallSiteLinker.keepCell(2, null, CallSiteLinker.linkageFailure(e));
			} catch (LinkageError e) {
				decryptLink = CallSiteLinker.keepCell(2, null, e);
			}
		}
		return (MethodHandle) decryptLink.get();
	}

	/**
	 * The shape of a bootstrap method: lookup, name and type as in a standard invokedynamic
	 * bootstrap, plus one extra MethodHandle argument, returning a CallSite.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] bootstrapParams = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class,
				MethodHandle.class };
		return MethodType.methodType(CallSite.class, bootstrapParams);
	}

	/**
	 * (String)String: the type every site helper links against and the exact type invokeExact
	 * expects.
	 */
	private static MethodType decryptType() {
		Class<?>[] params = new Class<?>[1];
		params[0] = String.class;
		return MethodType.methodType(String.class, params);
	}

	/**
	 * Lazily finds the bootstrap method on BootstrapHost by name and type and keeps it in cell 1;
	 * failures are kept the same way as in decryptTarget.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinker handleLink = CallSiteLinker.cells.get(1);
		if (handleLink == null) {
			try {
				handleLink = CallSiteLinker.keepCell(1,
						MethodHandles.lookup().findStatic(BootstrapHost.class,
								"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
								bootstrapType()),
						null);
			} catch (ReflectiveOperationException e) {
				handleLink = CallSiteLinker.keepCell(1, null, CallSiteLinker.linkageFailure(e));
			} catch (LinkageError e) {
				handleLink = CallSiteLinker.keepCell(1, null, e);
			}
		}
		return (MethodHandle) handleLink.get();
	}

	/**
	 * The first call links a call site by invoking the bootstrap with this class's lookup, a name,
	 * the (String)String type and the decryptString handle, then keeps it in cell 0; every call
	 * invokes the site's current target with input. A non-Error failure during linking reaches
	 * here as a BootstrapMethodError and is kept, so later calls rethrow it. Other Errors leave
	 * the cell empty, so the next call tries to link again.
	 */
	private static String decryptSite0(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(0);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(0, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Same linking and invocation as decryptSite0, kept in cell 12; supplies the first label
	 * argument of trailDuration.
	 */
	private static String decryptSite10(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(12);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(12, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(12, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 13; supplies the second label argument of trailDuration.
	 */
	private static String decryptSite11(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(13);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(13, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(13, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 14; supplies the first label argument of trailSize.
	 */
	private static String decryptSite12(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(14);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(14, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(14, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 15; supplies the second label argument of trailSize.
	 */
	private static String decryptSite13(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(15);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(15, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(15, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 16; supplies the first string argument of modeSetting.
	 */
	private static String decryptSite14(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(16);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(16, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(16, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 17; supplies the second string argument of modeSetting.
	 */
	private static String decryptSite15(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(17);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(17, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(17, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 18; supplies the third string argument of modeSetting.
	 */
	private static String decryptSite16(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(18);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(18, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(18, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 19; supplies the only entry of modeSetting's option array.
	 */
	private static String decryptSite17(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(19);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(19, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(19, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 20; supplies the first label argument of particleCount.
	 */
	private static String decryptSite18(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(20);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(20, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(20, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 21; supplies the second label argument of particleCount.
	 */
	private static String decryptSite19(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(21);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(21, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(21, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 3; from here on, site k uses cell k + 2. This one supplies the second label argument of
	 * blockTrailEnabled.
	 */
	private static String decryptSite1(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(3);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(3, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(3, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 4; supplies the first label argument of playerBlockTrail.
	 */
	private static String decryptSite2(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(4);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(4, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 5; supplies the second label argument of playerBlockTrail.
	 */
	private static String decryptSite3(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(5);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(5, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 6; supplies the first label argument of mainColor.
	 */
	private static String decryptSite4(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(6);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(6, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(6, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 7; supplies the second label argument of mainColor.
	 */
	private static String decryptSite5(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(7);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(7, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(7, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 8; supplies the first label argument of entityTrailEnabled.
	 */
	private static String decryptSite6(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(8);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(8, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(8, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 9; supplies the second label argument of entityTrailEnabled.
	 */
	private static String decryptSite7(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(9);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(9, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(9, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 10; supplies the first label argument of accentColor.
	 */
	private static String decryptSite8(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(10);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(10, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(10, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 11; supplies the second label argument of accentColor.
	 */
	private static String decryptSite9(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(11);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(11, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(11, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 22; supplies the first label argument of playersOnly.
	 */
	private static String decryptSite20(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(22);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(22, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(22, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 23; supplies the second label argument of playersOnly.
	 */
	private static String decryptSite21(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(23);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(23, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(23, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 24; supplies the first label argument of heldItemOnly.
	 */
	private static String decryptSite22(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(24);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(24, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(24, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 25; supplies the second label argument of heldItemOnly.
	 */
	private static String decryptSite23(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(25);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(25, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(25, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 26; supplies the module name passed to the superclass constructor.
	 */
	private static String decryptSite24(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(26);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(26, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(26, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 27; the first suffix tested with endsWith in isHoldingMatchingItem.
	 */
	private static String decryptSite25(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(27);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(27, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(27, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 28; the second suffix tested in isHoldingMatchingItem.
	 */
	private static String decryptSite26(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(28);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(28, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(28, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 29; the third suffix tested in isHoldingMatchingItem.
	 */
	private static String decryptSite27(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(29);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(29, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(29, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 30; the fourth suffix tested in isHoldingMatchingItem.
	 */
	private static String decryptSite28(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(30);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(30, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(30, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 31; the fifth and last suffix tested in isHoldingMatchingItem.
	 */
	private static String decryptSite29(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(31);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(31, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(31, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 32; the first whole path that isHoldingMatchingItem compares with equals.
	 */
	private static String decryptSite30(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(32);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(32, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(32, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * Cell 33, the last cell; the second whole path compared with equals.
	 */
	private static String decryptSite31(String input) {
		CallSiteLinker siteLink = CallSiteLinker.cells.get(33);
		if (siteLink == null) {
			try {
				siteLink = CallSiteLinker.keepCell(33, CallSiteLinker.callSite(bootstrapHandle(),
						MethodHandles.lookup(),
						"\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061", decryptType(), decryptTarget()),
						null);
			} catch (LinkageError e) {
				siteLink = CallSiteLinker.keepCell(33, null, e);
			}
		}
		try {
			return (String) ((CallSite) siteLink.get()).getTarget().invokeExact(input);
		} catch (Throwable t) {
			throw CallSiteLinker.rethrow(t);
		}
	}

	/**
	 * A write-once holder for either a linked value or the LinkageError that stopped it linking,
	 * so a failure is reported the same way on every call instead of being retried.
	 */
	private static final class CallSiteLinker {
		/**
		 * 34 cells: 0 for decryptSite0, 1 for the bootstrap handle, 2 for the decryptString
		 * handle, and 3 to 33 for decryptSite1 to decryptSite31.
		 */
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(34);

		final Object value;
		final LinkageError error;

		CallSiteLinker(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null means the first writer wins; a thread that loses the race gets
		 * back the winner's cell, so concurrent first calls agree on a single value.
		 */
		static CallSiteLinker keepCell(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinker(value, error));
			return cells.get(index);
		}

		/**
		 * A stored error is thrown again on each call; otherwise the linked value is returned for
		 * the caller to cast.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Checks that the bootstrap returned a CallSite and that its target type equals args[2],
		 * the requested MethodType, so the later invokeExact cannot fail on a type mismatch.
		 * Errors pass through unchanged; anything else is wrapped in BootstrapMethodError.
		 */
		static Object callSite(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite callSite)) {
					throw new ClassCastException();
				}
				if (!callSite.getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error fatal) {
				throw fatal;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constantValue(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error fatal) {
				throw fatal;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Turns a reflective lookup exception into the matching LinkageError: a cause that is
		 * already a LinkageError is returned as is; otherwise the type picks the error class, for
		 * example NoSuchMethodException becomes NoSuchMethodError with the same message, and
		 * anything unmatched becomes IncompatibleClassChangeError.
		 */
		static LinkageError linkageFailure(ReflectiveOperationException original) {
			if (original.getCause() instanceof LinkageError linkageError) {
				return linkageError;
			}
			LinkageError converted = new IncompatibleClassChangeError(original.getMessage());
			if (original instanceof IllegalAccessException) {
				converted = new IllegalAccessError(original.getMessage());
			}
			if (original instanceof NoSuchMethodException) {
				converted = new NoSuchMethodError(original.getMessage());
			}
			if (original instanceof NoSuchFieldException) {
				converted = new NoSuchFieldError(original.getMessage());
			}
			// The cause chain is kept, pointing at the original exception's cause when it has one
			// and otherwise at the exception itself.
			converted.initCause(original.getCause() == null ? original : original.getCause());
			return converted;
		}

		/**
		 * The cast to T is erased, so any Throwable, checked or not, leaves without being declared
		 * or wrapped.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

}

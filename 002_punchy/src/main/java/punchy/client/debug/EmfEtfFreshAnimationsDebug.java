/*
 * Collects per-thread diagnostics while living entities other than players are rendered.
 * pushLivingEntityRender puts a RenderContext on a thread-local stack; it holds the entity and
 * model identity plus a map from model parts to field paths, built by reflection. The two record
 * methods then add counters and capped sample strings to whichever context is on top.
 * popLivingEntityRender removes that context and applies a time throttle per entity type and model
 * class. Calls must nest push, records, pop on one thread, and records made with no context on the
 * stack are ignored. onCompatReload sets the flag that decides whether anything is pushed at all.
 */
package punchy.client.debug;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.compat.EmfEtfCemCompat;
import punchy.mixin.client.accessor.ModelPartAccessor;

public final class EmfEtfFreshAnimationsDebug {
	/**
	 * Five-second window used by shouldLog for each entity-type and model-class key.
	 */
	private static final long SUMMARY_INTERVAL_NANOS = TimeUnit.SECONDS.toNanos(5L);
	/**
	 * Samples beyond this count are dropped, while the counters keep counting.
	 */
	private static final int MAX_SAMPLES = 6;
	/**
	 * Upper bound on part names collected per model, so a very large part tree stops being walked.
	 */
	private static final int MAX_PARTS_TO_NAME = 256;
	/**
	 * A stack rather than a single slot lets a render nested inside another keep its own context;
	 * the record methods always write to the top one.
	 */
	private static final ThreadLocal<ArrayDeque<RenderContext>> CONTEXT_STACK = ThreadLocal.withInitial(ArrayDeque::new);
	/**
	 * Holds the last accepted nanoTime per key; every access synchronizes on the map itself,
	 * because render threads may differ.
	 */
	private static final Map<String, Long> LAST_LOG_BY_KEY = new HashMap<>();
	/**
	 * Weak keys let a model object be collected once unused; each value is an identity map of its
	 * parts.
	 */
	private static final Map<Object, Map<ModelPart, String>> MODEL_PART_NAME_CACHE = new WeakHashMap<>();
	/**
	 * Volatile so a value written by a reload is seen by whichever thread renders next.
	 */
	private static volatile boolean compatActive;

	private EmfEtfFreshAnimationsDebug() {
	}

	/**
	 * Keeps only the active flag, which shouldTrace reads before any context is pushed.
	 */
	public static void onCompatReload(
		boolean active,
		boolean emfLoaded,
		boolean etfLoaded,
		boolean cemLoaded,
		Set<EmfEtfCemCompat.ProxyPhysicsTarget> disabledTargets
	) {
		compatActive = active;
	}

	public static void pushLivingEntityRender(LivingEntity entity, Object renderer, Object model) {
		if (!shouldTrace(entity)) {
			return;
		}
		CONTEXT_STACK.get().push(new RenderContext(entity, renderer, model, resolvePartNames(model)));
	}

	/**
	 * poll returns null on an empty stack. Removing the thread-local once the stack is empty stops
	 * idle threads from keeping a deque; the next get() makes a fresh one.
	 */
	public static void popLivingEntityRender() {
		ArrayDeque<RenderContext> stack = CONTEXT_STACK.get();
		RenderContext context = stack.poll();
		if (stack.isEmpty()) {
			CONTEXT_STACK.remove();
		}
		if (context == null) {
			return;
		}
		// A render that recorded no explicit transform and no reset pose ends quietly.
		if (context.explicitParts == 0 && context.resetPoseWithExplicit == 0) {
			return;
		}

		// The key joins the registry id and the model class name with a pipe, so each model of
		// each entity type is throttled separately.
		String throttleKey = context.entityType + "|" + context.modelClass;
		if (!shouldLog(throttleKey, SUMMARY_INTERVAL_NANOS)) {
			return;
		}

	}

	public static void recordResetPose(ModelPart part, Matrix4f explicit) {
		RenderContext context = currentContext();
		if (context == null || explicit == null) {
			return;
		}
		// Counted only when an explicit matrix exists; a null matrix or an absent context leaves
		// every counter unchanged.
		context.resetPoseWithExplicit++;
		context.addSample("resetPose " + describePart(context, part) + " explicitPx=" + formatTranslation(explicit));
	}

	public static void recordExplicitTransformApplication(
		ModelPart part,
		Matrix4f explicit,
		Matrix4f vanilla,
		Matrix4f correction,
		float xRot,
		float yRot,
		float zRot,
		float xScale,
		float yScale,
		float zScale
	) {
		RenderContext context = currentContext();
		if (context == null || explicit == null) {
			return;
		}
		context.explicitParts++;
		Vector3f correctionTranslation = correction.getTranslation(new Vector3f());
		// The finiteness check looks only at the translation column of each matrix (see isFinite),
		// not at rotation or scale entries.
		if (!isFinite(explicit) || !isFinite(vanilla) || !isFinite(correction)) {
			context.nonFiniteSamples++;
		}
		// One axis past 2.0 in magnitude is enough: a correction of (0.5, -2.1, 0.0) is counted as
		// large.
		if (Math.abs(correctionTranslation.x) > 2.0F
			|| Math.abs(correctionTranslation.y) > 2.0F
			|| Math.abs(correctionTranslation.z) > 2.0F) {
			context.largeCorrectionSamples++;
		}
		context.addSample(
			describePart(context, part)
				+ " explicitPx=" + formatTranslation(explicit)
				+ " vanillaMu=" + formatTranslation(vanilla)
				+ " correctionMu=" + formatTranslation(correction)
				+ " rot=(" + formatFloat(xRot) + "," + formatFloat(yRot) + "," + formatFloat(zRot) + ")"
				+ " scale=(" + formatFloat(xScale) + "," + formatFloat(yScale) + "," + formatFloat(zScale) + ")"
		);
	}

	/**
	 * Returns the innermost context, or null when no traced render is in progress on this thread.
	 */
	private static RenderContext currentContext() {
		ArrayDeque<RenderContext> stack = CONTEXT_STACK.get();
		return stack.isEmpty() ? null : stack.peek();
	}

	/**
	 * Players are never traced, and nothing is traced until onCompatReload has set the flag to
	 * true.
	 */
	private static boolean shouldTrace(LivingEntity entity) {
		return compatActive && entity != null && !(entity instanceof Player);
	}

	/**
	 * The first call for a key returns true and stores the time. A second call 3 s later returns
	 * false and keeps the old time, and a call 6 s after the first returns true and resets it.
	 * Comparing a difference rather than absolute times keeps the test correct even if nanoTime
	 * wraps.
	 */
	private static boolean shouldLog(String key, long intervalNanos) {
		long now = System.nanoTime();
		synchronized (LAST_LOG_BY_KEY) {
			Long last = LAST_LOG_BY_KEY.get(key);
			if (last != null && now - last < intervalNanos) {
				return false;
			}
			LAST_LOG_BY_KEY.put(key, now);
			return true;
		}
	}

	/**
	 * Walks the ModelPart-typed fields declared on the model class and each superclass up to
	 * Object, and names every reachable part by its field path. A field that cannot be read is
	 * skipped. The result is cached per model instance and is not rebuilt later; a null model gets
	 * a fresh empty map that is not cached.
	 */
	private static Map<ModelPart, String> resolvePartNames(Object model) {
		if (model == null) {
			return Collections.emptyMap();
		}
		synchronized (MODEL_PART_NAME_CACHE) {
			Map<ModelPart, String> cached = MODEL_PART_NAME_CACHE.get(model);
			if (cached != null) {
				return cached;
			}
			// Identity maps give each distinct part object its own entry whatever equals says. The
			// visited set keeps the first name found when two fields point to the same part.
			IdentityHashMap<ModelPart, String> names = new IdentityHashMap<>();
			Set<ModelPart> visited = Collections.newSetFromMap(new IdentityHashMap<>());
			Class<?> type = model.getClass();
			while (type != null && type != Object.class) {
				for (Field field : type.getDeclaredFields()) {
					if (!ModelPart.class.isAssignableFrom(field.getType())) {
						continue;
					}
					try {
						field.setAccessible(true);
						Object value = field.get(model);
						if (value instanceof ModelPart part) {
							visitPart(field.getName(), part, names, visited);
						}
					} catch (Throwable ignored) {
					}
				}
				type = type.getSuperclass();
			}
			MODEL_PART_NAME_CACHE.put(model, names);
			return names;
		}
	}

	/**
	 * Depth-first: child keys are appended with a slash, so a child "hat" under field "head"
	 * becomes "head/hat". A part already visited ends the branch, which also stops cycles, and
	 * nothing is added after 256 names.
	 */
	private static void visitPart(String path, ModelPart part, IdentityHashMap<ModelPart, String> names, Set<ModelPart> visited) {
		if (part == null || path == null || names.size() >= MAX_PARTS_TO_NAME || !visited.add(part)) {
			return;
		}
		names.put(part, path);
		// Children come from the mixin accessor; a part that does not implement it is named but
		// not descended into.
		if (part instanceof ModelPartAccessor accessor) {
			for (Map.Entry<String, ModelPart> entry : accessor.punchy$getChildren().entrySet()) {
				visitPart(path + "/" + entry.getKey(), entry.getValue(), names, visited);
			}
		}
	}

	/**
	 * Unnamed parts fall back to "part". The hexadecimal identity hash keeps different parts
	 * apart, giving strings such as "head#1a2b3c".
	 */
	private static String describePart(RenderContext context, ModelPart part) {
		String name = context.partNames.get(part);
		if (name == null || name.isBlank()) {
			name = "part";
		}
		return name + "#" + Integer.toHexString(System.identityHashCode(part));
	}

	private static String formatTranslation(Matrix4f matrix) {
		Vector3f translation = matrix.getTranslation(new Vector3f());
		return "(" + formatFloat(translation.x) + "," + formatFloat(translation.y) + "," + formatFloat(translation.z) + ")";
	}

	private static String formatFloat(float value) {
		// Locale.ROOT keeps a dot as the decimal separator, so 1.5f always prints as "1.500".
		return String.format(Locale.ROOT, "%.3f", value);
	}

	private static boolean isFinite(Matrix4f matrix) {
		Vector3f translation = matrix.getTranslation(new Vector3f());
		return Float.isFinite(translation.x) && Float.isFinite(translation.y) && Float.isFinite(translation.z);
	}

	/**
	 * Holds one traced render. Its counters are changed only by the thread whose stack holds it.
	 */
	private static final class RenderContext {
		private final String entityType;
		private final int entityId;
		private final String entityName;
		private final String rendererClass;
		private final String modelClass;
		private final Map<ModelPart, String> partNames;
		private final List<String> samples = new ArrayList<>();
		private int explicitParts;
		private int resetPoseWithExplicit;
		private int nonFiniteSamples;
		private int largeCorrectionSamples;

		private RenderContext(LivingEntity entity, Object renderer, Object model, Map<ModelPart, String> partNames) {
			// Uses the registry key of the entity type, falling back to the type's own toString
			// when the lookup returns null.
			ResourceLocation entityKey = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
			this.entityType = entityKey != null ? entityKey.toString() : entity.m_6095_().toString();
			this.entityId = entity.m_19879_();
			this.entityName = entity.m_7755_().getString();
			this.rendererClass = renderer != null ? renderer.getClass().getName() : "null";
			this.modelClass = model != null ? model.getClass().getName() : "null";
			this.partNames = partNames != null ? partNames : Collections.emptyMap();
		}

		private void addSample(String sample) {
			if (samples.size() < MAX_SAMPLES) {
				samples.add(sample);
			}
		}
	}
}

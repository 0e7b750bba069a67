/*
 * Computes a 0-to-1 lid target from the player's vertical motion and f_19789_, then moves a
 * per-hand lid value toward it at a rate scaled by the real time since that hand's last update.
 * The map overload reads the current value and timestamp from caller-owned maps, passes them to
 * the numeric overload, then writes both back.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public final class InHandLidPhysics {
	private static final float FALL_SPEED_MAX = 0.30F;
	private static final float FALL_DISTANCE_MAX = 2.0F;
	private static final float FALL_DISTANCE_FACTOR = 0.75F;
	private static final float LID_RISE_LERP = 0.05F;
	private static final float LID_DROP_LERP = 0.70F;

	private InHandLidPhysics() {
	}

	public static float computeFallTarget(Player player) {
		if (player == null || player.m_20096_()) {
			return 0.0F;
		}

		float fallSpeed = Mth.m_14036_((float) -player.m_20184_().f_82480_, 0.0F, FALL_SPEED_MAX);
		float speedFactor = fallSpeed / FALL_SPEED_MAX;
		float distanceFactor = Mth.m_14036_(player.f_19789_ / FALL_DISTANCE_MAX, 0.0F, 1.0F);
		return Mth.m_14036_(speedFactor + distanceFactor * FALL_DISTANCE_FACTOR, 0.0F, 1.0F);
	}

	public static float updateLid(EnumMap<InteractionHand, Float> openMap, EnumMap<InteractionHand, Long> lastUpdateMap,
			InteractionHand hand, float target) {
		if (hand == null || openMap == null || lastUpdateMap == null) {
			return 0.0F;
		}

		long now = System.nanoTime();
		long last = lastUpdateMap.getOrDefault(hand, 0L);
		float current = openMap.getOrDefault(hand, 0.0F);
		float next = updateLid(current, target, last, now);

		openMap.put(hand, next);
		lastUpdateMap.put(hand, now);
		return next;
	}

	public static float updateLid(float current, float target, long lastNanos, long nowNanos) {
		float dt;
		// A timestamp of 0 means there was no earlier update, so a single 0.05 s step is assumed.
		if (lastNanos == 0L) {
			dt = 0.05F;
		} else {
			dt = (nowNanos - lastNanos) / 1_000_000_000.0F;
		}

		if (dt <= 0.0F) {
			return current;
		}
		// Capping dt at 0.1 s stops a long pause from jumping the lid in one step.
		if (dt > 0.1F) {
			dt = 0.1F;
		}

		// At dt 0.05, tickLerp is 1 and the fractions are 0.05 and 0.70; at the 0.1 cap, tickLerp
		// is 2, which gives 1-0.95² = 0.0975 and 1-0.30² = 0.91.
		float tickLerp = dt * 20.0F;
		float riseLerp = 1.0F - (float) Math.pow((double) (1.0F - LID_RISE_LERP), tickLerp);
		float dropLerp = 1.0F - (float) Math.pow((double) (1.0F - LID_DROP_LERP), tickLerp);
		float lerp = target > current ? riseLerp : dropLerp;
		return Mth.m_14179_(lerp, current, target);
	}
}

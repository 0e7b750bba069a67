/*
 * Keeps one smoothed vertical offset per hand in a static map and moves it part of the way toward
 * a target on every update call. The target is derived from the player's motion and f_19789_ when
 * m_20096_ is false, and is zero otherwise. Calling reset puts a hand's entry back to zero.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;

public final class InHandFallPhysics {
	private static final float FLOAT_MAX = 0.65F;
	private static final float RISE_LERP = 0.10F;
	private static final float FALL_LERP = 0.12F;
	private static final EnumMap<InteractionHand, Float> OFFSETS = new EnumMap<>(InteractionHand.class);

	private InHandFallPhysics() {
	}

	public static float update(LocalPlayer player, InteractionHand hand) {
		if (player == null || hand == null) {
			return 0.0F;
		}

		float current = OFFSETS.getOrDefault(hand, 0.0F);
		float target = 0.0F;

		if (!player.m_20096_()) {
			float fallSpeed = Mth.m_14036_((float) -player.m_20184_().f_82480_, 0.0F, 0.30F);
			float speedFactor = fallSpeed / 0.30F;
			float distanceFactor = Mth.m_14036_(player.f_19789_ / 2.0F, 0.0F, 1.0F);
			target = FLOAT_MAX * Mth.m_14036_(speedFactor + distanceFactor * 0.75F, 0.0F, 1.0F);
		}

		// Each call closes 0.10 of the remaining gap when rising and 0.12 when returning, so the
		// speed depends on how often update is called.
		float lerp = target > current ? RISE_LERP : FALL_LERP;
		float next = Mth.m_14179_(lerp, current, target);
		OFFSETS.put(hand, next);
		return next;
	}

	public static void reset(InteractionHand hand) {
		if (hand == null) {
			return;
		}
		OFFSETS.put(hand, 0.0F);
	}
}

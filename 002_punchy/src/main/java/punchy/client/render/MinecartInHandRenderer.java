/*
 * Draws a minecart item held in a hand as a real minecart entity, reused per hand through a cache,
 * then scaled, turned and shifted by the shared fall offset. tryRender wraps the draw in a
 * MinecartInHandContext push/pop and, for the f_20470_ type, also draws a chest whose lid openness
 * comes from InHandLidPhysics. Per-hand state lives in static maps that persist across frames, so
 * each render call advances the fall offset and lid smoothing by one step.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import punchy.compat.EmfEtfCemCompat;
import punchy.mixin.client.accessor.MinecartItemAccessor;

public final class MinecartInHandRenderer {
	private static final EnumMap<InteractionHand, MinecartCache> CACHE = new EnumMap<>(InteractionHand.class);
	/**
	 * Per-hand lid value and the nanoTime of its last update, owned here and passed to
	 * InHandLidPhysics.updateLid.
	 */
	private static final EnumMap<InteractionHand, Float> CHEST_LID_OPEN = new EnumMap<>(InteractionHand.class);
	private static final EnumMap<InteractionHand, Long> CHEST_LID_LAST_UPDATE = new EnumMap<>(InteractionHand.class);

	private static final float SCALE = 0.65F;
	private static final float ROT_Y = (float) Math.PI;

	private MinecartInHandRenderer() {
	}

	public static boolean isMinecartStack(ItemStack stack) {
		return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof MinecartItem;
	}

	/**
	 * Returns false without drawing when the item is not a MinecartItem, there is no client level,
	 * no entity could be made, or the render dispatcher is absent; returns true after drawing.
	 */
	public static boolean tryRender(ItemStack stack, InteractionHand hand, PoseStack matrices,
			MultiBufferSource buffer, int light) {
		if (!(stack.m_41720_() instanceof MinecartItem minecartItem)) {
			return false;
		}

		Minecraft client = Minecraft.m_91087_();
		if (client == null || client.f_91073_ == null) {
			return false;
		}

		MinecartItemAccessor accessor = (MinecartItemAccessor) minecartItem;
		EntityType<? extends AbstractMinecart> type = accessor.punchy$getType();

		MinecartCache cache = CACHE.computeIfAbsent(hand, h -> new MinecartCache());
		AbstractMinecart minecart = cache.resolve(minecartItem, stack, client);
		if (minecart == null) {
			return false;
		}

		double vy = 0.0D;
		// Only the vertical velocity is copied from the local player onto the cached entity; with
		// no player, vy stays 0 and the entity is left unchanged.
		if (client.f_91074_ != null) {
			vy = client.f_91074_.m_20184_().f_82480_;
			minecart.m_20334_(0.0D, vy, 0.0D);
		}

		EntityRenderDispatcher dispatcher = client.m_91290_();
		if (dispatcher == null) {
			return false;
		}

		float partialTicks = client.m_91296_();

		// Example: an update value of 0.65 gives a fallOffset of 0.195, and for a TNT cart a
		// tntOffset of 0.195 × 1.7 + 0.0625 ≈ 0.394.
		float fallOffset = InHandFallPhysics.update(client.f_91074_, hand) * 0.3F;
		float tntOffset = isTntMinecart(minecartItem) ? fallOffset * 1.7F + 0.0625F : 0.0F;

		MinecartInHandContext.push();
		// The finally block pops the context even if rendering throws, so the values set here do
		// not carry into later renders.
		try {
			MinecartInHandContext.setVy(vy);
			MinecartInHandContext.setTntOffset(tntOffset);
			MinecartInHandContext.setType(type);

			matrices.m_85836_();
			if (fallOffset != 0.0F) {
				matrices.m_252880_(0.0F, fallOffset, 0.0F);
			}
			matrices.m_85841_(SCALE, SCALE, SCALE);
			matrices.m_252781_(Axis.f_252436_.m_252961_(ROT_Y));

			dispatcher.m_114384_(minecart, 0.0D, 0.0D, 0.0D, minecart.m_146908_(), partialTicks, matrices, buffer,
					light);

			// The chest is drawn inside the same m_85836_/m_85849_ bracket, so it inherits the
			// offset, scale and rotation applied above.
			if (type == EntityType.f_20470_) {
				renderChestInMinecart(hand, matrices, buffer, client, light);
			}

			matrices.m_85849_();
		} finally {
			MinecartInHandContext.pop();
		}

		return true;
	}

	private static final class MinecartCache {
		private ItemStack lastStack;
		private AbstractMinecart minecart;
		private ClientLevel lastLevel;

		AbstractMinecart resolve(MinecartItem minecartItem, ItemStack stack, Minecraft client) {
			// Rebuilds only when there is no entity yet, the item differs from the cached stack's
			// item, or the client level has changed; other stack changes reuse the entity. A null
			// result from createMinecart causes another attempt on the next call.
			if (minecart == null || lastStack == null || lastStack.m_41720_() != stack.m_41720_()
					|| lastLevel != client.f_91073_) {
				lastStack = stack;
				lastLevel = client.f_91073_;
				minecart = createMinecart(minecartItem, client);
			}
			return minecart;
		}
	}

	private static AbstractMinecart createMinecart(MinecartItem minecartItem, Minecraft client) {
		if (minecartItem == null || client == null || client.f_91073_ == null) {
			return null;
		}

		MinecartItemAccessor accessor = (MinecartItemAccessor) minecartItem;
		EntityType<? extends AbstractMinecart> entityType = accessor.punchy$getType();
		// A null type from the accessor falls back to EntityType.f_20469_.
		if (entityType == null) {
			entityType = EntityType.f_20469_;
		}

		AbstractMinecart minecart = (AbstractMinecart) entityType.m_20615_(client.f_91073_);
		if (minecart != null) {
			minecart.m_6034_(0.0D, 0.0D, 0.0D);
			minecart.m_146922_(180.0F);
		}

		return minecart;
	}

	private static boolean isTntMinecart(MinecartItem minecartItem) {
		if (minecartItem == null) {
			return false;
		}
		MinecartItemAccessor accessor = (MinecartItemAccessor) minecartItem;
		return accessor.punchy$getType() == EntityType.f_20475_;
	}

	private static void renderChestInMinecart(InteractionHand hand, PoseStack matrices, MultiBufferSource buffer,
			Minecraft client, int light) {
		if (client == null || client.f_91073_ == null) {
			return;
		}

		BlockEntityRenderDispatcher dispatcher = client.m_167982_();
		if (dispatcher == null) {
			return;
		}

		BlockState state = Blocks.f_50087_.m_49966_();
		// A new chest block entity is built on every call; only the lid value carries over between
		// frames, through the static maps.
		PunchyChestBlockEntity chest = new PunchyChestBlockEntity(BlockPos.f_121853_, state);
		chest.m_142339_(client.f_91073_);

		BlockEntityRenderer<PunchyChestBlockEntity> renderer = dispatcher.m_112265_(chest);
		if (renderer == null) {
			return;
		}

		ChestProxyTuning.Profile profile = ChestProxyTuning.get(ChestProxyTuning.Kind.MINECART);
		if (profile == null) {
			return;
		}

		// Keep the lid closed when proxy physics is disabled for chests.
		boolean disablePhysics = EmfEtfCemCompat.disableProxyPhysics(EmfEtfCemCompat.ProxyPhysicsTarget.CHEST);
		float open;
		// While physics is disabled the lid maps are not updated, so after re-enabling the first
		// dt is large and InHandLidPhysics caps it at 0.1 s.
		if (disablePhysics) {
			open = 0.0F;
		} else {
			float target = InHandLidPhysics.computeFallTarget(client.f_91074_);
			open = InHandLidPhysics.updateLid(CHEST_LID_OPEN, CHEST_LID_LAST_UPDATE, hand, target);
		}
		chest.punchy$setOpen(open);

		matrices.m_85836_();
		matrices.m_252880_(profile.offX, profile.offY, profile.offZ);
		matrices.m_252781_(Axis.f_252529_.m_252977_(profile.rotX));
		matrices.m_252781_(Axis.f_252436_.m_252977_(profile.rotY));
		matrices.m_252781_(Axis.f_252403_.m_252977_(profile.rotZ));
		matrices.m_85841_(profile.scale, profile.scale, profile.scale);
		renderer.m_6922_(chest, 0.0F, matrices, buffer, light, OverlayTexture.f_118083_);
		matrices.m_85849_();
	}

	private static final class PunchyChestBlockEntity extends ChestBlockEntity {
		private float punchy$open;

		private PunchyChestBlockEntity(BlockPos pos, BlockState state) {
			super(pos, state);
		}

		private void punchy$setOpen(float open) {
			this.punchy$open = open;
		}

		/**
		 * Returns the stored openness whatever partialTicks is, so the renderer sees exactly the
		 * value set before drawing.
		 */
		@Override
		public float m_6683_(float partialTicks) {
			return punchy$open;
		}
	}
}

/*
 * Renders a boat item in the hand as a full boat entity, with a chest added for chest-boat items.
 * tryRender checks the item and client, then takes a per-hand Boat from BoatCache. It copies the
 * player's vertical velocity onto that boat and sets flags through BoatLidState. It then scales
 * and turns the pose and draws the boat through the entity dispatcher inside a BoatInHandContext
 * push and pop. For chest boats, renderChestInBoat builds a throwaway chest block entity whose lid
 * openness comes from InHandLidPhysics, placed with applyBoatTransforms, applyChestPose and a
 * ChestProxyTuning profile.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.lang.reflect.Method;
import java.util.EnumMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import punchy.compat.EmfEtfCemCompat;
import punchy.mixin.client.accessor.BoatItemAccessor;

public final class BoatInHandRenderer {
    /**
     * One cached Boat per hand, so each hand keeps its own entity between frames instead of
     * building one on every call.
     */
    private static final EnumMap<InteractionHand, BoatCache> CACHE = new EnumMap<>(InteractionHand.class);
    /**
     * Per-hand lid openness and last update time; both maps are passed to
     * InHandLidPhysics.updateLid, which reads and writes them.
     */
    private static final EnumMap<InteractionHand, Float> CHEST_LID_OPEN = new EnumMap<>(InteractionHand.class);
    private static final EnumMap<InteractionHand, Long> CHEST_LID_LAST_UPDATE = new EnumMap<>(InteractionHand.class);
    /**
     * Uniform scale applied before drawing, so the boat appears at 60% of its size.
     */
    private static final float SCALE = 0.6f;
    /**
     * Math.PI, a half turn about Y when read as radians, applied after the scale.
     */
    private static final float ROT_Y = (float) Math.PI;

    private BoatInHandRenderer() {
    }

    /**
     * False for a null stack, for a stack rejected by the m_41619_ check, and for any item that is
     * not a BoatItem.
     */
    public static boolean isBoatStack(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof BoatItem;
    }

    /**
     * Returns false and draws nothing when the item is not a BoatItem, when there is no client or
     * level, when no boat could be built, or when there is no entity dispatcher. Returns true once
     * the boat, and its chest if it has one, has been drawn.
     */
    public static boolean tryRender(
            ItemStack stack,
            InteractionHand hand,
            PoseStack matrices,
            MultiBufferSource buffer,
            int light
    ) {
        if (!(stack.m_41720_() instanceof BoatItem boatItem)) {
            return false;
        }
        BoatItemAccessor accessor = (BoatItemAccessor) boatItem;
        boolean hasChest = accessor.punchy$hasChest();
        boolean disablePhysics = false;
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91073_ == null) {
            return false;
        }
        // The boat is reused while this hand holds the same item in the same level; see
        // BoatCache.resolve.
        BoatCache cache = CACHE.computeIfAbsent(hand, h -> new BoatCache());
        Boat boat = cache.resolve(boatItem, stack, client);
        if (boat == null) {
            return false;
        }
        // Only the player's vertical velocity is copied, with X and Z zeroed, so the held boat
        // shares the player's up and down motion. This step is skipped when there is no player.
        if (client.f_91074_ != null) {
            double vy = disablePhysics ? 0.0 : client.f_91074_.m_20184_().f_82480_;
            boat.m_20334_(0.0, vy, 0.0);
        }
        stabilizeBoat(boat, disablePhysics);
        // Lid-applied is reset to false on every call before drawing.
        if (boat instanceof BoatLidState lidState) {
            lidState.punchy$setInHand(true);
            lidState.punchy$setVy(boat.m_20184_().f_82480_);
            lidState.punchy$setChestBoat(hasChest);
            lidState.punchy$setLidApplied(false);
        }

        EntityRenderDispatcher dispatcher = client.m_91290_();
        if (dispatcher == null) {
            return false;
        }
        float partialTicks = client.m_91296_();
        // The value from InHandFallPhysics is scaled by 0.3, so 0.5 becomes a 0.15 shift along Y.
        // A result of zero skips the translation below.
        float fallOffset = disablePhysics ? 0.0f : InHandFallPhysics.update(client.f_91074_, hand) * 0.3f;

        matrices.m_85836_();
        if (fallOffset != 0.0f) {
            matrices.m_252880_(0.0f, fallOffset, 0.0f);
        }
        matrices.m_85841_(SCALE, SCALE, SCALE);
        matrices.m_252781_(Axis.f_252436_.m_252961_(ROT_Y));
        // The pop sits in finally, so the context is unwound even if the entity or chest render
        // throws.
        BoatInHandContext.push();
        try {
            // The boat is drawn at the pose origin, using its own yaw and this frame's partial
            // ticks.
            dispatcher.m_114384_(boat, 0.0, 0.0, 0.0, boat.m_146908_(), partialTicks, matrices, buffer, light);
            if (hasChest) {
                ChestProxyTuning.Kind chestKind = resolveChestProxyKind(stack);
                renderChestInBoat(hand, boat, matrices, buffer, client, chestKind, light, disablePhysics);
            }
        } finally {
            BoatInHandContext.pop();
        }
        matrices.m_85849_();
        return true;
    }

    /**
     * Builds a boat at 0,0,0 in the client level with the item's boat type and a yaw of 180.
     * Returns null when there is no item, client or level.
     */
    private static Boat createBoat(BoatItem boatItem, Minecraft client) {
        if (boatItem == null || client == null || client.f_91073_ == null) {
            return null;
        }
        BoatItemAccessor accessor = (BoatItemAccessor) boatItem;
        Boat.Type type = accessor.punchy$getType();
        Boat boat = new Boat(client.f_91073_, 0.0, 0.0, 0.0);
        boat.m_28464_(type);
        boat.m_146922_(180.0f);
        return boat;
    }

    /**
     * Returns early and draws nothing when there is no level, no block entity dispatcher, no
     * renderer or no tuning profile. Otherwise it draws inside its own push and pop, nested within
     * the caller's pose.
     */
    private static void renderChestInBoat(
            InteractionHand hand,
            Boat boat,
            PoseStack matrices,
            MultiBufferSource buffer,
            Minecraft client,
            ChestProxyTuning.Kind chestKind,
            int light,
            boolean disablePhysics
    ) {
        if (client == null || client.f_91073_ == null) {
            return;
        }
        BlockEntityRenderDispatcher dispatcher = client.m_167982_();
        if (dispatcher == null) {
            return;
        }
        BlockState state = Blocks.f_50087_.m_49966_();
        // A new chest block entity is built on every call at the origin and given the client
        // level; only its lid value changes.
        PunchyChestBlockEntity chest = new PunchyChestBlockEntity(BlockPos.f_121853_, state);
        chest.m_142339_(client.f_91073_);
        BlockEntityRenderer<PunchyChestBlockEntity> renderer = dispatcher.m_112265_(chest);
        if (renderer == null) {
            return;
        }
        ChestProxyTuning.Profile profile = ChestProxyTuning.get(chestKind != null ? chestKind : ChestProxyTuning.Kind.BOAT);
        if (profile == null) {
            return;
        }
        boolean disableProxyPhysics = EmfEtfCemCompat.disableProxyPhysics(EmfEtfCemCompat.ProxyPhysicsTarget.CHEST);
        // The lid stays shut at 0 when either the caller's flag or the EmfEtfCemCompat check for
        // the CHEST target turns physics off.
        float target = (disablePhysics || disableProxyPhysics)
                ? 0.0f
                : InHandLidPhysics.computeFallTarget(client.f_91074_);
        float open = (disablePhysics || disableProxyPhysics)
                ? 0.0f
                : InHandLidPhysics.updateLid(CHEST_LID_OPEN, CHEST_LID_LAST_UPDATE, hand, target);
        chest.punchy$setOpen(open);
        matrices.m_85836_();
        // Transforms apply in this order, each in the frame already moved: boat transforms, the
        // optional chest pose, then the profile's offset, X/Y/Z rotations in degrees and scale.
        applyBoatTransforms(boat, matrices, false);
        if (!disablePhysics) {
            applyChestPose(boat, matrices);
        }
        matrices.m_252880_(profile.offX, profile.offY, profile.offZ);
        matrices.m_252781_(Axis.f_252529_.m_252977_(profile.rotX));
        matrices.m_252781_(Axis.f_252436_.m_252977_(profile.rotY));
        matrices.m_252781_(Axis.f_252403_.m_252977_(profile.rotZ));
        matrices.m_85841_(profile.scale, profile.scale, profile.scale);
        renderer.m_6922_(chest, 0.0f, matrices, buffer, light, OverlayTexture.f_118083_);
        matrices.m_85849_();
    }

    /**
     * Path "bamboo_chest_raft" ends in "_chest_raft" and gives RAFT. "oak_chest_boat" gives BOAT,
     * and so do an empty stack and a null id.
     */
    private static ChestProxyTuning.Kind resolveChestProxyKind(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return ChestProxyTuning.Kind.BOAT;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (id == null) {
            return ChestProxyTuning.Kind.BOAT;
        }
        String path = id.m_135815_();
        if (path.endsWith("_chest_raft")) {
            return ChestProxyTuning.Kind.RAFT;
        }
        return ChestProxyTuning.Kind.BOAT;
    }

    /**
     * Raises the frame by 0.375, turns it by 180 minus the boat yaw in degrees, optionally mirrors
     * X and Y, then adds a quarter turn about Y. With the yaw of 180 set in createBoat, the first
     * turn is zero.
     */
    private static void applyBoatTransforms(Boat boat, PoseStack matrices, boolean flip) {
        float yRot = boat != null ? boat.m_146908_() : 0.0f;
        matrices.m_252880_(0.0f, 0.375f, 0.0f);
        matrices.m_252781_(Axis.f_252436_.m_252977_(180.0f - yRot));
        if (flip) {
            matrices.m_85841_(-1.0f, -1.0f, 1.0f);
        }
        matrices.m_252781_(Axis.f_252436_.m_252977_(90.0f));
    }

    /**
     * Applies only when the boat exposes BoatLidState and marks its chest pose valid. Offsets are
     * divided by 16, so a stored 8 becomes 0.5; rotations pass unchanged to the same rotation call
     * used for ROT_Y.
     */
    private static void applyChestPose(Boat boat, PoseStack matrices) {
        if (!(boat instanceof BoatLidState lidState) || !lidState.punchy$isChestPoseValid()) {
            return;
        }
        float x = lidState.punchy$getChestX() / 16.0f;
        float y = lidState.punchy$getChestY() / 16.0f;
        float z = lidState.punchy$getChestZ() / 16.0f;
        matrices.m_252880_(x, y, z);
        matrices.m_252781_(Axis.f_252529_.m_252961_(lidState.punchy$getChestRotX()));
        matrices.m_252781_(Axis.f_252436_.m_252961_(lidState.punchy$getChestRotY()));
        matrices.m_252781_(Axis.f_252403_.m_252961_(lidState.punchy$getChestRotZ()));
    }

    /**
     * Copies the current yaw and pitch into the previous-tick fields, so interpolation has no
     * stale angle to blend. When physics are off, it also tries, through reflection on public
     * methods, to clear paddle state, hurt time and damage; any failure, including a missing
     * method, is swallowed.
     */
    private static void stabilizeBoat(Boat boat, boolean disablePhysics) {
        if (boat == null) {
            return;
        }
        boat.f_19859_ = boat.m_146908_();
        boat.f_19860_ = boat.m_146909_();
        if (disablePhysics) {
            try {
                Method method = boat.getClass().getMethod("setPaddleState", boolean.class, boolean.class);
                method.invoke(boat, false, false);
            } catch (Throwable ignored) {
            }
            try {
                Method method = boat.getClass().getMethod("setHurtTime", int.class);
                method.invoke(boat, 0);
            } catch (Throwable ignored) {
            }
            try {
                Method method = boat.getClass().getMethod("setDamage", float.class);
                method.invoke(boat, 0.0f);
            } catch (Throwable ignored) {
            }
        }
    }

    private static final class BoatCache {
        private ItemStack lastStack;
        private Boat lastBoat;
        private ClientLevel lastLevel;

        /**
         * Rebuilds the boat when none exists, when the item differs from the cached stack's item,
         * or when the client level has changed. Stacks of the same item with other counts or data
         * reuse the cached boat. A null result is retried on the next call, because a null
         * lastBoat forces a rebuild.
         */
        Boat resolve(BoatItem boatItem, ItemStack stack, Minecraft client) {
            if (lastBoat == null || lastStack == null || lastStack.m_41720_() != stack.m_41720_()
                    || lastLevel != client.f_91073_) {
                lastStack = stack;
                lastLevel = client.f_91073_;
                lastBoat = createBoat(boatItem, client);
            }
            return lastBoat;
        }
    }

    /**
     * m_6683_ returns whatever punchy$setOpen last stored and ignores partialTicks, so only the
     * in-hand lid physics drive the lid.
     */
    private static final class PunchyChestBlockEntity extends ChestBlockEntity {
        private float punchy$open;

        private PunchyChestBlockEntity(BlockPos pos, BlockState state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        @Override
        public float m_6683_(float partialTicks) {
            return this.punchy$open;
        }
    }
}

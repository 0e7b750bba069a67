/*
 * Draws a held enchanting table or piston as live block models, with extra motion. The enchanting
 * table's book floats while the player falls, opens after the item has been held a while, and
 * pulls glyph particles in from nearby matching blocks. The piston head extends over certain
 * blocks and lifts during falls. renderIfSupported is the entry point for each hand and frame. It
 * routes to renderEnchantingTable or renderPiston, which keep per-arm state in static EnumMaps, so
 * left and right hands animate on their own. The glyph particles aim at a pivot stored by
 * updateHeldPivot; until one is stored, they age but are not drawn.
 */
package punchy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.EnchantmentTableBlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.PistonType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import punchy.client.debug.PunchyDebug;
import punchy.compat.EmfEtfCemCompat;
import punchy.compat.entityculling.EntityCullingCompat;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.ParticleEngineAccessor;
import punchy.util.ResourceLocationCompat;

public final class InHandBlockEntityRenderer {
    private static final float ENCHANT_TABLE_SCALE = 0.52f;
    private static final float ENCHANT_TABLE_Y_OFFSET = -0.15f;
    private static final float ENCHANT_TABLE_Z_OFFSET = 0.05f; // Forward lean (toward viewer).
    private static final float ENCHANT_TABLE_TILT_DEG = 45f; // Tilt so it matches held orientation.
    /**
     * Caps the book lift in table-local units, before the 0.52 table scale. The rise and fall
     * lerps are per-tick fractions, so the book lifts faster than it settles.
     */
    private static final float ENCHANT_BOOK_FLOAT_MAX = 0.65f;
    private static final float ENCHANT_BOOK_RISE_LERP = 0.10f;
    private static final float ENCHANT_BOOK_FALL_LERP = 0.06f;
    /**
     * Counted from lastEquipTick, so the book opens 20 world ticks after the item is taken up
     * again.
     */
    private static final int ENCHANT_OPEN_DELAY_TICKS = 20;
    /**
     * A gap in sightings longer than this counts as a fresh equip and restarts the open delay. For
     * example, last seen at tick 100 and seen again at 105 is a gap of 5, which is more than 4, so
     * the equip tick becomes 105.
     */
    private static final int ENCHANT_REEQUIP_RESET_TICKS = 4;
    private static final float ENCHANT_BOOK_SCALE = 1.25f;
    // Book attract point in local table space.
    private static final float BOOK_ATTRACT_X = 0.0f;
    private static final float BOOK_ATTRACT_Y = 0.75f;
    private static final float BOOK_ATTRACT_Z = 0.0f;
    private static final float PISTON_SCALE = 0.62f;
    private static final float PISTON_Y_OFFSET = -0.12f;
    private static final float PISTON_Z_OFFSET = 0.08f;
    /**
     * Head travel per unit of extension, in block units before PISTON_SCALE. Extension tops out at
     * 0.95, so power alone lifts the head 0.95 units, about 0.59 after the 0.62 scale.
     */
    private static final float PISTON_EXTEND_DISTANCE = 1.0f;
    /**
     * Bound on fall lift before the extra 1.15 factor in HeldPistonState.update, so falling alone
     * can lift the head up to 0.65 * 1.15 = 0.7475 units.
     */
    private static final float PISTON_FALL_MAX = 0.65f;
    private static final float PISTON_FALL_SPEED_MAX = 0.6f; // blocks/tick before capping.
    private static final float PISTON_FALL_DISTANCE_MAX = 6.0f;
    private static final float PISTON_FALL_RISE_LERP = 0.08f;
    private static final float PISTON_FALL_DROP_LERP = 0.35f;
    /**
     * Used only to pick the render type for glyph quads. The sprites come from the particle
     * engine's atlas in getGlyphSprite, so their UVs only line up if this id names that same
     * atlas.
     */
    private static final ResourceLocation PARTICLE_ATLAS_ID = TextureAtlas.f_118260_;

    /**
     * One table block entity per arm, built here rather than read from the world. It is reused
     * across frames so its animation fields carry over; ensureEnchantingTable creates or replaces
     * it.
     */
    private static final EnumMap<HumanoidArm, EnchantmentTableBlockEntity> ENCHANT_ENTITIES =
            new EnumMap<>(HumanoidArm.class);
    /**
     * Block state drawn beneath the book. ensureEnchantingTable reassigns it to the same default
     * state whenever it builds an entity.
     */
    private static BlockState enchantingState = Blocks.f_50201_.m_49966_();
    private static final EnumMap<HumanoidArm, HeldBookState> ENCHANT_STATES =
            new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, HeldPistonState> PISTON_STATES =
            new EnumMap<>(HumanoidArm.class);
    /**
     * World-space hand pivot per arm, written by updateHeldPivot and read by renderHandParticles
     * as the glyph target. HELD_PIVOT_TICK records the world tick of each write.
     */
    private static final EnumMap<HumanoidArm, Vec3> HELD_PIVOT_WORLD =
            new EnumMap<>(HumanoidArm.class);
    private static final EnumMap<HumanoidArm, Long> HELD_PIVOT_TICK =
            new EnumMap<>(HumanoidArm.class);
    /**
     * Glyph particles shared by both arms. They are aged once per world tick, tracked by
     * lastParticleUpdateTick, which starts at -1 so the first real tick always advances them.
     */
    private static final List<HandEnchantParticle> HAND_PARTICLES = new ArrayList<>();
    private static long lastParticleUpdateTick = -1L;

    private InHandBlockEntityRenderer() {
    }

    /**
     * Renders block entities like the enchanting table or piston for in-hand items.
     */
    public static boolean renderIfSupported(ItemStack stack, LocalPlayer player, HumanoidArm arm,
                                            PoseStack poseStack, MultiBufferSource buffer, int combinedLight,
                                            float partialTicks) {
        // A false return means nothing was drawn for this stack. It is also returned when
        // PunchyConfig disables the matching model, or when the item matches neither branch.
        if (stack == null || stack.m_41619_() || player == null) {
            return false;
        }

        if (stack.m_150930_(Items.f_42100_)) {
            if (PunchyConfig.disableEnchantingTableModels()) {
                return false;
            }
            return renderEnchantingTable(player, arm, poseStack, buffer, combinedLight, partialTicks);
        }

        // Either of two items routes here; renderPiston checks the stack again to pick the base
        // block and the head type.
        if (stack.m_150930_(Items.f_41869_) || stack.m_150930_(Items.f_41862_)) {
            if (PunchyConfig.disablePistonModels()) {
                return false;
            }
            return renderPiston(player, arm, stack, poseStack, buffer, combinedLight);
        }

        return false;
    }

    private static boolean renderEnchantingTable(LocalPlayer player, HumanoidArm arm, PoseStack poseStack,
                                                 MultiBufferSource buffer, int combinedLight,
                                                 float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        Level level = player.m_9236_();
        if (level == null) {
            return false;
        }

        // The entity sits at the player's block position. When that position changes,
        // ensureEnchantingTable swaps in a new entity and copies the animation over.
        EnchantmentTableBlockEntity enchantingTableEntity =
                ensureEnchantingTable(level, player.m_20183_(), arm != null ? arm : HumanoidArm.RIGHT);
        if (enchantingTableEntity == null) {
            return false;
        }

        BlockEntityRenderDispatcher dispatcher = mc.m_167982_();
        // The dispatcher gets the level and camera each frame before the renderer lookup. A null
        // renderer returns before any push, so the pose stack stays balanced.
        dispatcher.m_173564_(level, camera, mc.f_91077_);
        BlockEntityRenderer<EnchantmentTableBlockEntity> renderer =
                dispatcher.m_112265_(enchantingTableEntity);
        if (renderer == null) {
            return false;
        }

        // Transforms listed later act first on the model. The model is shifted by -0.5 to centre
        // the unit block on the origin, then scaled by 0.52, tilted 45 degrees, and finally
        // lowered and pushed forward.
        poseStack.m_85836_();
        poseStack.m_252880_(0.0f, ENCHANT_TABLE_Y_OFFSET, ENCHANT_TABLE_Z_OFFSET);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(ENCHANT_TABLE_TILT_DEG));
        poseStack.m_85841_(ENCHANT_TABLE_SCALE, ENCHANT_TABLE_SCALE, ENCHANT_TABLE_SCALE);
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);

        BlockRenderDispatcher blockRenderer = mc.m_91289_();
        // The table block is drawn here with the caller's light; the book comes later from the
        // block entity renderer, on top of this same pose.
        blockRenderer.m_110912_(
                enchantingState,
                poseStack,
                buffer,
                combinedLight,
                OverlayTexture.f_118083_);

        // Book transforms are applied on top of the table pose.
        poseStack.m_85836_();

        // A null arm maps to RIGHT, the same key ensureEnchantingTable uses, so the state and the
        // entity pair up.
        HeldBookState state =
                ENCHANT_STATES.computeIfAbsent(arm != null ? arm : HumanoidArm.RIGHT, k -> new HeldBookState());
        boolean disablePhysics = EmfEtfCemCompat.disableProxyPhysics(
                EmfEtfCemCompat.ProxyPhysicsTarget.ENCHANTING_TABLE);
        // With proxy physics disabled, the book rests every frame: the offsets are zeroed and the
        // entity fields cleared. updateEnchantingBook and the particles are skipped, so
        // lastUpdateTick stays where it was.
        if (disablePhysics) {
            state.bookOffset = 0.0f;
            state.prevBookOffset = 0.0f;
            resetEnchantingBookState(enchantingTableEntity);
        } else if (state.lastUpdateTick != level.m_46467_()) {
            // The float offset steps once a tick (updateEnchantingBook marks the tick later in this
            // frame) and is drawn between its last two values.
            state.prevBookOffset = state.bookOffset;
            // Fall physics must run before updateEnchantingBook, because that method sets
            // lastUpdateTick to the current tick. In the other order this test would always be
            // false and the book would never float.
            state.updateFallPhysics(player.m_20096_(), player.f_19789_, (float) player.m_20184_().f_82480_);
        }

        // Apply the book float offset
        float bookOffset = Mth.m_14179_(partialTicks, state.prevBookOffset, state.bookOffset);
        if (bookOffset != 0.0f) {
            poseStack.m_252880_(0.0f, bookOffset, 0.0f);
        }

        // These three steps scale the book by 1.25 about the block-local point (0.5, 0.75, 0.5).
        // That point stays fixed while the book model grows around it.
        poseStack.m_252880_(0.5f, 0.75f, 0.5f);
        poseStack.m_85841_(ENCHANT_BOOK_SCALE, ENCHANT_BOOK_SCALE, ENCHANT_BOOK_SCALE);
        poseStack.m_252880_(-0.5f, -0.75f, -0.5f);
        // applyParticleProxy gets a copy, because it returns its argument unchanged when no tuning
        // profile exists. baseTarget must stay untouched for resolvePoseWorld below.
        Vector3f baseTarget = new Vector3f(BOOK_ATTRACT_X, BOOK_ATTRACT_Y, BOOK_ATTRACT_Z);
        Vector3f localTarget = applyParticleProxy(new Vector3f(baseTarget), arm);
        if (PunchyDebug.DEBUG_POSITION_ENABLED && localTarget != null) {
            poseStack.m_85836_();
            poseStack.m_252880_(localTarget.x, localTarget.y, localTarget.z);
            renderDebugMarker(buffer, poseStack, combinedLight);
            poseStack.m_85849_();
        }
        // pivotPos is the attract point mapped through the current pose into world space. The
        // particle aim instead comes from the stored hand pivot, and pivotBiasView shifts it by
        // the view-space gap between the tuned proxy point and this untuned point.
        Vec3 pivotPos = resolvePoseWorld(poseStack, camera, baseTarget);
        Vector3f pivotBiasView = resolvePivotBiasView(poseStack, camera, pivotPos, localTarget);
        if (!disablePhysics) {
            updateEnchantingBook(player, state, enchantingTableEntity, level.m_46467_(), pivotPos);
            renderHandParticles(buffer, camera, partialTicks, combinedLight, arm, pivotBiasView);
        }

        // Block-entity frustum culling is turned off for this draw, because the entity's block
        // position is the player's feet, not where the model appears in hand.
        EntityCullingCompat.withBlockEntityFrustumCullingDisabled(() -> {
            renderer.m_6922_(
                    enchantingTableEntity,
                    partialTicks,
                    poseStack,
                    buffer,
                    combinedLight,
                    OverlayTexture.f_118083_);
            return null;
        });

        // The two pops match the table push and the book push made above.
        poseStack.m_85849_();
        poseStack.m_85849_();
        return true;
    }

    private static boolean renderPiston(LocalPlayer player, HumanoidArm arm, ItemStack stack,
                                        PoseStack poseStack, MultiBufferSource buffer, int combinedLight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return false;
        }

        Level level = player.m_9236_();
        if (level == null) {
            return false;
        }

        HeldPistonState state =
                PISTON_STATES.computeIfAbsent(arm != null ? arm : HumanoidArm.RIGHT, k -> new HeldPistonState());
        boolean sticky = stack.m_150930_(Items.f_41862_);
        // Power is read only from the block state at player.m_20183_().m_7495_() via
        // isRedstoneBlock; no redstone signal is consulted.
        boolean powered = isRedstoneBlock(level.m_8055_(player.m_20183_().m_7495_()));
        boolean disablePhysics = EmfEtfCemCompat.disableProxyPhysics(EmfEtfCemCompat.ProxyPhysicsTarget.PISTON);
        // Setting extended to false means that turning physics back on while powered plays the
        // state-change sound once.
        if (disablePhysics) {
            state.extension = 0.0f;
            state.fallOffset = 0.0f;
            state.extended = false;
        } else {
            state.update(player, level, powered,
                    player.m_20096_(), player.f_19789_, (float) player.m_20184_().f_82480_);
        }

        // Easing only approaches zero, so this 0.01 threshold decides when the head stops being
        // drawn. The base state's boolean property is set from the same flag, so base and head
        // agree.
        boolean showHead = state.extension > 0.01f || state.fallOffset > 0.01f;
        BlockState baseState = (sticky ? Blocks.f_50032_ : Blocks.f_50039_).m_49966_()
                .m_61124_(PistonBaseBlock.f_60153_, showHead)
                .m_61124_(PistonBaseBlock.f_52588_, Direction.UP);
        BlockState headState = Blocks.f_50040_.m_49966_()
                .m_61124_(PistonHeadBlock.f_52588_, Direction.UP)
                .m_61124_(PistonHeadBlock.f_60235_, sticky ? PistonType.STICKY : PistonType.DEFAULT);

        // Same centring as the table (shift by -0.5, scale, then offset) but without a tilt.
        poseStack.m_85836_();
        poseStack.m_252880_(0.0f, PISTON_Y_OFFSET, PISTON_Z_OFFSET);
        poseStack.m_85841_(PISTON_SCALE, PISTON_SCALE, PISTON_SCALE);
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);

        BlockRenderDispatcher blockRenderer = mc.m_91289_();
        blockRenderer.m_110912_(
                baseState,
                poseStack,
                buffer,
                combinedLight,
                OverlayTexture.f_118083_);

        if (showHead) {
            poseStack.m_85836_();
            // The head offset is in unscaled block units. For example, extension 0.95 plus
            // fallOffset 0.3 gives 1.25 units, about 0.78 after the 0.62 scale.
            poseStack.m_252880_(0.0f, state.extension * PISTON_EXTEND_DISTANCE + state.fallOffset, 0.0f);
            blockRenderer.m_110912_(
                    headState,
                    poseStack,
                    buffer,
                    combinedLight,
                    OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
        return true;
    }

    /**
     * True when the state is any of the listed blocks or carries either of the two tags; a null
     * state gives false.
     */
    private static boolean isRedstoneBlock(BlockState state) {
        if (state == null) {
            return false;
        }
        return state.m_60713_(Blocks.f_50330_)
                || state.m_60713_(Blocks.f_50174_)
                || state.m_60713_(Blocks.f_50123_)
                || state.m_60713_(Blocks.f_50088_)
                || state.m_60713_(Blocks.f_50146_)
                || state.m_60713_(Blocks.f_50328_)
                || state.m_60713_(Blocks.f_50164_)
                || state.m_60713_(Blocks.f_50455_)
                || state.m_60713_(Blocks.f_50329_)
                || state.m_60713_(Blocks.f_50716_)
                || state.m_60713_(Blocks.f_50266_)
                || state.m_60713_(Blocks.f_50065_)
                || state.m_60713_(Blocks.f_50061_)
                || state.m_60713_(Blocks.f_50286_)
                || state.m_60713_(Blocks.f_50332_)
                || state.m_60713_(Blocks.f_152587_)
                || state.m_60713_(Blocks.f_50030_)
                || state.m_60713_(Blocks.f_50031_)
                || state.m_60713_(Blocks.f_50285_)
                || state.m_60713_(Blocks.f_152500_)
                || state.m_60713_(Blocks.f_276595_)
                || state.m_204336_(BlockTags.f_13093_)
                || state.m_204336_(BlockTags.f_13099_);
    }

    /**
     * Runs the book animation at most once per world tick, however many frames call it.
     */
    private static void updateEnchantingBook(LocalPlayer player, HeldBookState state,
                                             EnchantmentTableBlockEntity enchantingTableEntity,
                                             long tick, Vec3 pivotPos) {
        // onSeen runs before the tick guard, so a sighting is recorded on every frame, including
        // frames that skip the update.
        state.onSeen(tick);
        if (state.lastUpdateTick == tick) {
            return;
        }
        state.lastUpdateTick = tick;
        // These copies happen before any field is rewritten below. Moving them later would copy
        // the new values and lose the old ones.
        enchantingTableEntity.f_59257_ = enchantingTableEntity.f_59256_;
        enchantingTableEntity.f_59259_ = enchantingTableEntity.f_59258_;
        enchantingTableEntity.f_59253_ = enchantingTableEntity.f_59252_;
        // f_59256_ moves 18% of the way to 1 or 0 each tick. From 0 it reaches 0.18 after one tick
        // and about 0.33 after two.
        float targetOpen = state.shouldOpen(tick) ? 1.0f : 0.0f;
        enchantingTableEntity.f_59256_ = Mth.m_14179_(0.18f, enchantingTableEntity.f_59256_, targetOpen);
        // Forced to zero every tick, overriding what the copy above just put into f_59259_.
        enchantingTableEntity.f_59260_ = 0.0f;
        enchantingTableEntity.f_59258_ = 0.0f;
        enchantingTableEntity.f_59259_ = 0.0f;
        boolean particlesThisTick = false;
        if (state.shouldOpen(tick) && state.lastParticleTick != tick) {
            state.lastParticleTick = tick;
            BlockPos centerPos = player.m_20183_();
            // Scans a 5 by 5 square around the player at two heights. With the skip below, 16
            // columns are visited: five on each x edge and two for each of the three inner x
            // values.
            for (int dx = -2; dx <= 2; ++dx) {
                for (int dz = -2; dz <= 2; ++dz) {
                    // Skip the inner positions so only the outer ring is scanned.
                    if (dx > -2 && dx < 2 && dz == -1) {
                        dz = 2;
                    }
                    // Each column must pass a random roll before its two heights are checked, so
                    // particles appear only now and then.
                    if (player.m_217043_().m_188503_(16) == 0) {
                        for (int dy = 0; dy <= 1; ++dy) {
                            BlockPos shelfPos = centerPos.m_7918_(dx, dy, dz);
                            // A particle spawns when the ring position holds the matching block
                            // and the point found by halving dx and dz passes the second level
                            // check. Java integer division truncates, so dx = 2, dz = -1 checks
                            // offset (1, dy, 0).
                            if (player.m_9236_().m_8055_(shelfPos).m_60713_(Blocks.f_50078_)
                                    && player.m_9236_().m_46859_(centerPos.m_7918_(dx / 2, dy, dz / 2))) {
                                // Spawn in-world (hand) particles that arc to the pivot.
                                double sX = (double)shelfPos.m_123341_()
                                        + player.m_217043_().m_188500_();
                                double sY = (double)shelfPos.m_123342_()
                                        + player.m_217043_().m_188500_();
                                double sZ = (double)shelfPos.m_123343_()
                                        + player.m_217043_().m_188500_();
                                spawnHandParticle(pivotPos, new Vec3(sX, sY, sZ));
                                particlesThisTick = true;
                            }
                        }
                    }
                }
            }
        }
        // This is a damped spring. The target f_59254_ either gets a random kick while particles
        // flow or decays by 0.6. f_59255_ then adds 40% of the gap, is damped by 0.9, and moves
        // f_59252_. For example, with target 1, f_59252_ at 0 and f_59255_ at 0, both become 0.36
        // after one tick.
        if (state.lastFlipTick != tick) {
            state.lastFlipTick = tick;
            if (particlesThisTick && state.shouldOpen(tick)) {
                // Nudge the page flip target while particles are flowing.
                enchantingTableEntity.f_59254_ += (player.m_217043_().m_188501_() - 0.5f) * 0.6f;
            } else {
                // Settle back to the default flip orientation.
                enchantingTableEntity.f_59254_ *= 0.6f;
            }
            float delta = enchantingTableEntity.f_59254_ - enchantingTableEntity.f_59252_;
            enchantingTableEntity.f_59255_ += delta * 0.4f;
            enchantingTableEntity.f_59255_ *= 0.9f;
            enchantingTableEntity.f_59252_ += enchantingTableEntity.f_59255_;
        }
        // Counts processed ticks only, since the guard above returns early on repeat frames.
        ++enchantingTableEntity.f_59251_;
    }

    /**
     * Zeroes every animation field so the book shows closed and still; renderEnchantingTable calls
     * it each frame while physics is disabled.
     */
    private static void resetEnchantingBookState(EnchantmentTableBlockEntity enchantingTableEntity) {
        if (enchantingTableEntity == null) {
            return;
        }
        enchantingTableEntity.f_59256_ = 0.0f;
        enchantingTableEntity.f_59257_ = 0.0f;
        enchantingTableEntity.f_59258_ = 0.0f;
        enchantingTableEntity.f_59259_ = 0.0f;
        enchantingTableEntity.f_59252_ = 0.0f;
        enchantingTableEntity.f_59253_ = 0.0f;
        enchantingTableEntity.f_59255_ = 0.0f;
        enchantingTableEntity.f_59254_ = 0.0f;
        enchantingTableEntity.f_59260_ = 0.0f;
        enchantingTableEntity.f_59251_ = 0;
    }

    /**
     * Returns the arm's entity, creating it on first use. If the player moves, a new entity is
     * built at the new position with all ten animation fields copied, so the book keeps its pose.
     * m_142339_ receives the current level on every call, for both cached and new entities.
     */
    private static EnchantmentTableBlockEntity ensureEnchantingTable(Level level, BlockPos desiredPos,
                                                                     HumanoidArm arm) {
        // A null position falls back to BlockPos.f_121853_, and a null arm to RIGHT, so the map
        // lookup always has a key.
        if (desiredPos == null) {
            desiredPos = BlockPos.f_121853_;
        }
        if (arm == null) {
            arm = HumanoidArm.RIGHT;
        }

        EnchantmentTableBlockEntity current = ENCHANT_ENTITIES.get(arm);
        if (current == null) {
            enchantingState = Blocks.f_50201_.m_49966_();
            current = new EnchantmentTableBlockEntity(desiredPos, enchantingState);
            ENCHANT_ENTITIES.put(arm, current);
        } else if (!desiredPos.equals(current.m_58899_())) {
            enchantingState = Blocks.f_50201_.m_49966_();
            EnchantmentTableBlockEntity next =
                    new EnchantmentTableBlockEntity(desiredPos, enchantingState);
            next.f_59251_ = current.f_59251_;
            next.f_59252_ = current.f_59252_;
            next.f_59253_ = current.f_59253_;
            next.f_59254_ = current.f_59254_;
            next.f_59255_ = current.f_59255_;
            next.f_59256_ = current.f_59256_;
            next.f_59257_ = current.f_59257_;
            next.f_59258_ = current.f_59258_;
            next.f_59259_ = current.f_59259_;
            next.f_59260_ = current.f_59260_;
            current = next;
            ENCHANT_ENTITIES.put(arm, current);
        }

        current.m_142339_(level);
        return current;
    }

    /**
     * Stores the world position of the given pose's origin for the arm. renderHandParticles aims
     * glyphs at the latest stored point, so glyphs follow the hand only as closely as these calls
     * keep up.
     */
    public static void updateHeldPivot(LocalPlayer player, HumanoidArm arm, PoseStack poseStack) {
        if (player == null || poseStack == null || player.m_9236_() == null) {
            return;
        }
        if (arm == null) {
            arm = HumanoidArm.RIGHT;
        }
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vec3 worldPos = resolvePoseWorld(poseStack, camera);
        if (worldPos == null) {
            return;
        }
        HELD_PIVOT_WORLD.put(arm, worldPos);
        HELD_PIVOT_TICK.put(arm, player.m_9236_().m_46467_());
    }

    /**
     * Returns the last pivot stored for the arm, or null before updateHeldPivot has stored one.
     */
    private static Vec3 getHeldPivotWorld(HumanoidArm arm, long tick) {
        if (arm == null) {
            arm = HumanoidArm.RIGHT;
        }
        Vec3 stored = HELD_PIVOT_WORLD.get(arm);
        if (stored == null) {
            return null;
        }
        Long lastTick = HELD_PIVOT_TICK.get(arm);
        if (lastTick == null || lastTick != tick) {
            // Fall back to the last known pivot if we haven't seen the hand this tick yet.
            return stored;
        }
        return stored;
    }

    /**
     * Maps the pose origin to world space: transforms (0,0,0,1) by the pose matrix, rotates that
     * camera-relative offset by the camera rotation, then adds the camera position.
     */
    private static Vec3 resolvePoseWorld(PoseStack poseStack, Camera camera) {
        if (poseStack == null || camera == null) {
            return null;
        }
        Matrix4f pose = new Matrix4f(poseStack.m_85850_().m_252922_());
        Vector4f center = new Vector4f(0f, 0f, 0f, 1f);
        pose.transform(center);
        Vector3f viewOffset = new Vector3f(center.x(), center.y(), center.z());
        viewOffset.rotate(camera.m_253121_());
        return camera.m_90583_().m_82520_(viewOffset.x(), viewOffset.y(), viewOffset.z());
    }

    /**
     * Same mapping for any local point. For example, local (0, 0.75, 0) under an identity pose
     * with no camera rotation lands 0.75 above the camera.
     */
    private static Vec3 resolvePoseWorld(PoseStack poseStack, Camera camera, Vector3f local) {
        if (poseStack == null || camera == null || local == null) {
            return null;
        }
        Matrix4f pose = new Matrix4f(poseStack.m_85850_().m_252922_());
        Vector4f point = new Vector4f(local.x, local.y, local.z, 1f);
        pose.transform(point);
        Vector3f viewOffset = new Vector3f(point.x(), point.y(), point.z());
        viewOffset.rotate(camera.m_253121_());
        return camera.m_90583_().m_82520_(viewOffset.x(), viewOffset.y(), viewOffset.z());
    }

    /**
     * JOML chains post-multiply, so the point is offset first, then rotated about Z, Y and X, then
     * scaled. For example, scale 2, no rotation and offY 0.1 map (0, 0.75, 0) to (0, 1.7, 0).
     */
    private static Vector3f applyParticleProxy(Vector3f base, HumanoidArm arm) {
        if (base == null) {
            return null;
        }
        boolean left = arm == HumanoidArm.LEFT;
        EnchantParticleProxyTuning.Profile profile =
                EnchantParticleProxyTuning.get(EnchantParticleProxyTuning.Kind.BOOK, left);
        if (profile == null) {
            return base;
        }
        Matrix4f transform = new Matrix4f().scale(profile.scale)
                .rotateX((float)Math.toRadians(profile.rotX))
                .rotateY((float)Math.toRadians(profile.rotY))
                .rotateZ((float)Math.toRadians(profile.rotZ))
                .translate(profile.offX, profile.offY, profile.offZ);
        Vector4f point = new Vector4f(base.x, base.y, base.z, 1f);
        transform.transform(point);
        return new Vector3f(point.x, point.y, point.z);
    }

    /**
     * Draws a small block at 0.15 scale, centred on the current pose point, to show where the
     * proxy target sits.
     */
    private static void renderDebugMarker(MultiBufferSource buffer, PoseStack poseStack, int combinedLight) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85841_(0.15f, 0.15f, 0.15f);
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
        BlockRenderDispatcher blockRenderer = mc.m_91289_();
        blockRenderer.m_110912_(
                Blocks.f_50504_.m_49966_(),
                poseStack,
                buffer,
                combinedLight,
                OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }

    /**
     * A particle stores only its start point and lifetime. Its target is resolved each frame in
     * renderHandParticles, so a moving hand pulls the glyph along.
     */
    private static void spawnHandParticle(Vec3 pivotPos, Vec3 shelfPos) {
        if (pivotPos == null || shelfPos == null) {
            return;
        }
        // Lifetime varies randomly between 30 and 39 ticks.
        int lifetime = 30 + (int)(Math.random() * 10.0);
        HAND_PARTICLES.add(new HandEnchantParticle(shelfPos, lifetime));
    }

    /**
     * Ages all particles once per world tick and removes each when age reaches lifetime. A
     * particle with lifetime 30 is dropped on the 30th tick after it spawns.
     */
    private static void tickHandParticles(long tick) {
        if (tick == lastParticleUpdateTick) {
            return;
        }
        lastParticleUpdateTick = tick;
        Iterator<HandEnchantParticle> it = HAND_PARTICLES.iterator();
        while (it.hasNext()) {
            HandEnchantParticle p = it.next();
            p.age++;
            if (p.age >= p.lifetime) {
                it.remove();
            }
        }
    }

    private static void renderHandParticles(MultiBufferSource buffer, Camera camera,
                                            float partialTicks, int combinedLight,
                                            HumanoidArm arm, Vector3f targetViewBias) {
        if (camera == null || buffer == null) {
            return;
        }
        // Without a world, tick is -1: aging is skipped, but existing particles are still drawn.
        long tick = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_()
                : -1L;
        if (tick >= 0L) {
            tickHandParticles(tick);
        }
        if (HAND_PARTICLES.isEmpty()) {
            return;
        }
        Vec3 target = getHeldPivotWorld(arm, tick);
        if (target == null) {
            return;
        }
        // The inverse camera rotation turns world offsets into view space. The fresh PoseStack
        // starts at identity, so each particle is placed directly at its view-space coordinates
        // and its quad faces the camera.
        Quaternionf invCam = new Quaternionf(camera.m_253121_()).invert();
        Vec3 camPos = camera.m_90583_();
        Vector3f targetView = toViewSpace(target, camPos, invCam);
        if (targetViewBias != null) {
            targetView.add(targetViewBias);
        }
        PoseStack particleStack = new PoseStack();
        for (HandEnchantParticle p : HAND_PARTICLES) {
            TextureAtlasSprite sprite = getGlyphSprite(p.spriteId);
            if (sprite == null) {
                continue;
            }
            // For example, age 15, partialTicks 0.5 and lifetime 31 give t = 0.5.
            float age = p.age + partialTicks;
            float t = age / (float)p.lifetime;
            t = Mth.m_14036_(t, 0.0f, 1.0f);
            // Move linearly toward the target while dropping along a t^4 curve.
            float inv = 1.0f - t;
            float curve = 1.0f - inv;
            curve *= curve;
            curve *= curve;
            Vec3 shelfDelta = p.shelf.m_82546_(camPos);
            Vector3f shelfView = new Vector3f((float)shelfDelta.f_82479_, (float)shelfDelta.f_82480_,
                    (float)shelfDelta.f_82481_);
            shelfView.rotate(invCam);
            Vector3f deltaView = new Vector3f(shelfView).sub(targetView);
            // At t = 0.5 a particle sits halfway from shelf to target and has dropped 0.5^4 * 1.2
            // = 0.075. At t = 1 it reaches the target lowered by 1.2.
            float x = targetView.x + deltaView.x * inv;
            float y = targetView.y + deltaView.y * inv - curve * 1.2f;
            float z = targetView.z + deltaView.z * inv;
            particleStack.m_85836_();
            particleStack.m_252880_(x, y, z);
            // Each glyph is a 0.04-wide quad at full brightness, whatever combinedLight is.
            renderParticleQuad(buffer, particleStack, sprite, 0.04f, 15728880);
            particleStack.m_85849_();
        }
    }

    /**
     * Emits one white quad centred on the current pose, with a +Z normal. Corners run bottom-left,
     * bottom-right, top-right, top-left, and v1 sits on the bottom row so the sprite is upright.
     */
    private static void renderParticleQuad(MultiBufferSource buffer, PoseStack poseStack,
                                           TextureAtlasSprite sprite, float size, int packedLight) {
        float half = size * 0.5f;
        float u0 = sprite.m_118409_();
        float u1 = sprite.m_118410_();
        float v0 = sprite.m_118411_();
        float v1 = sprite.m_118412_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(PARTICLE_ATLAS_ID));
        PoseStack.Pose pose = poseStack.m_85850_();
        consumer.m_252986_(pose.m_252922_(), -half, -half, 0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u0, v1)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), 0f, 0f, 1f)
                .m_5752_();
        consumer.m_252986_(pose.m_252922_(), half, -half, 0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u1, v1)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), 0f, 0f, 1f)
                .m_5752_();
        consumer.m_252986_(pose.m_252922_(), half, half, 0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u1, v0)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), 0f, 0f, 1f)
                .m_5752_();
        consumer.m_252986_(pose.m_252922_(), -half, half, 0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u0, v0)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), 0f, 0f, 1f)
                .m_5752_();
    }

    /**
     * Returns the view-space gap from the untuned attract point to the tuned proxy point. It is
     * null when any input is missing, and then renderHandParticles aims at the bare hand pivot.
     */
    private static Vector3f resolvePivotBiasView(PoseStack poseStack, Camera camera,
                                                 Vec3 pivotPos, Vector3f localTarget) {
        if (poseStack == null || camera == null || pivotPos == null || localTarget == null) {
            return null;
        }
        Vec3 proxyWorld = resolvePoseWorld(poseStack, camera, localTarget);
        if (proxyWorld == null) {
            return null;
        }
        Quaternionf invCam = new Quaternionf(camera.m_253121_()).invert();
        Vector3f proxyView = toViewSpace(proxyWorld, camera.m_90583_(), invCam);
        Vector3f pivotView = toViewSpace(pivotPos, camera.m_90583_(), invCam);
        return proxyView.sub(pivotView);
    }

    /**
     * Subtracts the camera position, then applies the inverse camera rotation, undoing
     * resolvePoseWorld's last two steps.
     */
    private static Vector3f toViewSpace(Vec3 world, Vec3 cameraPos, Quaternionf invCam) {
        Vec3 camDelta = world.m_82546_(cameraPos);
        Vector3f view = new Vector3f((float)camDelta.f_82479_, (float)camDelta.f_82480_,
                (float)camDelta.f_82481_);
        view.rotate(invCam);
        return view;
    }

    /**
     * Reads the particle engine's atlas through the accessor. The atlas's missing-texture sprite
     * counts as not found, so the lookup falls back to the enchanted_hit sprite and then to null;
     * a null makes renderHandParticles skip the particle for that frame.
     */
    private static TextureAtlasSprite getGlyphSprite(ResourceLocation id) {
        if (id == null) {
            return null;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) {
            return null;
        }
        ParticleEngineAccessor accessor = (ParticleEngineAccessor)mc.f_91061_;
        TextureAtlas atlas = accessor.punchy$getTextureAtlas();
        if (atlas == null) {
            return null;
        }
        TextureAtlasSprite missing = atlas.m_118316_(MissingTextureAtlasSprite.m_118071_());
        TextureAtlasSprite sprite = atlas.m_118316_(id);
        if (sprite != null && sprite != missing) {
            return sprite;
        }
        ResourceLocation fallback =
                ResourceLocationCompat.fromNamespaceAndPath("minecraft", "enchanted_hit");
        TextureAtlasSprite fallbackSprite = atlas.m_118316_(fallback);
        if (fallbackSprite != null && fallbackSprite != missing) {
            return fallbackSprite;
        }
        return null;
    }

    /**
     * Math.random() is below 1, so idx runs from 0 to 25 and picks one of the letters a to z.
     */
    private static ResourceLocation randomGlyphId() {
        int idx = (int)(Math.random() * 26.0);
        char letter = (char)('a' + idx);
        return ResourceLocationCompat.fromNamespaceAndPath("minecraft", "sga_" + letter);
    }

    /**
     * spriteId is chosen once at construction, so a particle keeps one glyph for its whole life;
     * age counts world ticks.
     */
    private static final class HandEnchantParticle {
        private final Vec3 shelf;
        private final int lifetime;
        private final ResourceLocation spriteId;
        private int age;

        private HandEnchantParticle(Vec3 shelf, int lifetime) {
            this.shelf = shelf;
            this.lifetime = lifetime;
            this.spriteId = randomGlyphId();
        }
    }

    /**
     * lastSeenTick and lastEquipTick start at 0, so the first onSeen at any world tick above 4
     * counts as a fresh equip. The Long.MIN_VALUE defaults let the first tick through each guard.
     */
    private static final class HeldBookState {
        private long lastEquipTick;
        private long lastSeenTick;
        private long lastParticleTick;
        private float bookOffset;
        private float prevBookOffset;
        private boolean wasOnGround = true;
        private long lastFlipTick = Long.MIN_VALUE;
        private long lastUpdateTick = Long.MIN_VALUE;

        private void onSeen(long tick) {
            if (tick - lastSeenTick > ENCHANT_REEQUIP_RESET_TICKS) {
                lastEquipTick = tick;
            }
            lastSeenTick = tick;
        }

        /**
         * For example, an equip at tick 105 opens the book from tick 125 on.
         */
        private boolean shouldOpen(long tick) {
            return tick - lastEquipTick >= ENCHANT_OPEN_DELAY_TICKS;
        }

        /**
         * For example, deltaY -0.15 gives speedFactor 0.5, and fallDistance 1.0 gives
         * distanceFactor 0.5. The sum 0.5 + 0.375 = 0.875 sets the target to 0.65 * 0.875 ≈ 0.569.
         * From 0, a rising step then moves the offset about 0.057.
         */
        private void updateFallPhysics(boolean onGround, float fallDistance, float deltaY) {
            float targetOffset = 0.0f;

            // Check if in the air
            if (!onGround) {
                // Determine fall speed
                float fallSpeed = Mth.m_14036_(-deltaY, 0.0f, 0.3f); // Negative deltaY means falling
                float speedFactor = fallSpeed / 0.3f; // Normalize

                // Factor in total fall distance capped at 2.0
                float distanceFactor = Mth.m_14036_(fallDistance / 2.0f, 0.0f, 1.0f);

                // Calculate target offset (up to the max float height)
                targetOffset = ENCHANT_BOOK_FLOAT_MAX * Mth.m_14036_(speedFactor + (distanceFactor * 0.75f), 0.0f, 1.0f);
            }

            // Smoothly interpolate between current and target offset
            float lerp = targetOffset > bookOffset ? ENCHANT_BOOK_RISE_LERP : ENCHANT_BOOK_FALL_LERP;
            bookOffset = Mth.m_14179_(lerp, bookOffset, targetOffset);
            wasOnGround = onGround;
        }
    }

    private static final class HeldPistonState {
        private boolean extended;
        private float extension;
        private float fallOffset;
        /**
         * Starts at construction, so the first update sees only a tiny dt and barely moves.
         */
        private long lastUpdateTime = System.nanoTime();

        private void update(LocalPlayer player, Level level, boolean powered,
                            boolean onGround, float fallDistance, float deltaY) {
            if (player == null || level == null) {
                return;
            }
            // Time-based smoothing keeps piston pops consistent across partial ticks.
            long now = System.nanoTime();
            // Elapsed wall-clock seconds. A zero or negative dt returns before any easing or
            // sound, and dt is capped at 0.1 so a long pause cannot jump the animation.
            float dt = (now - lastUpdateTime) / 1_000_000_000.0f;
            lastUpdateTime = now;

            if (dt <= 0.0f) {
                return;
            }
            if (dt > 0.1f) {
                dt = 0.1f;
            }
            // Exponent-based easing stays frame-rate independent. At one 0.05 s tick, tickLerp is
            // 1 and the extend, rise and drop fractions are 0.75, 0.08 and 0.35. At the 0.1 cap,
            // extendLerp becomes 1 - 0.0625 = 0.9375.
            float tickLerp = dt * 20.0f;
            float extendLerp = 1.0f - (float)Math.pow(0.25f, tickLerp);
            float riseLerp = 1.0f - (float)Math.pow(0.92f, tickLerp);
            float dropLerp = 1.0f - (float)Math.pow(0.65f, tickLerp);

            // Smoothly lerp extension based on power state.
            float target = powered ? 0.95f : 0.0f;
            extension = Mth.m_14179_(extendLerp, extension, target);

            float targetFall = 0.0f;
            if (!onGround) {
                float fallSpeed = Mth.m_14036_(-deltaY, 0.0f, PISTON_FALL_SPEED_MAX);
                float speedFactor = fallSpeed / PISTON_FALL_SPEED_MAX;
                float distanceFactor = Mth.m_14036_(fallDistance / PISTON_FALL_DISTANCE_MAX, 0.0f, 1.0f);
                // For example, deltaY -0.3 gives speedFactor 0.5, and fallDistance 1.5 gives
                // distanceFactor 0.25. The larger value wins, so the target is 0.65 * 0.5 * 1.15 ≈
                // 0.374.
                targetFall = PISTON_FALL_MAX * Math.max(speedFactor, distanceFactor) * 1.15f;
            }
            float lerp = targetFall > fallOffset ? riseLerp : dropLerp;
            // On landing, the drop fraction is raised by half, capped at 1; one tick's 0.35
            // becomes 0.525.
            if (onGround && fallOffset > 0.0f && targetFall == 0.0f) {
                // Accelerate the pop-back once grounded.
                lerp = Math.min(1.0f, lerp * 1.5f);
            }
            fallOffset = Mth.m_14179_(lerp, fallOffset, targetFall);

            // Play the piston sound when the power state changes.
            if (powered != extended) {
                extended = powered;
                // Quieter, lower-pitched sound for the held piston.
                float volume = 0.3f;
                float pitch = powered ? 0.7f : 0.6f;
                level.m_7785_(
                        player.m_20185_(),
                        player.m_20186_(),
                        player.m_20189_(),
                        powered ? SoundEvents.f_12312_ : SoundEvents.f_12311_,
                        SoundSource.BLOCKS, volume, pitch, false);
            }
        }
    }

}
